/*
 * Presents a local Screenshot through the ShotInfo view, or a publish-history entry when one
 * exists for the same key and time. The constructor picks the mode once. If a history entry's time
 * equals the id, the published flag is set and every getter reads from that entry; otherwise calls
 * go to the Screenshot. Mutators such as setName, setDuration and delete act only in local mode.
 * The static helpers build time-to-key maps from the history files and from the local state
 * records.
 */
package com.lorromex.tray.information;

import com.lorromex.common.FileUtils;
import com.lorromex.common.UploadVendor;
import com.lorromex.editor.PublishHistoryEntryScreenshot;
import com.lorromex.editor.PublishHistoryScreenshots;
import com.lorromex.tray.ScanEntry;
import com.lorromex.tray.TrayDisplayProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

public class LocalShotInfo implements ShotInfo {

    private boolean published;
    private PublishHistoryEntryScreenshot publishedEntry;
    private Screenshot localShot;

    /**
     * When several history entries share the id's time, the loop does not stop, so the last one
     * iterated wins. The Screenshot is built in both modes, but only local-mode calls use it.
     */
    public LocalShotInfo(long id, String key) {
        localShot = new Screenshot(key);
        SortedSet<PublishHistoryEntryScreenshot> videoPublishHistory = PublishHistoryScreenshots.load(key).getHistory();
        for (PublishHistoryEntryScreenshot entry : videoPublishHistory) {
            if (id == entry.getTime()) {
                publishedEntry = entry;
            }
        }
        published = null != publishedEntry;
    }

    public LocalShotInfo(Screenshot screenshot) {
        this(screenshot.getTime(), screenshot.getKey());
    }

    /**
     * The scan entry's timestamp serves as the time to match and its entryId as the key.
     */
    public LocalShotInfo(ScanEntry entry) {
        this(entry.timestamp, entry.entryId);
    }

    public void saveLocal() {
        localShot.delete();
    }

    /**
     * Maps each publish time to the base name of the history file holding it. A time found in two
     * files keeps the key put last, and the HashMap gives no iteration order.
     */
    public static Map mapPublishedByTime() {
        Map result = new HashMap();
        Iterator i = FileUtils.listFiles(PublishHistoryScreenshots.getScreenshotFileMatcher(), PublishHistoryScreenshots.getScreenshotsPath()).iterator();
        while (i.hasNext()) {
            Path p = (Path) i.next();
            String key = PublishHistoryScreenshots.getFileBaseName(p);
            PublishHistoryScreenshots videoPublishHistory = PublishHistoryScreenshots.load(key);
            SortedSet<PublishHistoryEntryScreenshot> published = videoPublishHistory.getHistory();
            for (PublishHistoryEntryScreenshot entry : published) {
                result.put(entry.getTime(), key);
            }
        }
        return result;
    }

    public static Map loadAllLocal() {
        return Screenshot.loadAllDescending();
    }

    @Override
    public String getName() {
        if (published) {
            return publishedEntry.getId();
        }
        return localShot.getKey();
    }

    @Override
    public long getTime() {
        if (published) {
            return publishedEntry.getTime();
        }
        return localShot.getTime();
    }

    @Override
    public Date getDate() {
        if (published) {
            return publishedEntry.getDate();
        }
        return localShot.getDate();
    }

    /**
     * For a local shot this only removes the cached thumbnail and popup JPEGs; published entries
     * are left untouched.
     */
    @Override
    public void delete() {
        if (!published) {
            localShot.deleteFiles();
        }
    }

    @Override
    public BufferedImage getThumbnail(Dimension size, int innerBorderWidth, int OuterBorderWidth, Color outerBorderColor) {
        if (published) {
            return publishedEntry.getThumbnail(size, innerBorderWidth, OuterBorderWidth, outerBorderColor);
        }
        return localShot.getThumbnail(size, innerBorderWidth, OuterBorderWidth, outerBorderColor);
    }

    public BufferedImage getPopupImage() {
        if (published) {
            return publishedEntry.getPopupImage();
        }
        // Popup size comes from the tray display properties, with 400x225 given as the fallback
        // size.
        TrayDisplayProperties videoListTDP = TrayDisplayProperties.scheduleLoadComplete();
        Dimension size = videoListTDP.getSizeOr("tray.ui.variable.actionLabels.popupImage", new Dimension(400, 225));
        return localShot.getPopupImage(size);
    }

    /**
     * A published entry offers no full image here, so callers get null.
     */
    @Override
    public BufferedImage getImage() {
        if (!published) {
            return localShot.getImage();
        }
        return null;
    }

    @Override
    public String getLink() {
        if (published) {
            return publishedEntry.getUploadUrl();
        }
        return null;
    }

    /**
     * A published shot gives the entry's name; a local shot gives its stored name, which is
     * created as Screenshot #n on first access.
     */
    @Override
    public String getKey() {
        if (published) {
            return publishedEntry.getName();
        }
        return localShot.getName4();
    }

    @Override
    public boolean isUpload() {
        // True only for a published entry whose vendor is not NOT_AN_UPLOAD; local shots never
        // count as uploads.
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
        return localShot.hasBeenModified();
    }

    /**
     * Published entries report -1, and local shots report their stored milliseconds, or 0 when
     * none was ever set.
     */
    @Override
    public long getDuration() {
        if (published) {
            return -1;
        }
        return localShot.getDurationMilliseconds();
    }

    public void setDuration(long duration) {
        if (!published) {
            localShot.setDuration(duration);
        }
    }

    public Path getEditorPath() {
        if (published) {
            return null;
        }
        return localShot.getEditorPath();
    }

    /**
     * Saving right after renaming flushes the name. Because setName marks the shot modified, the
     * save also notifies listeners with onUpdated.
     */
    @Override
    public void setName(String name) {
        if (!published) {
            localShot.setName(name);
            localShot.save();
        }
    }

}
