/*
 * Holds one fraction resource id; its type byte is 0x08.
 */
package com.teldarix.learn_to_draw;

public final class R$fraction {
	public static final int ewc_width_percent = 0x7f080000;

	private R$fraction() {}
}
