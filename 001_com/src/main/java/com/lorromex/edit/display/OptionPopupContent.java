/*
 * Builds the popup contents for one option. These are a header with the option title, an optional
 * description, and the option's component inside a margin. When the popup hides, text input is
 * trimmed and the bar's button map is rebuilt from the new value.
 */
package com.lorromex.edit.display;

import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

class OptionPopupContent extends DefaultMenuBarListener {

	final PublishOptionsPanel owner;
	final OptionItem item;

    OptionPopupContent(PublishOptionsPanel d,OptionItem p) {
		owner = d;
		item = p;
	}

	@Override
	public JComponent getCustomComponent() {

		EditButton ebd = new EditButton(owner.properties, owner.keyPrefix + ".select.header",
                Collections.singletonMap("TITLE", item.title));

		JPanel jp0 = new OptionPopupPanel(this, new BorderLayout(0, 0));
		jp0.setOpaque(false);
		jp0.add(item.component, "Center");
		
		// The value at opening is kept so that Escape in OptionKeyAdapter can restore it.
		item.lastValue = item.value.getDragFrame();

		JPanel jp1 = FormUtils.createVerticalPanel();
		jp1.add(ebd);
		// If no description text exists for the key, no description button is added.
		String s = owner.lookupOptionalText(item.key, "desc");
		if (s != null) {
			EditButton ebd2 = new EditButton(owner.properties, owner.keyPrefix + ".select.desc", Collections.singletonMap("DESC", s));
			jp1.add(ebd2);
		}
		jp1.add(FormUtils.wrapWithMargin(jp0,15));
		if (item.component instanceof JTextComponent) {
			// Focus and select-all run in a later event, after the returned panel has been built
			// and handed to the menu.
			EventQueue.invokeLater(new SelectAllTask(this));
		}
		return jp1;
	}

	@Override
	public void onMenuHidden(MenuBarControl cb_) 
	{
		if (item.component instanceof JTextComponent) {
			((JTextComponent) item.component).setText(((JTextComponent) item.component).getText().trim());
		}
		Editor.getWindowManager().hidePopups();
		// The bar is rebuilt from the current value, so it shows what was just edited.
		cb_.setButtonMap(owner.buildButtonMap(item.key, item.value.getDragFrame()));
	}
}
