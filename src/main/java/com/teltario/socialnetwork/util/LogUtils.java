/*
 * Wraps android.util.Log with a shared tag prefix and printf-style formatting, logging under TAG
 * followed by the caller string. The debug overloads write only when DEBUG is true, while d, i, v,
 * w and e always write. Formatted messages go through a per-thread ReusableFormatter, so each
 * thread reuses one builder. stackToString builds a trimmed call-stack string for logging.
 */
package com.teltario.socialnetwork.util;

import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Formatter;

public class LogUtils {

	/**
	 * Formatter appends into mBuilder. format returns the text, then resets the builder to length
	 * zero so the next message does not carry the previous one.
	 */
	private static class ReusableFormatter {

		private StringBuilder mBuilder;
		private Formatter mFormatter;

		public ReusableFormatter() {
			mBuilder = new StringBuilder();
			mFormatter = new Formatter(mBuilder);
		}

		public String format(String msg, Object... args) {
			mFormatter.format(msg, args);
			String s = mBuilder.toString();
			mBuilder.setLength(0);
			return s;
		}
	}

	/**
	 * Each thread gets its own formatter because Formatter and StringBuilder are not synchronized.
	 * A shared instance could interleave text from concurrent messages.
	 */
	private static final ThreadLocal<ReusableFormatter> mThreadLocalFormatter = new ThreadLocal<ReusableFormatter>() {
		@Override
		protected ReusableFormatter initialValue() {
			return new ReusableFormatter();
		}
	};

	public static String format(String msg, Object... args) {
		ReusableFormatter formatter = mThreadLocalFormatter.get();
		return formatter.format(msg, args);
	}

	/**
	 * Static, so it is the prefix for every caller: d("Foo", "x") logs under tag "SNEngine-Foo".
	 */
	private static String TAG = "SNEngine-";

    /**
     * True only when the build type string is exactly "userdebug".
     */
    public static final boolean DEBUG = Build.TYPE.equals("userdebug");


	/**
	 * Constructing any instance overwrites the shared static prefix for all later calls in the
	 * process.
	 */
	public LogUtils(String tag) {
		TAG = tag;
	}

	public static void debug(String caller, String message) {
		if (DEBUG) {
			Log.d(TAG + caller, message);
		}
	}

	public static void debug(String caller, String msg, Object... args) {
		if (DEBUG) {
			Log.d(TAG + caller, format(msg, args));
		}
	}

	public static void debug(String caller, Throwable tr, String msg,
			Object... args) {
		if (DEBUG) {
			Log.d(TAG + caller, format(msg, args), tr);
		}
	}

	public static void d(String caller, String message) {
		Log.d(TAG + caller, message);
	}

	public static void d(String caller, String msg, Object... args) {
		Log.d(TAG + caller, format(msg, args));
	}

	public static void d(String caller, Throwable tr, String msg,
			Object... args) {
		Log.d(TAG + caller, format(msg, args), tr);
	}

	public static void i(String caller, String message) {
		Log.i(TAG + caller, message);
	}

	public static void i(String caller, String msg, Object... args) {
		Log.i(TAG + caller, format(msg, args));
	}

	public static void i(String caller, Throwable tr, String msg,
			Object... args) {
		Log.i(TAG + caller, format(msg, args), tr);
	}

	/**
	 * The v overloads write at info level through Log.i.
	 */
	public static void v(String caller, String message) {
		Log.i(TAG + caller, message);
	}

	public static void v(String caller, String msg, Object... args) {
		Log.i(TAG + caller, format(msg, args));
	}

	public static void v(String caller, Throwable tr, String msg,
			Object... args) {
		Log.i(TAG + caller, format(msg, args), tr);
	}

	public static void w(String caller, String message) {
		Log.w(TAG + caller, message);
	}

	public static void w(String caller, String msg, Object... args) {
		Log.w(TAG + caller, format(msg, args));
	}

	public static void w(String caller, Throwable tr, String msg,
			Object... args) {
		Log.w(TAG + caller, format(msg, args), tr);
	}

	public static void e(String caller, String message) {
		Log.e(TAG + caller, message);
	}

	public static void e(String caller, String msg, Object... args) {
		Log.e(TAG + caller, format(msg, args));
	}

	public static void e(String caller, Throwable tr, String msg,
			Object... args) {
		Log.e(TAG + caller, format(msg, args), tr);
	}

	/**
	 * The TAG parameter shadows the static field and is passed as the caller suffix.
	 */
	public static void callStackToString(String TAG) {
		LogUtils.d(TAG, stackToString());
	}

	// Current call stack, cut after the last frame of this app's package
	public static String stackToString() {
		StringWriter sw = null;
		String stack = null;

		// The exception only captures the current stack; it is never thrown.
		Throwable exception = new RuntimeException();
		sw = new StringWriter();
		BufferedWriter bofWriter = new BufferedWriter(sw);
		PrintWriter pw = new PrintWriter(bofWriter);
		exception.printStackTrace(pw);
		pw.close();
		stack = sw.getBuffer().toString();

		// Drops the exception header line, keeping the text from the first "at" frame.
		stack = stack.substring(stack.indexOf("at"));
		// Cuts after the ")" closing the last frame that mentions com.teltario.socialnetwork,
		// dropping the frames below it. With no such frame, lastIndex is -1 and the search starts
		// at 0, keeping only the first frame.
		int lastIndex = stack.lastIndexOf("com.teltario.socialnetwork");

		stack = stack.substring(0, stack.indexOf(")", lastIndex) + 1);

		return stack;
	}
}
