/*
 * Static wrappers over android.util.Log for the info, error, debug, verbose and warning levels,
 * each with and without an exception. Each wrapper checks the single LOG flag before passing the
 * tag, text and exception through unchanged.
 */
package com.eltelor.catchphrase.app.utils;

import android.util.Log;

/**
 * Wrapper for logging statements.  Provides centralized control of logging statements.
 */
public class CPLog {
	/**
	 * Compile-time constant shared by all wrappers; setting it to false makes every call a no-op
	 * without changing any caller.
	 */
	static final boolean LOG = true;

	public static void i(String tag, String string) {
		if (LOG)
			Log.i(tag, string);
	}

	public static void i(String tag, String string, Exception e) {
		if (LOG)
			Log.i(tag, string, e);
	}

	public static void e(String tag, String string) {
		if (LOG)
			Log.e(tag, string);
	}
	
	public static void e(String tag, String string, Exception e) {
		if (LOG)
			Log.e(tag, string, e);
	}

	public static void d(String tag, String string) {
		if (LOG)
			Log.d(tag, string);
	}

	public static void d(String tag, String string, Exception e) {
		if (LOG)
			Log.d(tag, string, e);
	}
	
	public static void v(String tag, String string) {
		if (LOG)
			Log.v(tag, string);
	}

	public static void v(String tag, String string, Exception e) {
		if (LOG)
			Log.v(tag, string, e);
	}
	
	public static void w(String tag, String string) {
		if (LOG)
			Log.w(tag, string);
	}

	public static void w(String tag, String string, Exception e) {
		if (LOG)
			Log.w(tag, string, e);
	}
}
