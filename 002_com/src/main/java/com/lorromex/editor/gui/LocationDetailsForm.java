/*
 * Lets the user pick a location, see its name, folder and status, and add, save, cancel or remove
 * entries, all within one Swing panel. The constructor builds the widgets and fills the combo. It
 * shows the entry that the combo ends up selecting, and only then attaches the listener objects.
 * Each listener receives this form and works directly on its package-private fields. Every call to
 * showLocation resets the detail widgets for one entry and starts a new LoadStatsTask thread,
 * passing it the thread it replaces. The details panel starts hidden.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.FormUtils.JTextFieldLimit;
import com.lorromex.common.HtmlUtils;
import com.lorromex.common.LocationSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

/**
 * Form for picking, adding, editing and removing locations. `locations` maps String keys to
 * CaptureTmpDir values. The combo shows those keys sorted, and the details panel mirrors the selected
 * entry.
 */
public class LocationDetailsForm {
    /**
     * Holds one ChoiceItem per map key; getSelectedKey reads the label of the selected item.
     */
    JComboBox locationCombo;
    private JButton addLocationButton;
    JTextField nameField;
    JTextPane statusPane;
    /**
     * Package-private so EnterKeyClicker can press it; setBusy(true) disables it.
     */
    JButton okButton;
    /**
     * Read-only for the user; showLocation alone sets its text, either to the trimmed folder path
     * or to "[Default Location]".
     */
    JTextField folderField;
    JButton saveButton;
    JPanel rootPanel;
    private JButton removeLocationButton;
    private JTextPane helpPane;
    private JButton cancelEditButton;
    private JTextPane footerPane;
    private JTextPane addLocationPane;
    private JButton cancelDialogButton;
    JTextPane manageLocationsLink;
    JPanel locationDetailsPanel;
    /**
     * Keys must be Strings and values CaptureTmpDir; the constructor casts both.
     */
    Map locations;
    String defaultFolder;
    String selectedKey;
    /**
     * Written into statusPane at the start of every showLocation call, before the background task
     * starts.
     */
    String statusText;

    /**
     * The most recently started LoadStatsTask thread; each showLocation call replaces it.
     */
    private Thread updateThread;
    /**
     * The map's value for currentKey at construction, or null when the map lacks that key.
     */
    CaptureTmpDir currentLocation;
    boolean busy;

    /**
     * Builds four rows top to bottom: a spacer, the footer pane, the bordered main panel and a
     * second spacer; both spacers want vertical growth and take the spare height above and below
     * the content.
     */
    private void initComponents() {
        rootPanel = new JPanel();

        //======== rootPanel ========
        {
            // The default horizontal gap and a 5 px vertical gap between rows.
            rootPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, 5));
            rootPanel.setOpaque(false);

            //======== borderPanel ========
            {
                borderPanel = new JPanel();
                // Two rows 30 px apart: the selection controls at the top and the hidden details
                // panel below them.
                borderPanel.setLayout(new GridLayoutManager(2, 1, new Insets(20, 20, 20, 20), -1, 30));
                rootPanel.add(borderPanel, new GridConstraints(2, 0, 1, 1, 1, 1, 3, 3, null, null, null, 0, false));
                borderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), null));

                //======== locationDetailsPanel ========
                {
                    locationDetailsPanel = new JPanel();
                    locationDetailsPanel.setLayout(new GridLayoutManager(7, 1, new Insets(0, 0, 0, 0), -1, 5));
                    // Hidden at start, so at first only the combo row and the OK/Cancel row are
                    // visible.
                    locationDetailsPanel.setVisible(false);
                    borderPanel.add(locationDetailsPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

                    //======== detailsBorderPanel ========
                    {
                        detailsBorderPanel = new JPanel();
                        detailsBorderPanel.setLayout(new GridLayoutManager(3, 1, new Insets(5, 5, 5, 5), -1, 10));
                        detailsBorderPanel.setVisible(true);
                        // Spans rows 0 to 2; rows 4 to 6 of this seven-row grid hold nothing.
                        locationDetailsPanel.add(detailsBorderPanel, new GridConstraints(0, 0, 3, 1, 0, 3, 3, 3, null, null, null, 0, false));
                        // The title font is the panel's own font made bold, and the title colour
                        // uses the same int as the " Location" label.
                        detailsBorderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Location Details", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(detailsBorderPanel.getFont().getName(), Font.BOLD, detailsBorderPanel.getFont().getSize()), new Color(-14540254)));

                        //======== panel3 ========
                        {
                            panel3 = new JPanel();
                            // Four rows: name, folder, status, and the button row at index 3.
                            panel3.setLayout(new GridLayoutManager(4, 1, new Insets(5, 5, 5, 5), -1, -1));
                            detailsBorderPanel.add(panel3, new GridConstraints(0, 0, 3, 1, 0, 3, 3, 3, null, null, null, 0, false));

                            //======== panel4 ========
                            {
                                panel4 = new JPanel();
                                panel4.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
                                panel4.setOpaque(false);
                                panel3.add(panel4, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

                                //---- nameLabel ----
                                nameLabel = new JLabel();
                                nameLabel.setText("Name:");
                                // Min, preferred and max widths are all 40 px, so the Name, Folder
                                // and Status labels share one width and their fields line up.
                                panel4.add(nameLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, new Dimension(40, -1), new Dimension(40, -1), new Dimension(40, -1), 0, false));

                                //---- nameField ----
                                nameField = new JTextField();
                                panel4.add(nameField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
                            }

                            //======== panel5 ========
                            {
                                panel5 = new JPanel();
                                panel5.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
                                panel5.setOpaque(false);
                                panel3.add(panel5, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

                                //---- folderLabel ----
                                folderLabel = new JLabel();
                                folderLabel.setText("Folder:");
                                panel5.add(folderLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, new Dimension(40, -1), new Dimension(40, -1), new Dimension(40, -1), 0, false));

                                //---- folderField ----
                                folderField = new JTextField();
                                // The path can't be typed in; showLocation fills it.
                                folderField.setEditable(false);
                                panel5.add(folderField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
                            }

                            //======== panel6 ========
                            {
                                panel6 = new JPanel();
                                // Five columns: Remove at 0, help at 1, a spacer at 2, Save at 3
                                // and Cancel at 4, so the spacer pushes Save and Cancel to the
                                // right edge.
                                panel6.setLayout(new GridLayoutManager(1, 5, new Insets(5, 0, 0, 0), -1, -1));
                                panel3.add(panel6, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

                                //---- hSpacer1 ----
                                hSpacer1 = new Spacer();
                                panel6.add(hSpacer1, new GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));

                                //---- saveButton ----
                                saveButton = new JButton();
                                saveButton.setText("Save");
                                panel6.add(saveButton, new GridConstraints(0, 3, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));

                                //---- cancelEditButton ----
                                cancelEditButton = new JButton();
                                cancelEditButton.setText("Cancel");
                                panel6.add(cancelEditButton, new GridConstraints(0, 4, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));

                                //---- helpPane ----
                                helpPane = new JTextPane();
                                helpPane.setOpaque(false);
                                helpPane.setVisible(true);
                                // Wants to grow both ways; showLocation makes it visible only when
                                // the label is empty.
                                panel6.add(helpPane, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 4, null, null, null, 0, false));

                                //---- removeLocationButton ----
                                removeLocationButton = new JButton();
                                removeLocationButton.setText("Remove Location");
                                panel6.add(removeLocationButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
                            }

                            //======== panel7 ========
                            {
                                panel7 = new JPanel();
                                panel7.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
                                panel3.add(panel7, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

                                //---- statusLabel ----
                                statusLabel = new JLabel();
                                statusLabel.setText("Status:");
                                panel7.add(statusLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, new Dimension(40, -1), new Dimension(40, -1), new Dimension(40, -1), 0, false));

                                //---- statusPane ----
                                statusPane = new JTextPane();
                                statusPane.setOpaque(false);
                                panel7.add(statusPane, new GridConstraints(0, 1, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
                            }
                        }
                    }

                    //======== panel2 ========
                    {
                        panel2 = new JPanel();
                        panel2.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
                        // The Add row sits in row 3, below the details box. The caption is in
                        // column 0, a growing spacer in column 1 and the button in column 2 at the
                        // right.
                        locationDetailsPanel.add(panel2, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
                        hSpacer2 = new Spacer();
                        panel2.add(hSpacer2, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));

                        //---- addLocationButton ----
                        addLocationButton = new JButton();
                        addLocationButton.setText("Add Location");
                        panel2.add(addLocationButton, new GridConstraints(0, 2, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));

                        //---- addLocationPane ----
                        addLocationPane = new JTextPane();
                        addLocationPane.setOpaque(false);
                        panel2.add(addLocationPane, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 4, null, null, null, 0, false));
                    }
                }

                //======== panel1 ========
                {
                    panel1 = new JPanel();
                    panel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, 10));
                    borderPanel.add(panel1, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

                    //======== panel8 ========
                    {
                        panel8 = new JPanel();
                        // A 10 px horizontal gap separates the " Location" label from the combo.
                        panel8.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), 10, -1));
                        panel1.add(panel8, new GridConstraints(0, 0, 1, 1, 1, 1, 3, 0, null, null, null, 0, false));

                        //---- locationLabel ----
                        locationLabel = new JLabel();
                        locationLabel.setFont(new Font(locationLabel.getFont().getName(), Font.BOLD, locationLabel.getFont().getSize()));
                        locationLabel.setForeground(new Color(-14540254));
                        locationLabel.setText(" Location");
                        panel8.add(locationLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));

                        //---- locationCombo ----
                        locationCombo = new JComboBox<>();
                        // Fills horizontally and wants to grow, so the combo takes the rest of the
                        // row.
                        panel8.add(locationCombo, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
                    }

                    //======== panel9 ========
                    {
                        panel9 = new JPanel();
                        // The Manage Locations link is in column 0, a spacer in column 1, OK in
                        // column 2 and Cancel in column 3.
                        panel9.setLayout(new GridLayoutManager(1, 4, new Insets(0, 3, 0, 0), -1, -1));
                        panel1.add(panel9, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

                        //---- okButton ----
                        okButton = new JButton();
                        // The padding spaces widen the button beyond its bare label.
                        okButton.setText("    OK    ");
                        panel9.add(okButton, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
                        hSpacer3 = new Spacer();
                        panel9.add(hSpacer3, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));

                        //---- cancelDialogButton ----
                        cancelDialogButton = new JButton();
                        cancelDialogButton.setText("Cancel");
                        panel9.add(cancelDialogButton, new GridConstraints(0, 3, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));

                        //---- manageLocationsLink ----
                        manageLocationsLink = new JTextPane();
                        manageLocationsLink.setOpaque(false);
                        manageLocationsLink.setVisible(true);
                        // Anchor 10 is the south-west anchor, which keeps the link at the bottom
                        // left of its cell.
                        panel9.add(manageLocationsLink, new GridConstraints(0, 0, 1, 1, 10, 0, 4, 4, null, null, null, 0, false));
                    }
                }
            }

            //---- footerPane ----
            footerPane = new JTextPane();
            // The footer sits in row 1, directly above the bordered panel in row 2.
            rootPanel.add(footerPane, new GridConstraints(1, 0, 1, 1, 0, 3, 4, 0, null, null, null, 0, false));

            //---- vSpacer1 ----
            vSpacer1 = new Spacer();
            rootPanel.add(vSpacer1, new GridConstraints(3, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));

            //---- vSpacer2 ----
            vSpacer2 = new Spacer();
            rootPanel.add(vSpacer2, new GridConstraints(0, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        }
    }

    /**
     * Parameters: the map, the key to preselect, HTML for the footer, the add caption and the help
     * pane, the initial selectedKey, status text and folder, and the callback given to the OK and
     * dialog-Cancel listeners. The map needs at least one entry, because the selected item's label
     * is read right after the combo is filled.
     */
    public LocationDetailsForm(Map locations, final String currentKey, final String footer, String addCaption, String defaultKey, String defaultStatus, String defaultLocation, String defaultHelp, final LocationResultCallback inCallback) {
        // Every widget must exist before the lines below configure them.
        initComponents();
        this.locations = locations;
        this.selectedKey = defaultKey;
        this.statusText = defaultStatus;

        this.defaultFolder = defaultLocation;
        // If currentKey is missing, this is null, and the ChoiceItem built for preselection below
        // carries null.
        this.currentLocation = (CaptureTmpDir) locations.get(currentKey);

        HtmlUtils.setHtml(footerPane, footer);
        HtmlUtils.setHtml(addLocationPane, addCaption);

        // The document is replaced before any text is set, so every name that showLocation writes
        // goes through it.
        nameField.setDocument(new JTextFieldLimit(25));
        nameField.addActionListener(new ButtonClickListener(this));
        nameField.addKeyListener(new LocationPathKeyListener(this));

        HtmlUtils.setHtml(helpPane, defaultHelp);
        // It stays hidden until showLocation decides; showLocation turns it back on for an empty
        // label.
        helpPane.setVisible(false);

        //Populate combo
        List list = new ArrayList(locations.keySet());
        Collections.sort(list);
        for (String key : (List<String>)list) {
            // On an empty combo, the first addItem also selects that item, so the combo has a
            // selection once the loop has run over a non-empty map.
            locationCombo.addItem(new ChoiceItem(this, key, (CaptureTmpDir) this.locations.get(key)));
        }

        // A non-editable JComboBox switches only to an item that equals this new ChoiceItem; if
        // none does, the first sorted key stays selected, which is why the key is read back from
        // the combo next.
        locationCombo.setSelectedItem(new ChoiceItem(this, currentKey, this.currentLocation));

        final String label = getSelectedKey();
        CaptureTmpDir fileRef = (CaptureTmpDir) this.locations.get(label);
        // fileRef is looked up again by the combo's label, so label and fileRef always describe
        // the same entry, even when currentKey had no match.
        showLocation(label, fileRef);

        // Listeners are attached only after the setup selection and the first showLocation call,
        // so none of them reacts to those calls or starts a second load.
        locationCombo.addActionListener(new LocationSelectionListener(this));
        locationCombo.addKeyListener(new EnterKeyClicker(this));

        // OK and dialog-Cancel both receive the caller's callback; Enter in the combo reaches OK
        // through EnterKeyClicker.
        okButton.addActionListener(new LocationAccessCheck(this, inCallback));
        cancelDialogButton.addActionListener(new CallbackActionListener(this, inCallback));
        addLocationButton.addActionListener(new AddLocationAction(this));
        saveButton.addActionListener(new AddLocationListener(this));
        cancelEditButton.addActionListener(new CaptionSelectListener(this));
        removeLocationButton.addActionListener(new RemoveLocationListener(this));

        // Queued on the event queue, so it runs after this constructor returns and after any
        // events queued earlier.
        EventQueue.invokeLater(new DeferredInvoker(this));
        // The href is empty; clicks are handled by the hyperlink listener added next instead of
        // navigating anywhere.
        HtmlUtils.setHtml(manageLocationsLink, "<a href=\"\" style=\"\">&#x25bc;&nbsp;Manage Locations</a>");
        manageLocationsLink.addHyperlinkListener(new PanelSwitchListener(this));
    }

    public JPanel getPanel() {
        return rootPanel;
    }

    /**
     * true disables OK; false only records the flag and leaves the OK button as it is.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
        if (this.busy)
            okButton.setEnabled(false);
    }

    /**
     * label and fileRef must not be null. An empty label marks an unsaved new location,
     * DEFAULT_LOCATION marks the built-in one, and any other label marks a saved named entry.
     */
    final void showLocation(final String label, final CaptureTmpDir fileRef) {
        // Removes each occurrence of the marker folder wrapped in separators; for example,
        // "/data/LorroMexLocation/" becomes "/data".
        String s = fileRef.getPath().replace(File.separator + "LorroMexLocation" + File.separator, "");

        if (label.length() > 0) {
            nameField.setText(label);
        } else {
            // For a new entry, the name defaults to the folder's last element; "/data" gives
            // "data". The field gets focus so the user can rename it at once.
            nameField.setText((new File(s)).getName());
            nameField.requestFocus();
        }

        if (!label.equals(LocationSettings.DEFAULT_LOCATION)) {
            nameField.setEditable(true);
            folderField.setText(s);

            saveButton.setVisible(true);
            // Save is clickable only for a new entry; saved named entries show it disabled.
            saveButton.setEnabled(label.length() == 0);

            // Remove appears only for saved named entries; the default location never shows it.
            removeLocationButton.setVisible(label.length() != 0);
        } else {
            nameField.setEditable(false);
            // A fixed caption replaces the real path, and the name can't be edited.
            folderField.setText("[Default Location]");

            saveButton.setVisible(false);
            removeLocationButton.setVisible(false);
        }

        // The help text and the edit Cancel button appear only while a new entry is being added.
        helpPane.setVisible(label.length() == 0);
        cancelEditButton.setVisible(label.length() == 0);

        // Resetting to the default status before the background load starts keeps the previous
        // entry's status from lingering.
        HtmlUtils.setHtml(statusPane, statusText);

        // Captured before the field is overwritten, so the new task receives the thread it
        // replaces.
        final Thread previousThread = this.updateThread;

        this.updateThread = new Thread(new LoadStatsTask(this, previousThread, label, fileRef));
        // Every call starts a new thread; none is joined or waited for here.
        updateThread.start();
    }

    private JPanel borderPanel;
    private JPanel detailsBorderPanel;
    private JPanel panel3;
    private JPanel panel4;
    private JLabel nameLabel;
    private JPanel panel5;
    private JLabel folderLabel;
    private JPanel panel6;
    private Spacer hSpacer1;
    private JPanel panel7;
    private JLabel statusLabel;
    private JPanel panel2;
    private Spacer hSpacer2;
    private JPanel panel1;
    private JPanel panel8;
    private JLabel locationLabel;
    private JPanel panel9;
    private Spacer hSpacer3;
    private Spacer vSpacer1;
    private Spacer vSpacer2;

    /**
     * Throws a NullPointerException when the combo has no selection, for example when the map was
     * empty.
     */
    final String getSelectedKey() {
        return ((ChoiceItem) locationCombo.getSelectedItem()).label;
    }
}
