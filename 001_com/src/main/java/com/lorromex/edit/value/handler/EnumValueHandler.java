/*
 * Shows a fixed set of enum constants as a panel of EditButtons, one per constant, and formats a
 * value as localized HTML text. createPanel records the current value and takes a copy of the
 * constants, sorted by LabelComparator when asked. It fills TITLE and TYPE for each constant and
 * builds its button. The buttons of one panel share a tab-group set, and the button for the
 * current value is remembered as selected. Activating a button reports its constant through
 * EnumButtonListener, and close clears the remembered value and button.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.Overlay;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class EnumValueHandler extends AbstractEditValueHandler {
	Enum[] values;
	Enum currentValue;
	EditButton selectedButton;
	/**
	 * keySuffix picks the text keys in localizedDescription; variant picks the button key and,
	 * when it is "textonly", the title mode.
	 */
	private String keySuffix;
	private String variant;
	private boolean sorted;

	public EnumValueHandler(Enum[] values) {
		this(values, null);
	}

	public EnumValueHandler(Enum[] values, String keySuffix) {
		// The two-argument form uses one string as both the key suffix and the variant.
		this(values, keySuffix, keySuffix, false);
	}

	public EnumValueHandler(Enum[] values, String keySuffix, String variant, boolean sorted) {
		this.values = values;
		this.keySuffix = keySuffix;
		this.variant = variant;
		this.sorted = sorted;
	}

	public String describe(DisplayProperties props, Overlay overlay, Enum value, boolean isPreview, boolean isActive) {
		return localizedDescription(props, value);
	}

	public JPanel createPanel(DisplayProperties props, Overlay overlay, Enum current, final ValueCallback callback) {
		currentValue = current;
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, 1));
		panel.setOpaque(false);
		Enum values[] = getValues(props);
		for (int i = 0; i < values.length; i++) {
			Enum value = values[i];
			Map map = new HashMap();
			map.put("TITLE", title(props, value));
			map.put("TYPE", typeName(props, value));
			panel.add(createButton(props, panel, value, map, callback, overlay));
		}

		return panel;
	}

	protected JComponent createButton(DisplayProperties props, JPanel panel, final Enum value, Map map, final ValueCallback callback, Overlay overlay) {
		String key = "tabgroup";
		// Keeps the set as a client property of the panel and creates it with the first button, so
		// all buttons of one panel share it.
		Set set = (Set) panel.getClientProperty(key);
		if (set == null) {
			set = new HashSet();
			panel.putClientProperty(key, set);
		}
		String variantKey = "";
		if (variant != null)
			variantKey = "." + variant;
		// With no variant the key is "edit2.enumeditvaluehandler"; with variant "textonly" it is
		// "edit2.enumeditvaluehandler.textonly".
		String builderKey = "edit2.enumeditvaluehandler" + variantKey;
		EditButton b = new EditButton(props, builderKey, set, map, null);
		b.setActivationListener(new EnumButtonListener(this, callback, value));
		b.addIndicationListener(new EnumValueAction(this, callback, value));
		// Enum constants are singletons, so an identity check finds the button for the current
		// value.
		if (value == currentValue) {
			selectedButton = b;
			selectedButton.syncTabGroup();
		}
		return b;
	}

	protected String title(DisplayProperties props, Enum value) {
		if ("textonly".equals(variant))
			return localizedDescription(props, value);
		else
			return props.getTextOrDefault("edit2.enumeditvaluehandler", value.toString(), toDisplayName(value));
	}

	public Enum[] getValues(DisplayProperties props) {
		Enum[] enumValues = new Enum[values.length];
		// Sorting a copy leaves the handler's own array in its given order.
		System.arraycopy(values, 0, enumValues, 0, values.length);
		if (sorted)
			Arrays.sort(enumValues, new LabelComparator(this, props));
		return enumValues;
	}

	protected String typeName(DisplayProperties props, Enum value) {
		return value.name().toLowerCase();
	}

	public void close() {
		currentValue = null;
		selectedButton = null;
	}

	protected String localizedDescription(DisplayProperties props, Enum value) {
		String baseKey = "edit2.enumeditvaluehandler";
		if (keySuffix != null)
			baseKey = baseKey + "." + keySuffix;
		// For suffix "mode" and FADE_IN the key is
		// "edit2.enumeditvaluehandler.mode.fade_in.value". If formatText returns null, the base
		// ".value" text is used, and every "TYPE" in the result becomes "fade_in".
		String key1 = baseKey + "." + value.name().toLowerCase() + ".value";
		String format = props.formatText(key1, "html");
		if (format == null)
			format = props.getText(baseKey + ".value", "html");
		return format.replace("TYPE", value.name().toLowerCase());
	}

	private String toDisplayName(Enum value) {
		StringBuilder displayName = new StringBuilder();
		// FADE_IN becomes "Fade&nbsp;In".
		String[] parts = value.name().split("_");
		// Adds a separator before every part except the first.
		for (String part : parts) {
			if (!displayName.toString().isEmpty())
				displayName.append("&nbsp;");
			displayName.append(new String(new char[] { part.charAt(0) }).toUpperCase()).append(part.substring(1).toLowerCase());
		}
		return displayName.toString();
	}

	@Override
	public JComponent createEditor(DisplayProperties props, Overlay overlay, Object value, ValueCallback callback) {
		return createPanel(props, overlay, (Enum) value, callback);
	}

	@Override
	public String formatValue(DisplayProperties props, Overlay overlay, Object value, boolean isPreview, boolean active) {
		return describe(props, overlay, (Enum) value, isPreview, active);
	}

}
