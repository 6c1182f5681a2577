/*
 * Lazily creates a single undecorated 1x1 frame at the screen origin that reuses the main frame's
 * icon, and returns it on later calls; with existingOnly set and no frame yet, it returns null
 * instead.
 */
package com.lorromex.common;

import javax.swing.JFrame;

final class DefaultFrameProvider implements FrameProvider {

	JFrame frame;

	@Override
	public JFrame getFrame(boolean existingOnly) {
		if (null == frame) {
			if (existingOnly)
				return null;
			frame = new JFrame();
			frame.setUndecorated(true);
			frame.setIconImage(AppContext.getMainFrame().getIconImage());
			frame.setSize(1, 1);
			frame.setLocation(0, 0);
			frame.setVisible(true);

			// Refresh the opacity of owned windows when the frame is deiconified
			frame.addWindowListener(new OpacityRefreshListener(this));
		}
		return frame;
	}
}
