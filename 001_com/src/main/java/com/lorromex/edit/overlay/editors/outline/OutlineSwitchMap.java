/*
 * Builds two tables, filled once when the class loads, that give each listed OutlineValueType and
 * OutlineSetupType constant a fixed case number counted from 1, indexed by the constant's ordinal.
 * The sizes come from values().length, so each array has one slot per constant, and slots for
 * constants not listed stay 0.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.edit.value.type.OutlineValueType;

final class OutlineSwitchMap {

	static final int[] setupTypeCases;
	static final int[] valueTypeCases = new int[OutlineValueType.values().length];
	
	static {
		// Each assignment sits in its own try, so a NoSuchFieldError for one missing constant
		// skips only that entry. For example, shadow maps to 5 whatever its ordinal is.
		try {
			valueTypeCases[OutlineValueType.color.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		
		try {
			valueTypeCases[OutlineValueType.fill_paint.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}

		try {
			valueTypeCases[OutlineValueType.thickness.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}

		try {
			valueTypeCases[OutlineValueType.fill_type.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}

		try {
			valueTypeCases[OutlineValueType.shadow.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		
		try {
			valueTypeCases[OutlineValueType.custom_shadow_angle.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		
		try {
			valueTypeCases[OutlineValueType.custom_shadow_offset.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		
		try {
			valueTypeCases[OutlineValueType.custom_shadow_size.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		
		try {
			valueTypeCases[OutlineValueType.custom_shadow_color.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		
		try {
			valueTypeCases[OutlineValueType.end_decoration.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		
		try {
			valueTypeCases[OutlineValueType.start_decoration.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		
		// Assigned here rather than at its declaration; the blank final must be set exactly once,
		// inside the static block.
		setupTypeCases = new int[OutlineSetupType.values().length];
		
		try {
			setupTypeCases[OutlineSetupType.GENERIC_SHAPE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		
		try {
			setupTypeCases[OutlineSetupType.LINE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		
		try {
			setupTypeCases[OutlineSetupType.PATH.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		
		try {
			setupTypeCases[OutlineSetupType.ARROW.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
	}
}
