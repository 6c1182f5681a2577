/*
 * Shows the publish history for one day. onMessage parses a year-month-day string and moves the
 * calendar highlight to that day. It reads the day's entries, groups them by recording in a
 * TreeMap ordered by NewestFirstComparator, and fills HTML templates from EditorManager.resources.
 * Each recording is marked as location missing, deleted or invalid when that applies. The new
 * HtmlView is built on the calling thread and swapped in on the event thread by PanelSwapper, and
 * any failure is logged and shown as a message.
 */
package com.lorromex.editor;

import com.lorromex.FileNamer;
import com.lorromex.common.AbstractLogListener;
import com.lorromex.common.AppDirs;
import com.lorromex.common.DateUtils;
import com.lorromex.common.HistoryFileReader;
import com.lorromex.common.Logger;
import com.lorromex.common.RecordingKey;
import com.lorromex.common.TmpDir;
import com.lorromex.editor.gui.HtmlView;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;

class PublishHistoryLoader extends AbstractLogListener {

	/**
	 * The element highlighted by the last call and its attributes from before highlighting, kept
	 * so the next call can restore them.
	 */
	Element selectedElement = null;
	AttributeSet originalAttributes = null;
	final HtmlView panel;
	final DateFormat dateFormat;
	final CalendarYearListener owner;
	
	PublishHistoryLoader(CalendarYearListener owner, HtmlView panel, DateFormat dateFormat) {
		this.owner = owner;
		this.panel = panel;
		this.dateFormat = dateFormat;
	}

	@Override
	public void onMessage(String src) {
		try {
			String[] parts = src.split("-");
			// src must hold three numbers joined by '-'; anything else throws and reaches the
			// outer catch.
			int year = Integer.valueOf(parts[0]);
			int month = Integer.valueOf(parts[1]);
			int day = Integer.valueOf(parts[2]);

			Calendar dayDate = Calendar.getInstance();
			dayDate.clear();
			// clear() zeroes the time fields, so dayDate is that day's midnight. The month goes to
			// Calendar.set unchanged, so it is zero-based there, and it also forms the element id
			// month-day.
			dayDate.set(year, month, day);
			
			long day2 = dayDate.getTimeInMillis();
			
			HTMLDocument doc = (HTMLDocument)panel.getTextPane().getDocument();
			
			if (selectedElement != null) {
				// Replace mode restores the saved attributes exactly.
				doc.setCharacterAttributes(
						selectedElement.getStartOffset(), 
						selectedElement.getEndOffset() - selectedElement.getStartOffset(), 
						originalAttributes, 
						true);

				selectedElement = null;
			}

			selectedElement = doc.getElement(month + "-" + day);
			
			if (selectedElement != null) {
				originalAttributes = selectedElement.getAttributes().copyAttributes();
				SimpleAttributeSet set = new SimpleAttributeSet();
				StyleConstants.setForeground(set, Color.BLACK);
				// Merge mode keeps the element's other attributes and only sets a black
				// foreground.
				doc.setCharacterAttributes(
						selectedElement.getStartOffset(), 
						selectedElement.getEndOffset() - selectedElement.getStartOffset(), 
						set, 
						false);
			}
			
			HistoryFileReader reader = PublishHistory.openReader(day2);
			
			try {
				List history = reader.readEntries();
				
				// TreeMap matches keys through the comparator, so keys that it ranks equal share
				// one list.
				Map based = new TreeMap(new NewestFirstComparator(this));
				
				Set missing = new HashSet();
				
				Date expectedDay = dayDate.getTime();
				
				for (Object obj : history) {
					PublishHistoryEntry entry = (PublishHistoryEntry)obj;
					
					if (!expectedDay.equals(DateUtils.startOfDay(entry.getDate()))) {
						Logger.debug("WARNING: ignoring entry that isn't in our day: " + entry.getDate() + " (day: " + dayDate.getTime() + ")");
						continue;
					}
					
					MovedInfo movedInfo = EditorManager.getMovedInfo(entry.getId());
					
					// A moved entry is shown under its new id and location.
					String recordingId = movedInfo == null ? entry.getId() : movedInfo.getNewId();
					String locationPath = movedInfo == null ? entry.getLocationDir() : movedInfo.getNewLocationPath();
					
					boolean found = true;
					
					// An IllegalStateException here is taken to mean the id has no registered
					// directory. A known path is matched against the editor's directories and each
					// match is registered; a null path falls back to the app temp directory.
					try {
						TmpDir.open(recordingId);
					} catch (IllegalStateException e) {
						if (locationPath != null) {
							found = false;
							
							for (TmpDir dir : (Collection<TmpDir>) EditorManager.tmpDirs.values()) {
								if (dir.getDirectory().equals(new File(locationPath))) { // the entry's path may end in a separator
									found = true;
									TmpDir.register(recordingId, dir);
								}
							}
						
							if (!found) {
								Logger.debug("Failed to find location for recording from path: " + locationPath);
								// These ids get the location-missing template later.
								missing.add(recordingId);
							}
						} else {
							TmpDir.register(recordingId, AppDirs.getAppTmpDir());
						}
					}
					
					TaskKey key = new TaskKey(this, recordingId, entry.getDate().getTime());
					
					// Each list takes new entries at index 0, so it holds them in reverse read
					// order.
					if (!based.containsKey(key)) {
						based.put(key, new ArrayList());
					}

					((List)based.get(key)).add(0, entry);
				}

				String recordingsHtml = "";
				String format = EditorManager.resources.getString("editor", "history.recording.detail.html");
				String invalidFormat = EditorManager.resources.getString("editor", "history.recording.detail.invalid.html");
				String deletedFormat = EditorManager.resources.getString("editor", "history.recording.detail.deleted.html");
				String locationMissingFormat = EditorManager.resources.getString("editor", "history.recording.detail.locationmissing.html");
				String html = EditorManager.resources.getString("editor", "history.recording.html");
				String itemFormat = EditorManager.resources.getString("editor", "history.entry.html");
				
				for (Object obj : based.entrySet()) {
					Map.Entry es = (Map.Entry)obj;

					String lines = "";
					
					for (Object item : ((List)es.getValue())) {
						PublishHistoryEntry innerEntry = (PublishHistoryEntry)item;

						lines += itemFormat.
								replace("ENTRY", innerEntry.renderHtml(EditorManager.resources, 50, 50)).
								replace("TYPE", innerEntry.getType()).
								replace("TIME", innerEntry.getTimeLabel());
					}
					
					Object recordingDetail = null;
					String format2;
					
					// Missing location comes first, then existing or deleted, and invalid when the
					// existence check throws.
					if (missing.contains(((RecordingKey)es.getKey()).getRecordingId())) {
						format2 = locationMissingFormat;
					} else {
						try {
							String id = ((RecordingKey)es.getKey()).getRecordingId();
							format2 = FileNamer.exists(id) ? format : deletedFormat;
						} catch (Exception e) {
							format2 = invalidFormat;
						}
					}
					
					// Keys are read as RecordingKey here, so each TaskKey must be one.
					recordingDetail = format2.replace("RECORDINGID", (CharSequence) ((RecordingKey)es.getKey()).getRecordingId());
					
					recordingsHtml += 
							html.
								replace("LIST", lines).
								replace("RECORDING_DETAIL", (String)recordingDetail);
				}
				
				
				String pageFormat = EditorManager.resources.getString("editor", "history.html");
				
				String date = dateFormat.format(dayDate.getTime());
				// The day number follows the formatted date, and Today or Yesterday replace the
				// whole label.
				date = date + " " + day;
				
				if (DateUtils.isToday(dayDate.getTime())) {
					date = "Today";
				} else if (DateUtils.isYesterday(dayDate.getTime())) {
					date = "Yesterday";
				}
				
				String pageHtml = pageFormat.replace("DATE", date).replace("LIST", recordingsHtml);
				
				// Built and loaded on the calling thread; only the swap is queued to the event
				// thread.
				final HtmlView newPanel = new HtmlView(pageHtml);
				newPanel.loadAsync();
				newPanel.getPanel();
				
				EventQueue.invokeLater(new PanelSwapper(this, newPanel));
			} finally {
				// Closed even when grouping or rendering throws.
				reader.close();
			}
		} catch (Exception e) {
			// Parse, read and render failures all end here with a log and a dialog, and no new
			// panel is swapped in.
			Logger.error("Failed to load history for src: " + src, e);
			DialogHost.showMessage("Sorry we failed to load publish history for this date. Please click \"Send Feedback\" in the lower right for help.");
		}
	}


}
