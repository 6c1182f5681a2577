package com.lorromex.editor.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The publish history view: a combo of the years that have entries above the panel that shows the
 * chosen year's calendar.
 */
public class CalendarView {

    final JPanel rootPanel = new JPanel(new BorderLayout(0, 8));
    final JPanel calendarPanel = new JPanel(new BorderLayout(0, 0));
    final JComboBox yearCombo = new JComboBox();

    public CalendarView() {
        JPanel top = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        top.add(yearCombo);
        rootPanel.add(top, BorderLayout.NORTH);
        rootPanel.add(calendarPanel, BorderLayout.CENTER);
    }

    public JComboBox getYearCombo() {
        return yearCombo;
    }

    public JComboBox getYearComboBox() {
        return yearCombo;
    }

    public JPanel getCalendarPanel() {
        return calendarPanel;
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public JPanel getPanel() {
        return rootPanel;
    }
}
