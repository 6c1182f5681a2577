/*
 * Builds the preset button panels for start and end text transitions, with one cached editor per
 * side. Each preset is read from display properties as a name and a space-separated data string.
 * loadPreset parses these into a value map and wraps it in a TransitionPreset. isPresetSelected
 * tells the base factory which value types belong to this side, and createPanel recolors the panel
 * title.
 */
package com.lorromex.edit.overlay.editors.transition;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.editors.generic.PresetPanelFactory;
import com.lorromex.edit.overlay.editors.generic.PresetValue;
import com.lorromex.edit.overlay.editors.generic.TitledGridPanel;
import com.lorromex.edit.value.OverlayTransitionDirectionValue;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.TextTransitionClipValue;
import com.lorromex.edit.value.TextTransitionDeliveryValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OverlayTransitionDirectionValueType;
import com.lorromex.edit.value.type.OverlayTransitionValueType;
import com.lorromex.edit.value.type.RichTextValueType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ButtonUI;

public class TransitionPresetEditor extends PresetPanelFactory {
	Color titleColor;
	/**
	 * Maps a property key to a two-slot array of editors, with start at index 0 and end at index
	 * 1.
	 */
	static Map presetCache = new HashMap();
	boolean start;

	/**
	 * Synchronized so that concurrent first calls share one editor per side. displayProperties is
	 * used only when that side's editor is first created.
	 */
	public static synchronized TransitionPresetEditor getInstance(DisplayProperties displayProperties, boolean start) {
		String key = "edit2.overlay.text.transitions.preset.list";
		TransitionPresetEditor[] editors = (TransitionPresetEditor[]) presetCache.get(key);
		if (editors == null) {
			presetCache.put(key, editors = new TransitionPresetEditor[2]);
		}

		int index = (start ? 0 : 1);
		if (editors[index] == null) {
			editors[index] = new TransitionPresetEditor(displayProperties, key, start);
		}
		return editors[index];
	}

	private TransitionPresetEditor(DisplayProperties displayProperties, String baseKey, boolean start) {
		super(displayProperties, baseKey);
		titleColor = Color.white;
		this.start = start;
	}

	/**
	 * Builds an uncached editor over a preset list the caller supplies.
	 */
	public TransitionPresetEditor(DisplayProperties displayProperties1, List presets, String baseKey, boolean start) {
		super(displayProperties1, presets, baseKey);
		titleColor = Color.white;
		this.start = start;
	}

	@Override
	public JToggleButton createPresetButton(PresetValue preset, Overlay app, ButtonUI ui, DisplayProperties displayProperties) {
		JToggleButton button = super.createPresetButton(preset, app, ui, displayProperties);
		// Gives each preset button a 5-pixel bottom inset and 1 pixel on the other sides.
		button.setBorder(new EmptyBorder(1, 1, 5, 1));
		return button;
	}

	protected TransitionPreset loadPreset(String baseKey) {
		// Side-specific properties win. The name and the data are looked up under the key ending
		// in .start or .end, and each one falls back on its own to the plain key.
		String key = baseKey + (start ? ".start" : ".end");
		String presetName = properties.getOptionalString("edit2.overlay.transitions." + key, "name");
		String presetValues = properties.getOptionalString("edit2.overlay.transitions." + key, "data");
		if (presetName == null) {
			presetName = properties.getOptionalString("edit2.overlay.transitions." + baseKey, "name");
		}
		if (presetValues == null) {
			presetValues = properties.getOptionalString("edit2.overlay.transitions." + baseKey, "data");
		}

		Map values = new HashMap();
		// The first token names the transition Type and must be present. The remaining tokens are
		// optional and are tried in the fixed order duration, direction, delivery, clip; a token
		// is consumed only when it parses.
		List valueNames = new ArrayList(Arrays.asList(presetValues.split(" ")));
		OverlayTransitionValue.Type type = OverlayTransitionValue.Type.valueOf((String) valueNames.remove(0));
		if (start) {
			values.put(OverlayTransitionValueType.start, new OverlayTransitionValue(type));
		}
		else {
			values.put(OverlayTransitionValueType.end, new OverlayTransitionValue(type));
		}

		Iterator iterator = valueNames.iterator();
		String name;
		// For data "X 0.5 Y", X is the type and 0.5 the duration, and Y is tried as a direction,
		// then a delivery, then a clip. A token that parses as none of these stops the scan, so in
		// "X bad 0.5" the 0.5 is never read.
		Double duration = parseDuration(name = iterator.hasNext() ? ((String) iterator.next()) : null);
		if (duration != null) {
			if (start) {
				values.put(RichTextValueType.start_duration, duration);
			}
			else {
				values.put(RichTextValueType.end_duration, duration);
			}
			name = iterator.hasNext() ? ((String) iterator.next()) : null;
		}

		OverlayTransitionDirectionValue direction = parseDirection(name);
		if (direction != null) {
			if (start) {
				values.put(OverlayTransitionDirectionValueType.start_direction, direction);
			}
			else {
				values.put(OverlayTransitionDirectionValueType.end_direction, direction);
			}
			name = iterator.hasNext() ? ((String) iterator.next()) : null;
		}

		TextTransitionDeliveryValue delivery = parseDelivery(name);
		if (delivery != null) {
			if (start) {
				values.put(RichTextValueType.start_delivery, delivery);
			}
			else {
				values.put(RichTextValueType.end_delivery, delivery);
			}
			name = iterator.hasNext() ? ((String) iterator.next()) : null;
		}

		// No token is read after the clip, so anything beyond it is ignored.
		TextTransitionClipValue clip = parseClip(name);
		if (clip != null) {
			if (start) {
				values.put(RichTextValueType.start_clip, clip);
			}
			else {
				values.put(RichTextValueType.end_clip, clip);
			}
		}

		return new TransitionPreset(values, start, presetName);
	}

	/**
	 * Each parse helper returns null both for an unknown name and for the null passed in once the
	 * tokens have run out.
	 */
	private TextTransitionClipValue parseClip(String clipName) {
		try {
			return TextTransitionClipValue.valueOf(clipName);
		}
		catch (NullPointerException | IllegalArgumentException ex) {
			return null;
		}
	}

	private TextTransitionDeliveryValue parseDelivery(String deliveryName) {
		try {
			return TextTransitionDeliveryValue.valueOf(deliveryName);
		}
		catch (NullPointerException | IllegalArgumentException ex) {
			return null;
		}
	}

	private OverlayTransitionDirectionValue parseDirection(String directionName) {
		try {
			return OverlayTransitionDirectionValue.valueOf(directionName);
		}
		catch (NullPointerException | IllegalArgumentException ex) {
			return null;
		}
	}

	private Double parseDuration(String durationName) {
		try {
			return Double.valueOf(durationName);
		}
		catch (NumberFormatException | NullPointerException ex) {
			return null;
		}
	}

	/**
	 * True only for the five value types of this editor's side: transition, duration, direction,
	 * delivery and clip.
	 */
	@Override
	protected boolean isPresetSelected(EditValueType valueType) {
		if (start) {
			return (valueType == OverlayTransitionValueType.start || valueType == RichTextValueType.start_duration
					|| valueType == OverlayTransitionDirectionValueType.start_direction
					|| valueType == RichTextValueType.start_delivery || valueType == RichTextValueType.start_clip);
		}
		else {
			return (valueType == OverlayTransitionValueType.end || valueType == RichTextValueType.end_duration
					|| valueType == OverlayTransitionDirectionValueType.end_direction
					|| valueType == RichTextValueType.end_delivery || valueType == RichTextValueType.end_clip);
		}
	}

	/**
	 * Same as the base preset panel, but the title label is drawn in titleColor, which is white.
	 */
	public TitledGridPanel createPanel(Overlay item, ButtonUI ui) {
		TitledGridPanel panel = super.createPresetPanel(item, ui);
		panel.getTitleLabel().setForeground(titleColor);
		return panel;
	}

	/**
	 * Each preset is loaded from properties, with key serving as the base key.
	 */
	@Override
	protected PresetValue createPreset(String key) {
		return loadPreset(key);
	}
}
