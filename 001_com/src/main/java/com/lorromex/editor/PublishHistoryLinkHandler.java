/*
 * Hyperlink handler for a publish-history calendar. Activating a year-month-day link highlights
 * that day's element in the calendar HTML, reads that day's publish history, groups its entries by
 * recording, and renders them through templates from the calendar listener's display properties.
 * The resulting TemplateHtmlPanel is built on the calling thread, then shown on the event thread
 * by ShowHistoryPanel. The selected element and its original attributes persist between calls so
 * the previous highlight can be undone. Any exception is logged and reported to the user with an
 * alert.
 */
package com.lorromex.editor;

import com.lorromex.common.AudioPeak;
import com.lorromex.common.DateUtils;
import com.lorromex.common.HistoryCursor;
import com.lorromex.common.HyperlinkDispatcher;
import com.lorromex.common.Logger3;
import com.lorromex.common.TimeFormatter;
import com.lorromex.editor.gui.TemplateHtmlPanel;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;

class PublishHistoryLinkHandler extends HyperlinkDispatcher {
    /**
     * The highlighted day element and its attributes from before highlighting. They are kept
     * across calls so the next activation can restore them.
     */
    Element selectedElement = null;
    AttributeSet savedAttributes = null;
    final TemplateHtmlPanel pane;
    final DateFormat dateFormat;
    final HistoryCalendarListener calendarListener;

    PublishHistoryLinkHandler(HistoryCalendarListener historyCalendarListener, TemplateHtmlPanel templateHtmlPanel, DateFormat dateFormat) {
        this.calendarListener = historyCalendarListener;
        this.pane = templateHtmlPanel;
        this.dateFormat = dateFormat;
    }

    @Override
    public void onLinkActivated(Component unused, String linkData) {
        try {
            // linkData needs at least three dash-separated integers; missing or non-numeric parts
            // throw into the outer catch. Calendar months are 0-based, so "2021-0-15" means 15
            // January 2021.
            String[] parts = linkData.split("-");
            int year = Integer.valueOf(parts[0]).intValue();
            int month = Integer.valueOf(parts[1]).intValue();
            int day = Integer.valueOf(parts[2]).intValue();
            Calendar calendar = Calendar.getInstance();
            // clear resets every field, so the calendar holds midnight local time of that day,
            // which the per-entry day check below compares against.
            calendar.clear();
            calendar.set(year, month, day);
            HTMLDocument document = (HTMLDocument) this.pane.getTextPane().getDocument();
            if (selectedElement != null) {
                // With replace set to true, the saved attribute copy overwrites the black
                // highlight, restoring the element's original look.
                document.setCharacterAttributes(selectedElement.getStartOffset(), selectedElement.getEndOffset() - selectedElement.getStartOffset(), savedAttributes, true);
                selectedElement = null;
            }
            // The element is looked up by id month-day from the link, without the year. If no
            // element matches, nothing is highlighted, and the next call has nothing to restore.
            selectedElement = document.getElement(month + "-" + day);
            if (selectedElement != null) {
                // The attributes are copied before recoloring, because the live set changes when
                // the highlight is applied.
                savedAttributes = selectedElement.getAttributes().copyAttributes();
                SimpleAttributeSet set = new SimpleAttributeSet();
                StyleConstants.setForeground(set, Color.BLACK);
                // With replace set to false, the black foreground is merged into the existing
                // attributes instead of replacing them.
                document.setCharacterAttributes(selectedElement.getStartOffset(), selectedElement.getEndOffset() - selectedElement.getStartOffset(), set, false);
            }
            // The reader is opened at the day's start in milliseconds and is closed in the finally
            // block even if rendering fails.
            HistoryCursor cursor = PublishHistory.openReader(calendar.getTimeInMillis());
            try {
                List historyEntries = cursor.getEntries();
                // The TreeMap relies on HistoryKeyComparator, not equals or hashCode. Keys with
                // the same recording id collapse into one group whatever their times. Keys with
                // different ids but the same time also collapse into one group. Groups come out
                // newest first.
                Map groupedRecordings = new TreeMap(new HistoryKeyComparator(this));
                Date panelDate = calendar.getTime();
                Iterator it = historyEntries.iterator();
                while (it.hasNext()) {
                    PublishHistoryEntry entry = (PublishHistoryEntry) it.next();
                    Date entryDateAtMidnight = DateUtils.startOfDay(entry.getDate());
                    // An entry whose day start differs from the requested day is logged and
                    // skipped.
                    if (!panelDate.equals(entryDateAtMidnight)) {
                        Logger3.log((Object) ("WARNING: ignoring entry that isn't in our day: " + entry.getDate() + " (day: " + calendar.getTime() + ")"));
                    } else {
                        // When the entry's recording was moved, the new id and location path
                        // replace the stored ones.
                        MovedInfo movedInfo = PublishHistoryDisplay.resolveMovedId(entry.getId());
                        String entryId = movedInfo == null ? entry.getId() : movedInfo.getNewId();
                        LocationObject recording = null;
                        String movedToLocationDir = movedInfo == null ? entry.getLocationDir() : movedInfo.getNewLocationPath();
                        // The recording is looked for in that location by full id or id suffix. A
                        // match makes the group use the recording's full id. No match leaves
                        // recording null, which later selects the location-missing template.
                        if (movedToLocationDir != null) {
                            Iterator objects = Location.setTrial(movedToLocationDir).getObjectsOfType(LocationObject.Type.recording).iterator();
                            while (true) {
                                if (!objects.hasNext()) {
                                    break;
                                }
                                LocationObject obj = (LocationObject) objects.next();
                                if (obj.getId().equals(entryId) || obj.getIdSuffix().equals(entryId)) {
                                    recording = obj;
                                    break;
                                }
                            }
                            if (recording == null) {
                                Logger3.log((Object) ("Failed to find location for recording from path: " + movedToLocationDir));
                            } else {
                                entryId = recording.getId();
                            }
                        }
                        RecordingGroupKey key = new RecordingGroupKey(this, entryId, entry.getTime(), recording);
                        // containsKey matches through the comparator, so the key first inserted
                        // for a group stays in the map, along with its time and recording.
                        if (!groupedRecordings.containsKey(key)) {
                            groupedRecordings.put(key, new ArrayList());
                        }
                        ((List) groupedRecordings.get(key)).add(0, entry);
                    }
                }
                // All templates are read once, before the groups are rendered.
                String recordingsHtml = "";
                String baseDetailHtml = calendarListener.displayProperties.getString(calendarListener.templateName, "history.recording.detail.html");
                String detailHtmlInvalid = calendarListener.displayProperties.getString(calendarListener.templateName, "history.recording.detail.invalid.html");
                String detailHtmlDeleted = calendarListener.displayProperties.getString(calendarListener.templateName, "history.recording.detail.deleted.html");
                String detailMissingHtml = calendarListener.displayProperties.getString(calendarListener.templateName, "history.recording.detail.locationmissing.html");
                String recordingHtml = calendarListener.displayProperties.getString(calendarListener.templateName, "history.recording.html");
                String historyEntryHtml = calendarListener.displayProperties.getString(calendarListener.templateName, "history.entry.html");
                for (Map.Entry group : (Set<Map.Entry>) groupedRecordings.entrySet()) {
                    String entryListHtml = "";
                    PublishHistoryEntry firstEntry = null;
                    for (PublishHistoryEntry entry : (List<PublishHistoryEntry>) group.getValue()) {
                        if (firstEntry == null) {
                            firstEntry = entry;
                        }
                        // Entries are appended in list order. Because the loop above prepends,
                        // that order is the reverse of the cursor's order, and firstEntry is the
                        // last entry the cursor returned.
                        entryListHtml = entryListHtml + historyEntryHtml.replace("ENTRY", entry.renderHtml(calendarListener.displayProperties, 50, 50)).replace("TYPE", entry.getType()).replace("TIME", entry.getTimeLabel());
                    }
                    String detailHtml = null;
                    // The detail template is chosen as follows: no resolved recording gives
                    // locationmissing, hasRecording true gives the normal detail, false gives
                    // deleted, and any exception from the check gives invalid.
                    if (((AudioPeak) group.getKey()).getThird() == null) {
                        detailHtml = detailMissingHtml;
                    } else {
                        try {
                            detailHtml = RecordingInfo.hasRecording(((LocationObject) ((AudioPeak) group.getKey()).getThird()).getTmpDir(), (String) ((AudioPeak) group.getKey()).getFirst()) ? baseDetailHtml : detailHtmlDeleted;
                        } catch (Exception e) {
                            detailHtml = detailHtmlInvalid;
                        }
                    }
                    // RECORDINGID is filled from the group key's id. TITLE is filled only when the
                    // group has at least one entry.
                    String detailHtml2 = detailHtml.replace("RECORDINGID", (CharSequence) ((AudioPeak) group.getKey()).getFirst());
                    if (firstEntry != null) {
                        detailHtml2 = detailHtml2.replace("TITLE", firstEntry.getEscapedTitle(true));
                    }
                    recordingsHtml = recordingsHtml + recordingHtml.replace("LIST", entryListHtml).replace("RECORDING_DETAIL", detailHtml2);
                }
                String baseHtml = calendarListener.displayProperties.getString(calendarListener.templateName, "history.html");
                // By default the label is the formatted date followed by the day number; today and
                // yesterday get their own labels instead.
                String str = this.dateFormat.format(calendar.getTime()) + " " + day;
                if (DateUtils.isToday(calendar.getTime())) {
                    str = TimeFormatter.getTodayLabel();
                } else if (DateUtils.isYesterday(calendar.getTime())) {
                    str = TimeFormatter.getYesterdayLabel();
                }
                // The DATE and LIST placeholders of the outer history template receive the label
                // and the rendered groups.
                TemplateHtmlPanel listPanel = new TemplateHtmlPanel(baseHtml.replace("DATE", str).replace("LIST", recordingsHtml));
                listPanel.installScrollForwarding();
                listPanel.getPanel();
                // Swapping the panel into the visible UI is deferred to the event thread.
                EventQueue.invokeLater(new ShowHistoryPanel(this, listPanel));
            } finally {
                cursor.close();
            }
        } catch (Exception exc) {
            // Parse errors, missing history and rendering failures all end here. Alerts.showAlert
            // moves itself to the event thread when needed.
            Logger3.error("Failed to load history for src: " + linkData, exc);
            Alerts.showAlert("Sorry we failed to load publish history for this date. Please click \"Send Feedback\" in the lower right for help.");
        }
    }
}
