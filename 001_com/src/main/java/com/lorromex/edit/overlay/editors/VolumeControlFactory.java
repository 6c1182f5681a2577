/*
 * Builds the volume panel for an audio overlay, listing an amplify value only for each active
 * audio source, in the order mic, computer, music. The control is stored on the VolumeEditor for
 * later rebuilds and is wired to a VolumeValueListener.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.overlay.overlays.AudioOverlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.VolumeValueType;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

class VolumeControlFactory
	extends StyleEditorFactory
{
	VolumeControlFactory(VolumeEditor volumeEditor)
	{
		super();
		owner = volumeEditor;
	}
	
	@Override
    public JComponent createPreview(
    	DisplayProperties dp, final Runnable onCancel)
    {
		// With no active source the list stays empty, and the control receives an empty array.
		List<EditValueType> valueTypes = new ArrayList<EditValueType>();
		AudioSettings settings = ((AudioOverlay)owner.overlay).getAudioSettings();
		if(settings.isActive(AudioType.mic))
		{
			valueTypes.add(VolumeValueType.micAmplify);
		}
		if(settings.isActive(AudioType.computer))
		{
			valueTypes.add(VolumeValueType.computerAmplify);
		}
		if(settings.isActive(AudioType.music))
		{
			valueTypes.add(VolumeValueType.musicAmplify);
		}
		return (owner.valuesControl = new EditValuesControl(
			dp,
			valueTypes.toArray(new EditValueType[0]),
			owner.overlay,
			new VolumeValueListener(
				this,
				onCancel
			)
		));
    }
	final VolumeEditor owner;
}
