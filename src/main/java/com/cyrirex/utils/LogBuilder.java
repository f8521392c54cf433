/*
 * Joins values into one log line, writing each value followed by a separator that defaults to a
 * comma. The append and appendLogText overloads all feed the same buffer and return the builder
 * for chaining; getLogText strips the final character and returns the text.
 */
package com.cyrirex.utils;

/**
 * convenient for log collection and use to append the Log message conveniently.
 */
public class LogBuilder {
	
	/**
	 * Read once, by the no-argument constructor only.
	 */
	private static String DEFAULT_SPLIT_CODE = ",";
	/**
	 * 对于Booth（rsc）的特性，做的访问日志
	 */
	public static final String LOG_TYPE_BOOTH_CLICK = "1";
	
	/**
	 * Holds each appended value followed by the separator in force at the time of that append.
	 */
	private StringBuffer logBuffer = new StringBuffer();
	private String splitCode;

	public String getSplitCode() {
		return splitCode;
	}

	/**
	 * Changing the separator affects only later appends; text already buffered keeps its old
	 * separators.
	 */
	public void setSplitCode(String splitCode) {
		this.splitCode = splitCode;
	}

	public LogBuilder() {
		this.splitCode = DEFAULT_SPLIT_CODE;
	}

	public LogBuilder(String splitCode) {
		this.splitCode = splitCode;
	}

	public LogBuilder appendLogText(String text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	public LogBuilder appendLogText(boolean text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	public LogBuilder appendLogText(Object text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	public LogBuilder appendLogText(int text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	public LogBuilder appendLogText(long text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	public LogBuilder appendLogText(double text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	public LogBuilder appendLogText(float text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	public LogBuilder append(int text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	public LogBuilder append(float text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	public LogBuilder append(long text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	public LogBuilder append(double text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	public LogBuilder append(boolean text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	public LogBuilder append(String text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	public LogBuilder append(Object text) {
		logBuffer.append(text).append(splitCode);
		return this;
	}

	/**
	 * Only one character is removed: with the default comma, appending "a" then 2 gives "a,2," and
	 * returns "a,2". The buffer keeps the change, so another call removes a further character.
	 */
	public String getLogText() {
		// drop the trailing separator
		logBuffer.deleteCharAt(logBuffer.length() - 1);
		return logBuffer.toString();
	}

}
