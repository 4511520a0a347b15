/*
 * Callbacks a fab widget raises when it opens, closes or moves.
 */
package com.zoho.zanalytics;

interface JpFabClickListener
{

    public void onFabOpen();

    public void onFabClose();

    public void onFabMove();
}
