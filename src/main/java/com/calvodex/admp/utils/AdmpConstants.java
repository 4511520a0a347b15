/*
 * Declares an empty final class that holds no constants or other members.
 */
package com.calvodex.admp.utils;

public final class AdmpConstants {
}
