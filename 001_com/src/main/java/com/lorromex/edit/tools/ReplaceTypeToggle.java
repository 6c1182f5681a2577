package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

 /**
  * Keeps the replace type's membership in availableTypes in step with the button's tab state.
  */
 class ReplaceTypeToggle implements ActivationListener {
	
	/** The replace. */
	 final Replace replace;

	/** The type. */
	 final Replace.ReplaceType type;

	 /**
 	 * ReplaceTypeToggle
 	 * @param replace the replace
 	 * @param button the replace type
 	 */
 	ReplaceTypeToggle(Replace replace, Replace.ReplaceType button) {
			this.replace = replace;
		this.type = button;
	}

	/**
	 * onActivate
	 * 
	 * @see com.lorromex.display.ActivationListener#onActivate(EditButton button)
	 */
	@Override
	public void onActivate(EditButton button) {
		// Untabbed removes the type and tabbed adds it. The button then shows downed exactly when
		// it is not tabbed.
		if (!button.isTabbed()) {
			replace.availableTypes.remove(type);
		} else {
			replace.availableTypes.add(type);
		}
		button.setDowned(!button.isTabbed());
	}
}
