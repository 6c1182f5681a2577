/*
 * Presents a Recording through the ShotInfo view, or a matching PublishHistory entry when one
 * exists for the key with the given time. The delegating constructor resolves the recording by key
 * and looks for a history entry whose time equals the id. On a match it switches every getter to
 * that entry and drops the recording reference. Mutators act only on an unpublished recording. The
 * static helper maps publish times to keys across all history files.
 */
package com.lorromex.tray.information;

import com.lorromex.common.FileUtils;
import com.lorromex.common.UploadVendor;
import com.lorromex.editor.PublishHistory;
import com.lorromex.editor.PublishHistoryEntry;
import com.lorromex.tray.ScanEntry;
import com.lorromex.tray.TrayDisplayProperties;
import com.lorromex.userdata.Recording;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

public class PublishedShotInfo implements ShotInfo {

    private boolean published;
    private PublishHistoryEntry publishedEntry;
    private Recording userScreenshot;

    /**
     * On a match userScreenshot is set to null, so getUserScreenshot returns null for objects
     * built through this constructor alone. If several entries match, the last one iterated wins.
     */
    public PublishedShotInfo(long id, String key) {
        userScreenshot = Recording.getIdFile(key);
        SortedSet<PublishHistoryEntry> videoPublishHistory = PublishHistory.load(key).getHistory();
        for (PublishHistoryEntry entry : videoPublishHistory) {
            if (id == entry.getTime()) {
                publishedEntry = entry;
            }
        }
        published = null != publishedEntry;
        if (published) {
            userScreenshot = null;
        }
    }

    public Recording getUserScreenshot() {
        return userScreenshot;
    }

    /**
     * The recording's size and name serve as id and key. Whenever the delegating constructor left
     * the field null, including the published case, the passed recording is stored.
     * getUserScreenshot then returns either that recording or the one found by key.
     */
    public PublishedShotInfo(Recording userScreenshot) {
        this(userScreenshot.getSize(), userScreenshot.getName());
        if (null == this.userScreenshot) {
            this.userScreenshot = userScreenshot;
        }
    }

    public PublishedShotInfo(ScanEntry entry) {
        this(entry.timestamp, entry.entryId);
    }

    /**
     * Maps each publish time to the id taken from its history file path; equal times across files
     * keep the key put last.
     */
    public static Map mapPublishedByTime() {
        Map result = new HashMap();
        Iterator i = FileUtils.listFiles(PublishHistory.getFileMatcher(), PublishHistory.getVideosPath()).iterator();
        while (i.hasNext()) {
            Path p = (Path) i.next();
            String key = PublishHistory.getIdFromPath(p);
            PublishHistory videoPublishHistory = PublishHistory.load(key);
            SortedSet<PublishHistoryEntry> published = videoPublishHistory.getHistory();
            for (PublishHistoryEntry entry : published) {
                result.put(entry.getTime(), key);
            }
        }
        return result;
    }

    public static Map loadAllUser() {
        return Recording.getRecordingsByDateDescending();
    }

    @Override
    public String getName() {
        if (published) {
            return publishedEntry.getId();
        }
        return userScreenshot.getName();
    }

    @Override
    public long getTime() {
        if (published) {
            return publishedEntry.getTime();
        }
        return userScreenshot.getSize();
    }

    @Override
    public Date getDate() {
        if (published) {
            return publishedEntry.getDate();
        }
        return userScreenshot.getModifiedDate();
    }

    @Override
    public void delete() {
        if (!published) {
            userScreenshot.clearCachedImages();
        }
    }

    @Override
    public BufferedImage getThumbnail(Dimension size, int innerBorderWidth, int OuterBorderWidth, Color outerBorderColor) {
        if (published) {
            return publishedEntry.getThumbnail(size, innerBorderWidth, OuterBorderWidth, outerBorderColor);
        }
        return userScreenshot.getThumbnail(size, innerBorderWidth, OuterBorderWidth, outerBorderColor);
    }

    public BufferedImage getPopupImage() {
        if (published) {
            return publishedEntry.getPopupImage();
        }
        // Uses the same popup size lookup as LocalShotInfo, with 400x225 as the fallback.
        TrayDisplayProperties videoListTDP = TrayDisplayProperties.scheduleLoadComplete();
        Dimension size = videoListTDP.getSizeOr("tray.ui.variable.actionLabels.popupImage", new Dimension(400, 225));
        return userScreenshot.getPopupImage(size);
    }

    /**
     * An unpublished shot gives the first frame of the recording's generated id; published entries
     * give null.
     */
    @Override
    public BufferedImage getImage() {
        if (!published) {
            return userScreenshot.generateId().getFirstFrame();
        }
        return null;
    }

    @Override
    public String getLink() {
        if (published) {
            return publishedEntry.getTargetUrl();
        }
        return null;
    }

    @Override
    public String getKey() {
        if (published) {
            return publishedEntry.getDisplayTitle();
        }
        return userScreenshot.getLabel();
    }

    /**
     * True only for a published entry whose vendor is not NOT_AN_UPLOAD.
     */
    @Override
    public boolean isUpload() {
        return UploadVendor.NOT_AN_UPLOAD != getUploadVendor();
    }

    @Override
    public UploadVendor getUploadVendor() {
        if (published) {
            return publishedEntry.getUploadVendor();
        }
        return UploadVendor.NOT_AN_UPLOAD;
    }

    @Override
    public boolean hasBeenModified() {
        if (published) {
            return false;
        }
        return userScreenshot.isModified();
    }

    /**
     * Unlike LocalShotInfo, a published entry here reports the duration stored in its history
     * entry rather than -1.
     */
    @Override
    public long getDuration() {
        if (published) {
            return publishedEntry.getDuration();

        }
        return userScreenshot.generateId().getDuration();
    }

    /**
     * Writes the name through the recording directly, with no separate save step.
     */
    @Override
    public void setName(String name) {
        if (!published) {
            userScreenshot.writeName(name);
        }
    }

    public boolean isPublished() {
        return published;

    }

}
