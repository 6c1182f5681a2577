/*
 * Builds the Dropbox upload options and turns the chosen values into a DropboxPublish task.
 * applyOptions builds the root folder entry first, because addFolderOption falls back to it when
 * the saved history is empty. createUploadTask moves the chosen folder to the front of the
 * history, keeps at most ten entries and saves the list. It then copies the title, quality,
 * captions, folder and sharing choice into the task. DropboxStateName marks which saved values
 * belong to one account.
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
import com.lorromex.oauth.DropboxOAuthManager;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;

public class Dropbox extends AccountPublisher {
    RemoteFolder rootFolder;
    private ValueModel sharingOption;
    private ValueModel folderOption;
    ArrayList folders = new ArrayList();

    public Dropbox() {
        super(PublishType.dropboxUpload);
    }

    @Override
    public void ensureLoggedIn(ResultCallback callback) {
        if (resolveAccount() == null) {
            // Without a resolved account, login runs later on the Swing event thread and answers
            // through the callback. Otherwise the callback gets true at once on the calling
            // thread.
            EventQueue.invokeLater(new DropboxSaveRunnable(this, callback));
        } else {
            callback.onResult(true);
        }
    }
    
    @Override
    public boolean isAvailable() {
        // A linked Dropbox session makes this publisher available even when the base check says
        // no.
        return super.isAvailable() || DropboxOAuthManager.getInstance().isLinked();
    }
    
    @Override
    protected AccountRegistry getSession() {
        return DropboxOAuthManager.getInstance();
    }

    @Override
    public void applyOptions(PublishOptions options) {
        // Rebuilt on each call, with its label from the display text for this type's
        // topfoldername.
        rootFolder = new RemoteFolder("dropbox",
               null, displayProperties.getText(type.name(), "topfoldername.text"));
        
        addTitleField(options, null);
        addFolderOption(options);
        addSharingOption(options);
        addCursorOption(options);
        addCaptionOptions(options);
        addQualityOption(options);
    }
    
    private void addSharingOption(PublishOptions options) {
        // The saved sharing choice is read with the share-link option as the default.
        sharingOption = options.addChoice("sharing", (DropboxPrivacy)getState(DropboxStateName.sharing, DropboxPrivacy.sharing),
                Arrays.asList(DropboxPrivacy.values()));
        bindControl(DropboxStateName.sharing, sharingOption);
    }

    private void addFolderOption(PublishOptions options) {
        // The saved history replaces the field, with the current list passed as the fallback
        // value.
        folders = (ArrayList)getState(DropboxStateName.folders, folders);
        if (folders.isEmpty()) {
            folders.add(rootFolder);
        }
        // The preselected folder is the saved single choice, or else the head of the history.
        folderOption = options.addFolderChoice("folder", (RemoteFolder)getState(DropboxStateName.folder, folders.get(0)),
                new DropboxFolderSelector(this));
        bindControl(DropboxStateName.folder, folderOption);
    }
    
    @Override
    public PublishTask2 createUploadTask(ModSelections selections, TimeSpan span) {
        RemoteFolder folder = (RemoteFolder)folderOption.getDragFrame();
        // Most recently used folders first, at most ten
        folders.remove(folder);
        folders.add(0, folder);
        // Eleven entries after an insert means the last, oldest one is dropped.
        if (folders.size() > 10) {
            folders.remove(folders.size()-1);
        }
        setState(DropboxStateName.folders, folders);
        
        DropboxPublish upload = new DropboxPublish((String)titleControl.getDragFrame(),
                (FFmpegEncoder.Quality)qualityControl.getDragFrame(),
                resolveAccount(), type, displayProperties, userData, 
                selections.getCurrentUndoPoint().getId(), span);
        upload.setCaptions(getSelectedCaption());
        upload.folder = (RemoteFolder)folderOption.getDragFrame();
        upload.privacy = (DropboxPrivacy)sharingOption.getDragFrame();
        return upload;
    }

    /**
     * Sharing choices shown in the Dropbox options, labelled by toString.
     */
    public enum DropboxPrivacy {
        
        nosharing("No Sharing"),
        sharing("Share Link");
        
        String display;
        
        private DropboxPrivacy(String display) {
            this.display = display;
        }
        
        @Override
        public String toString() {
            return display;
        }

    }

    /**
     * Keys for Dropbox publisher state. The folder and folders values are per account and sharing
     * is not; every key reports itself as caption state.
     */
    enum DropboxStateName implements AccountScopedState {
        folder(Type.recordingOnly),
        folders(Type.editorOnly),
        sharing(Type.both);
        
        Type m_type;
        
        private DropboxStateName(Type type) {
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
