/*
 * Holds one private static lock object and declares nothing else.
 */
package com.zoho.zanalytics;

class NonFatalProcessor {

    private static final Object lock = new Object();

}
