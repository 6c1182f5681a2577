package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.edit.value.type.OutlineValueType;

/**
 * Maps each enum constant's ordinal to a small case number, one table for OutlineValueType and one
 * for OutlineSetupType. Constants not listed keep 0.
 */
final class OutlineSwitchMap {

	static final int[] $SwitchMap$com$lorromex$edit$overlay$editors$outline$OutlineSetupType;
	/**
	 * Sizing by values().length keeps every ordinal in range.
	 */
	static final int[] $SwitchMap$com$lorromex$edit$value$type$OutlineValueType = new int[OutlineValueType.values().length];
	
	static {
		// Each entry has its own try, so a constant missing at run time leaves only that entry at
		// 0 instead of failing class initialisation.
		try {
			$SwitchMap$com$lorromex$edit$value$type$OutlineValueType[OutlineValueType.color.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		
		try {
			$SwitchMap$com$lorromex$edit$value$type$OutlineValueType[OutlineValueType.fill_paint.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}

		try {
			$SwitchMap$com$lorromex$edit$value$type$OutlineValueType[OutlineValueType.thickness.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}

		try {
			$SwitchMap$com$lorromex$edit$value$type$OutlineValueType[OutlineValueType.fill_type.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}

		try {
			$SwitchMap$com$lorromex$edit$value$type$OutlineValueType[OutlineValueType.shadow.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		
		try {
			$SwitchMap$com$lorromex$edit$value$type$OutlineValueType[OutlineValueType.custom_shadow_angle.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		
		try {
			$SwitchMap$com$lorromex$edit$value$type$OutlineValueType[OutlineValueType.custom_shadow_offset.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		
		try {
			$SwitchMap$com$lorromex$edit$value$type$OutlineValueType[OutlineValueType.custom_shadow_size.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		
		try {
			$SwitchMap$com$lorromex$edit$value$type$OutlineValueType[OutlineValueType.custom_shadow_color.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		
		try {
			$SwitchMap$com$lorromex$edit$value$type$OutlineValueType[OutlineValueType.end_decoration.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		
		try {
			$SwitchMap$com$lorromex$edit$value$type$OutlineValueType[OutlineValueType.start_decoration.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		
		// Sized the same way, so every OutlineSetupType ordinal indexes in range.
		$SwitchMap$com$lorromex$edit$overlay$editors$outline$OutlineSetupType = new int[OutlineSetupType.values().length];
		
		try {
			$SwitchMap$com$lorromex$edit$overlay$editors$outline$OutlineSetupType[OutlineSetupType.GENERIC_SHAPE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		
		try {
			$SwitchMap$com$lorromex$edit$overlay$editors$outline$OutlineSetupType[OutlineSetupType.LINE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		
		try {
			$SwitchMap$com$lorromex$edit$overlay$editors$outline$OutlineSetupType[OutlineSetupType.PATH.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		
		try {
			$SwitchMap$com$lorromex$edit$overlay$editors$outline$OutlineSetupType[OutlineSetupType.ARROW.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
	}
}
