/*
 * Lists every publish destination, with its default title, action key and stats key. Predicate
 * methods group the destinations for callers: uploadable, standard, sharing and special. getTitle
 * and getPublishingTitle build display text, where display properties override the built-in
 * defaults. createPublisher maps each constant to its publisher class, and fromActionType maps an
 * action key back to a constant.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.AppSettings;
import com.lorromex.common.FormUtils;
import com.lorromex.editor.EditorDisplayProperties;

public enum PublishType {
        
    /**
     * The first argument is the default title, null meaning the custom publish name. The second is
     * the action key and the third is the stats key, null for saves and custom uploads.
     */
    somUpload("Clipwise", "som", "upload-som-mp4"),
    somChannelUpload("Clipwise", "somchannel", "upload-somchannel"),
    ytUpload("YouTube", "youtube", "upload-yt"),
    vimeoUpload("Vimeo", "vimeo", "upload-vimeo"),
    gdocsUpload("Google&nbsp;Drive", "gdocs", "upload-gdocs"),
    boxUpload("Box", "box", "upload-box"),
    dropboxUpload("Dropbox", "dropbox", "upload-dropbox"),
    saveVideo("Video File", "export", null),
    customUpload(null, "custom", null),    
    customSaveVideo(null, "custom-download", null);

    // Default display title, may be overridden by display properties:
    private String m_title;
    
    private String m_actionType;
    
    // Type sent to stats
    private String m_postStatsType;

    private PublishType(String title, String actionType, String postStatsType) {
        m_title = title;
        m_actionType = actionType;
        m_postStatsType =postStatsType;
    }
    
    public boolean isUploadable() {
        // Only the two save types write a file instead of uploading.
        return this != saveVideo && this != customSaveVideo;
    }
    
    public boolean isExternalService() {
        // True only for YouTube, Vimeo and Google Drive.
        return this == ytUpload || this == vimeoUpload || this == gdocsUpload;
    }
    
    public boolean supportsSharing() {
        return this == vimeoUpload || this == gdocsUpload || this == boxUpload || this == dropboxUpload;
    }
    
    public boolean isStandardUpload() {
        // False for the custom upload and both hosted types; every other type, the saves included,
        // counts as standard.
        return this != customUpload && this != somUpload && this != somChannelUpload;
    }

    /**
     * Whether output for this destination carries the watermark when not pro: the standard
     * uploads and saves do, the hosted and custom ones do not.
     */
    public boolean isWatermarked() {
        return isStandardUpload();
    }

    public boolean isDirectUpload() {
        // Every type except the channel upload.
        return this != somChannelUpload;
    }

    public boolean isSpecialUpload() {
        return this == somChannelUpload || this == customUpload;
    }
    
    public boolean isCustomOrChannel() {
        return this == somChannelUpload || this == customUpload;
    }
    
    public boolean isAllowed() {
        // The two hosted types need hosted upload enabled; every other type is always allowed.
        return EditorDisplayProperties.isHostedUploadEnabled() || (this != somUpload && this != somChannelUpload);
    }
        
    public String getTitle(EditorDisplayProperties displayProperties) {
        // The custom upload always takes the custom publish name from settings, ignoring display
        // properties.
        if (this == customUpload) { return AppSettings.getCustomPublishName(); }
        // A display property title wins. Otherwise m_title is used, and only customSaveVideo falls
        // back to the custom publish name.
        return displayProperties.getTextOr(name(), "title",
                m_title != null ? m_title : AppSettings.getCustomPublishName());
    }
    
    public String getPublishingTitle(EditorDisplayProperties displayProperties) {
        // A generic template with a TITLE placeholder is tried first. If none is configured, a
        // per-type template is used, defaulting to "Publish to" followed by the title.
        String publishTitle = displayProperties.resolveValue("generic.publishing", "title", (String)null,
                FormUtils.param("TITLE", getTitle(displayProperties)));
        if (publishTitle != null) return publishTitle;
        
        return displayProperties.resolveValue(name(), "publishing.title", "Publish to "+getTitle(displayProperties), 
                FormUtils.param("TITLE", getTitle(displayProperties)));
    }
    
    public String getKey() {
        // For example, ytUpload gives "ytupload".
        return name().toLowerCase();
    }

    public String getActionType() {
        return m_actionType;
    }
    
    public String getPostStatsType() {
        return m_postStatsType;
    }
    
    public boolean isEnabled() {
        // Only the channel upload depends on the hosted upload setting.
        return this != somChannelUpload || EditorDisplayProperties.isHostedUploadEnabled();
    }

    public Publisher createPublisher() {
        // Every constant has a case, so the exception is reached only if a constant is added
        // without one.
        switch(this) {
        case somUpload: return new SOM();
        case somChannelUpload: return new SOMChannel();
        case ytUpload: return new YouTube();
        case saveVideo: return new SaveVideo();
        case gdocsUpload: return new GoogleDrive();
        case dropboxUpload: return new Dropbox();
        case boxUpload: return new Box();
        case vimeoUpload: return new Vimeo();
        case customUpload: return new CustomPublisher();
        case customSaveVideo: return new CustomSaveVideoPublisher();
        }
        throw new IllegalStateException("No publisher set for type: "+this);
    }
    
    /**
     * Matching ignores case, so "YOUTUBE" gives ytUpload. A null or unknown key leaves the default
     * saveVideo. Every action key is distinct, so at most one constant matches.
     */
    public static PublishType fromActionType(String key) {
        PublishType type = saveVideo;
        for (PublishType next: values()) {
            if (next.getActionType().equalsIgnoreCase(key)) type = next;
        }
        return type;
    }
}
