/*
 * Builds a Swing panel for picking a stroke width, with an opacity slider and a stroke preview,
 * and reports slider changes to a DrawSettingsListener. The constructor lays out the components
 * first, then sets the initial slider values and labels, and only then attaches
 * WidthChangeListener and OpacityChangeListener. As a result, setting the initial values triggers
 * no callbacks. Those listeners read the package-visible sliders, labels and listener fields: they
 * refresh the value label, call repaintPreview and forward the new value. The opacity controls are
 * built but kept hidden. The "same settings" row is hidden when no choice is passed in.
 */
package com.lorromex.modify;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class DrawSettingsPanel {
  JSlider widthSlider;
  JSlider opacitySlider;
  private JPanel mainPanel;
  JLabel widthValue;
  JLabel opacityValue;
  private JLabel previewLabel;
  private JLabel opacityTitle;
  private JCheckBox sameSettingsCheckBox;
  private JPanel sameSettingsPanel;
  Color color;
  DrawSettingsListener listener;

  /**
   * Lays out a two-column grid: a fixed 150x100 preview on the left and a six-row column on the
   * right holding the width slider, the width title and value, the opacity slider, the opacity
   * title and value, the checkbox row and a bottom spacer.
   */
  private void buildUi() {
    // The preview label must exist before it is configured and added further down, so it is
    // created first.
    createPreview();

    mainPanel = new JPanel();
    mainPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
    mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null));
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    mainPanel.add(panel1, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
    previewLabel.setHorizontalAlignment(0);
    previewLabel.setText("");
    panel1.add(previewLabel, new GridConstraints(0, 0, 1, 1, 0, 0, 0, 0, new Dimension(150, 100), new Dimension(150, 100), null, 0, false));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, -1));
    mainPanel.add(panel2, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
    widthSlider = new JSlider();
    // A minimum of 1 keeps the width from reaching 0; the rest of the range stays at the JSlider
    // default of 0 to 100, the same as the opacity slider's percent scale.
    widthSlider.setMinimum(1);
    widthSlider.setPaintLabels(false);
    widthSlider.setPaintTicks(false);
    widthSlider.setPaintTrack(true);
    widthSlider.setValueIsAdjusting(false);
    panel2.add(widthSlider, new GridConstraints(0, 0, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
    final Spacer spacer1 = new Spacer();
    panel2.add(spacer1, new GridConstraints(5, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
    opacitySlider = new JSlider();
    opacitySlider.setPaintLabels(false);
    opacitySlider.setPaintTicks(false);
    panel2.add(opacitySlider, new GridConstraints(2, 0, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
    final JPanel panel3 = new JPanel();
    panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
    panel2.add(panel3, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
    final JLabel label1 = new JLabel();
    label1.setText("Width");
    panel3.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
    widthValue = new JLabel();
    widthValue.setText("0");
    panel3.add(widthValue, new GridConstraints(0, 1, 1, 1, 4, 0, 0, 0, null, null, null, 0, false));
    final JPanel panel4 = new JPanel();
    panel4.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
    panel2.add(panel4, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
    opacityTitle = new JLabel();
    opacityTitle.setText("Opacity");
    panel4.add(opacityTitle, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
    opacityValue = new JLabel();
    opacityValue.setText("0");
    panel4.add(opacityValue, new GridConstraints(0, 1, 1, 1, 4, 0, 0, 0, null, null, null, 0, false));
    sameSettingsPanel = new JPanel();
    // The 5-pixel top inset separates the checkbox from the sliders above it.
    sameSettingsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(5, 0, 0, 0), -1, -1));
    panel2.add(sameSettingsPanel, new GridConstraints(4, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
    sameSettingsCheckBox = new JCheckBox();
    sameSettingsCheckBox.setText("Use same settings for all draw tools");
    sameSettingsPanel.add(sameSettingsCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
  }



  public DrawSettingsPanel(int width, float opacity, Color color, DrawSettingsListener listener) {
    // A null useSameSettings hides the checkbox row.
    this(width, opacity, color, null, listener);
  }

  public DrawSettingsPanel(int width, float opacity, Color color, Boolean useSameSettings, DrawSettingsListener listener) {
    buildUi();

    this.color = color;
    this.listener = listener;

    // JSlider clamps out-of-range values, so the label shows the clamped value; for example, a
    // width of 0 displays as 1.
    widthSlider.setValue(width);
    widthValue.setText(String.valueOf(widthSlider.getValue()));
    // Opacity is scaled to percent and truncated, e.g. 0.75 becomes 75 and 0.999 becomes 99.
    opacitySlider.setValue((int) (opacity * 100));
    opacityValue.setText(String.valueOf(opacitySlider.getValue()) + "%");

    // The listeners are added only after the initial values are set, so construction never
    // notifies the listener.
    widthSlider.addChangeListener(new WidthChangeListener(this));
    opacitySlider.addChangeListener(new OpacityChangeListener(this));

    // The opacity controls are hidden, but setOpacity still moves the slider, and its listener
    // still fires.
    opacityTitle.setVisible(false);
    opacitySlider.setVisible(false);
    opacityValue.setVisible(false);

    if (useSameSettings == null) {
      sameSettingsPanel.setVisible(false);
    }
    else {
      // A non-null value is unboxed to set the checkbox, and the row stays visible.
      sameSettingsCheckBox.setSelected(useSameSettings);
    }
  }

  public JPanel getMainPanel() {
    return mainPanel;
  }

  /**
   * Stores the color and repaints the preview, which is handed this panel when it is created.
   */
  public void setColor(Color color) {
    this.color = color;
    repaintPreview();
  }

  public void setWidth(int width) {
    // A change in value fires WidthChangeListener, which updates the label and notifies the
    // listener; setting the same value fires nothing.
    widthSlider.setValue(width);
  }

  public void setOpacity(float opacity) {
    opacitySlider.setValue((int)(opacity * 100));
  }

  final void repaintPreview() {
    // Guards against a repaint before createPreview has run.
    if (previewLabel != null) {
      previewLabel.repaint();
    }
  }

  private void createPreview() {
    previewLabel = new StrokePreviewLabel(this);
  }
}
