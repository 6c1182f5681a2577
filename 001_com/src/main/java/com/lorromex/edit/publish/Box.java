/*
 * Builds the Box upload options and turns the chosen values into an upload task. applyOptions must
 * run before createUploadTask, because it creates the folder and sharing controls that
 * createUploadTask reads. The folder history list is loaded from publisher state in
 * addFolderOption. createUploadTask moves the chosen folder to the front of that list, trims it
 * and saves it back. BoxStateName tells the shared state code which saved values belong to one
 * account and where each one applies.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.RemoteFolder;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.display.PublishOptions;
import com.lorromex.edit.display.ValueModel;
import com.lorromex.edit.publish.BasePublisher.StateName.Type;
import com.lorromex.modify.ModSelections;
import com.lorromex.oauth.AccountRegistry;
import com.lorromex.oauth.BoxOAuthManager;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;

public class Box extends AccountPublisher {
    /**
     * Shared fallback entry for the folder list, added whenever the saved history is empty, so
     * folders.get(0) always has an element.
     */
    static final RemoteFolder topFolder = new RemoteFolder("0", null, "All Files (top folder)");
    ValueModel sharingOption;
    ValueModel folderOption;
    /**
     * Recently used folders, newest first. addFolderOption replaces this with the saved state and
     * createUploadTask writes it back.
     */
    ArrayList folders = new ArrayList();
    
    public Box() {
        super(PublishType.boxUpload);
    }
    
    @Override
    public void ensureLoggedIn(ResultCallback callback) {
        // With no resolved account, login runs later on the Swing event thread and reports through
        // the callback. Otherwise the callback gets true at once on the calling thread.
        if (resolveAccount() == null) {
            EventQueue.invokeLater(new BoxRunTask(this, callback));
        } else {
            callback.onResult(true);
        }
    }

    @Override
    protected AccountRegistry getSession() {
        return BoxOAuthManager.getInstance();
    }

    @Override
    public void applyOptions(PublishOptions options) {
        addTitleField(options, null);
        addFolderOption(options);
        addSharingOption(options);
        addCursorOption(options);
        addQualityOption(options);
    }

    private void addSharingOption(PublishOptions options) {
        // The saved sharing choice is read with open as the default, and every BoxPrivacy value is
        // offered; binding the control stores later changes under the sharing key.
        sharingOption = options.addChoice("sharing", (BoxPrivacy)getState(BoxStateName.sharing, BoxPrivacy.open),
                Arrays.asList(BoxPrivacy.values()));
        bindControl(BoxStateName.sharing, sharingOption);
    }

    private void addFolderOption(PublishOptions options) {
        // The saved list replaces the field, with the current field passed as the fallback value.
        folders = (ArrayList)getState(BoxStateName.folders, folders);
        if (folders.isEmpty()) {
            folders.add(topFolder);
        }
        // The preselected folder is the saved single choice, or else the head of the history list.
        folderOption = options.addFolderChoice("folder", (RemoteFolder)getState(BoxStateName.folder, folders.get(0)),
                new BoxFolderSource(this));
        bindControl(BoxStateName.folder, folderOption);
    }
    
    @Override
    public PublishTask2 createUploadTask(ModSelections selections, TimeSpan span) {
        RemoteFolder folder = (RemoteFolder)folderOption.getDragFrame();
        // Most recently used folders first, at most ten
        folders.remove(folder);
        folders.add(0, folder);
        // A new folder added to a full list of ten gives eleven entries, so the oldest, now last,
        // is dropped.
        if (folders.size() > 10) {
            folders.remove(folders.size()-1);
        }
        setState(BoxStateName.folders, folders);
        
        return new BoxUploadPublisher(this, (String)titleControl.getDragFrame(),
                (FFmpegEncoder.Quality)qualityControl.getDragFrame(),
                resolveAccount(), type, displayProperties, userData, 
                selections.getCurrentUndoPoint().getId(), span);
    }

    /**
     * Sharing levels offered in the sharing choice; toString supplies the label the control shows.
     */
    public enum BoxPrivacy {
        disabled("No Sharing"),
        open("Open"),
        company("Company"),
        collaborators("Collaborators Only");
        
        String display;
        
        private BoxPrivacy(String display) {
            this.display = display;
        }
        
        @Override
        public String toString() {
            return display;
        }
    }

    /**
     * Keys for Box publisher state. The folder and folders values are kept per account and sharing
     * is not; every key reports itself as caption state.
     */
    enum BoxStateName implements AccountScopedState {
        folder(Type.recordingOnly),
        folders(Type.editorOnly),
        sharing(Type.both);
        
        Type m_type;
        
        private BoxStateName(Type type) {
            m_type = type;
        }
        
        @Override
        public boolean isAccountScoped() {
            return this == folder || this == folders;
        }

        @Override
        public boolean isCaptionState() {
            return true;
        }

        @Override
        public Type getStateType() {
            return m_type;
        }
    }
}
