/*
 * Copies the trimmed text of the upload's title and description fields into the app's recording
 * state, under the names of the title and desc enum constants. A null field is skipped, and its
 * stored value stays as it was.
 */
package com.lorromex;

class SaveRecordingStateTask implements Runnable {
    private final CustomPublishBasicUpload upload;

    SaveRecordingStateTask(CustomPublishBasicUpload customPublishBasicUpload) {
        upload = customPublishBasicUpload;
    }

    @Override
    public void run() {
        // Save the title and description in the recording state.
        CustomPublish.State state = upload.app.getRecordingState();
        if (upload.titleField != null) {
            state.setValue(CustomPublishBasicUpload.RecordingStateValueName.title.name(), upload.titleField.getText().trim());
        }
        if (upload.descriptionField != null) {
            state.setValue(CustomPublishBasicUpload.RecordingStateValueName.desc.name(), upload.descriptionField.getText().trim());
        }
    }
}
