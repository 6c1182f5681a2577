/*
 * Rebuilds an HTML month calendar of publish activity when a year is picked in the view's combo
 * box. The listener shares a list of timestamps with a map from each year to the index where that
 * year's entries begin. It slices the list for the chosen year, groups the days by month, and
 * fills month and day templates. The result is swapped into the view's calendar panel. The first
 * month and day seen are kept in fields.
 */
package com.lorromex.editor;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import com.lorromex.common.Logger;
import com.lorromex.editor.gui.CalendarView;
import com.lorromex.editor.gui.HtmlView;

class CalendarYearListener 
    implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        // Resetting both to -1 lets the loop below record the first month and day of this
        // selection's slice.
        firstMonth = -1;
        firstDay = -1;
        int year = ((Integer)view.getYearComboBox().getSelectedItem()).intValue();

        Integer startIndex = (Integer) yearOffsets.get(year);
        if (startIndex == null)
        {
            Logger.warn("Failed to get year offset for chosen year: " + year);
            DialogHost.showMessage("Sorry we failed to load publish history for this year. Please click \"Send Feedback\" in the lower right for help.");
            return;
        }
        // The year ends where the nearest older year in the list starts; when no older year exists,
        // it runs to the end of the list.
        Integer endIndex = null;
        for (Iterator it = yearOffsets.values().iterator(); it.hasNext();)
        {
            Integer offset = (Integer) it.next();
            // Keeps the smallest offset greater than the start, which is the next year's first
            // index. Example: offsets {2024:0, 2023:5, 2022:9} with year 2023 give start 5 and end
            // 9.
            if (offset.intValue() > startIndex.intValue() && (endIndex == null || offset.intValue() < endIndex.intValue()))
                endIndex = offset;
        }
        if (endIndex == null)
            endIndex = timestamps.size();

        SortedMap months = new TreeMap(new ReverseLongComparator(this));
        Calendar calendar = Calendar.getInstance();
        int lastMonth = -1;
        long currentTime = -1;

        for (Long timeObj : (List<Long>) timestamps.subList(startIndex, endIndex))
        {
            long time = timeObj.longValue();
            calendar.setTimeInMillis(time);

            int month = calendar.get(Calendar.MONTH);
            if (firstMonth == -1)
                firstMonth = month;
            // A new bucket opens whenever the month differs from the previous timestamp's month,
            // keyed by that timestamp. This relies on each month's entries being contiguous in the
            // slice.
            if (month != lastMonth)
            {
                currentTime = time;
                months.put(currentTime, new TreeSet(new DescendingIntegerComparator(this)));
                lastMonth = month;
            }
            
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            if (firstDay == -1)
                firstDay = day;
            ((Set) months.get(currentTime)).add(day);
        }

        String startOfCalendar = EditorManager.resources.getTemplate("editor", "history.calendar.beginning.html");
        String monthTemplate = EditorManager.resources.getTemplate("editor", "history.calendar.month.html");
        String initialDay = EditorManager.resources.getTemplate("editor", "history.calendar.day.html");
        String dayTemplate = EditorManager.resources.getTemplate("editor", "history.calendar.dayblank.html");
        String activeDayTemplate = EditorManager.resources.getTemplate("editor", "history.calendar.daywithactivity.html");

        DateFormat fmt = new SimpleDateFormat("MMMM");

        String template = "";
        String lastMonthName = "";
        for (Iterator iter = months.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iter.next();
            lastMonthName = fmt.format(new Date(((Long) entry.getKey()).longValue()));
            calendar.setTimeInMillis(((Long) entry.getKey()).longValue());
            // Moving to the first of the month gives the month's length and the weekday it starts
            // on; Calendar numbers Sunday as 1.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int startDay = calendar.get(Calendar.DAY_OF_WEEK);

            String monthTd = monthTemplate.replace("NAME", lastMonthName);

            // Cells are "week_column" placeholders, and the first startDay-1 cells of week 0 are
            // blank. Example: a month starting on Tuesday (startDay 3) blanks 0_0 and 0_1.
            for (int i = 0; i < startDay - 1; i++)
            { // blank days
                monthTd = monthTd.replace("0_" + i, dayTemplate);
            }

            int currentWeek = 0;
            int currentDayOfWeek = 0;
            for (int d = 1; d <= days; d++)
            {
                // Day d goes to cell index d + startDay - 2. With startDay 3, day 1 lands in week
                // 0, column 2, and day 6 (index 7) lands in week 1, column 0.
                currentWeek = (d + startDay - 2) / 7;
                currentDayOfWeek = (d + startDay - 2) % 7;
                String currentDayTemplate = null;
                if(((Set) entry.getValue()).contains(new Integer(d)))
                    currentDayTemplate = activeDayTemplate;
                else
                    currentDayTemplate = initialDay;

                currentDayTemplate = currentDayTemplate.replace("YEAR", String.valueOf(calendar.get(Calendar.YEAR)));
                // Calendar.MONTH is zero based, so January is written into the day template as 0.
                currentDayTemplate = currentDayTemplate.replace("MONTH", String.valueOf(calendar.get(Calendar.MONTH)));
                currentDayTemplate = currentDayTemplate.replace("DAY", String.valueOf(d));

                monthTd = monthTd.replace(currentWeek + "_" + currentDayOfWeek, currentDayTemplate);
            }

            // Blanks the remaining placeholders through week 5, starting at the last day's column
            // in the last day's week and at column 0 in each later week.
            for (int i = currentWeek; i < 6; i++)
            {
                for (int j = currentDayOfWeek; j < 8; j++)
                {
                    monthTd = monthTd.replace(i + "_" + j, dayTemplate);
                }
                currentDayOfWeek = 0;
            }

            template += monthTd;
        }

        // The beginning template is appended only when the slice runs to the end of the list, and
        // it names the last month processed.
        if (endIndex == timestamps.size())
        {
            template += startOfCalendar.replace("MONTH", lastMonthName).replace("YEAR", String.valueOf(year));                
        }

        HtmlView newCalendarView = new HtmlView(template);
        PublishHistoryLoader calendarListener = new PublishHistoryLoader(this, newCalendarView, fmt);
        newCalendarView.setListener(calendarListener);
        // The new view loads asynchronously, and the link check is queued on the event thread
        // after the panel swap.
        newCalendarView.loadAsync();

        // The old calendar is removed and the root is revalidated so the layout is redone.
        view.getCalendarPanel().removeAll();
        view.getCalendarPanel().setLayout(new BorderLayout(0, 0));
        view.getCalendarPanel().add(newCalendarView.getPanel(), "Center");
        view.getRootPanel().revalidate();

        EventQueue.invokeLater(new ConfirmLinkRunnable(this, newCalendarView, calendarListener, year));
    }

    /**
     * Zero-based month and day of the first timestamp in the chosen year's slice, or -1 when the
     * slice is empty.
     */
    int firstMonth;
    int firstDay;
    final CalendarView view;
    final List timestamps;
    final Map yearOffsets;


    CalendarYearListener(CalendarView calendarView, Map offsets, List times)
    {
        super();
        view = calendarView;
        yearOffsets = offsets;
        timestamps = times;
    }
}
