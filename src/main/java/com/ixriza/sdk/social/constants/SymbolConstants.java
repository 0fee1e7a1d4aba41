/*
 * Holds one shared single-space string constant for building text.
 */
package com.ixriza.sdk.social.constants;

public interface SymbolConstants {
	public static final String SPACE = " ";
}
