/*
 * Declares an empty public class with no fields or methods.
 */
package com.talratro.dlalteralarm.praatp_utils;

public class Marker {
}
