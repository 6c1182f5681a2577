package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.RemoteFolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.display.PublishOptions;
import com.lorromex.edit.display.ValueModel;
import com.lorromex.edit.publish.BasePublisher.StateName.Type;
import com.lorromex.modify.ModSelections;
import com.lorromex.oauth.AccountRegistry;
import com.lorromex.oauth.GoogleAuthManagerProxy;
import com.lorromex.oauth.GoogleDataOAuthManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Google Drive upload target. Needs a Google account with Drive access; the folder history and the
 * chosen folder are stored per account, like Box's.
 */
public class GoogleDrive extends AbstractGooglePublish {
    /**
     * The top folder of the drive: the folder browser starts there, and it is offered when the
     * history is empty.
     */
    static final RemoteFolder ownerWindow = new RemoteFolder("root", null, "My Drive");

    private static final AccountRegistry accounts = new GoogleAuthManagerProxy(GoogleDataOAuthManager.Scope.googledrive);

    ValueModel sharingOption;
    ValueModel folderOption;
    ArrayList folders = new ArrayList();

    public GoogleDrive() {
        super(PublishType.gdocsUpload);
    }

    @Override
    protected AccountRegistry getSession() {
        return accounts;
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
        sharingOption = options.addChoice("sharing", (DrivePrivacy) getState(DriveStateName.sharing, DrivePrivacy.link),
                Arrays.asList(DrivePrivacy.values()));
        bindControl(DriveStateName.sharing, sharingOption);
    }

    private void addFolderOption(PublishOptions options) {
        folders = (ArrayList) getState(DriveStateName.folders, folders);
        if (folders.isEmpty()) {
            folders.add(ownerWindow);
        }
        folderOption = options.addFolderChoice("folder", (RemoteFolder) getState(DriveStateName.folder, folders.get(0)),
                new DriveFolderBrowser(this));
        bindControl(DriveStateName.folder, folderOption);
    }

    @Override
    public PublishTask2 createUploadTask(ModSelections selections, TimeSpan span) {
        // Most recently used folders first, at most ten.
        RemoteFolder folder = (RemoteFolder) folderOption.getDragFrame();
        folders.remove(folder);
        folders.add(0, folder);
        if (folders.size() > 10) {
            folders.remove(folders.size() - 1);
        }
        setState(DriveStateName.folders, folders);

        GoogleDocsPublish publish = new GoogleDocsPublish((String) titleControl.getDragFrame(),
                (FFmpegEncoder.Quality) qualityControl.getDragFrame(), resolveAccount(), type, displayProperties,
                userData, selections.getCurrentUndoPoint().getId(), span);
        publish.folder = folder;
        publish.privacy = ((DrivePrivacy) sharingOption.getDragFrame()).ordinal();
        return publish;
    }

    /**
     * Who can open the uploaded video; the ordinal is what the uploader takes. toString supplies
     * the label shown in the sharing choice.
     */
    public enum DrivePrivacy {
        owner("Only Me"),
        link("Anyone with the Link"),
        open("Public");

        String display;

        private DrivePrivacy(String display) {
            this.display = display;
        }

        @Override
        public String toString() {
            return display;
        }
    }

    /**
     * folder and folders are scoped to the account; sharing is not.
     */
    enum DriveStateName implements AccountScopedState {
        folder(Type.recordingOnly),
        folders(Type.editorOnly),
        sharing(Type.both);

        Type m_type;

        private DriveStateName(Type type) {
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
