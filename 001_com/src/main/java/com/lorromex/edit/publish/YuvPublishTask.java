/*
 * Supplies the YuvFrame that a publish encodes with, choosing its path from
 * PublishTask2.canOverrideExisting. With the override, it starts YuvFrameRenderer for the record
 * size and the editor's video provider and finishes its current renderer. Without it, it builds a
 * new YuvFrame at the editor's frame rate. Either way the converter is set, and the stats record
 * "yesYUV" or "noYUV".
 */
package com.lorromex.edit.publish;

import com.lorromex.YuvFrameRenderer;
import com.lorromex.Native.YUVConverter;
import com.lorromex.YuvFrame;
import com.lorromex.common.Logger3;
import com.lorromex.common.Supplier;
import com.lorromex.edit.EditController;
import com.lorromex.modify.ModSelections;

class YuvPublishTask implements Supplier {
    final EditController editor;
    final YUVConverter converter;
    final ModSelections selections;
    final PublishTask2 publish;

    YuvPublishTask(PublishTask2 value, EditController editor, ModSelections selections, YUVConverter converter) {
        this.publish = value;
        this.editor = editor;
        this.selections = selections;
        this.converter = converter;
    }

    @Override // com.lorromex.common.Supplier
    public Object get() {
        return publishWithYuv();
    }

    public YuvFrame publishWithYuv() {
    	boolean override = this.publish.canOverrideExisting(this.editor, this.selections);
        // The override path starts YuvFrameRenderer, which FrameSource.close ends later. The stats
        // event records which path ran.
        if (override) {
            Logger3.log((Object) "Publishing with yuv override.");
            this.publish.stats.addEvent("yesYUV");
            // begin must come before current(). While the renderer is active, FrameSource returns
            // frames that carry only the time.
            YuvFrameRenderer.begin(this.publish.recordSize, this.editor.getVideoProvider());
            return YuvFrameRenderer.current().finish().setConverter(this.converter);
        } else {
            this.publish.stats.addEvent("noYUV");
            Logger3.log((Object) "Publishing WITHOUT yuv override.");
            // Without the override, a new YuvFrame is built at the video's frame rate.
            return new YuvFrame(this.publish.recordSize, this.editor.getFrameRate()).setConverter(this.converter);
        }
    }
}
