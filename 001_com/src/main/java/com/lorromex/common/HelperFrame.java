package com.lorromex.common;

import javax.swing.JFrame;

/**
 * Holds a frame which is not visible to the user, for code that requires a
 * parent Frame reference.
 */
public class HelperFrame {

	private static FrameProvider provider;

	static {
		// Set at class load so getFrame works before any setProvider call.
		setProvider(new DefaultFrameProvider());
	}

	/**
	 * Replaces the provider used to get the helper frame.
	 */
	public static void setProvider(FrameProvider provider) {
		HelperFrame.provider = provider;
	}

	/**
	 * With existingOnly true, the default provider returns null rather than creating the frame.
	 */
	public static JFrame getFrame(boolean existingOnly) {
		return provider.getFrame(existingOnly);
	}


}
