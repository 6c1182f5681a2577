/*
 * Holds the model and view state shared by numeric editors. A spinner built in the constructor
 * holds the value, and a subclass attaches a slider and a text field once afterwards. The spinner
 * model steps by the given increment and, when looping, wraps from one end of the range to the
 * other. getCurrentValue and setSliderValue convert between slider positions and values by linear
 * mapping between the two ranges, so the slider and the spinner can be kept in step.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.swing.FlatSliderUI;
import com.lorromex.common.swing.SpinnerAdjustmentTracker;
import com.lorromex.display.DisplayProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Objects;

import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public abstract class NumberControls {
	private final DisplayProperties properties;
	JSlider slider;
	JTextField textField;
	JSpinner spinner;
	final Number min;
	final Number max;
	boolean looping;
	protected SpinnerAdjustmentTracker spinnerEditor;
	ValueCallback listener;

	/**
	 * The slider width is fixed at 120 pixels while its preferred height is kept.
	 */
	public static void styleSlider(DisplayProperties properties, JSlider slider) {
		slider.setUI(new FlatSliderUI(properties, slider));
		slider.setOpaque(false);
		slider.setPaintLabels(false);
		slider.setPaintTicks(false);
		slider.setOrientation(JSlider.HORIZONTAL);
		Dimension sliderSize = slider.getPreferredSize();
		sliderSize.width = 120;
		slider.setPreferredSize(sliderSize);
	}
	
	public NumberControls(final DisplayProperties properties, Number value, Number min, Number max, Number increment, boolean looping, ValueCallback listener) {
		this.properties = properties;
		this.min = min;
		this.max = max;
		this.looping = looping;
		this.listener = listener;
		SpinnerNumberModel model;
		// An integer model is used only when value, min and max are all Integer; any other mix
		// falls back to doubles.
		if (value instanceof Integer && min instanceof Integer && max instanceof Integer)
			model = new LoopingNumberModel(value.intValue(), min.intValue(), max.intValue(), increment.intValue());
		else
			model = new LoopingNumberModel(value.doubleValue(), min.doubleValue(), max.doubleValue(), increment.doubleValue());
		spinner = new JSpinner(model);
		// The spinner's change handling lives in NumberSpinnerChangeHandler, which is kept as
		// spinnerEditor.
		spinnerEditor = new NumberSpinnerChangeHandler(this, spinner);
	}

	/**
	 * SpinnerNumberModel returns null past its bounds; when looping, this model substitutes the
	 * opposite end. For example, stepping up from 10 in 0..10 gives 0, and stepping down from 0
	 * gives 10.
	 */
	class LoopingNumberModel extends SpinnerNumberModel {
		public LoopingNumberModel(int value, int minimum, int maximum, int stepSize) {
			super(value, minimum, maximum, stepSize);
		}

		public LoopingNumberModel(double value, double minimum, double maximum, double stepSize) {
			super(value, minimum, maximum, stepSize);
		}

		@Override
		public Object getNextValue() {
			Object number = super.getNextValue();
			if (number == null && isLooping())
				return min;
			return number;
		}

		@Override
		public Object getPreviousValue() {
			Object number = super.getPreviousValue();
			if (number == null && isLooping())
				return max;
			return number;
		}
	}
	
	public Number getMin() {
		return min;
	}
	public Number getMax() {
		return max;
	}
	public boolean isLooping() {
	    return looping;
    }
	public JSpinner getSpinner() {
	    return spinner;
    }
	public JSlider getSlider() {
		return slider;
	}
	public JTextField getTextField2() {
	    return textField;
    }
	public void setSlider(JSlider slider) {
		// A slider can be set only once; a second call throws.
		if(this.slider != null) throw new IllegalStateException("The slider is already defined.");
		Objects.requireNonNull(slider);
		this.slider = slider;
		styleSlider(properties, this.slider);
		// The slider is synced to the spinner before its listeners are added, so that first
		// setValue reaches none of them.
		setSliderValue((Number)spinner.getValue());
		slider.addChangeListener(new NumberSliderListener(this));
		slider.addMouseListener(new NumberSliderReleaseHandler(this));
	}
    protected String getValueString() {
	    return spinner.getValue().toString();
    }
    public void setTextField(JTextField textField) {
    	// Set only once, like the slider.
    	if(this.textField != null) throw new IllegalStateException("The text field is already defined.");
    	Objects.requireNonNull(textField);
    	this.textField = textField;
    	textField.setOpaque(false);
    	textField.setEnabled(true);
    	textField.setEditable(true);
		textField.setHorizontalAlignment(JTextField.CENTER);
		textField.setBorder(null);
		// The same font is then copied to the spinner's editor field, which needs the spinner's
		// editor to be a DefaultEditor, as a number model's editor is.
		textField.setFont(new Font("Arial", Font.PLAIN, 20));
		textField.setForeground(Color.WHITE);
		textField.setColumns(5);
    	((JSpinner.DefaultEditor)getSpinner().getEditor()).getTextField().setFont(textField.getFont());
    }
	final Number getCurrentValue() {
		double sliderValue = (double)getSlider().getValue();
		double sliderMinimum = (double)getSlider().getMinimum();
		double sliderMaximum = (double)getSlider().getMaximum();
		double minimum = getMin().doubleValue();
		// Maps the slider position linearly onto min..max. Example: a 0..100 slider at 25 with the
		// integer range 10..20 gives 12.5, which is rounded by adding 0.5 and truncating to 13,
		// then clamped into the range.
		double unnormalizedValue = minimum + (((sliderValue - sliderMinimum) / (sliderMaximum - sliderMinimum)) * (getMax().doubleValue() - minimum));
		if (getMax() instanceof Integer && getMin() instanceof Integer) {
			int spinnerValue = (int)(unnormalizedValue + 0.5);
			spinnerValue = Math.max(((Integer)getMin()).intValue(), Math.min(((Integer)getMax()).intValue(), spinnerValue));
			return new Integer(spinnerValue);
		}
		return new Double(unnormalizedValue);
	}

	void setSliderValue(Number value) {
		double unnormalizedValue = value.doubleValue();
		double sliderMin = getSlider().getMinimum();
		double sliderMax = getSlider().getMaximum();
		double spinnerMin = getMin().doubleValue();
		double spinnerMax = getMax().doubleValue();
		// Inverse mapping: 15 in the range 10..20 on a 0..100 slider gives 50.5, which truncates
		// to 50 and is clamped to the slider's bounds before setting.
		double normalizedValue = ((unnormalizedValue - spinnerMin) / (spinnerMax - spinnerMin)) * (sliderMax - sliderMin);
		int sliderValue = (int)(sliderMin + normalizedValue + 0.5);
		sliderValue = Math.min(getSlider().getMaximum(), sliderValue);
		sliderValue = Math.max(getSlider().getMinimum(), sliderValue);
		slider.setValue(sliderValue);
	}
}
