/*
 * Passes volume panel reads and writes straight to the audio overlay, with no rebuild after a
 * change, and runs the onCancel action on close.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.overlay.overlays.AudioOverlay;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

class VolumeValueListener
	implements EditValueCallback
{
	VolumeValueListener(VolumeControlFactory volumeControlFactory, Runnable onCancel)
	{
		owner = volumeControlFactory;
		onDone = onCancel;
	}
	
	@Override
	public Object getValue(EditValueType et)
	{
		return ((AudioOverlay)owner.owner.overlay).getValue(et);
	}
	
	/**
	 * The debounce flag is passed on as the third argument to setValueFlagged.
	 */
	@Override
	public void commitValue(
			EditValueType et, Serializable value, boolean debounce)
	{
		((AudioOverlay)owner.owner.overlay).setValueFlagged(et, value, debounce);
	}

	@Override
	public void close()
	{
		onDone.run();
	}
	
	final VolumeControlFactory owner;
	final Runnable onDone;
}
