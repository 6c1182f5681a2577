/*
 * Upload task for a custom destination. It encodes to mp4 and hands the file to a
 * CustomUploadRunner, which drives the uploader that the CustomPublisher got from its prepare
 * step. The URL is written here by CustomUploadListener.done. Until then there is no status icon,
 * and finishUpload copies the URL into videoId. The upload id is stored in the owner's className
 * field, which the listener's done message also uses.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.UploadTarget;
import com.lorromex.common.Logger3;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.encoder.Encoder;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.PathHistory;
import com.lorromex.editor.TaskUploadOptions;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.LocationObject;

import java.awt.Dimension;

import javax.swing.JPanel;

class CustomUploadTask extends PublishTask2 {
    final CustomPublisher owner;
    final EditorDisplayProperties properties;
    final LocationObject location2;
    final ModSelections selections;
    final TimeSpan uploadContext;
    String url;

    CustomUploadTask(CustomPublisher owner, EditorDisplayProperties displayProperties, LocationObject userData,
            ModSelections selections, TimeSpan uploadContext) {
        this.owner = owner;
        this.properties = displayProperties;
        this.location2 = userData;
        this.selections = selections;
        this.uploadContext = uploadContext;

        // The base task is initialised with the undo point that is current when the task is built.
        super.init(PublishType.customUpload, displayProperties, userData,
                selections.getCurrentUndoPoint().getId(), uploadContext);
    }

    @Override
    public String getPublishName() {
        Logger3.info("CUSTOM calling customUploader.getTitle()");
        return owner.uploader.getTitle(); 
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUploadId(String uploadId) {
        owner.className = uploadId;
    }

    @Override
    public String getUploadId() {
        return owner.className;
    }

    @Override
    public PathHistory getStatusIcon() {
        String url = getUrl();
        // Null until the listener has stored a URL; after that the icon carries a supplier fixed
        // to that URL.
        return url == null ? null : 
            new TaskUploadOptions(displayProperties, "uploaded", new CustomUploadUrlSupplier(this, url));
    }

    @Override
    public JPanel getPanel() {
        return null;
    }
    
    // Scales down to the configured maximum width, keeping the height even
    @Override
    protected Dimension getRecordSize() {
        // The limit comes from sharedState, the map given through setEncoderProperties, and must
        // be a decimal string. For example, 1920x1080 with a maximum of 1280 gives 1280x720.
        if (!owner.sharedState.containsKey("encodeFileMaxWidth")) return recordSize;
        int maxWidth = Integer.valueOf((String)owner.sharedState.get("encodeFileMaxWidth"));
        if (recordSize.width <= maxWidth) return recordSize;
        
        // The height is scaled with integer division. For example, 1000x750 with a maximum of 500
        // gives 500x375, and the step below raises it to 376.
        Dimension output = new Dimension(maxWidth, recordSize.height * maxWidth / recordSize.width);
        if (output.height % 2 != 0) output.height++;
        
        Logger3.info("Custom upload will resize: "+recordSize+" -> "+output);
        return output;
    }
    
    @Override
    protected Encoder createEncoder() {
        return new FFmpegEncoder(displayProperties, "mp4");
    }

    @Override
    protected UploadTarget createUploader() {
        return new CustomUploadRunner(this);
    }
    
    @Override
    protected void finishUpload() {
        videoId = url;
        publishTitle = getPublishName();
    }

    @Override
    protected String getAccountName() {
        // Custom uploads have no account name.
        return null;
    }
}
