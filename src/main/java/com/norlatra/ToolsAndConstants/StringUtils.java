package com.norlatra.ToolsAndConstants;

import java.util.ArrayList;
import java.util.Arrays;

public class StringUtils {
	/**
	 * Utility method to append a value, 0-padded.
	 *
	 * @param builder
	 *            to use to build the string
	 * @param width
	 *            the width of the field with zeros
	 * @param value
	 *            the value to append before padding
	 */
	private static void appendZeroPadded(final StringBuilder builder, int width, int value) {
		// No truncation when the value is wider than width. Width 2 with 5 gives "05", and with
		// 123 gives "123". A negative value keeps its sign unpadded.
		final String string = Integer.toString(value);
		for (int k = 0; k < (width - string.length()); ++k) {
			builder.append('0');
		}
		builder.append(string);
	}

	// Utility to decode a ",,,"-separated list of strings into a list of strings.
	public synchronized static ArrayList<String> splitList(String uids) {
		ArrayList<String> uidlist = new ArrayList<String>();
		// Null or "" gives an empty list, which can still be changed. String.split drops trailing
		// empty items, so "a,,,b,,," gives [a, b].
		if (uids != null && !uids.isEmpty())
			uidlist = new ArrayList<String>(Arrays.asList(uids.split(",,,")));
		return uidlist;
	}

	/**
	 * Formats a millisecond offset as a signed hours/minutes zone string.
	 *
	 * @param daylight
	 *            - true if we need correction for DST time
	 */
	public static String formatUtcOffset(boolean prefGMT, boolean postifColon, final int offset, boolean daylight) {
		// offset is in milliseconds. For example, 19800000 gives 330 minutes and "+05:30". With
		// daylight, 3600000 gives 0 minutes and "+00:00".
		final int mins = (daylight ? (offset / (1 * 1000 * 60)) - 60 : offset / (1 * 1000 * 60));
		final int absoffset = Math.abs(mins);
		final int absmins = absoffset % 60;
		final char sign = mins < 0 ? '-' : '+';
		final StringBuilder builder = new StringBuilder(9);

		if (prefGMT)
			builder.append("GMT");

		builder.append(sign);
		StringUtils.appendZeroPadded(builder, 2, absoffset / 60);
		if (postifColon)
			builder.append(':');
		StringUtils.appendZeroPadded(builder, 2, absmins);
		return builder.toString();
	}

	// Utility to encode a list of strings into a ",,,"-separated String.
	public synchronized static String joinList(ArrayList<String> uids) {
		// Null gives null, and an empty list gives "".
		if (uids == null)
			return null;
		// Iterates over a copy, so the loop never walks the caller's list.
		ArrayList<String> tempUids = new ArrayList<String>(uids);
		String uidlist = new String();
		for (String e : tempUids) {
			// The separator depends on the text so far, not the position. So ["", "a"] gives "a",
			// and ["a", ""] gives "a,,,".
			if (!uidlist.isEmpty())
				uidlist += ",,,";
			uidlist += e;
		}
		return uidlist;
	}

	/**
	 * The inverse of splitList: the items joined with ",,,". An empty or null list gives "".
	 */
	public static String join(ArrayList<String> items) {
		if (items == null || items.isEmpty())
			return "";
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i != 0)
				builder.append(",,,");
			builder.append(items.get(i));
		}
		return builder.toString();
	}
}
