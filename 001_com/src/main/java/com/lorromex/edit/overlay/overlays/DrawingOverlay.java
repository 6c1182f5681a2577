/*
 * A drawing layer painted by DrawListOverlay that can be linked to an audio source. The audio
 * reference is stored as a name. That name and the temporary directory are both resolved through
 * the shared selections object.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.common.TmpDir;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.dim.DrawListOverlay;
import com.lorromex.edit.overlay.editors.DrawingOverlayEditor;
import com.lorromex.edit.value.type.DrawingValueType;

public class DrawingOverlay extends BaseOverlay {

    public TmpDir getTmpDir() {
        return getSelections().getTmpDir();
    }

    public String getAudioFile() {
        String value = (String) getValue(DrawingValueType.drawFromAudioName);
        // The stored value is a name. The returned string comes from toCurrentName.
        return getSelections().toCurrentName(value);
    }

    public void setAudioName(String audioName) {
        // Stores the name exactly as given. getAudioFile resolves it again on every read.
        setValue(DrawingValueType.drawFromAudioName, audioName);
    }

    @Override
    protected OverlayPainter createHandler() {
        return new DrawListOverlay(this);
    }

    @Override
    protected OverlayInputHandler createRenderer() {
        return new DrawingOverlayEditor(this);
    }
}
