/*
 * Connects the transition panel to the overlay: values are read from and written to it, and a
 * final change of the transition type queues a rebuild of the panel.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.overlay.overlays.ShadowedOverlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.TransitionValueType;

import java.awt.EventQueue;
import java.io.Serializable;

class TransitionValueListener
	implements EditValueCallback
{
	TransitionValueListener(TransitionPanelFactory transitionPanelFactory, Runnable onCancel)
	{
		this.owner = transitionPanelFactory;
		this.onDone = onCancel;
	}
	
	@Override
	public Object getValue(EditValueType et)
	{
		return ((ShadowedOverlay)owner.owner.overlay).getValue(et);
	}
	
	@Override
	public void commitValue(
			EditValueType et, Serializable value, boolean interim)
	{
		((ShadowedOverlay)owner.owner.overlay).setValueFlagged(et, value, interim);
		// Interim commits never trigger a rebuild; only a non-interim change of the type value
		// does.
		if(et==TransitionValueType.type && !interim)
		{
			// Deferred with invokeLater, so the rebuild runs after the current event rather than
			// inside the control's own commit call.
			EventQueue.invokeLater(new TransitionRefreshTask(this));
		}
	}

	@Override
	public void close()
	{
		// Runs the onCancel action that was given to the factory.
		onDone.run();
	}
	
	final TransitionPanelFactory owner;
	final Runnable onDone;
}
