package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.body.AppletBody;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * The edit side panel: tool buttons, the list of edits with its filter, the narration sections,
 * the video size controls with the side bar colour and shadow, and a card that shows one tool's
 * own panel in place of all that.
 */
public class EditorOptionsPanel {
  static final String MAIN_VIEW = "main";
  static final String TOOL_VIEW = "tool";

  private final JPanel mainPanel = new JPanel(new CardLayout());
  private final JPanel optionsPanel = new JPanel();
  private final JPanel toolViewPanel = new JPanel(new BorderLayout(0, 0));
  private final JPanel toolHolder = new JPanel(new BorderLayout(0, 0));
  private final JPanel helpPanel = new JPanel(new BorderLayout(0, 0));
  private final JPanel toolsPanel = new JPanel();
  private final JPanel historySection = new JPanel(new BorderLayout(0, 0));
  private final JPanel historyPanel = new JPanel();
  private final JPanel narrationSection = new JPanel(new BorderLayout(0, 0));
  private final JPanel narrationPanel = new JPanel();
  private final JPanel resizeSection = new JPanel();
  private final JTextPane videoSizePane = new JTextPane();
  private final JTextPane resizePane = new JTextPane();
  private final JTextPane shortcutsPane = new JTextPane();
  private final JComboBox sizeCombo = new JComboBox();
  private final JTextField widthField = new JTextField(5);
  private final JTextField heightField = new JTextField(5);
  private final JCheckBox keepRatioBox = new JCheckBox("Keep aspect ratio", true);
  private final JButton applyButton = new JButton("Apply");
  private final JButton resetButton = new JButton("Reset");
  private final JButton doneButton = new JButton("Done");
  private final JPanel resizeHelpPanel = new JPanel(new BorderLayout(0, 0));

  /** Filters the edit list: everything, the last few edits, or overlays only. */
  final JComboBox historyFilter = new JComboBox(new String[] { "ALL", "Last 5", "Last 10", "Overlays" });
  /** Shows the narration sections near the playhead, or all of them. */
  final JComboBox scriptCombo = new JComboBox(new String[] { "Nearby", "ALL" });
  /** Holds the side bar options; shown once the video size differs from the recording. */
  final JPanel sideBarsPanel = new JPanel();
  final JRadioButton customRadio = new JRadioButton("Custom side bar color");
  final JPanel colorSwatch = new JPanel();
  final JCheckBox shadowCheck = new JCheckBox("Drop shadow");

  private boolean toolOpen;

  StringCallback selectionListener;
  StringCallback displayListener;

  public EditorOptionsPanel() {
    optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
    optionsPanel.setOpaque(false);
    helpPanel.setOpaque(false);
    toolsPanel.setOpaque(false);
    historyPanel.setOpaque(false);
    narrationPanel.setOpaque(false);
    resizeHelpPanel.setOpaque(false);

    optionsPanel.add(helpPanel);
    optionsPanel.add(toolsPanel);

    historySection.setOpaque(false);
    historySection.add(row(new JLabel("Edits:"), historyFilter), BorderLayout.NORTH);
    historySection.add(historyPanel, BorderLayout.CENTER);
    optionsPanel.add(historySection);

    narrationSection.setOpaque(false);
    narrationSection.add(row(new JLabel("Narration:"), scriptCombo), BorderLayout.NORTH);
    narrationSection.add(narrationPanel, BorderLayout.CENTER);
    optionsPanel.add(narrationSection);

    resizeSection.setLayout(new BoxLayout(resizeSection, BoxLayout.Y_AXIS));
    resizeSection.setOpaque(false);
    configurePane(videoSizePane);
    configurePane(resizePane);
    resizeSection.add(videoSizePane);
    resizeSection.add(resizePane);
    resizeSection.add(row(sizeCombo));
    resizeSection.add(row(widthField, new JLabel("x"), heightField, keepRatioBox));
    resizeSection.add(row(applyButton, resetButton));

    sideBarsPanel.setLayout(new BoxLayout(sideBarsPanel, BoxLayout.Y_AXIS));
    sideBarsPanel.setOpaque(false);
    colorSwatch.setPreferredSize(new Dimension(16, 16));
    colorSwatch.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    colorSwatch.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    customRadio.setOpaque(false);
    shadowCheck.setOpaque(false);
    keepRatioBox.setOpaque(false);
    sideBarsPanel.add(row(customRadio, colorSwatch));
    sideBarsPanel.add(row(shadowCheck));
    sideBarsPanel.setVisible(false);
    resizeSection.add(sideBarsPanel);
    resizeSection.add(resizeHelpPanel);
    optionsPanel.add(resizeSection);

    configurePane(shortcutsPane);
    shortcutsPane.setVisible(false);
    optionsPanel.add(shortcutsPane);

    toolHolder.setOpaque(false);
    toolViewPanel.setOpaque(false);
    toolViewPanel.add(toolHolder, BorderLayout.CENTER);
    toolViewPanel.add(row(doneButton), BorderLayout.SOUTH);

    JScrollPane scrollPane = new JScrollPane(optionsPanel);
    scrollPane.setBorder(null);
    scrollPane.setOpaque(false);
    scrollPane.getViewport().setOpaque(false);
    mainPanel.setOpaque(false);
    mainPanel.add(scrollPane, MAIN_VIEW);
    mainPanel.add(toolViewPanel, TOOL_VIEW);
    SwingUtilities.invokeLater(new ScrollResetTask(this, scrollPane));

    // The last side bar choices are restored from the settings, when the editor has loaded them.
    colorSwatch.setBackground(Color.BLACK);
    if (EditorController.getSettings() != null) {
      colorSwatch.setBackground((Color) EditorController.getSettings().getValue("backgroundColor", Color.BLACK));
      customRadio.setSelected(((Boolean) EditorController.getSettings().getValue("backgroundColorShow", Boolean.FALSE)).booleanValue());
      shadowCheck.setSelected(((Boolean) EditorController.getSettings().getValue("backgroundShadow", Boolean.FALSE)).booleanValue());
    }
    shadowCheck.setVisible(false);

    historyFilter.addActionListener(new ComboSelectionListener(this));
    scriptCombo.addActionListener(new SecondComboListener(this));
    customRadio.addChangeListener(new BackgroundColorListener2(this));
    shadowCheck.addChangeListener(new ShadowToggleListener(this));
    colorSwatch.addMouseListener(new ToggleClickListener(this));
  }

  private static void configurePane(JTextPane pane) {
    pane.setEditable(false);
    pane.setOpaque(false);
  }

  private static JPanel row(Component... components) {
    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
    row.setOpaque(false);
    for (Component c : components) {
      row.add(c);
    }
    return row;
  }

  /**
   * Lets the user pick the side bar colour; the choice is shown in the swatch, saved, and applied
   * to the recording.
   */
  void showColorChooser() {
    final JColorChooser chooser = new JColorChooser(colorSwatch.getBackground());
    final CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();
    JColorChooser.createDialog(mainPanel, "Choose Side Bar Color", true, chooser, (ActionEvent e) -> {
      colorSwatch.setBackground(chooser.getColor());
      if (EditorController.getSettings() != null) {
        EditorController.getSettings().put("backgroundColor", chooser.getColor());
        EditorController.getSettings().save();
      }
      new BackgroundColorAction(this, applet).actionPerformed(e);
    }, null).setVisible(true);
  }

  public void setSelectionListener(StringCallback listener) {
    selectionListener = listener;
  }

  public void setDisplayListener(StringCallback listener) {
    displayListener = listener;
  }

  /** Told the chosen edit list filter (a wait cursor shows while the list is rebuilt). */
  public void setWaitCallback(StringCallback listener) {
    setSelectionListener(listener);
  }

  /** Told the chosen narration view, "ALL" or the sections near the playhead. */
  public void setModeListener(StringCallback listener) {
    setDisplayListener(listener);
  }

  public JPanel getMainPanel() {
    return mainPanel;
  }

  public JPanel getHelpPanel() {
    return helpPanel;
  }

  public JPanel getToolsPanel() {
    return toolsPanel;
  }

  public JPanel getHistoryPanel() {
    return historyPanel;
  }

  public JPanel getNarrationPanel() {
    return narrationPanel;
  }

  public JTextPane getShortcutsPane() {
    return shortcutsPane;
  }

  public JTextPane getVideoSizePane() {
    return videoSizePane;
  }

  public JTextPane getResizePane() {
    return resizePane;
  }

  public JComboBox getSizeCombo() {
    return sizeCombo;
  }

  public JTextField getWidthField() {
    return widthField;
  }

  public JTextField getHeightField() {
    return heightField;
  }

  public JCheckBox getKeepRatioBox() {
    return keepRatioBox;
  }

  public JButton getApplyButton() {
    return applyButton;
  }

  public JButton getResetButton() {
    return resetButton;
  }

  public JButton getDoneButton() {
    return doneButton;
  }

  public JPanel getResizeHelpPanel() {
    return resizeHelpPanel;
  }

  /** The edit list panel (getHistoryPanel under another name). */
  public JPanel getListPanel() {
    return historyPanel;
  }

  public JCheckBox getKeepAspectBox() {
    return keepRatioBox;
  }

  public JComboBox getResizeCombo() {
    return sizeCombo;
  }

  /** The pane that tells the video size (getVideoSizePane under another name). */
  public JTextPane getSizeLabel() {
    return videoSizePane;
  }

  /** True while a tool's panel is shown in place of the options. */
  public boolean isOpen() {
    return toolOpen;
  }

  /** Shows one tool's panel in place of the options; the shortcuts show with it when asked. */
  public void setToolPanel(JComponent panel, boolean showShortcuts) {
    toolHolder.removeAll();
    toolHolder.add(panel, BorderLayout.CENTER);
    if (showShortcuts) {
      toolHolder.add(shortcutsPane, BorderLayout.SOUTH);
    }
    shortcutsPane.setVisible(showShortcuts);
    ((CardLayout) mainPanel.getLayout()).show(mainPanel, TOOL_VIEW);
    toolOpen = true;
    mainPanel.revalidate();
  }

  /** Back from a tool's panel to the options. */
  public void closeToolPanel() {
    toolHolder.removeAll();
    optionsPanel.add(shortcutsPane);
    ((CardLayout) mainPanel.getLayout()).show(mainPanel, MAIN_VIEW);
    toolOpen = false;
    mainPanel.revalidate();
  }

  public void setShortcutsEnabled(boolean enabled) {
    shortcutsPane.setVisible(enabled);
  }

  public void setNarrationEnabled(boolean enabled) {
    narrationSection.setVisible(enabled);
  }

  public void setResizeEnabled(boolean enabled) {
    resizeSection.setVisible(enabled);
  }

  /** Once the size differs from the recording, the side bar colour and shadow can be chosen. */
  public void setResizeChanged(boolean changed) {
    sideBarsPanel.setVisible(changed);
    shadowCheck.setVisible(changed && customRadio.isSelected());
  }

  /** The side bar colour: the chosen one, or black when no custom colour is on. */
  public Color getBackgroundColor() {
    return customRadio.isSelected() ? colorSwatch.getBackground() : Color.BLACK;
  }

  public boolean isShowShadow() {
    return shadowCheck.isSelected();
  }
}
