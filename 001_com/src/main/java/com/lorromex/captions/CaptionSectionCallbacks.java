/*
 * Declares the operations a caption section editor calls back into: editing and removing a
 * section, setting title text and focus, committing text, edit and remove permissions, and
 * forwarding key events.
 */
package com.lorromex.captions;

import java.awt.event.KeyEvent;

/*
 * Receives events from a caption section editor.
 */
public interface CaptionSectionCallbacks {

			public abstract void setAllowEdit(boolean edit);

			public abstract void commitText();

			public abstract void setTitleText(String text, boolean focus);

			public abstract void setAllowRemove(boolean b);

			public abstract void editSection();

			public abstract void removeSection();

			public abstract void handleKeyPress(KeyEvent ev);

			public abstract void focusTitle();

			public abstract void handleKeyEventFlag(KeyEvent ev, boolean pressed);

			public abstract void resetFocus();
			
		}
