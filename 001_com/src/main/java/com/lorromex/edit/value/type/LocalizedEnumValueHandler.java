/*
 * Enum handler whose label for each constant is the text looked up under the
 * edit2.enumeditvaluehandler key with the constant's name; the menu and concise flags do not
 * change the result.
 */
package com.lorromex.edit.value.type;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;

final class LocalizedEnumValueHandler extends com.lorromex.edit.value.handler.EnumValueHandler {
	LocalizedEnumValueHandler(Enum[] values) {
		super(values);
	} 
	
	@Override
   public String describe(DisplayProperties p, Overlay overlay, Enum value, boolean menu, boolean concise) {
	   return p.getText("edit2.enumeditvaluehandler", value.name());
   }
}
