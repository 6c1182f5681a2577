/*
 * Adapts a CustomPublisher to the CustomPublish.Application interface, so custom publish code can
 * read and write the owner's display properties, encoder settings, unload action and stored state.
 * getState returns a host-wide store. getRecordingState returns a store kept in the recording's
 * temp directory and named after its id. Each call builds a new LoggingPublishState wrapper around
 * the chosen store.
 */
package com.lorromex.edit.publish;

import com.lorromex.CustomPublish;
import com.lorromex.common.StateStore;
import com.lorromex.editor.CloseManager;
import com.lorromex.userdata.LocationObject.Marker;

import java.util.Map;

class CustomPublishApplication implements CustomPublish.Application {
    final CustomPublisher owner;
    
    CustomPublishApplication(CustomPublisher owner) {
        this.owner = owner;
    }
    
    @Override
    public CustomPublish.Logger getLogger() {
        return new CustomPublishLogger(this);
    }
    
    @Override
    public CustomPublish.State getState() {
        return createState("host", StateStore.forKey("customPublish"));
    }
    
    @Override
    public CustomPublish.State getRecordingState() {
        return createState("recording", new StateStore(owner.userData.getTmpDir(), owner.userData.getId()+".customPublish"));
    }
    
    private CustomPublish.State createState(String prefix, StateStore underlyingState) {
        return new LoggingPublishState(this, prefix, underlyingState);
    }
    
    final Object displayValue(Object object) {
        // Turns an empty string into a readable placeholder for display, and passes every other
        // value, null included, through unchanged.
        return object != null && object.equals("") ? "(empty string)" : object;
    }
    
    @Override
    public String getProperty(String key) {
        return owner.displayProperties.getValue(key);
    }
    
    @Override
    public void setDisplayProperty(String key, String value) {
        owner.displayProperties.setProperty(key, value);
    }
    
    @Override
    public void setEncoderProperties(Map properties) {
        // The map replaces the owner's sharedState; CustomUploadTask.getRecordSize reads
        // encodeFileMaxWidth from it.
        owner.sharedState = properties;
    }

    @Override
    public void setOnUnloadRunnable(Runnable runnable) {
        owner.onComplete = runnable;
    }

    @Override
    public void exit(boolean promptForSave) {
        // With promptForSave set, the recording is marked deleted before the editor is asked to
        // close.
        if (promptForSave) owner.userData.setMarker(Marker.deleted);
        CloseManager.requestClose();
    }
}
