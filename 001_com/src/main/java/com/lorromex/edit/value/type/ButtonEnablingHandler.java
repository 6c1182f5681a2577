/*
 * Checkbox handler whose checked state enables or disables every other EditButton inside the panel
 * it was created in. createButton attaches a ContainerChangeListener to that panel, and moves it
 * off any earlier panel. Buttons added or removed later are then re-synced through
 * updateEnabled(null), which reuses the last stored state.
 */
package com.lorromex.edit.value.type;

import com.lorromex.display.EditButton;
import com.lorromex.edit.display.EditValueButton;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.handler.CheckboxValueHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JPanel;

final class ButtonEnablingHandler extends CheckboxValueHandler {
	/**
	 * Panel whose nested buttons follow the checkbox; it is replaced on each createButton call.
	 */
	JPanel panel;
	ContainerListener listener = new ContainerChangeListener(this);
	/**
	 * Last state applied; null until the first non-null setChecked call.
	 */
	Boolean enabled;
	
	/**
	 * Detaches the listener from the previous panel first, so only one panel is watched at a time
	 * and old panels stop triggering updates.
	 */
	@Override
	public EditValueButton createButton(EditValuesControl control, JPanel panel, Overlay overlay, EditValueType valueType) {
		if (this.panel != null) {
			this.panel.removeContainerListener(listener);
		}
		this.panel = panel;
		this.panel.addContainerListener(listener);
		return super.createButton(control, panel, overlay, valueType);
	}

	/**
	 * A null argument means reapply the remembered state, which is how container events call it.
	 */
	protected void updateEnabled(Boolean aEnabled) {
		if (aEnabled == null) {
			aEnabled = enabled;
		}
		enabled = aEnabled;
		super.setChecked(aEnabled);
		// Walks the whole component tree, so buttons nested in sub-panels are included.
		Collection buttons = collectButtons(panel);
		for (Object object : buttons) {
			EditButton b = (EditButton)object;
			// The handler's own checkbox button is left enabled so the state can be switched back.
			if (b != button) {
				b.setEnabled(aEnabled);
			}
		}
	}
	
	private Collection collectButtons(Component component) {
		if (component instanceof EditButton) {
			return Collections.singleton((EditButton)component);
		} else if (component instanceof Container) {
			ArrayList buttonset = new ArrayList();
			Component[] children = ((Container)component).getComponents();
			for (Component child : children) {
				buttonset.addAll(collectButtons(child));
			}
			return buttonset;
		} else {
			return Collections.emptySet();
		}
	}

	@Override
	protected void setChecked(Object object) {
		updateEnabled((Boolean)object);
	}

	@Override
   public JComponent createControl(EditValuesControl display, JPanel panel, Overlay overlay, EditValueType valueType) {
	   return createButton(display, panel, overlay, valueType);
   }

}
