package com.lorromex.editor;

import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick one recording of the current location over the editor. The callback gets
 * the chosen recording, or null when the chooser is closed without a choice.
 */
final class RecordingsChooser implements Runnable, ActionListener {
    final String propertyPrefix;
    final String listType;
    final ResultCallback callback;
    final List recordings = new ArrayList();
    JList list;
    JButton chooseButton;
    boolean answered = false;

    RecordingsChooser(String propertyPrefix, String listType, ResultCallback callback) {
        this.propertyPrefix = propertyPrefix;
        this.listType = listType;
        this.callback = callback;
    }

    @Override
    public void run() {
        DefaultListModel model = new DefaultListModel();
        for (Iterator it = Editor.getCurrentLocationStore().getObjectsOfType(Editor.getRecordingType()).iterator(); it.hasNext();) {
            LocationObject lo = (LocationObject) it.next();
            if (lo instanceof Recording && !lo.isDeleted()) {
                recordings.add(lo);
                model.addElement(lo.getFileNameFromDir());
            }
        }
        list = new JList(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        chooseButton = new JButton(Editor.displayProperties.getTextOr(propertyPrefix, "choose", "Choose", null));
        chooseButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(chooseButton);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        Alerts.showPanel(panel, Editor.displayProperties.getOptionalText(propertyPrefix, listType + ".title"), true, new Closed(this));
    }

    /** The choose button: answers with the selected recording and takes the chooser down. */
    @Override
    public void actionPerformed(ActionEvent e) {
        int index = list.getSelectedIndex();
        if (index < 0) {
            return;
        }
        answer((Recording) recordings.get(index));
        Alerts.hidePanel();
    }

    void answer(Recording recording) {
        if (!answered) {
            answered = true;
            callback.onResult(recording);
        }
    }

    /** Closing the chooser without a choice answers null. */
    static final class Closed implements Runnable {
        final RecordingsChooser chooser;

        Closed(RecordingsChooser chooser) {
            this.chooser = chooser;
        }

        @Override
        public void run() {
            chooser.answer(null);
        }
    }
}
