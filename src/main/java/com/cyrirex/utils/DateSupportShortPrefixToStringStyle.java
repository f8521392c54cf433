/*
 * Turns java.util.Date field values into text before the ToStringStyle default handling appends
 * them, on top of the short-class-name and no-identity-hash settings made once for the single
 * shared instance.
 */
package com.cyrirex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.builder.ToStringStyle;

/**
 * The short-prefix style (short class name, no identity hash) with java.util.Date fields printed as
 * yyyy-MM-dd HH:mm:ss.
 */
public class DateSupportShortPrefixToStringStyle extends ToStringStyle {

	private static final long serialVersionUID = 1L;

	public static final ToStringStyle DATE_SUPPORT_SHORT_PREFIX_STYLE = new DateSupportShortPrefixToStringStyle();

	private DateSupportShortPrefixToStringStyle() {
		setUseShortClassName(true);
		setUseIdentityHashCode(false);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void appendDetail(StringBuffer buffer, String fieldName, Object value) {
		if (value instanceof Date) {
			// A new SimpleDateFormat is made on each call because that class is not thread-safe
			// and the one style instance is shared by every caller.
			value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		super.appendDetail(buffer, fieldName, value);
	}
}
