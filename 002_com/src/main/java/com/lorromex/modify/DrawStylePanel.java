/*
 * Builds a Swing panel with a colour preview beside width and opacity sliders. The constructor
 * lays out the components, seeds both sliders and their value labels from the arguments, attaches
 * a change listener that receives this panel to each slider, then hides the opacity controls.
 * Callers afterwards drive it through the setters: setColor stores the colour and repaints the
 * preview, while setWidth and setOpacity move the sliders, which notifies those listeners.
 */
package com.lorromex.modify;

import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

public class DrawStylePanel
{
	JSlider widthSlider;
	JSlider opacitySlider;
	private JPanel rootPanel;
	JLabel widthValueLabel;
	JLabel opacityValueLabel;
	private JLabel previewLabel;
	private JLabel opacityLabel;
	/**
	 * Colour shown by the preview; ColorPreviewLabel is given this panel, and setColor repaints it
	 * after replacing this value.
	 */
	Color color;
	NumericValueListener listener;

	/**
	 * Builds the panel's component tree.
	 */
	private void initComponents()
	{
		// The preview label must exist before the layout code runs, because it is configured and
		// added to panel1 below.
		createPreview();
		rootPanel = new JPanel();
		// One row with two columns: the preview on the left and the slider controls on the right.
		rootPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
		rootPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		rootPanel.add(panel1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		previewLabel.setText("");
		// The preview has a fixed minimum and preferred size of 150 by 100 pixels.
		panel1.add(previewLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 0, 0, 0, new Dimension(150, 100), new Dimension(150, 100), null, 0, false));
		final JPanel panel2 = new JPanel();
		// Five rows: the width slider, the width caption row, the opacity slider, the opacity
		// caption row and a spacer that takes the leftover height.
		panel2.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1));
		rootPanel.add(panel2, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		widthSlider = new JSlider();
		// Width can never drop below 1; the maximum stays at JSlider's default of 100.
		widthSlider.setMinimum(1);
		widthSlider.setPaintLabels(false);
		widthSlider.setPaintTicks(false);
		widthSlider.setPaintTrack(true);
		widthSlider.setValueIsAdjusting(false);
		panel2.add(widthSlider, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
		final Spacer spacer1 = new Spacer();
		panel2.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(4, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
		opacitySlider = new JSlider();
		opacitySlider.setPaintLabels(false);
		opacitySlider.setPaintTicks(false);
		panel2.add(opacitySlider, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
		final JPanel panel3 = new JPanel();
		panel3.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
		panel2.add(panel3, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		final javax.swing.JLabel label1 = new JLabel();
		label1.setText("Width");
		panel3.add(label1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		widthValueLabel = new JLabel();
		widthValueLabel.setText("0");
		panel3.add(widthValueLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 4, 0, 0, 0, null, null, null, 0, false));
		final JPanel panel4 = new JPanel();
		panel4.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
		panel2.add(panel4, new com.intellij.uiDesigner.core.GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		opacityLabel = new JLabel();
		opacityLabel.setText("Opacity");
		panel4.add(opacityLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		opacityValueLabel = new JLabel();
		opacityValueLabel.setText("0");
		panel4.add(opacityValueLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 4, 0, 0, 0, null, null, null, 0, false));
	}

	public DrawStylePanel(int width, float opacity, Color color, NumericValueListener listener)
	{
		// The sliders and labels are created in initComponents, so it must run before any of them
		// is touched below.
		initComponents();
		this.color = color;
		this.listener = listener;
		widthSlider.setValue(width);
		widthValueLabel.setText(String.valueOf(widthSlider.getValue()));
		// Opacity arrives as a fraction and is stored as a whole percentage on the default 0 to
		// 100 slider, e.g. 0.75 becomes 75 and is shown as 75%; out-of-range values are clamped by
		// the slider.
		opacitySlider.setValue((int) (opacity * 100));
		opacityValueLabel.setText(String.valueOf(opacitySlider.getValue()) + "%");
		// Listeners are attached only after the initial values are set, so seeding the sliders
		// does not notify them.
		widthSlider.addChangeListener(new SliderChangeListener(this));
		opacitySlider.addChangeListener(new ZoomSliderListener(this));

		//Opacity controls are hidden
		opacityLabel.setVisible(false);
		opacitySlider.setVisible(false);
		opacityValueLabel.setVisible(false);

	}

	public JPanel getRootPanel()
	{
		return rootPanel;
	}

	public void setColor(Color color)
	{
		this.color = color;
		repaintPreview();
	}

	/**
	 * Moves the slider and so notifies its change listener; values below 1 or above 100 are
	 * clamped by the slider.
	 */
	public void setWidth(int width)
	{
		widthSlider.setValue(width);
	}

	public void setOpacity(float opacity)
	{
		// Takes a fraction and truncates it to a percentage, e.g. 0.333 becomes 33.
		opacitySlider.setValue((int) (opacity * 100));
	}

	final void repaintPreview()
	{
		// Guards against a repaint request arriving before the preview label has been created.
		if (previewLabel != null)
		{
			previewLabel.repaint();
		}
	}

	private void createPreview()
	{
		previewLabel = new ColorPreviewLabel(this);
	}
}
