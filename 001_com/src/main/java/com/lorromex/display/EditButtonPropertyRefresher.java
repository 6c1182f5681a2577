/*
 * Rebuilds an edit button's appearance settings from its display properties whenever a property
 * change arrives, ignoring which property changed. Every key is looked up under the button's type:
 * state HTML, per-state HTML for the normal, disabled, rollover, downed and toggled looks,
 * opacities, the bring-to-front flag, tooltips and image stroke settings. Several lookups chain,
 * using an earlier result as the fallback for a later key, so the order of assignments matters.
 */
package com.lorromex.display;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EditButtonPropertyRefresher implements PropertyChangeListener {

	final EditButton editButton;

	EditButtonPropertyRefresher(EditButton editButton) {
		this.editButton = editButton;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String type = editButton.getEdpType();

		String state = editButton.getCustomState();
		// A custom state picks a state-specific key, so state "busy" reads "editbutton.busy.html"
		// instead of "editbutton.html".
		String def = state == null
				? editButton.m_displayProperties.formatText(type, "editbutton.html")
				: editButton.m_displayProperties.formatText(type, "editbutton." + state + ".html");

		editButton.setStateHtml(def);

		// With an image service present the base HTML is an empty string, and the disabled, downed
		// and tabbed fallbacks below inherit it.
		editButton.m_html = editButton.m_imageService != null ? "" : editButton.m_displayProperties.formatText(type, "editbutton.html");
		editButton.m_disabledHtml = editButton.m_displayProperties.getTextOr(type, "editbutton.disabled.html", editButton.m_html);
		editButton.m_rolloverHtml = editButton.m_displayProperties.formatText(type, "editbutton.focused.html");
		editButton.m_downedHtml = editButton.m_displayProperties.getTextOr(type, "editbutton.downed.html", editButton.m_html);
		editButton.m_tabbedHtml = editButton.m_displayProperties.getTextOr(type, "editbutton.tabbed.html", editButton.m_html);
		// A toggled key overrides the tabbed one, which remains its fallback; toggled rollover and
		// toggled downed fall back to the plain rollover and downed values set above.
		editButton.m_tabbedHtml = editButton.m_displayProperties.getTextOr(type, "editbutton.toggled.html", editButton.m_tabbedHtml);
		editButton.m_tabbedRolloverHtml = editButton.m_displayProperties.getTextOr(type, "editbutton.toggled.focused.html", editButton.m_rolloverHtml);
		editButton.m_tabbedDownedHtml = editButton.m_displayProperties.getTextOr(type, "editbutton.toggled.downed.html", editButton.m_downedHtml);

		// Opacities are read as percentages, so the default 100 gives 1.0 and a stored 40 gives
		// 0.4.
		editButton.m_rolloverOpacity = editButton.m_displayProperties.getInt(type, "editbutton.focused.opacity", 100) / 100f;
		editButton.m_tabbedOpacity = editButton.m_displayProperties.getInt(type, "editbutton.toggled.opacity", 100) / 100f;
		editButton.m_disabledOpacity = editButton.m_displayProperties.getInt(type, "editbutton.disabled.opacity", 100) / 100f;
		editButton.m_normalOpacity = editButton.m_displayProperties.getInt(type, "editbutton.opacity", 100) / 100f;
		editButton.m_bringWindowToFront = editButton.m_displayProperties.getBoolean(type, "editbutton.focused.bringtofront", true);

		editButton.m_toolTipHtml = editButton.m_displayProperties.resolveValue(type, "editbutton.tooltip.html", (String)null, editButton.m_replacements);
		editButton.m_toolTipDisabledHtml = editButton.m_displayProperties.resolveValue(type, "editbutton.tooltip.disabled.html", (String)null, editButton.m_replacements);
		editButton.m_toolTipTabbedHtml = editButton.m_displayProperties.resolveValue(type, "editbutton.tooltip.tabbed.html", (String)null, editButton.m_replacements);
		// Tooltips chain the same way: toggled overrides tabbed, and toggled disabled defaults to
		// that result; each is resolved with the button's replacements and can stay null.
		editButton.m_toolTipTabbedHtml = editButton.m_displayProperties.resolveValue(type, "editbutton.tooltip.toggled.html", editButton.m_toolTipTabbedHtml, editButton.m_replacements);
		editButton.m_toolTipTabbedDisabledHtml = editButton.m_displayProperties.resolveValue(type, "editbutton.tooltip.toggled.disabled.html", editButton.m_toolTipTabbedHtml, editButton.m_replacements);

		// Stroke sizes default to 0, with black as the normal colour and white on rollover.
		editButton.m_imageStrokeColor = editButton.m_displayProperties.getColorOr(type, "editbutton.image.stroke.color", Color.BLACK);
		editButton.m_imageStrokeSize = editButton.m_displayProperties.getInt(type, "editbutton.image.stroke.size", 0);
		editButton.m_imageRolloverStrokeColor = editButton.m_displayProperties.getColorOr(type, "editbutton.image.focused.stroke.color", Color.WHITE);
		editButton.m_imageRolloverStrokeSize = editButton.m_displayProperties.getInt(type, "editbutton.image.focused.stroke.size", 0);

	}
}
