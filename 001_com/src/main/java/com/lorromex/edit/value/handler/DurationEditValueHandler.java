/*
 * Edits a duration in milliseconds through up to three numeric fields (minutes, seconds,
 * hundredths) and a slider that are kept in step. Key events reach SpinnerValue and slider moves
 * reach SliderChangeListener. Both end in syncFromFields or displayValue, which clamp to the
 * range, snap to a frame with AnimationUtils.roundUpToFrame, rewrite every field and move the
 * slider. Non-immediate updates store pendingValue and restart a delay timer, whose
 * TimerRefreshTask passes the value to the ValueCallback. createControl must run first, because it
 * sets the callback, spinners and slider that those paths use.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.FormUtils;
import com.lorromex.common.FormUtils.IntTextDocument;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.UndoableTextField;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.Timer;

public class DurationEditValueHandler extends AbstractEditValueHandler {
	/**
	 * Holds one FieldTextUpdater per field built by createUnitField, and displayValue runs them
	 * all; createControl clears the list so that a new editor stops updating the fields of an
	 * earlier one.
	 */
	private ArrayList fieldUpdaters = new ArrayList();

    private Timer refreshTimer;
    /**
     * Holds the value waiting for the timer; -1 means nothing is waiting, and TimerRefreshTask
     * checks for it.
     */
    long pendingValue = -1;

	private SpinnerValue minutesPart;
    private SpinnerValue secondsPart;
    private SpinnerValue hundredthsPart;

    JSlider slider;
    ValueCallback control;
    private int maxValue, minValue;

    public DurationEditValueHandler(int minValue, int maxValue) {
        // Each restart in displayValue pushes the 500 ms delay back, so a quick run of edits
        // reaches the callback once, after input pauses.
        refreshTimer = DelayedRunner.runAfterDelay(500, new TimerRefreshTask(this));
		this.maxValue = maxValue;
		this.minValue = minValue;
    }

    protected int getMinValue(Overlay overlay) {
        return minValue;
    }

    protected int getMaxValue(Overlay overlay) {
        return maxValue;
    }

    public String formatDuration(DisplayProperties props, Overlay overlay, Long durationValue, boolean isPreview, boolean active) {
        // Splits at the first dot into whole and sub-second text; with no dot the sub-second slot
        // gets "00".
        String[] parts = TimeFormatter.formatDuration(durationValue.longValue(), true, false, true).split("\\.", 2);
        String text = props.getText("edit2.durationeditvaluehandler.value", "html");
        text = text.replace("DURATION_NO_SUBSEC", parts[0]);
        text = text.replace("DURATION_SUBSEC", parts.length > 1 ? parts[1] : "00");
        return text;
    }

	public JComponent createControl(DisplayProperties props, Overlay overlay, Long value, ValueCallback control) {
        this.control = control;
        fieldUpdaters.clear();
        int min = getMinValue(overlay);
        int max = getMaxValue(overlay);
        // Clamps the start value into range: min 0, max 5000 and value 7200 give 5000.
        int current = Math.max(min, Math.min(max, value.intValue()));
        minutesPart = new SpinnerValue(this, current / 60000, 1);
        secondsPart = new SpinnerValue(this, current % 60000 / 1000, 1);
        // The hundredths step is one frame in hundredths, using integer division: a frame rate of
        // 25 gives 1000 / 25 / 10 = 4.
        hundredthsPart = new SpinnerValue(this, current % 1000 / 10, 1000 / AppConstants.frameRate / 10);
        slider = new JSlider(min, max, current);
        NumberControls.styleSlider(props, slider);
        slider.addChangeListener(new SliderChangeListener(this, current));
        // Shows the minutes field only when max reaches 60000 and the seconds field only when max
        // reaches 1000; the hundredths field is always built.
        JPanel panel = FormUtils.createRow(new Component[]{ 
            max >= 60000 ?
                createUnitField(props, overlay, "m", false, minutesPart) : null,
            max >= 1000 ?
                createUnitField(props, overlay, "s", false, secondsPart) : null,
            createUnitField(props, overlay, "ms", true, hundredthsPart)});
        EventQueue.invokeLater(new FocusSliderTask(this));
        return FormUtils.createColumn(new Component[]{ FormUtils.withPadding(panel, 10, 5, 5, 5), slider});
    }

	void syncFromFields(Overlay overlay, boolean immediate) {
        int min = getMinValue(overlay);
        int max = getMaxValue(overlay);
        // Sums the parts in long arithmetic so that large typed numbers cannot overflow int, then
        // clamps to max and then to min. Parts may be out of range: 1 minute, 75 seconds and 5
        // hundredths give 135050, which displayValue shows as 2, 15 and 05.
        long newVal = Math.max(Math.min((long) minutesPart.getValue() * 60000L + (long) secondsPart.getValue() * 1000L + (long) hundredthsPart.getValue() * 10L, (long) max), min);
        newVal = AnimationUtils.roundUpToFrame(newVal, true, AppConstants.frameRate);
		displayValue(newVal, immediate);
        // If this changes the slider, SliderChangeListener fires and runs displayValue again with
        // immediate false, which schedules delivery.
        slider.setValue((int) newVal);
    }

	/**
	 * Splitting newVal back into parts carries overflow between the fields; only non-immediate
	 * calls schedule delivery to the callback.
	 */
	void displayValue(long newVal, boolean immediate) {
        minutesPart.setValue((int) (newVal / 60000L));
        secondsPart.setValue((int) (newVal % 60000L / 1000L));
        hundredthsPart.setValue((int) (newVal % 1000L / 10L));
        for (Iterator i = fieldUpdaters.iterator(); i.hasNext(); ((Runnable) i.next()).run());
        if (!immediate) {
            // the value is handed to the callback once the timer fires
		    pendingValue = newVal;
		    refreshTimer.restart();
        }
    }

	protected JPanel createUnitField(DisplayProperties props, Overlay overlay, String label, boolean padToTwoDigits, final SpinnerValue spinner) {
        int value = spinner.getValue();
        // When padding is requested, a single digit gets a leading zero, so 5 shows as "05".
        String text = padToTwoDigits && value < 10 ? "0" : "";
        text += value;
        JTextField textField = new UndoableTextField(text, new IntTextDocument(0, 0x7fffffff));
        textField.setOpaque(false);
        textField.setEnabled(true);
        textField.setEditable(true);
        textField.setPreferredSize(new Dimension(30, 20));
        textField.setHorizontalAlignment(4);
        textField.setBorder(null);
        textField.setFont(new Font("Arial", Font.PLAIN, 20));
        textField.setForeground(Color.WHITE);
        textField.addKeyListener(new FieldKeyListener(this, spinner, overlay, textField));
        fieldUpdaters.add(new FieldTextUpdater(this, spinner, textField, padToTwoDigits));
        JLabel labelComponent = new JLabel(label);
        labelComponent.setFont(new Font("Arial", Font.PLAIN, 16));
        labelComponent.setForeground(Color.WHITE);
        labelComponent.setOpaque(false);
        labelComponent.addMouseListener(new FieldFocusOnClick(this, textField));
        return FormUtils.createPair(textField, FormUtils.wrapComponent(labelComponent));
    }

    /**
     * Multiplies a Double by 1000 and truncates it to a Long before the superclass conversion, so
     * 1.5 becomes 1500.
     */
    protected Long normalizeValue(EditValueType type, Object value) {
        if (value instanceof Double) {
            Double val = (Double) value;
            value = new Long((long) (val.doubleValue() * 1000D));
        }
        return (Long) super.convertValue(type, value);
    }
	
	@Override
	public JComponent createEditor(DisplayProperties props, Overlay overlay, Object value, ValueCallback control) {
		return createControl(props, overlay, (Long) value, control);
	}
	
	@Override
	public String formatValue(DisplayProperties props, Overlay overlay, Object value, boolean isPreview, boolean active) {
		return formatDuration(props, overlay, (Long) value, isPreview, active);
	}
	
	@Override
	protected Object convertValue(EditValueType type, Object value) {
		return normalizeValue(type, value);
	}
}
