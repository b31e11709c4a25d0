/*
 * Holds one global, mutable static flag, audio, initially false.
 */
package com.artifex.mupdf.viewer;

public class Constant {

    public static boolean audio = false;

}
