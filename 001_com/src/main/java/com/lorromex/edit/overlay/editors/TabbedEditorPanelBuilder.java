/*
 * Builds a tabbed control for an overlay's edit value types, one tab per group the helper reports.
 * Each tab filters the types to its group and asks each type's handler for a control. The controls
 * are wrapped with their value type, with separators between rows, and added with any configured
 * margin.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.common.FormUtils;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.display.plaf.EditButtonTabbedPaneUI;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.ValueTypeHelper;

import java.awt.Component;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;

public class TabbedEditorPanelBuilder implements ValueControlFactory {

	@Override
	public JComponent createControl(DisplayProperties props, EditValuesControl valuesControl, Overlay overlay, EditValueType[] editValueTypes) {
		JTabbedPane tabbedPane = new JTabbedPane();
        Insets contentInsets = new Insets(10, 5, 5, 5);
        EditButtonTabbedPaneUI tabbedPaneUI = new EditButtonTabbedPaneUI(tabbedPane,props,true,contentInsets);
        tabbedPaneUI.setMinWidth(205);
        tabbedPane.setUI(tabbedPaneUI);
		// A null or empty group list yields a single untitled tab, built with a null group.
		List groups = ValueTypeHelper.getGroups(editValueTypes);
		if (groups != null && !groups.isEmpty()) {
			for (Iterator it = groups.iterator();it.hasNext();) {
				String group = (String)it.next();
				tabbedPane.add(group, createTabPanel(props, valuesControl, overlay, editValueTypes, group));
			}
		} 
		else {
			// Create a default empty tab panel
			tabbedPane.add("", createTabPanel(props, valuesControl, overlay, editValueTypes, null));
		}
		return tabbedPane;
	}

	/**
	 * A separator is inserted at the start of the row after one that produced a control, so the
	 * panel never begins with one. With the default groupRows there is a single row and no
	 * separator is ever added. Types without a handler, or whose handler returns null, are
	 * skipped.
	 */
	protected JPanel createTabPanel(DisplayProperties props,EditValuesControl valuesControl, Overlay overlay, EditValueType[] editValueTypes, String group) {
		EditValueType[][] groups = groupRows(editValueTypes, overlay, group);
		List editors = new ArrayList();
		boolean needSeparator = false;

		// The panel is created before the loop because each handler receives it as the filling
		// panel when making its control.
		JPanel fillingPanel = FormUtils.createPanel(new Component[] {});
		for (int col = 0; col < groups.length; col++) {
			if(needSeparator) {
				editors.add(SeparatorEditor.createSeparator(props));
				needSeparator = false;
			}

			for(EditValueType valueType : groups[col]) {
				EditValueHandler handler = getHandler(valueType);
				if(handler == null) {
					continue;
				}

				JComponent editor = handler.createControl(valuesControl, fillingPanel, overlay, valueType);
				if(editor != null) {
					editors.add(new SeparatorEditor(editor, valueType));
					needSeparator = true;
				}
			}
		}
		addItems(fillingPanel, editors, props, overlay); 

		return fillingPanel;
	}

	/**
	 * Adds the items list to the panel. Apply vertical and horizontal padding
	 * if applicable.
	 */
	protected void addItems(JPanel panel, List items, DisplayProperties props, Overlay overlay) {
		for (Iterator it = items.iterator();it.hasNext();) {
			SeparatorEditor item = (SeparatorEditor)it.next();
			JComponent component = item.component;
			// Separators are added as they are; other controls get the margin for their value type
			// and the overlay's type when one is configured.
			if(!(component instanceof JSeparator)) {
				DisplayProperties.Margin m = ValueTypeHelper.getMargin(props, item.valueType, overlay.getType());
				if(m != null) {
				    component = FormUtils.withMargin(component, m);
				}
			}
			panel.add(component);
		}
	}

	protected EditValueHandler getHandler(EditValueType valueType) {
		return valueType.getEditValueHandler(); 
	}

	/**
	 * Returns one row holding every type in the group; an override that splits the types into more
	 * rows gets separators between them.
	 */
	protected EditValueType[][] groupRows(EditValueType[] editValueTypes, Overlay overlay, String group) {
		List groupFilteredEditValueTypes = ValueTypeHelper.filterByGroup(editValueTypes, group);

		return new EditValueType[][] {
		        (EditValueType[])groupFilteredEditValueTypes.toArray(new EditValueType[groupFilteredEditValueTypes.size()])
		};
	}
}
