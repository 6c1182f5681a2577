/*
 * Builds a one-row panel with width and height spinners, each followed by a disabled EditButton
 * caption whose text comes from the display properties; the getters let callers read, or listen
 * to, the chosen size.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Header for the size menu. Includes spinners for width and height and a
 * supporting text label for both spinners.
 */
public class SizeMenuHeader extends JPanel
{
  private JSpinner m_widthSpinner;
  private JSpinner m_heightSpinner;

  private EditButton m_widthSpinnerLabel;
  private EditButton m_heightSpinnerLabel;

  public SizeMenuHeader(DisplayProperties displaySource, Dimension selected,
          Dimension minSize, Dimension maxSize)
  {
    super(new GridBagLayout());
    setOpaque(false);

    // Values step by 10; SpinnerNumberModel throws IllegalArgumentException unless min <= selected
    // <= max, so this holds for width and height alike.
    m_widthSpinner = new JSpinner(new SpinnerNumberModel(selected.width, minSize.width, maxSize.width, 10));
    m_heightSpinner = new JSpinner(new SpinnerNumberModel(selected.height, minSize.height, maxSize.height, 10));

    // The names tell the two otherwise identical spinners apart when they are looked up by
    // component name.
    m_widthSpinner.setName("SizeMenuHeader#width");
    m_heightSpinner.setName("SizeMenuHeader#height");

    JPanel widthLayout = new JPanel();
    JPanel heightLayout = new JPanel();
    widthLayout.setOpaque(false);
    heightLayout.setOpaque(false);

    m_widthSpinnerLabel = new EditButton(displaySource, "sizewindow.widthLabel");
    m_heightSpinnerLabel = new EditButton(displaySource, "sizewindow.heightLabel");

    // Disabled, so the buttons act only as captions.
    m_widthSpinnerLabel.setEnabled(false);
    m_heightSpinnerLabel.setEnabled(false);

    FormUtils.addToPanel(widthLayout, m_widthSpinnerLabel);
    FormUtils.addToPanel(heightLayout, m_heightSpinnerLabel);

    // Columns 0 to 3 hold the width spinner, width caption, height spinner and height caption;
    // only the spinner cells get weightx 1, so spare width goes to them.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;

    add(m_widthSpinner, gbc);
    gbc.gridx++;
    gbc.weightx = 0;

    add(widthLayout, gbc);
    gbc.gridx++;
    gbc.weightx = 1;

    add(m_heightSpinner, gbc);
    gbc.gridx++;
    gbc.weightx = 0;

    add(heightLayout, gbc);
  }

  public JSpinner getWidthSpinner()
  {
    return m_widthSpinner;
  }

  public JSpinner getHeightSpinner()
  {
    return m_heightSpinner;
  }
}
