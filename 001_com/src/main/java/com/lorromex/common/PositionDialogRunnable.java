package com.lorromex.common;

import java.awt.Rectangle;

/** Places the dialog centred below the area, kept on that area's screen. */
final class PositionDialogRunnable implements Runnable
{
	final HtmlDialog dialog;
	final Rectangle area;

	PositionDialogRunnable(HtmlDialog dialog, Rectangle area)
	{
		this.dialog = dialog;
		this.area = area;
	}

	public void run()
	{
		int x = area.x + (area.width - dialog.getWidth()) / 2;
		int y = area.y + area.height;
		Rectangle screen = ScreenUtils.fitToScreen(area);
		if (screen != null)
		{
			x = Math.max(screen.x, Math.min(x, screen.x + screen.width - dialog.getWidth()));
			y = Math.max(screen.y, Math.min(y, screen.y + screen.height - dialog.getHeight()));
		}
		dialog.setLocation(x, y);
	}
}
