package org.seldalio.system;

import org.seldalio.model.SimClass;

/**
 * A simple class that handles exception and error reporting.
 * To turn off output for non-model classes, set the debugMode flag
 * to false.
 */
public class ErrorHandler {
	/**
	 * Defaults to true, so every report prints until setDebugMode(false); reports from model
	 * sources print either way.
	 */
	private static boolean debugMode = true;

	private static final String MODEL_PREFIX = "org.seldalio.model";

	private static final String EXC_PREFIX = "Exception thrown in ";
	private static final String ERR_PREFIX = "Error occurred in ";
	private static final String MSG_PREFIX = "Message from ";

	private static final String MORE_PREFIX = "More details ";
	private static final String INDICATOR = "---";
	private static final String BREAK = " : ";
	private static final String UNDEFINED = "<Unknown>";

	/** 
	 * Utility method for extracting exception message
	 */
	private static String getExceptionMessage(Throwable e) {
		if (e == null)
			return UNDEFINED;
		else
			return e.getMessage();
	}

	/** 
	 * Utility method for extracting name of source
	 */
	private static String getSourceName(Object source) {
		if (source == null)
			return UNDEFINED;
		else
			return source.getClass().getName();
	}

	/** 
	 * Utility method for checking model origin
	 */
	private static boolean isModel(Object source) {
		// A null source is never a model, so reports without a source depend on debugMode alone.
		return (
			(source == null)
				? false
				: ((source instanceof SimClass)
					|| source.getClass().getName().startsWith(MODEL_PREFIX)));
	}

	private static String parenthesise(String text) {
		return "(" + text + ")";
	}

	/**
	 * Print a message
	 */
	public static void printMessage(String message) {
		printMessage(message, null);
	}
	/**
	 * Print a message
	 */
	public static void printMessage(String message, Object source) {
		// Unlike reportMessage, this prints regardless of debugMode and source.
		writeLine(MSG_PREFIX +
			getSourceName(source) + BREAK + parenthesise(message));
	}

	/**
	 * Report an error
	 */
	public static void reportError(String message) {
		reportError(message, null);
	}
	/**
	 * Report an error
	 */
	public static void reportError(String message, Object source) {

		if (debugMode || isModel(source))
			writeLine(
				ERR_PREFIX + getSourceName(source) + BREAK +
					parenthesise(message));
	}

	/**
	 * Report an exception 
	 */
	public static void reportException(Throwable e, Object source) {
		reportExceptionExtra(e, null, source);
	}

	/**
	 * Report an exception 
	 */
	public static void reportException(Throwable e, String extra, Object source) {

		if (debugMode || isModel(source)) {
			// append(e) adds e.toString(), or "null" for a null throwable; a throwable without a
			// message gives "(null)".
			writeLine(EXC_PREFIX +
				getSourceName(source) + BREAK + e + BREAK +
				parenthesise(getExceptionMessage(e)));

			if (extra != null)
				writeLine(MORE_PREFIX + BREAK + parenthesise(extra));

			// The stack trace goes to System.err while the lines go to System.out, so they may
			// interleave out of order on a shared console.
			if (e != null)
				e.printStackTrace();
		}
	}

	/**
	 * Report an exception 
	 */
	public static void reportExceptionExtra(Throwable e, String extra, Object source) {
		reportException(e, extra, source);
	}

	/**
	 * Send a message
	 */
	public static void reportMessage(String message) {
		reportMessage(message, null);
	}

	/**
	 * Send a message
	 */
	public static void reportMessage(String message, Object source) {
		if (debugMode || isModel(source))
			writeLine(
				MSG_PREFIX + getSourceName(source) + BREAK +
					parenthesise(message));
	}

	/**
	 * Set the debug mode according to input parameter.
	 * Allows all messages to displayed when debugMode = true.
	 */
	public static void setDebugMode(boolean mode) {
		debugMode = mode;
	}

	/**
	 * Utility method to format and send text to output
	 */
	private static void writeLine(String text) {
		// Every line is wrapped in "---", e.g. "---Message from <Unknown> : (hi)---".
		System.out.println(
			INDICATOR + text + INDICATOR);
	}
}
