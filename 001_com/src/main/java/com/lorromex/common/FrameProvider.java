/*
 * Supplies a JFrame; existingOnly lets an implementation return null rather than create one.
 */
package com.lorromex.common;

import javax.swing.JFrame;

public interface FrameProvider {
	
	public JFrame getFrame(boolean existingOnly);
}
