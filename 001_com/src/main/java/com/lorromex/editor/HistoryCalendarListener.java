package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.editor.gui.ComboFormPanel;
import com.lorromex.editor.gui.TemplateHtmlPanel;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Rebuilds the publish-history calendar for the year picked in the combo box and swaps it into the
 * host's trailing panel.
 */
final class HistoryCalendarListener implements ActionListener {

   final ComboFormPanel calendarHost;
   final Map yearOffsets;
   final List publishTimes;
   final EditorDisplayProperties displayProperties;
   final String templateName;
   int firstMonth;
   int firstDay;

   HistoryCalendarListener(ComboFormPanel calendarHost, Map yearOffsets, List publishTimes, EditorDisplayProperties edp, String templateName) {
      this.calendarHost = calendarHost;
      this.yearOffsets = yearOffsets;
      this.publishTimes = publishTimes;
      displayProperties = edp;
      this.templateName = templateName;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // Reset on every selection so these hold the first entry of the newly chosen year only.
      firstMonth = -1;
      firstDay = -1;
      int selectedYear = (Integer) calendarHost.getComboBox().getSelectedItem();
      // The value is the index where this year starts in publishTimes, and the slice ends where
      // the next year in the list starts. If 2023 starts at 0 and 2022 at 14, then 2023 covers
      // indices 0 to 13.
      Integer fromIndex = (Integer) yearOffsets.get(selectedYear);
      if (fromIndex == null) {
         Logger3.warn("Failed to get year offset for chosen year: " + selectedYear);
         Alerts.showAlert("Sorry we failed to load publish history for this year. Please click \"Send Feedback\" in the lower right for help.");
         return;
      }
      Integer toIndex = null;
      for (Object offset : yearOffsets.values()) {
         if ((Integer) offset > fromIndex && (toIndex == null || (Integer) offset < toIndex)) {
            toIndex = (Integer) offset;
         }
      }
      // No year recorded after it in the list, so its slice runs to the end of the list.
      if (toIndex == null) {
         toIndex = publishTimes.size();
      }

      // Months are keyed by the timestamp of their first entry and iterated newest first. The days
      // in each month are kept in descending order.
      SortedMap monthMap = new TreeMap(new DescendingLongComparator(this));
      Calendar calendar = Calendar.getInstance();

      int currentMonth = -1;
      long monthKey = -1;
      for (Long time : (List<Long>) publishTimes.subList(fromIndex, toIndex)) {
         calendar.setTimeInMillis(time);

         int month = calendar.get(Calendar.MONTH);
         if (firstMonth == -1) {
            firstMonth = month;
         }
         // A new key starts whenever the month differs from the previous entry's month, so entries
         // must be grouped by month.
         if (month != currentMonth) {
            monthKey = time;
            currentMonth = month;
            monthMap.put(monthKey, new TreeSet(new ReverseIntegerComparator(this)));
         }

         int day = calendar.get(Calendar.DAY_OF_MONTH);
         if (firstDay == -1) {
            firstDay = day;
         }
         ((Set)monthMap.get(monthKey)).add(day);
      }

      String beginningHtml = displayProperties.getText(templateName, "history.calendar.beginning.html");
      String monthHtml = displayProperties.getText(templateName, "history.calendar.month.html");
      String dayHtml = displayProperties.getText(templateName, "history.calendar.day.html");
      String dayBlankHtml = displayProperties.getText(templateName, "history.calendar.dayblank.html");
      String dayWithActivityHtml = displayProperties.getText(templateName, "history.calendar.daywithactivity.html");

      // "MMMM" gives the full month name in the default locale.
      DateFormat format = new SimpleDateFormat("MMMM");
      String html = "";
      String monthName = "";

      for (Map.Entry entry : (Set<Map.Entry>)monthMap.entrySet()) {

         monthName = format.format(new Date((Long)entry.getKey()));

         calendar.setTimeInMillis((Long)entry.getKey());
         // The DAY_OF_WEEK of the 1st sets the grid offset. Sunday is 1, so a month starting on
         // Sunday gets no leading blanks.
         calendar.set(Calendar.DAY_OF_MONTH, 1);
         int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
         int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

         String monthBlock = monthHtml.replace("NAME", monthName);

         // Grid cells in the month template are marked as "row_column" placeholders
         for (int q = 0; q < firstDayOfWeek - 1; q++) {
            monthBlock = monthBlock.replace("0_" + q, dayBlankHtml);
         }

         int row = 0;
         int col = 0;
         for (int q = 1; q <= lastDay; q++) {
            // For a month starting on Wednesday (DAY_OF_WEEK 4), day 1 maps to index 3, which is
            // row 0, col 3. Day 5 maps to index 7, which is row 1, col 0.
            row = (q + firstDayOfWeek - 2) / 7;
            col = (q + firstDayOfWeek - 2) % 7;
            String dayBlock = (((Set)entry.getValue()).contains(q) ? dayWithActivityHtml : dayHtml)
                  .replace("YEAR", String.valueOf(calendar.get(Calendar.YEAR)))
                  .replace("MONTH", String.valueOf(calendar.get(Calendar.MONTH)))
                  .replace("DAY", String.valueOf(q));
            // Replacement is literal and hits every occurrence, so each "row_col" marker must
            // appear once in the month template.
            monthBlock = monthBlock.replace(row + "_" + col, dayBlock);
         }

         // Blanks every cell left after the last day, through row 5 and column 7. The last day's
         // marker is already replaced, so it no longer matches.
         for (int q = row; q < 6; q++) {
            for (int z = col; z < 8; z++) {
               monthBlock = monthBlock.replace(q + "_" + z, dayBlankHtml);
            }
            col = 0;
         }

         html += monthBlock;
      }

      // Appended only for the oldest year. monthName then holds the last month rendered, which is
      // that year's earliest month.
      if (toIndex == publishTimes.size()) {
         html += beginningHtml.replace("MONTH", monthName).replace("YEAR", String.valueOf(selectedYear));
      }

      TemplateHtmlPanel htmlPanel = new TemplateHtmlPanel(html);
      PublishHistoryLinkHandler linkHandler = new PublishHistoryLinkHandler(this, htmlPanel, format);
      htmlPanel.addHyperlinkListener(linkHandler);
      htmlPanel.installScrollForwarding();
      calendarHost.getTrailingPanel().removeAll();
      calendarHost.getTrailingPanel().setLayout(new BorderLayout(0, 0));
      calendarHost.getTrailingPanel().add(htmlPanel.getPanel(), BorderLayout.CENTER);
      calendarHost.getRootPanel().revalidate();

      // Runs on a later event-queue turn, after the revalidated layout has been handled.
      EventQueue.invokeLater(new ActivateHistoryLinkTask(this, htmlPanel, linkHandler, selectedYear));
   }
}
