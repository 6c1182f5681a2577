/*
 * Value type that also names a display group; ValueTypeHelper uses the group to build group lists
 * and to filter by group.
 */
package com.lorromex.edit.value.type;

public interface GroupedValueType extends EditValueType {
	public String getGroup();
}
