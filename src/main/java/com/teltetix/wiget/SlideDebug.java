/*
 * Holds a log tag plus a verbose-logging flag that is read once at class load.
 */
package com.teltetix.wiget;

import android.util.Log;

public class SlideDebug {
    public static final String TAG = "slide";
    public static final boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);
}
