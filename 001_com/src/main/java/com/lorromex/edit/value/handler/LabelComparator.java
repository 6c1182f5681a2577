/*
 * Orders enum constants by the localized description the owning EnumValueHandler gives them, so
 * sorted lists follow the displayed text rather than declaration order.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.DisplayProperties;

import java.util.Comparator;

class LabelComparator implements Comparator {
	DisplayProperties properties;
	final EnumValueHandler owner;

	public LabelComparator(EnumValueHandler owner, DisplayProperties properties) {
		this.owner = owner;
		this.properties = properties;
	}

	public int compareLabels(Enum lhs, Enum rhs) {
		return owner.localizedDescription(properties, lhs).compareTo(owner.localizedDescription(properties, rhs));
	}

	/** {@inheritDoc} */
	@Override
	public int compare(Object o1, Object o2) {
		// Raw Comparator: both arguments must be Enum constants.
		return compareLabels((Enum)o1,(Enum)o2);
	}
}
