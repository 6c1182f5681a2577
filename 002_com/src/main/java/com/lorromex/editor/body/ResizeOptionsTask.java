package com.lorromex.editor.body;

import com.lorromex.common.HtmlUtils;
import com.lorromex.common.Log;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.text.html.Option;

/**
 * The resize box of the shot page: choosing another width resizes the shot, keeping the ratio of
 * the selected area, and shows the editor again with the resized image.
 */
class ResizeOptionsTask implements Runnable {
	final ShotBody body;
	final int resizeWidth;
	final float heightRatio;

	ResizeOptionsTask(ShotBody body, int resizeWidth, float heightRatio) {
		this.body = body;
		this.resizeWidth = resizeWidth;
		this.heightRatio = heightRatio;
	}

	@Override
	public void run() {
		JComboBox box = (JComboBox) HtmlUtils.getComponents().get("resize");
		if (box == null) {
			Log.warn("Failed to get resize select box.");
			return;
		}
		box.addActionListener(e -> {
			Object item = box.getSelectedItem();
			String value = item instanceof Option ? ((Option) item).getValue() : String.valueOf(item);
			int width = Integer.parseInt(value.trim());
			if (width == resizeWidth)
				return;
			body.shotData.setResize(new Dimension(width, (int) (width * heightRatio)));
			// refresh saves the shot; showPanel builds the editor again from it.
			body.refresh();
			body.bodyPanel.removeAll();
			body.showPanel(body.bodyPanel);
			body.bodyPanel.revalidate();
		});
	}
}
