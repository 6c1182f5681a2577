package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.display.PublishOptions;
import com.lorromex.edit.display.ValueModel;
import com.lorromex.modify.ModSelections;
import com.lorromex.oauth.AccountRegistry;
import com.lorromex.oauth.GoogleAuthManagerProxy;
import com.lorromex.oauth.GoogleDataOAuthManager;

/**
 * YouTube upload target. Title, description and tags are checked against YouTube's rules as they
 * are typed; the video category comes from the display properties.
 */
public class YouTube extends AbstractGooglePublish {

    private static final AccountRegistry accounts = new GoogleAuthManagerProxy(GoogleDataOAuthManager.Scope.youtube);

    ValueModel tagsField;

    public YouTube() {
        super(PublishType.ytUpload);
    }

    @Override
    protected AccountRegistry getSession() {
        return accounts;
    }

    @Override
    public void applyOptions(PublishOptions options) {
        addTitleField(options, new PublishOptions.TextValidateDocument(new TitleValidator(this)));
        addDescriptionField(options, new PublishOptions.TextValidateDocument(new DescriptionValidator(this)));
        tagsField = options.addTextField("tags", (String) getState(YouTubeStateName.tags, null), false,
                new PublishOptions.TextValidateDocument(new TagsValidator(this)));
        bindControl(YouTubeStateName.tags, tagsField);
        addCursorOption(options);
        addCaptionOptions(options);
        addQualityOption(options);
    }

    @Override
    public PublishTask2 createUploadTask(ModSelections selections, TimeSpan span) {
        String title = (String) titleControl.getDragFrame();
        YouTubeUploadTask task = new YouTubeUploadTask(title, (FFmpegEncoder.Quality) qualityControl.getDragFrame(),
                resolveAccount(), type, displayProperties, userData, selections.getCurrentUndoPoint().getId(), span);
        task.setCaptions(getSelectedCaption());
        task.title = title;
        task.description = descriptionControl == null ? null : (String) descriptionControl.getDragFrame();
        task.tags = (String) tagsField.getDragFrame();
        task.category = displayProperties.getTextOr("youtube.category", "22");
        return task;
    }

    /**
     * The tags are remembered for the recording only.
     */
    enum YouTubeStateName implements BasePublisher.StateName {
        tags;

        @Override
        public boolean isCaptionState() {
            return true;
        }

        @Override
        public Type getStateType() {
            return Type.recordingOnly;
        }
    }
}
