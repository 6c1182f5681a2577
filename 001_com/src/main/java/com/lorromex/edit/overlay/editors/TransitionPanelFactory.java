/*
 * Builds the transition settings panel: an EditValuesControl over every TransitionValueType of the
 * editor's overlay. It is wired to a TransitionValueListener that runs onCancel on close. The
 * control is also stored on the editor so that it can be rebuilt later.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.value.type.TransitionValueType;

import javax.swing.JComponent;

class TransitionPanelFactory
	extends StyleEditorFactory
{
	TransitionPanelFactory(TransitionEditor TransitionEditor)
	{
		super();
		this.owner = TransitionEditor;
	}
	
	@Override
    public JComponent createPreview(
    	DisplayProperties dp, final Runnable onCancel)
    {
		return (owner.valuesControl = new EditValuesControl(
			dp,
			"transitions",
			TransitionValueType.values(),
			owner.overlay,
			new TransitionValueListener(
				this,
				onCancel
			)
		));
    }
	final TransitionEditor owner;
}
