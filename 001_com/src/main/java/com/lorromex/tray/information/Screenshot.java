/*
 * Keeps one screen capture per key. A StateStore record holds its time, name, duration and
 * modified flag. The image lives in key-s.png with cached key-st.jpg and key-pi.jpg copies, and
 * ScreenshotDir keeps an editable copy. Creating from an image assigns a new id, saves state,
 * writes both images and fires onCreated. save() fires onUpdated only after a mutator has set the
 * modified flag, and deleteById fires onDeleted before removing the stored files.
 */
package com.lorromex.tray.information;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.FileLockRegistry;
import com.lorromex.common.FileUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.common.UniqueIdGenerator;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.PublishHistoryScreenshots;
import com.lorromex.editor.ScreenshotDir;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Screenshot {

    /**
     * Shared with ImageSaveTask so that the PNG write and loadImageFromDisk lock on the same
     * object for a given file.
     */
    static final FileLockRegistry fileLocks = FileLockRegistry.create();

    String key;

    private StateStore store;

    /**
     * Iterated only inside synchronized (listeners), as a synchronized list requires, so adding a
     * listener cannot interleave with a notification loop.
     */
    private static final List listeners = Collections.synchronizedList(new ArrayList());

    static Path screenshotDir = AppTmpDir.getSubDirPath(AppTmpDir.SubDir.Screenshots);

    private static TmpDir tmpDir = AppTmpDir.getSubDirTmpDir(AppTmpDir.SubDir.Screenshots);

    /**
     * Set by updateTime, setName and saveImage, and consumed by save().
     */
    private boolean modified;

    // Strip the "ss-" prefix from screenshot files stored under the older naming scheme.
    static {
        for (Path orphan : (List<Path>) FileUtils.listFilesByGlob("ss-*", screenshotDir)) {
            // For example, ss-42-s.png becomes 42-s.png. A failed move is logged and the loop
            // continues with the next file.
            Path newName = Paths.get(orphan.getParent().toString(), orphan.getFileName().toString().substring("ss-".length()));
            try {
                Files.move(orphan, newName);
            } catch (IOException ex) {
                Logger3.error(ex, "Failed to remove prefix from \"%s\"", orphan);
            }
        }
    }

    public static void registerCleanup(EditorDisplayProperties edp) {
        ScreenshotDir.init(edp, new OrphanFileCleaner());
    }

    /**
     * save() runs while modified is still false, so no onUpdated is sent. saveImage then marks the
     * shot modified, and listeners get onCreated last.
     */
    public Screenshot(String name, BufferedImage image) {
        this(String.valueOf(UniqueIdGenerator.nextId()));
        setTime(System.currentTimeMillis());
        store.put(Params.name, name);
        save();
        saveImage(image);
        synchronized (listeners) {
            for (Iterator it = listeners.iterator(); it.hasNext();)((ScreenshotListener) it.next()).onCreated(this);
        }
    }

    public Screenshot(String key) {
        this.key = key;
        store = new StateStore(tmpDir, normalizeKey(key));
    }

    public static boolean exists(String key) {
        return StateStore.exists(tmpDir, normalizeKey(key));
    }

    public boolean delete() {
        return deleteById(getKey());
    }

    /**
     * Listeners hear of the deletion before anything is removed. Next come the state records
     * key-l, key-s, key-st, key-pi and key in the publish-history screenshots dir, then key-s.png,
     * the ScreenshotDir entry, both cached JPEGs and files matching key*.vc or key*.sel. The
     * result is true whatever existed.
     */
    public static boolean deleteById(String key) {
        synchronized (listeners) {
            for (Iterator it = listeners.iterator(); it.hasNext();)((ScreenshotListener) it.next()).onDeleted(new Screenshot(key));
        }

        StateStore.delete(PublishHistoryScreenshots.getScreenshotsDir(), key + "-l");

        StateStore.delete(PublishHistoryScreenshots.getScreenshotsDir(), toScreenshotName(key));
        FileUtils.deleteFileSilently(Screenshot.getScreenshotPath(key));

        StateStore.delete(PublishHistoryScreenshots.getScreenshotsDir(), toThumbnailName(key));
        StateStore.delete(PublishHistoryScreenshots.getScreenshotsDir(), toPopupName(key));

        StateStore.delete(PublishHistoryScreenshots.getScreenshotsDir(), Screenshot.normalizeKey(key));

        ScreenshotDir.delete(key);
        FileUtils.deleteFileSilently(getThumbnailPath(key));
        FileUtils.deleteFileSilently(getPopupPath(key));

        FileUtils.deleteFilesByGlob(key + "*{.vc,.sel}", PublishHistoryScreenshots.getScreenshotsPath());

        return true;
    }

    private static Path getThumbnailPath(String key) {
        return Paths.get(screenshotDir.toString(), key + "-" + "st" + ".jpg");
    }

    private static Path getPopupPath(String key) {
        return Paths.get(screenshotDir.toString(), key + "-" + "pi" + ".jpg");
    }

    /**
     * Key 42 gives screenshotDir/42-s.png; the thumbnail and popup paths follow the same form with
     * -st.jpg and -pi.jpg.
     */
    static Path getScreenshotPath(String key) {
        return Paths.get(screenshotDir.toString(), key + "-" + "s" + ".png");
    }

    /**
     * Takes the text before the first dash: 42-s.png yields 42, and a name without a dash comes
     * back whole.
     */
    static String idFromPath(Path p) {
        return p.toFile().getName().split("-", 2)[0];
    }

    /**
     * Matches state files such as 42.s, strips the .s to get the key, and orders keys by stored
     * time, oldest first. A shot without a time sits under 0, and for equal times only the key put
     * last is kept.
     */
    public static Map loadAll() {
        Map result = new TreeMap(new LongTimeComparator());
        Iterator it = FileUtils.listFiles(Screenshot.stateFileMatcher(), PublishHistoryScreenshots.getScreenshotsPath()).iterator();
        while (it.hasNext()) {
            Path p = (Path) it.next();
            String key = p.getFileName().toString().substring(0, p.getFileName().toString().lastIndexOf(".s"));
            Screenshot ss = new Screenshot(key);
            result.put(ss.getTime(), key);
        }
        return result;
    }

    public static Map loadAllDescending() {
        Map all = loadAll();
        return new TreeMap(all).descendingMap();
    }

    public String getKey() {
        return key;
    }

    /**
     * An unset time reads as 0, so getDate gives the epoch.
     */
    public long getTime() {
        if (null == store.get(Params.time)) {
            return 0;
        }
        return ((Long) store.get(Params.time)).longValue();
    }

    public Date getDate() {
        return new Date(getTime());
    }

    private void setTime(long time) {
        store.put(Params.time, Long.valueOf(time));
    }

    /**
     * Unlike setTime, this marks the shot modified; nothing is flushed until save().
     */
    public void updateTime(long time) {
        modified = true;
        store.put(Params.time, Long.valueOf(time));
    }

    /**
     * An edited copy from ScreenshotDir wins. Otherwise the unedited PNG is read, which gives null
     * when that file is missing.
     */
    public BufferedImage getImage() {
        BufferedImage edited = ScreenshotDir.getImage(key);
        if (null != edited) {
            return edited;
        }
        return loadImageFromDisk();
    }

    public BufferedImage loadImageFromDisk() {
        File imageFile = getScreenshotPath(key).toFile();
        BufferedImage result;
        // Checking and reading under the file's lock keeps this from overlapping the ImageSaveTask
        // write of the same file.
        synchronized (Screenshot.fileLocks.lockFor(imageFile)) {
            if (!imageFile.exists()) {
                return null;
            }
            result = ImageUtils.readImageFile(imageFile);
        }
        return result;
    }

    /**
     * The editor copy is written on this thread and the PNG on a ScreenshotSaveUnedited thread, so
     * the PNG may not exist yet when this returns.
     */
    private void saveImage(BufferedImage image) {
        modified = true;
        ScreenshotDir.saveImage(key, getName4(), image);
        ThreadUtils.startThread("ScreenshotSaveUnedited", new ImageSaveTask(this, image));
    }

    private static String normalizeKey(String key) {
        return key;
    }

    /**
     * The replace turns \d+.s into \d+\.s, so the dot matches only a literal dot.
     */
    private static PathMatcher stateFileMatcher() {
        String wildcard = "\\d+.s";
        wildcard = wildcard.replace(".", "\\.");
        return FileSystems.getDefault().getPathMatcher("regex:" + wildcard);
    }

    private static String toScreenshotName(String key) {
        return key + "-" + "s";
    }

    private static String toThumbnailName(String key) {
        return key + "-" + "st";
    }

    private static String toPopupName(String key) {
        return key + "-" + "pi";
    }

    public void deleteFiles() {
        FileUtils.deleteFileSilently(getThumbnailPath(key));
        FileUtils.deleteFileSilently(getPopupPath(key));
    }

    /**
     * The image is fitted inside the outer border: size 200x120 with outerBorderSize 4 leaves
     * 192x112. A cached JPEG that already fits is reused. Otherwise it is rescaled from getImage
     * and rewritten, and its tmpDir state entry is deleted. addBorder is then given the full size.
     */
    public BufferedImage getThumbnail(Dimension size, int innerBorderSize, int outerBorderSize, Color borderColor) {
        int borderWidth = size.width - 2 * outerBorderSize;
        int borderHeight = size.height - 2 * outerBorderSize;

        BufferedImage thumbnail = ImageUtils.readImage(getThumbnailPath(key));
        if ((null == thumbnail) || !ImageUtils.isAlreadyFit(thumbnail, borderWidth, borderHeight)) {
            BufferedImage original = getImage();
            thumbnail = ImageUtils.scaleToFit(original, borderWidth, borderHeight, innerBorderSize);
            ImageUtils.writeJpegLogged(getThumbnailPath(key), thumbnail);
            StateStore.delete(tmpDir, toThumbnailName(key));
        }

        return ImageUtils.addBorder(thumbnail, size.width, size.height, innerBorderSize, outerBorderSize, borderColor);
    }

    /**
     * Uses the same caching as getThumbnail, with no outer border and 16 passed as scaleToFit's
     * inner border.
     */
    public BufferedImage getPopupImage(Dimension size) {
        BufferedImage popup = ImageUtils.readImage(getPopupPath(key));
        if ((null == popup) || !ImageUtils.isAlreadyFit(popup, size.width, size.height)) {
            BufferedImage original = getImage();
            popup = ImageUtils.scaleToFit(original, size.width, size.height, 16);
            ImageUtils.writeJpegLogged(getPopupPath(key), popup);
            StateStore.delete(tmpDir, toPopupName(key));
        }

        return popup;
    }

    public Path getEditorPath() {
        return ScreenshotDir.getPath(key);
    }

    /**
     * Always flushes. Only after a mutator has set modified does it clear the flag, persist
     * hasBeenModified as true the first time, and send onUpdated. The listeners receive a fresh
     * instance, not this one.
     */
    public void save() {
        store.flush();
        if (modified) {
            modified = false;
            if (!((Boolean) store.getOrDefault(Params.hasBeenModified, Boolean.valueOf(false))).booleanValue()) {
                store.put(Params.hasBeenModified, Boolean.valueOf(true));
                store.flush();
            }
            synchronized (listeners) {
                for (Iterator it = listeners.iterator(); it.hasNext();)((ScreenshotListener) it.next()).onUpdated(new Screenshot(key));
            }
        }
    }

    /**
     * A missing name becomes Screenshot #n from Editor.nextScreenshotNum and is flushed at once,
     * so later calls do not draw a new number.
     */
    public String getName4() {
        String value = (String) store.get(Params.name);
        if (null == value) {
            value = String.format("Screenshot #%d", new Object[]{Integer.valueOf(Editor.nextScreenshotNum())});
            store.put(Params.name, value);
            store.flush();
        }
        return value;
    }

    /**
     * ScreenshotDir is renamed at once, but the stored name reaches disk only when save() flushes.
     */
    public void setName(String newName) {
        modified = true;
        store.put(Params.name, newName);
        ScreenshotDir.rename(key, newName);
    }

    public boolean hasBeenModified() {
        return ((Boolean) store.getOrDefault(Params.hasBeenModified, Boolean.valueOf(false))).booleanValue();
    }

    public static void addListener(ScreenshotListener listener) {
        listeners.add(listener);
    }

    public long getDurationMilliseconds() {
        Object value = store.get(Params.durationMilliseconds);
        if (null == value) {
            return 0;
        }
        return ((Long) value).longValue();
    }

    /**
     * Flushes immediately and does not mark the shot modified, so no onUpdated follows.
     */
    public void setDuration(long duration) {
        store.put(Params.durationMilliseconds, Long.valueOf(duration));
        store.flush();
    }

    enum Params {

        shot, shotThumbnail, popupImage, time, name, hasBeenModified, durationMilliseconds

    }

}
