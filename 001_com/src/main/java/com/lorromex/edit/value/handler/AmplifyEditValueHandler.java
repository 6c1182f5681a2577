/*
 * Edits an amplification level for one audio type as a Float gain, where 1 means unchanged and 0
 * means silent. createEditor builds a row of reset, down, up and silence buttons separated by
 * delimiter buttons. It also marks the audio type on the shared EditControls instance, and close
 * clears that mark again. Level changes go through the panel's updateLevel, which reports the new
 * gain to the callback and sets the buttons' enabled states for it. formatValue picks a localized
 * text by comparing the gain with 0 and 1.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.AudioUtils;
import com.lorromex.common.Logger3;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.edit.EditControls;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.modify.AudioType;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class AmplifyEditValueHandler extends AbstractEditValueHandler {
	/**
	 * Audio type handed to EditControls while an editor is open.
	 */
	AudioType audioType;
	/** The controls createControl marked the audio type on; close() clears it there, also once the edit screen has stopped them. */
	EditControls controls;
	
	public AmplifyEditValueHandler(AudioType audioType) {
		this.audioType = audioType;
	}
	
	/**
	 * The level controls: the buttons step the gain held in value.
	 */
	abstract static class LevelPanel extends JPanel {
		float value;

		LevelPanel(float value) {
			this.value = value;
		}

		abstract void updateLevel(float newValue);
	}

	/**
	 * The constant names double as the file names of the texts chosen in getValueHelpPage.
	 */
	enum ShowValue {
		nochange, silence, up, down;
	}

	public String getValueHelpPage(DisplayProperties properties, Overlay overlay, Float value, boolean localized, boolean short2) {
		// Example: a gain of 1.0 stays nochange and loads nochange.html, 0 gives silence.html, 1.5
		// gives up.html and 0.5 gives down.html.
		ShowValue which = ShowValue.nochange;

		if (value.floatValue() == 0)
			which = ShowValue.silence;
		else if (value > 1)
			which = ShowValue.up;
		else if (value < 1)
			which = ShowValue.down;

		return properties.getText("edit2.amplifyeditvaluehandler", which.name() + ".html");
	}

	public JComponent createControl(final DisplayProperties properties, Overlay overlay, final Float value, final ValueCallback callback) {
		(controls = EditControls.getInstance()).setAudioTypes(audioType);
		return new LevelPanel(value) {
			EditButton resetButton, upButton, downButton, silenceButton;
			float value2 = value;

			{
				setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
				setOpaque(false);
				add(resetButton = new EditButton(properties, "edit2.amplifyeditvaluehandler.reset", new AmplifyButtonListener(this)));
				// The initial enabled states follow the same rules updateLevel applies later:
				// reset only away from 1, down and silence only away from 0, and up is never
				// disabled.
				resetButton.setEnabled(value != 1);
				add(new EditButton(properties, "edit2.amplifyeditvaluehandler.delimiter"));
				add(downButton = new EditButton(properties, "edit2.amplifyeditvaluehandler.down", new AmplifyDecreaseHandler(this)));
				downButton.setEnabled(value != 0);
				add(new EditButton(properties, "edit2.amplifyeditvaluehandler.delimiter"));
				add(upButton = new EditButton(properties, "edit2.amplifyeditvaluehandler.up", new AmplifyIncreaseHandler(this)));
				add(new EditButton(properties, "edit2.amplifyeditvaluehandler.delimiter"));
				add(silenceButton = new EditButton(properties, "edit2.amplifyeditvaluehandler.silence", new AmplifyResetHandler(this)));
				silenceButton.setEnabled(value != 0);
			}
			
			final void updateLevel(float newValue) {
				Logger3.log((Object) ("Updating audio level for " + audioType + ": " + newValue + " (" + AudioUtils.toDecibels(newValue) + " db)"));
				// Stores the gain in the panel's value field and reports it to the callback in one
				// step.
				callback.valueChanged(this.value = newValue, false);
				resetButton.setEnabled(newValue != 1);
				downButton.setEnabled(newValue != 0);
				silenceButton.setEnabled(newValue != 0);
            }
		};
	}
	

	@Override
	public void close() {
		if (controls != null)
			controls.setAudioTypes((AudioType) null);
	}

	@Override
	public JComponent createEditor(DisplayProperties properties, Overlay overlay, Object value, ValueCallback callback) {
		return createControl(properties, overlay, (Float) value, callback);
	}

	@Override
	public String formatValue(DisplayProperties properties, Overlay overlay, Object value, boolean localized, boolean short2) {
		return getValueHelpPage(properties, overlay, (Float) value, localized, short2);
	}
}
