/*
 * Supplies the value list as the font names from FontUtils.getFontNames, passed through unchanged.
 */
package com.lorromex.edit.value;

import com.lorromex.common.FontUtils;
import com.lorromex.edit.value.handler.ValueListProvider;

import java.util.List;

final class DefaultHandler implements ValueListProvider {
	@Override
	public List getValues() {
		return FontUtils.getFontNames();
	}
}
