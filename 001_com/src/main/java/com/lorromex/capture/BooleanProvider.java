/*
 * Keeps one static, replaceable Supplier behind isEnabled; it starts as a TrueProvider,
 * setProvider swaps it and resetProvider restores that default.
 */
package com.lorromex.capture;

import com.lorromex.common.Supplier;

public class BooleanProvider {
	private static Supplier defaultProvider = new TrueProvider();
	private static Supplier provider;
	
	static {
		provider = defaultProvider;
	}
	
	public static void setProvider(Supplier provider) {
		BooleanProvider.provider = provider;
	}
	
	public static void resetProvider() {
		BooleanProvider.provider = defaultProvider;
	}
	
	public static boolean isEnabled() {
		return ((Boolean)provider.getValue()).booleanValue();
	}
}
