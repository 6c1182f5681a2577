package com.lorromex.edit.display;

import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

class TextFieldOption implements ToggleComponentField
{
	final PublishOptionsPanel owner;
	final JTextComponent field;
	final TextFieldModel value;
	final OptionItem item;

	TextFieldOption(PublishOptionsPanel d,JTextComponent tf_,OptionItem oi_,
		TextFieldModel model_)
	{
		owner=d;
		field=tf_;
		item=oi_;
		value=model_;
	}

	@Override
	public void setChecked(boolean checked)
	{
		if(checked==false) {
			field.setText("");
			// The button text is refreshed right after clearing, before the deferred close.
			// The popup is made only when the panel is first built, after the options were added.
			if(item.popup!=null) item.popup.setButtonMap(owner.buildButtonMap(item.key,item.value.getDragFrame()));
			// Open and close are queued on the event thread. Each task rechecks the popup state
			// when it runs, so repeated calls are harmless.
			EventQueue.invokeLater(new ClosePopupTask(this));
		} else {
			EventQueue.invokeLater(new OpenPopupTask(this));
		}
	}

	public String getText() {
		return value.getText();
	}

	@Override
	public JComponent getComponent()
	{
		return value.getComponent2();
	}

	@Override
	public void addListener(Runnable act1) {
		value.addListener(act1);
	}
	@Override
	public Object getDragFrame() {
		// The value is the field's current text.
		return getText();
	}
}
