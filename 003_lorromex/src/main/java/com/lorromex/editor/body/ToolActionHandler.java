/*
 * Handles clicks on tool buttons in the edit body. It parses the "name=value&..." options and
 * saves overlay or transition settings from the form components. It then starts an edit on the
 * body with a tool name and a comma-separated argument string. Transition tools build that string
 * from the body's stored start and length, the chosen transition name and a saved color. Other
 * tools join the parsed option values in key order.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.EntryListener;
import com.lorromex.common.HtmlPanes;
import com.lorromex.common.Logger;
import com.lorromex.editor.EditorManager;

import java.awt.Color;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The listener for HTML actions on tool buttons
 */
class ToolActionHandler implements EntryListener {
	
	final EditBody body;
	
	ToolActionHandler(EditBody body) {
		this.body = body;
	}
	
	@Override
	public void routeEvent(String tool, String options) {
		

		// Cancel returns before the applet is fetched or any option is parsed.
		if (tool.equals("tool:CANCEL")) {
			Logger.log("==== Clicked to cancel tool.");
			EditorManager.goBack();
			return;
		}

		CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();
		
		// A "tool:" prefix is removed; "tool:transition.start" becomes "transition.start".
		if (tool.startsWith("tool:")) {
			tool = tool.substring("tool:".length());
		}
		
		String str = "";
		
		Logger.log("==== Clicked to use tool: " + tool);
		String[] arr = options.split("&");
		
		SortedMap<String, String> map = new TreeMap<String, String>();
		
		for (String option : arr) {
			// Pairs without "=" are dropped. A value containing further "=" signs keeps only the
			// text before the second one, so "a=b=c" stores b under a.
			String[] arr2 = option.split("=");
			if (arr2.length >= 2) {
				String name = arr2[0];
				String value = arr2[1];		
				
				// POSMS stands for the current playback position, kept inside the edit
				if (value.equals("POSMS")) {
					long res = body.getCurrentPositionMS();
					long editLen = applet.getRecordingLengthMS();
					// The position is clamped to one ms before the end; position 12000 with length
					// 10000 gives 9999.
					if (res >= editLen) {
						res = editLen - 1;
					}
					value = String.valueOf(res);
				}
				
				map.put(name, value);
			}
		}
		
		if (tool.startsWith("overlayimg")) {
			Map compsMap = HtmlPanes.getComponents();
			
			JRadioButton jrb = (JRadioButton) compsMap.get("arg1");
			// Missing components count as unselected.
			body.overlayAtTime = jrb != null && jrb.isSelected();
			
			EditorManager.getSettings().put("overlayAtTime", body.overlayAtTime);
			
			JTextField overlayLen = (JTextField) compsMap.get("arg2");
			if (overlayLen != null) {
				
				try {
					// Seconds become ms, so "1.5" gives 1500; text that fails to parse leaves the
					// previous length in place.
					body.overlayLenMS = (int) (1000 * Float.valueOf(overlayLen.getText()));
				}
				catch (NumberFormatException e) {
				}
				
				EditorManager.getSettings().put("overlayLen", body.overlayLenMS);
			}
			
			JCheckBox jcb = (JCheckBox) compsMap.get("arg4");
			body.overlayDelay = jcb != null && jcb.isSelected();
			
			EditorManager.getSettings().put("overlayDelay", body.overlayDelay);
			
			EditorManager.getSettings().save();
		}
		
		if (tool.startsWith("transition")) {
			// The preview and options panels are each popped off the back stack unless keepPanels
			// is set. keepPanels affects this click only, because it is reset below.
			if (body.previewing && !body.keepPanels) {
				body.clearPreview();
				EditorManager.popBackStack();
				body.previewing = false;
			}

			if (body.optionsShown && !body.keepPanels) {
				EditorManager.popBackStack();
				body.optionsShown = false;
			}

			body.keepPanels = false;
			
			String transition;

			final Map compsMap1 = HtmlPanes.getComponents();
			JTextField textField = (JTextField) compsMap1.get("transitionDelay");
			if (textField != null) {
				try {
					body.transitionLen = (int) (1000 * Float.valueOf(textField.getText()));
				}
				catch (NumberFormatException e) {
				}
				
				EditorManager.getSettings().put("transitionLen", body.transitionLen);
			}

			// The full tool name is saved as the transition type before it is collapsed to
			// "transition" below.
			EditorManager.getSettings().put("transitionType", body.transitionType = tool);
			EditorManager.getSettings().save();

			// Suffix order matters: names ending in "start" or "end" are checked first, and
			// unmatched names fall back to a fade through color.
			if (tool.endsWith("start")) {
				transition = "FadeFromColor";
				body.colorTime = 0;
			}
			else if (tool.endsWith("end")) {
				transition = "FadeToColor";
				body.colorTime = body.transitionStart + body.transitionLen;
			}
			else if (tool.endsWith("edit.fade")) {
				transition = "FadeIn";
			}
			else if (tool.endsWith("edit.collapse")) {
				transition = "CollapseIn";
			}
			else if (tool.endsWith("edit.expand")) {
				transition = "ExpandOut";
			}
			else if (tool.endsWith("edit.color")) {
				transition = "FadeThruColor";
				// The color point is the transition middle plus 50 ms; start 4000 with length 1000
				// gives 4550.
				body.colorTime = body.transitionStart + body.transitionLen / 2 + 50;
			}
			else if (tool.endsWith("edit.slide.right")) {
				transition = "SlideHorizontalRight";
			}
			else if (tool.endsWith("edit.slide.left")) {
				transition = "SlideHorizontalLeft";
			}
			else if (tool.endsWith("edit.slide.up")) {
				transition = "SlideVerticalUp";
			}
			else if (tool.endsWith("edit.slide.down")) {
				transition = "SlideVerticalDown";
			}
			else {
				transition = "FadeThruColor";
				body.colorTime = body.transitionStart + body.transitionLen / 2 + 50;
			}
			
			body.transitionName = transition;
			
			String delay = map.get("transition_overlay_delay");
			if (delay != null && delay.length() > 0) {
				try {
					// The delay is in whole seconds, so "2" gives 2000 ms. On success, colorTime
					// also moves earlier by the intro length; a non-numeric delay leaves both
					// unchanged.
					body.transitionOverlayDelay = Integer.valueOf(delay) * 1000;
					body.colorTime -= applet.getIntroLengthMS();
				}
				catch (NumberFormatException e) {
				}
			}
			
			tool = "transition";
			
			Color color = (Color) EditorManager.getSettings().getOrDefault("transitionColor",
					Color.BLACK);
			
			// getRGB packs alpha first, so dropping the first two hex digits removes it; opaque
			// black ff000000 becomes 000000.
			String colorStr = String.format("%x", color.getRGB()).substring(2);
			
			// For example, start 4000, length 1000, FadeThruColor and black give
			// "4000,1000,FadeThruColor,0x000000".
			str = "" + body.transitionStart + "," + body.transitionLen + "," + transition + "," + "0x" + colorStr;
			
			// Marks the edits as changed and unsaved.
			body.editsChanged = true;
			body.unsaved = true;
		}
		else {
			// TreeMap yields its values in key order, so options b=2&a=1 give "1,2".
			for (String value : map.values()) {
				if (str.length() > 0)
					str += ",";
				str += value;
			}		
		}
		
		body.startEdit(tool, str);

	}

}
