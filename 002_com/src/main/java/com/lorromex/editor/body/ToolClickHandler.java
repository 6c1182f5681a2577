/*
 * Turns a tool click, given as a name and a query-style value, into an edit started on the edit
 * body; "tool:CANCEL" just goes back instead. The value is split into key=value pairs sorted by
 * key. Transition tools also save transition settings, pick an effect and overlay start, and build
 * their own arguments. Every other tool joins its values with commas in key order.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.HtmlUtils;
import com.lorromex.common.Log;
import com.lorromex.common.PropertyWriter;
import com.lorromex.editor.EditorController;

import java.awt.Color;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JTextField;

class ToolClickHandler implements PropertyWriter
{

	final EditBody body;

	ToolClickHandler(EditBody editBody)
	{
		body = editBody;
	}

	public void setProperty(String name, String value)
	{
		if (name.equals("tool:CANCEL"))
		{
			Log.info("==== Clicked to cancel tool.");
			EditorController.goBack();
			return;
		}
		CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();
		if (name.startsWith("tool:"))
			name = name.substring("tool:".length());
		String toolArgs = "";
		Log.info("==== Clicked to use tool: " + name);
		// Pairs with no "=" or no value are dropped, and for a duplicate key the last pair wins.
		String params[] = value.split("&");
		SortedMap map = new TreeMap();
		String pairs[] = params;
		int i = 0;
		for (int j = pairs.length; i < j; i++)
		{
			String pair = pairs[i];
			String query[] = pair.split("=");
			if (query.length >= 2)
			{
				String k = query[0];
				String v = query[1];
				// POSMS stands for the current position, kept inside the video length
				if (v.equals("POSMS"))
				{
					long l = body.getCurrentPositionMS();
					long m = applet.getFrameCount();
					// Position 1000 with 1000 frames becomes 999.
					if (l >= m)
						l = m - 1L;
					v = String.valueOf(l);
				}
				map.put(k, v);
			}
		}

		if (name.startsWith("transition"))
		{
			// An earlier preview or pending pop has its back state popped, unless this click edits
			// an existing transition.
			if (body.previewing && !body.transitionEdit)
			{
				body.clearPreview();
				EditorController.popBackState();
				body.previewing = false;
			}
			if (body.pendingPop && !body.transitionEdit)
			{
				EditorController.popBackState();
				body.pendingPop = false;
			}
			body.transitionEdit = false;
			JTextField delayField = (JTextField) HtmlUtils.getFields().get("transitionDelay");
			if (delayField != null)
			{
				try
				{
					// The field is in seconds, so "1.5" gives 1500; bad text keeps the old length,
					// which is still saved.
					body.transitionLen = (int) (1000F * Float.valueOf(delayField.getText()).floatValue());
				}
				catch (NumberFormatException e)
				{
				}
				EditorController.getSettings().put("transitionLen", Long.valueOf(body.transitionLen));
			}
			EditorController.getSettings().put("transitionType", name);
			EditorController.getSettings().save();
			String effect;
			// "start" and "end" are tested before the edit.* suffixes, and unknown names fall back
			// to FadeThruColor just like edit.color.
			if (name.endsWith("start"))
			{
				effect = "FadeFromColor";
				body.overlayStart = 0L;
			}
			else if (name.endsWith("end"))
			{
				effect = "FadeToColor";
				body.overlayStart = body.position + body.transitionLen;
			}
			else if (name.endsWith("edit.fade"))
				effect = "FadeIn";
			else if (name.endsWith("edit.collapse"))
				effect = "CollapseIn";
			else if (name.endsWith("edit.expand"))
				effect = "ExpandOut";
			else if (name.endsWith("edit.color"))
			{
				effect = "FadeThruColor";
				// The overlay starts halfway through plus 50, so position 2000 with length 1000
				// gives 2550.
				body.overlayStart = body.position + body.transitionLen / 2L + 50L;
			}
			else if (name.endsWith("edit.slide.right"))
				effect = "SlideHorizontalRight";
			else if (name.endsWith("edit.slide.left"))
				effect = "SlideHorizontalLeft";
			else if (name.endsWith("edit.slide.up"))
				effect = "SlideVerticalUp";
			else if (name.endsWith("edit.slide.down"))
				effect = "SlideVerticalDown";
			else
			{
				effect = "FadeThruColor";
				body.overlayStart = body.position + body.transitionLen / 2L + 50L;
			}
			body.transitionEffect = effect;
			String delay = (String) map.get("transition_overlay_delay");
			if (delay != null && delay.length() > 0)
			{
				try
				{
					// The overlay delay is in seconds, so "3" gives 3000, and the overlay start
					// moves back by the source length.
					body.transitionsHtml = 1000 * Integer.valueOf(delay).intValue();
					body.overlayStart -= applet.getSourceLength();
				}
				catch (NumberFormatException e)
				{
				}
			}
			name = "transition";
			// Arguments are position, length, effect and the saved color in hex with its alpha
			// byte dropped, so black's ff000000 becomes "000000".
			toolArgs = body.position + "," + body.transitionLen + "," + effect + ",0x" + String.format("%x", new Object[] { Integer.valueOf(((Color) EditorController.getSettings().get("transitionColor", Color.BLACK)).getRGB()) }).substring(2);
			// Both flags are acted on when playback next reports playing.
			body.pausePending = true;
			body.trimPending = true;
		}
		else
		{
			for (Iterator iterator = map.values().iterator(); iterator.hasNext();)
			{
				String item = (String) iterator.next();
				if (toolArgs.length() > 0)
					toolArgs = toolArgs + ",";
				toolArgs = toolArgs + item;
			}

		}
		body.startEdit(name, toolArgs);
	}

}
