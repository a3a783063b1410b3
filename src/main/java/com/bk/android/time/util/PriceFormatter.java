package com.bk.android.time.util;

import java.util.Locale;

/**
 * Amounts are kept in fen (1/100 yuan) and shown in yuan with two decimals.
 */
public class PriceFormatter {

	public static String format(int fen) {
		return String.format(Locale.US, "%.2f", fen / 100.0);
	}

	public static String formatPrice(int fen) {
		return format(fen);
	}
}
