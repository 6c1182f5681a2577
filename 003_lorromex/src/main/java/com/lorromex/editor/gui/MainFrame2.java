package com.lorromex.editor.gui;

import com.lorromex.common.TmpDir;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;

/**
 * The locations form of the 003 editor: it lists the folders that hold recordings, shows the
 * chosen one's name, folder and free space, adds new ones, and hands the chosen location's name
 * to the callback.
 */
public class MainFrame2 {

    final Map<String, TmpDir> locations;
    final TmpDir currentAccount;
    final String writableHtml;
    final String unavailableHtml;
    final String lastHtml;

    final JPanel window = new JPanel(new BorderLayout(0, 8));
    final JPanel contentPanel = new JPanel(new BorderLayout(0, 8));
    final JPanel busyPanel = new JPanel(new BorderLayout());
    final JComboBox locationCombo = new JComboBox();
    final JTextField nameField = new JTextField(20);
    final JTextField basePathField = new JTextField(30);
    final JTextPane statsPane = new JTextPane();
    final JButton saveButton = new JButton("Save");
    final JButton addButton = new JButton("Add location...");
    final JButton confirmButton = new JButton("OK");
    /** The button that the Enter key presses. */
    final JButton actionButton = confirmButton;

    TmpDir initialLocation;
    boolean initialized = false;

    public MainFrame2(Map tmpDirs, String currentKey, String title, String help, String writable, String loading,
            String unavailable, String last, LocationCallback callback) {
        this.locations = tmpDirs;
        this.currentAccount = (TmpDir) tmpDirs.get(currentKey);
        this.writableHtml = writable;
        this.unavailableHtml = unavailable;
        this.lastHtml = last;

        JPanel details = new JPanel(new GridLayout(0, 1, 0, 4));
        details.add(locationCombo);
        JPanel name = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        name.add(new JLabel("Name:"));
        name.add(nameField);
        name.add(saveButton);
        details.add(name);
        JPanel folder = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        folder.add(new JLabel("Folder:"));
        basePathField.setEditable(false);
        folder.add(basePathField);
        details.add(folder);
        statsPane.setContentType("text/html");
        statsPane.setEditable(false);
        details.add(statsPane);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttons.add(addButton);
        buttons.add(confirmButton);

        contentPanel.add(htmlPane(title), BorderLayout.NORTH);
        contentPanel.add(details, BorderLayout.CENTER);
        contentPanel.add(buttons, BorderLayout.SOUTH);
        busyPanel.add(htmlPane(loading), BorderLayout.CENTER);
        busyPanel.setVisible(false);
        window.add(contentPanel, BorderLayout.CENTER);
        window.add(busyPanel, BorderLayout.NORTH);
        window.add(htmlPane(help), BorderLayout.SOUTH);

        refreshChoices();
        locationCombo.addActionListener(new SelectionChangeListener(this));
        nameField.addKeyListener(new LocationKeyListener(this));
        saveButton.addActionListener(new SaveNameAction(this));
        addButton.addActionListener(new LocationAddAction(this));
        confirmButton.addActionListener(new LocationSelectAction(this, callback));
        window.registerKeyboardAction(new ClickIfEnabledAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        selectLocation(currentKey, currentAccount);
        initialLocation = currentAccount;
        initialized = true;
        confirmButton.setEnabled(false);
    }

    private static JTextPane htmlPane(String html) {
        JTextPane pane = new JTextPane();
        pane.setContentType("text/html");
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.setText(html == null ? "" : html);
        return pane;
    }

    public JPanel getPanel() {
        return window;
    }

    /** Whether new locations may be added here. */
    public void setAllowNew(boolean allowNew) {
        addButton.setVisible(allowNew);
        saveButton.setVisible(allowNew);
        nameField.setEditable(allowNew);
    }

    /** The name of the location chosen in the list. */
    public String getSelectedName() {
        AccountChoice choice = (AccountChoice) locationCombo.getSelectedItem();
        return choice == null ? null : choice.label;
    }

    public String getSelectedLocation() {
        return getSelectedName();
    }

    /** Shows a location's name, folder and free space; an empty name is a location to add. */
    public void setLocation(String name, TmpDir location) {
        nameField.setText(name);
        basePathField.setText(location.getDirectory().getParent());
        saveButton.setEnabled(name.length() == 0);
        String stats = !location.isAvailable() ? unavailableHtml
                : writableHtml.replace("FREE", location.getFreeSpaceMb() + " MB");
        if (locations.size() == 1 && lastHtml != null) {
            stats = stats + lastHtml;
        }
        statsPane.setText(stats);
    }

    /** Shows the location of the name as the chosen one. */
    public void selectLocation(String name, TmpDir location) {
        if (location != null) {
            setLocation(name, location);
        }
    }

    /** Fills the list with the locations, the current one marked. */
    void refreshChoices() {
        locationCombo.removeAllItems();
        for (Iterator it = locations.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            AccountChoice choice = new AccountChoice(this, (String) entry.getKey(), (TmpDir) entry.getValue());
            locationCombo.addItem(choice);
            if (entry.getValue().equals(currentAccount)) {
                locationCombo.setSelectedItem(choice);
            }
        }
    }

    /** Saves the location shown under the name typed, and chooses it. */
    static final class SaveNameAction implements ActionListener {
        final MainFrame2 frame;

        SaveNameAction(MainFrame2 frame) {
            this.frame = frame;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String name = frame.nameField.getText().trim();
            if (name.length() == 0) {
                return;
            }
            frame.window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            TmpDir location = new TmpDir(frame.basePathField.getText() + File.separator + "LorroMexLocation");
            frame.locations.put(name, location);
            frame.refreshChoices();
            for (int i = 0; i < frame.locationCombo.getItemCount(); i++) {
                if (((AccountChoice) frame.locationCombo.getItemAt(i)).label.equals(name)) {
                    frame.locationCombo.setSelectedIndex(i);
                }
            }
            frame.saveButton.setEnabled(false);
            frame.confirmButton.setEnabled(true);
            frame.window.setCursor(Cursor.getDefaultCursor());
        }
    }
}
