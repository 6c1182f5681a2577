/*
 * Static helpers that derive display text, margins and filtered lists of value types, using
 * DisplayProperties keys under edit2.editvaluetype.
 */
package com.lorromex.edit.value.type;

import com.lorromex.display.DisplayProperties;
import com.lorromex.display.DisplayProperties.Margin;
import com.lorromex.edit.overlay.Overlay.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ValueTypeHelper {
	/**
	 * The key uses the overlay type and property names as toString gives them, without
	 * lowercasing; with no entry, the result is null.
	 */
	public static Margin getMargin(DisplayProperties displayProperties, EditValueType property, Type type) {
		return displayProperties.getMarginOr("edit2.editvaluetype." + type + "."
				+ property, (Margin) null);
	}

	/**
	 * Falls back to the capitalised name, so text_color becomes Text_color.
	 */
	public static String getTitle(DisplayProperties displayProperties, EditValueType property) {
		return displayProperties.getTextOr("edit2.editvaluetype." + property.toString().toLowerCase(), "title",
				capitalize(property.toString()));
	}

	public static String getGroupTitle(DisplayProperties displayProperties, String group) {
		return displayProperties.getTextOr("edit2.editvaluetype.group." + group.toLowerCase(), "title",
				capitalize(group));
	}

	/**
	 * Upper-cases only the first char and lower-cases the rest; null and empty strings come back
	 * unchanged.
	 */
	private static String capitalize(String string) {
		if (string == null) {
			return null;
		} else if (string.length() == 0) {
			return string;
		} else {
			return new String(new char[] { string.charAt(0) }).toUpperCase()
					+ string.substring(1).toLowerCase();
		}
	}

	/**
	 * Collects distinct non-null groups in first-seen order, stopping at the first type that is
	 * not grouped and returning what was gathered so far.
	 */
	public static List<String> getGroups(EditValueType[] valueTypes) {
		List<String> groups = new ArrayList<String>();
		for (EditValueType valueType : valueTypes) {
			if (!(valueType instanceof GroupedValueType)) {
				return groups;
			}

			String group = ((GroupedValueType) valueType).getGroup();
			if (group != null && !groups.contains(group)) {
				groups.add(group);
			}
		}

		return groups;
	}

	/**
	 * Types whose category is null are skipped rather than compared.
	 */
	public static EditValueType[] filterByType(EditValueType[] valueTypes, String type) {
		List<EditValueType> filteredList = new ArrayList<EditValueType>();

		for (EditValueType valueType : valueTypes) {
			if (valueType.getType() != null && valueType.getType().equals(type)) {
				filteredList.add(valueType);
			}
		}

		return filteredList.toArray(new EditValueType[] {});
	}

	public static List filterByGroup(EditValueType[] valueTypes, String group) {
		// If the first type is not grouped, or no group is given, every type is returned as a
		// fixed-size list view of the array.
		if (!(valueTypes[0] instanceof GroupedValueType) || group == null) {
			return Arrays.asList(valueTypes);
		}

		List filteredList = new ArrayList();

		for (EditValueType valueType : valueTypes) {
			String valueGroup = ((GroupedValueType) valueType).getGroup();
			if (valueGroup != null && valueGroup.equals(group)) {
				filteredList.add(valueType);
			}
		}

		return filteredList;
	}

}
