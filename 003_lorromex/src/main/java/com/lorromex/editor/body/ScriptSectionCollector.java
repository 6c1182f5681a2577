/*
 * Narration listener that turns each reported script section into an HtmlView row on the narration
 * panel and records it as a visible entry. When narration finishes, it updates the history view
 * and re-enables the narration controls. Non-silent sections are numbered from 1 and update the
 * stored start and length. Silent sections get an empty index, and their handler reuses the values
 * stored by the last non-silent section.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger;
import com.lorromex.editor.gui.HtmlView;
import com.lorromex.modify.task.NarrationListener;

import java.util.HashMap;
import java.util.Map;

class ScriptSectionCollector implements NarrationListener {
	
	final String seekTime;
	final String editLink;
	final String htmlTemplate;
	int count = 0;
	
	long sectionStart, sectionLength;
	final EditBody editBody;
	
	ScriptSectionCollector(EditBody body, String seekName, String editLink, String htmlTemplate) {
        this.body = body;
        this.editBody = body;
		seekTime = seekName;
		this.editLink = editLink;
		this.htmlTemplate = htmlTemplate;
		count = 0;
	}
	
	@Override
	public void addSection(String text, long section_start, long section_end) {
		String id = "";
		// The length counts both ends; start 1000 and end 2999 gives 2000.
		long section_len = section_end - section_start + 1;

        final String rawText = text;
        // This holds count before any increment, so the first non-silent section gets index 0
        // while its displayed INDEX is 1.
        final int index = count;
        
        Logger.log("Found script section: " + section_start + "-" + section_end + ":" + text);
        
        final boolean silence = text.equals("[silence]");
        
		if (silence) {
			text = body.displayProperties.getString(body.bodyName, "narration.silence.html");
		}
		else {
			// Text longer than 12 characters keeps its first 9 and gains "...", which makes 12
			// characters.
			if (text.length() > 12) {
				text = text.substring(0, 12 - 3) + "...";
			}

			sectionLength = section_len;
			sectionStart = section_start;
			
			id = String.valueOf(++count);
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("INDEX", id);
		map.put("TEXT", text);
		map.put("LEN", formatTime(section_len));
		
		map.put("SEEK", seekTime);
		map.put("EDIT", silence ? "&nbsp;" : editLink);

		// The handler receives the stored sectionStart and sectionLength. For a silence entry
		// these come from the previous non-silent section, or are 0 if there is none.
		NarrationEntryHandler listener = new NarrationEntryHandler(this, sectionStart, section_end, sectionLength, rawText, index,
                section_start, silence);

		HtmlView view = new HtmlView(htmlTemplate, map, listener);
		view.getPanel().setBackground(EditBody.SELECTED_COLOR);
		
		body.toolbar.getNarrationPanel().add(view.getPanel());

		body.visibleEntries.add(new VisibleEntry(section_start, view));
	}

	@Override
	public void finished(boolean end) {
		body.updateHistoryView();
		body.toolbar.setNarrationEnabled(true);
	}

	/**
	 * Converts milliseconds to m:ss with one second added to the seconds; 2000 gives 0:03 and
	 * 65000 gives 1:06.
	 */
	private String formatTime(long len) {
		int minutes = (int) (len / 1000 / 60);
		int seconds = (int) (len / 1000 % 60);
		
		seconds++;
		
		String str = "";
		str += minutes;
		
		str += ":";

		if (seconds < 10)
			str += "0" + seconds;
		else
			str += seconds;

		return str;
	}


    final EditBody body;
}
