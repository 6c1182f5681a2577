/*
 * Starts a publish on the event thread once the publisher has validated, using the preview body's
 * current span. It saves the last publish type for direct uploads, records an undo point
 * describing the publish, and may name the recording after the publish title. It then stores the
 * task on the body, quiets the floating window and autoplay, and hands the task to the editor.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.common.SpanHolder;
import com.lorromex.edit.publish.PublishType;
import com.lorromex.editor.Editor;
import com.lorromex.modify.ModSelections;

class PublishTask2 implements Runnable {
    
    final PublishType publishType;
    
    final Edit2PreviewBody body;

    PublishTask2(Edit2PreviewBody body, PublishType publishType) {
        this.body = body;
        this.publishType = publishType;
    }

    @Override
    public void run() {
        // After the body has started closing, the callback is ignored so that nothing publishes
        // from a view that is going away.
        if (body.closing) {
            Logger3.log((Object)"!!!! Edit2Preview is done so ignoring callback after validate on publisher"); return;
        }
        // Only direct-upload types are remembered as the last publish type.
        if (publishType.isDirectUpload()) {
            Editor.getPrefs().put("edit2LastPublishType", publishType).save();
        }
        // selectionEnd is a length, so the whole recording counts as selected only when that
        // length equals the session duration.
        boolean selectAll = body.selectionEnd == body.editSession.getDuration();
        SpanHolder spanHolder = new SpanHolder(body.selectionStart, body.selectionEnd);
        Logger3.log((Object)("Publishing span: " + spanHolder + " (select all: " + selectAll + ")"));
        // The undo point records the publish type, the span, the selection count and the
        // select-all flag under the name published plus the type name.
        body.selections.addUndoPoint(new ModSelections.UndoPoint("published." + publishType.name(), body.position).setPublishType(publishType.name()).setPublishSpan(spanHolder, body.selections.selectionCount(), selectAll));
        com.lorromex.edit.publish.PublishTask2 publishTask2 = body.publisher.createUploadTask(body.selections, spanHolder);
        if (!body.recording.needsRename()) {
            String title = publishTask2.getPublishName().trim();
            // For saveVideo the publish name must contain a dot, because the text from the last
            // dot onward is dropped; for example demo.mp4 becomes demo.
            if (publishType == PublishType.saveVideo) {
                // drop the file extension
                title = title.substring(0, title.lastIndexOf("."));
            }
            // The name is saved and copied into the name field only when it differs from the
            // recording's current file name, so an unchanged name does not save again.
            if (!title.equals(body.recording.getFileNameFromDir())) {
                Logger3.log((Object)("No name yet for recording so taking the title of this publish: " + title));
                body.saveName(title);
                if (body.nameField != null) {
                    body.nameField.setText(title);
                }
            }
        }
        // The task is kept on the body before the handoff, and the floating window and autoplay
        // are switched off while it runs.
        body.publishTask = publishTask2;
        body.floatingWindow.setActive(false);
        body.autoPlayEnabled = false;
        Editor.publishTask(publishTask2, publishType);
    }
}
