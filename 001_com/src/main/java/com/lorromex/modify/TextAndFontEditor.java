/*
 * Non-modal dialog for editing a text overlay's text and font. The constructor builds the
 * components with setupUI, fills them from the OverlayTextOptions, and only then attaches
 * listeners, so filling the form reports nothing. After that, every change to font name, style,
 * size or text writes into that same options object and passes it straight to the callback, so the
 * caller sees updates live. The Done, color, background and corner actions go to helper listener
 * objects that are each given this dialog.
 */
package com.lorromex.modify;

import com.intellij.uiDesigner.core.Spacer;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TextAndFontEditor extends JDialog implements ItemListener, ChangeListener {
    private JPanel contentPane;
    private JButton buttonOK;
    private JTextArea m_textArea;
    private JComboBox m_fontNameBox;
    private JComboBox m_fontStyleBox;
    private JSpinner m_fontSizeSpinner;
    private JButton m_textColorButton;
    /**
     * Package-visible, unlike the other components, so other classes in this package can reach the
     * two checkboxes.
     */
    JCheckBox m_showBackgroundCheckBox;
    JCheckBox m_roundCornersCheckBox;

    /**
     * The callback receives m_options after each change. m_options is the caller's own object,
     * changed in place, not a copy.
     */
    OverlayTextOptionsListener m_callback;
    OverlayTextOptions m_options;

    // builds the dialog's component tree
    private void setupUI() {
        // GridConstraints arguments begin with row, column, row span and column span; the content
        // pane has two rows in one column with 10-pixel insets, holding the editor (panel3) in row
        // 0 and the button bar (panel1) in row 1.
        contentPane = new JPanel();
        contentPane.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        contentPane.add(panel1, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        // The spacer takes column 0 of the button bar, so the panel holding Done sits in column 1
        // to its right.
        panel1.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel2, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        buttonOK = new JButton();
        // This button also becomes the root pane's default button in the constructor, and its
        // action listener is added there.
        buttonOK.setText("Done");
        panel2.add(buttonOK, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        contentPane.add(panel3, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1));
        panel3.add(panel4, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        // panel5 spans all three columns of panel4's first row and stacks the font row, the text
        // area and the options row in its three rows.
        panel4.add(panel5, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 3, 0, 3, 3, 3, null, null, null, 0, false));
        final JPanel panel6 = new JPanel();
        // One row of seven columns with a 5-pixel left inset: label and control pairs for font,
        // style and size in columns 0 to 5, and a spacer in column 6.
        panel6.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 7, new Insets(0, 5, 0, 0), -1, -1));
        panel5.add(panel6, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        m_fontNameBox = new JComboBox();
        panel6.add(m_fontNameBox, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
        m_fontStyleBox = new JComboBox();
        panel6.add(m_fontStyleBox, new com.intellij.uiDesigner.core.GridConstraints(0, 3, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("Font:");
        panel6.add(label1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("Style:");
        panel6.add(label2, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        m_fontSizeSpinner = new JSpinner();
        panel6.add(m_fontSizeSpinner, new com.intellij.uiDesigner.core.GridConstraints(0, 5, 1, 1, 8, 0, 4, 0, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        label3.setText("Size:");
        panel6.add(label3, new com.intellij.uiDesigner.core.GridConstraints(0, 4, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        panel6.add(spacer2, new com.intellij.uiDesigner.core.GridConstraints(0, 6, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        panel5.add(scrollPane1, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        m_textArea = new JTextArea();
        // Wraps long lines at word boundaries and starts three rows tall; the scroll pane handles
        // longer text.
        m_textArea.setLineWrap(true);
        m_textArea.setRows(3);
        m_textArea.setWrapStyleWord(true);
        scrollPane1.setViewportView(m_textArea);
        final JPanel panel7 = new JPanel();
        panel7.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
        panel5.add(panel7, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        m_textColorButton = new JButton();
        m_textColorButton.setText("Choose Colors");
        // Options row: color button in column 0, the two checkboxes in columns 1 and 2, and a
        // spacer in column 3.
        panel7.add(m_textColorButton, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        final Spacer spacer3 = new Spacer();
        panel7.add(spacer3, new com.intellij.uiDesigner.core.GridConstraints(0, 3, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        m_showBackgroundCheckBox = new JCheckBox();
        m_showBackgroundCheckBox.setText("Show background");
        panel7.add(m_showBackgroundCheckBox, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        m_roundCornersCheckBox = new JCheckBox();
        m_roundCornersCheckBox.setText("Round Corners");
        panel7.add(m_roundCornersCheckBox, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
    }

    public TextAndFontEditor(OverlayTextOptions options, OverlayTextOptionsListener callback) {
        // Must come first, because every later step uses the components it creates.
        setupUI();

        m_callback = callback;
        m_options = options;

        // Any positive roundedCorners value shows as checked; the actual radius is not shown in
        // the form.
        m_roundCornersCheckBox.setSelected(m_options.roundedCorners > 0);
        m_showBackgroundCheckBox.setSelected(m_options.showBackground);


        setTitle("Edit Text Overlay");
        setContentPane(contentPane);
        // Non-modal, so other windows stay usable while the dialog is open, and edits reach the
        // callback as they happen.
        setModal(false);
        getRootPane().setDefaultButton(buttonOK);

        buttonOK.addActionListener(new TextEditorActionListener(this));

        // initialize editor form to current settings
        for (String name : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            // Lists every installed font family. If the options' family is not among them, the
            // later setSelectedItem leaves this non-editable combo's selection unchanged.
            getFontNameBox().addItem(name);
        }

        // The order matches Font's style values (PLAIN 0, BOLD 1, ITALIC 2, both 3), so the combo
        // index is used directly as the style, both when loading and in applyFontChange.
        String[] styles = new String[]{"Plain", "Bold", "Italic", "Bold Italic"};
        for (String style : styles) {
            getFontStyleBox().addItem(style);
        }
        getFontNameBox().setSelectedItem(m_options.font.getFamily());
        getFontStyleBox().setSelectedIndex(m_options.font.getStyle());
        // Range 6 to 72 in steps of 1, starting at the current size; SpinnerNumberModel throws
        // IllegalArgumentException if the options' size lies outside that range.
        getFontSizeSpinner().setModel(new SpinnerNumberModel(m_options.font.getSize(), 6, 72, 1));

        // apply form changes to editor callback
        getFontNameBox().addItemListener(this);
        // A combo pick fires a deselect and a select ItemEvent, so applyFontChange can run twice
        // for one change; each run rebuilds the same Font.
        getFontStyleBox().addItemListener(this);
        getFontSizeSpinner().addChangeListener(this);

        // The text is set before the document listener is added, so the initial fill is not
        // reported as an edit.
        getTextArea().setText(m_options.text);
        getTextArea().getDocument().addDocumentListener(new TextChangeListener(this));

        // Runs FocusTextEditorTask later on the event dispatch thread, after the current
        // construction work is done.
        EventQueue.invokeLater(new FocusTextEditorTask(this));

        // Color, background and corner actions are handled by separate listener classes that each
        // receive this dialog.
        m_textColorButton.addActionListener(new ColorDialogOpener(this));

        m_showBackgroundCheckBox.addActionListener(new ShowBackgroundListener(this));

        m_roundCornersCheckBox.addActionListener(new RoundCornersListener(this));
    }

    public JTextArea getTextArea() {
        return m_textArea;
    }

    public JComboBox getFontNameBox() {
        return m_fontNameBox;
    }

    public JComboBox getFontStyleBox() {
        return m_fontStyleBox;
    }

    public JSpinner getFontSizeSpinner() {
        return m_fontSizeSpinner;
    }

    final void closeDialog() {
        // Disposes the dialog; package-visible so other classes in this package can close it.
        dispose();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Item and change events both lead to one full rebuild of the Font from all three
        // controls.
        applyFontChange();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        applyFontChange();
    }

    private void applyFontChange() {
        // Builds a new Font from the selected family, the style index and the spinner value read
        // back through toString and parseInt; e.g. "Serif", index 1 and 14 give a bold 14-point
        // Serif font.
        m_options.font = new Font((String) getFontNameBox().getSelectedItem(), getFontStyleBox().getSelectedIndex(), Integer.parseInt(getFontSizeSpinner().getModel().getValue().toString()));
        // The same options object goes to the callback each time, now holding the new font.
        m_callback.apply(m_options);
    }

    final void applyTextChange() {
        // Copies the entire text area content on every change, not only the edited part.
        m_options.text = getTextArea().getText();
        m_callback.apply(m_options);
    }
}
