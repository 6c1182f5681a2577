/*
 * Shows the publish history in a dialog with a year picker. buildHistoryPanel reads publish times
 * from PublishHistory, adds one combo entry per change of year, records the list index where each
 * year starts and passes these to HistoryCalendarListener. Empty history or any exception falls
 * back to an HTML message. resolveMovedId follows a chain of moved IDs.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.editor.gui.ComboFormPanel;
import com.lorromex.editor.gui.TemplateHtmlPanel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PublishHistoryDisplay
{
  public static void show(EditorDisplayProperties properties, String keyPrefix)
  {
    Logger3.info("---- Opening Publish History Display");
    Alerts.showPanel(buildHistoryPanel(properties, keyPrefix), "publishhistory", true, new PublishHistoryCloseTask(), false, true);
  }
  
  private static JPanel buildHistoryPanel(EditorDisplayProperties properties, String keyPrefix)
  {
    try
    {
      List publishTimes = new ArrayList(PublishHistory.getKeys());
      if (publishTimes.isEmpty()) {
        return new TemplateHtmlPanel(properties.getTextOr(keyPrefix + ".history.empty", "html", "No publish history found on this machine.")).getPanel();
      }
      ComboFormPanel comboPanel = new ComboFormPanel();
      HashMap yearStartIndex = new HashMap();
      ((JLabel)comboPanel.getComboBox().getRenderer()).setHorizontalAlignment(JLabel.CENTER);
      Calendar calendar = Calendar.getInstance();
      int lastYear = -1;
      int index = 0;
      // A new entry starts whenever the year differs from the previous time, so times in 2021,
      // 2021, 2022 map 2021→0 and 2022→2.
      for (Long publishTime : (List<Long>)publishTimes)
      {
        calendar.setTimeInMillis(publishTime.longValue());
        // Field 1 is Calendar.YEAR.
        int year = calendar.get(1);
        if (year != lastYear)
        {
          yearStartIndex.put(Integer.valueOf(year), Integer.valueOf(index));
          comboPanel.getComboBox().addItem(Integer.valueOf(year));
          lastYear = year;
        }
        index++;
      }
      comboPanel.getComboBox().addActionListener(new HistoryCalendarListener(comboPanel, yearStartIndex, publishTimes, properties, keyPrefix));
      // This fires the listener for the first year's entry.
      comboPanel.getComboBox().setSelectedIndex(0);
      return comboPanel.getRootPanel();
    }
    catch (Exception e)
    {
      Logger3.error("Failed to build history panel.", e);
    }
    return new TemplateHtmlPanel(properties.getTextOr(keyPrefix + ".history.error", "html", "We're sorry but an error has occurred so we can't display the publish history on this machine.")).getPanel();
  }
  
  /**
   * Follows ES_MOVED_ID_MAP from id to the end of its chain and returns the last MovedInfo, or
   * null if id was never moved; with A→B and B→C, id A returns the B→C entry.
   */
  static MovedInfo resolveMovedId(String id)
  {
    HashMap movedIds = (HashMap)Editor.getPrefs().get("ES_MOVED_ID_MAP", new HashMap());
    MovedInfo current = null;
    MovedInfo last = null;
    while ((current = (MovedInfo)movedIds.get(id)) != null)
    {
      last = current;
      id = current.getNewId();
    }
    return last;
  }
}
