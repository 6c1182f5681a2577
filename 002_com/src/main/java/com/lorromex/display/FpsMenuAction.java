/*
 * Frame-rate popup: entries map keys to Integer fps values, and the one equal to the stored fps
 * (10 when unset) is preselected. When an entry is picked, its label goes on the item, the fps is
 * saved, the webcam is reloaded in webcam-only mode, and the display is laid out, rendered and
 * repainted.
 */
package com.lorromex.display;

import com.lorromex.common.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class FpsMenuAction extends OverlayToggle
{

	FpsMenuAction(ScreencastDisplay display, ButtonItem anchor, List keys, Map values, ButtonItem item1, Map labels)
	{
		super(display, anchor);
		this.display = display;
		this.keys = keys;
		this.values = values;
		this.item = item1;
		this.labels = labels;
	}

	protected void onOverlayCreated(OverlayPopupMenu menu)
	{
		int cur = display.prefs.getFps(10);
		for (Iterator i = keys.iterator(); i.hasNext();)
		{
			String key = (String) i.next();
			menu.addItem(key, values.get(key));
			if (cur == ((Integer) values.get(key)).intValue())
				menu.selectItem(key);
		}

	}

	protected void onOverlayShow(OverlayPopupMenu menu, String key, Object value2)
	{
		// Labels are keyed by the Integer fps value, not by the menu key.
		item.layoutText(new String[]
		{ (String) labels.get((Integer) value2) });
		display.prefs.setFps(((Integer) value2).intValue());
		if (display.webCamOnly)
		{
			Log.info((Object) "Reloading webcam since FPS changed on webcam only.");
			display.setWebCamIndex(display.webCamIndex);
			display.centerWindows();
		}
		display.layoutWidth();
		display.renderImage();
		display.window.repaint2();
	}

	final List keys;
	final Map values;
	final ButtonItem item;
	final Map labels;
	final ScreencastDisplay display;


}
