/*
 * Non-modal dialog that edits an overlay's text and font and pushes font and text changes straight
 * to a callback. createComponents builds the Swing layout. The constructor then loads the
 * installed font families and the four styles, selects the current options and only after that
 * attaches listeners. Family, style and size changes rebuild the Font in applyFont, and applyText
 * copies the text area; both write into the shared options object before calling the callback.
 */
package com.lorromex.modify;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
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
	JCheckBox m_showBackgroundCheckBox;
	JCheckBox m_roundCornersCheckBox;
	/**
	 * Both are set once in the constructor; m_options is the caller's object, changed in place by
	 * applyFont and applyText.
	 */
	OverlayTextOptionsListener m_callback;
	OverlayTextOptions m_options;
	/**
	 * Builds the widget tree with the IntelliJ GUI designer's GridLayoutManager; each
	 * GridConstraints gives row, column, row and column span, anchor, fill, size policies, sizes,
	 * indent and the parent-layout flag.
	 */
	private void createComponents()
	{
		contentPane = new JPanel();
		// Two rows: the editing panel on row 0 and the Done button bar on row 1, with a 10-pixel
		// margin all round.
		contentPane.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
		contentPane.add(panel1, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
		final Spacer spacer1 = new Spacer();
		panel1.add(spacer1, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		final JPanel panel2 = new JPanel();
		panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		panel1.add(panel2, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		buttonOK = new JButton();
		buttonOK.setText("Done");
		panel2.add(buttonOK, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		final JPanel panel3 = new JPanel();
		panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		contentPane.add(panel3, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		final JPanel panel4 = new JPanel();
		panel4.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1));
		panel3.add(panel4, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		final JPanel panel5 = new JPanel();
		// Three rows: the font controls, the text area, and the color and checkbox row.
		panel5.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
		panel4.add(panel5, new GridConstraints(0, 0, 1, 3, 0, 3, 3, 3, null, null, null, 0, false));
		final JPanel panel6 = new JPanel();
		// One row of seven cells: Font label, family box, Style label, style box, Size label, size
		// spinner and a trailing spacer, with 5 pixels of left inset.
		panel6.setLayout(new GridLayoutManager(1, 7, new Insets(0, 5, 0, 0), -1, -1));
		panel5.add(panel6, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		m_fontNameBox = new JComboBox();
		panel6.add(m_fontNameBox, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		m_fontStyleBox = new JComboBox();
		final GridConstraints styleConstraints = new GridConstraints(0, 3, 1, 1, 8, 1, 2, 0, null, null, null, 0, false);
		panel6.add(m_fontStyleBox, styleConstraints);
		final JLabel label1 = new JLabel();
		label1.setText("Font:");
		panel6.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		final JLabel label2 = new JLabel();
		label2.setText("Style:");
		panel6.add(label2, new GridConstraints(0, 2, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_fontSizeSpinner = new JSpinner();
		panel6.add(m_fontSizeSpinner, new GridConstraints(0, 5, 1, 1, 8, 0, 4, 0, null, null, null, 0, false));
		final JLabel label3 = new JLabel();
		label3.setText("Size:");
		panel6.add(label3, new GridConstraints(0, 4, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		final Spacer spacer2 = new Spacer();
		panel6.add(spacer2, new GridConstraints(0, 6, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		final JScrollPane scrollPane1 = new JScrollPane();
		panel5.add(scrollPane1, new GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
		m_textArea = new JTextArea();
		// Wraps long lines at word boundaries and asks for three visible rows; the scroll pane
		// takes anything longer.
		m_textArea.setLineWrap(true);
		m_textArea.setRows(3);
		m_textArea.setWrapStyleWord(true);
		scrollPane1.setViewportView(m_textArea);
		final JPanel panel7 = new JPanel();
		panel7.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
		panel5.add(panel7, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		m_textColorButton = new JButton();
		m_textColorButton.setText("Choose Colors");
		panel7.add(m_textColorButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		final Spacer spacer3 = new Spacer();
		panel7.add(spacer3, new GridConstraints(0, 3, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		m_showBackgroundCheckBox = new JCheckBox();
		m_showBackgroundCheckBox.setText("Show background");
		panel7.add(m_showBackgroundCheckBox, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
		m_roundCornersCheckBox = new JCheckBox();
		m_roundCornersCheckBox.setText("Round Corners");
		panel7.add(m_roundCornersCheckBox, new GridConstraints(0, 2, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
	}

	public TextAndFontEditor(OverlayTextOptions options, OverlayTextOptionsListener callback) {
		// Must run first, because every widget field is null until it has built them.
		createComponents();
		this.m_callback = callback;
		this.m_options = options;
		// Any positive corner radius shows as checked.
		m_roundCornersCheckBox.setSelected(this.m_options.roundedCorners > 0);
		m_showBackgroundCheckBox.setSelected(this.m_options.showBackground);
		setTitle("Edit Text Overlay");

		setContentPane(contentPane);
		// Non-modal: opening the dialog does not block its caller, and edits reach the callback
		// while it stays open.
		setModal(false);
		getRootPane().setDefaultButton(buttonOK);

		buttonOK.addActionListener(new EditorCloseListener(this));

		// The lists and their selections are filled before the item listeners are added below, so
		// setting them up neither runs applyFont nor calls back.
		String[] available = GraphicsEnvironment.
				getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for (String s : available) {
			getFontNameBox().addItem(s);
		}
		String[] styles = {"Plain", "Bold", "Italic", "Bold Italic"};
		for (String s : styles) {
			getFontStyleBox().addItem(s);
		}

		// If the family is not installed, the uneditable box keeps its first entry selected.
		getFontNameBox().setSelectedItem(this.m_options.font.getFamily());
		// Uses the style value directly as the index, the same mapping applyFont reads back.
		getFontStyleBox().setSelectedIndex(this.m_options.font.getStyle());
		// The font size must lie between 6 and 72, or SpinnerNumberModel throws
		// IllegalArgumentException; the step is 1.
		getFontSizeSpinner().setModel(new SpinnerNumberModel(this.m_options.font.getSize(), 6, 72, 1));

		getFontNameBox().addItemListener(this);
		getFontStyleBox().addItemListener(this);
		getFontSizeSpinner().addChangeListener(this);
		// Set before the document listener is attached, so the initial text is not reported as an
		// edit.
		getTextArea().setText(this.m_options.text);
		getTextArea().getDocument().addDocumentListener(new TextChangeListener(this));
		// Runs later from the event queue, not inside the constructor.
		EventQueue.invokeLater(new FocusRequestTask(this));
		m_textColorButton.addActionListener(new TextAndBackgroundColorAction(this));
		m_showBackgroundCheckBox.addActionListener(new ShowBackgroundListener(this));
		m_roundCornersCheckBox.addActionListener(new RoundedCornersListener(this));
	}

	public JTextArea getTextArea() {
		return m_textArea;
	}

	public JComboBox getFontNameBox() {
		return this.m_fontNameBox;
	}

	public JComboBox getFontStyleBox() {
		return m_fontStyleBox;
	}

	public JSpinner getFontSizeSpinner() {
		return m_fontSizeSpinner;
	}

	final void close() {
		dispose();
	}

	/**
	 * A combo box selection change fires one event for the deselected item and one for the
	 * selected item, so applyFont runs twice per change.
	 */
	@Override
	public void itemStateChanged(ItemEvent itemEvent) {
		applyFont();
	}

	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		applyFont();
	}

	/**
	 * Rebuilds the Font from the three controls and replaces m_options.font; for example, family
	 * Serif, style index 1 and spinner value 24 give a bold 24-point Serif.
	 */
	private void applyFont() {
		// The style box entries are ordered to match Font.PLAIN, BOLD, ITALIC, BOLD|ITALIC
		m_options.font = new Font(
				(String) getFontNameBox().getSelectedItem(),
				getFontStyleBox().getSelectedIndex(),
				Integer.parseInt(getFontSizeSpinner().getModel().getValue().toString())
				);
		m_callback.apply(m_options);
	}

	/**
	 * Copies the whole text area contents into the options and then calls back; empty text is
	 * passed on as it is.
	 */
	final void applyText() {
		m_options.text = getTextArea().getText();
		m_callback.apply(m_options);
	}

}
