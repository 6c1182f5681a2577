/*
 * Connects the video option controls built in OverlayEditPanel.getRightBar to the video overlay.
 * Reads and writes go through the panel's overlay, and changing the video start position also
 * reloads the shown thumbnail.
 */
package com.lorromex.edit.tools;

import com.lorromex.FrameReader;
import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.overlay.overlays.VideoOverlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.VideoOptionType;

import java.awt.image.BufferedImage;
import java.io.Serializable;

class VideoOptionListener implements EditValueCallback {
    final VideoOverlay overlay;
    final OverlayEditPanel owner;

    VideoOptionListener(OverlayEditPanel panel, VideoOverlay objSelection) {
        this.owner = panel;
        this.overlay = objSelection;
    }

    @Override
    public Object getValue(EditValueType valueType) {
        return owner.overlay.getValue(valueType);
    }

    @Override
    public void commitValue(EditValueType valueType, Serializable value, boolean live) {
        // The live flag is passed along, so interim and final changes are both written.
        owner.overlay.setValueFlagged(valueType, value, live);
        // getRightBar creates this listener with the panel's overlay, so overlay and owner.overlay
        // are the same object there.
        if (valueType == VideoOptionType.video_start_pos_ms) {
            // Reads one frame from a source built for the current selection at the playhead and
            // uses it as the overlay's image.
            BufferedImage thumbnail = (BufferedImage)FrameReader.readOnce(overlay.createFrameSource(owner.editor.selection, owner.editor.getPlayheadTime())).getValue();
            overlay.getModel().setImage(thumbnail);
            owner.editor.properties.repaintPreview();
        }
    }
    
    @Override
    public void close() {
        // Repacks the edit control when the option controls close.
        owner.editor.packEditControl();
    }
}
