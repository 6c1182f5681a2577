/*
 * Represents one recording as a location object whose metadata lives in a RecordingInfo. The
 * constructor aligns the stored display name with the current folder name, renaming writes both
 * back, and changes go to a listener list shared by all recordings. Validity and completeness are
 * derived from frame files on disk, and scaled thumbnail and preview JPEGs are cached beside the
 * data. Loading the class moves and deletes files in the shared videos directory.
 */
package com.lorromex.userdata;

import com.lorromex.FrameFiles;
import com.lorromex.MediaInfo;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.CaptureState;
import com.lorromex.common.CaptureState.CaptureWebcamWithScreenType;
import com.lorromex.common.CaptureSettings;
import com.lorromex.common.FileUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.editor.BlankThumbnail;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.RecordingInfo;
import com.lorromex.editor.RecordingThumbnails;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Recording extends LocationObject {

    /**
     * Static, so one list serves every Recording; CopyOnWriteArrayList lets notification iterate
     * while listeners are added.
     */
    private static final List listeners = new CopyOnWriteArrayList();
    private static Path videosDir = AppTmpDir.getSubDirPath(AppTmpDir.SubDir.Videos);
    RecordingInfo info;
    /**
     * Set by getThumbnail and read by isValid, so validity depends on the last thumbnail load.
     */
    private boolean imageFailed;

    /**
     * This constructor leaves info unset, so methods that read info need an instance built by the
     * other constructor.
     */
    protected Recording(String locationName, Type type, Location location) {
        super(locationName, type, location, "");
    }

    protected Recording(String locationName, Type type, Location location, String oldName) {
        super(locationName, type, location, oldName);
        info = new RecordingInfo(getTmpDir(), getId());

        // If the folder was renamed since the name was last stored, say from a to b, the display
        // name is reset to b, passing false where writeName passes true. With no stored folder
        // name, the current one is simply recorded.
        String lastName = info.getLastDirName();
        String dirName = getDirName();
        if (lastName != null && !lastName.equals(dirName)) {
            info.setName(dirName, false);
            info.setLastDirName(dirName);
        } else if (lastName == null) {
            info.setLastDirName(dirName);
        }
    }

    /**
     * Reduces the argument with LocationObject.extractIdSuffix and looks it up among the current
     * store's recordings; returns null when none matches.
     */
    public static Recording getIdFile(String idSuffix) {
        final String name = LocationObject.extractIdSuffix(idSuffix);
        return (Recording) Editor.getCurrentLocationStore().findByName(name, Type.recording);
    }

    static {
        // Renames each vr- prefixed file in the videos directory to the part after the prefix, so
        // vr-abc.mp4 becomes abc.mp4. A failed move is logged, and the rest go on.
        for (Path val : (List<Path>) FileUtils.listFilesByGlob("vr-*", videosDir)) {
            Path svPath = Paths.get(val.getParent().toString(), val.getFileName().toString().substring("vr-".length()));
            try {
                Files.move(val, svPath);
            } catch (IOException e) {
                Logger3.errorf(e, "Failed to remove prefix from \"%s\"", val);
            }
        }

        // Builds a regex of the id pattern, an optional -pi or -vt, then .s, with every dot
        // escaped to match a literal dot, including any dot in the id pattern. Matching files in
        // the videos directory are then deleted.
        String clean = getIdPattern() + "((" + "-pi" + ")|(" + "-vt" + "))?" + ".s";
        clean = clean.replace(".", "\\.");
        FileUtils.deleteFiles(FileSystems.getDefault().getPathMatcher("regex:" + clean), videosDir);
    }

    @Override
    public void delete() {
        super.delete();
    }

    public RecordingInfo generateId() {
        return info;
    }

    @Override
    public String readName(String scriptedName) {
        return info.getName(scriptedName);
    }

    @Override
    public void writeName(String name) {
        // The stored name is set, the folder renamed, and only then the new folder name recorded,
        // so the constructor's check finds them equal on the next load. Listeners hear of it last.
        info.setName(name, true);
        rename(name);
        info.setLastDirName(getDirName());
        notifyListeners();
    }

    public String checkICloudFiles() {
        return info.getVideoImportedInfo();
    }

    public boolean isEditable() {
        return hasScript() && info.isScriptedWithVideo();
    }

    public void setFlag(boolean scriptedWithVideo) {
        info.setScriptedWithVideo(scriptedWithVideo);
    }

    public Rectangle getCropArea() {
        return info.getScriptedLastRecordingArea();
    }

    public void setCropArea(Rectangle area) {
        info.setScriptedLastRecordingArea(area);
    }

    public String getLabel() {
        return info.getScriptedLastRecordingMic();
    }

    public void setLabel(String label) {
        info.setScriptedLastRecordingMic(label);
    }

    public int getDetectMicSilenceMinMS(int def) {
        return info.getDetectMicSilenceMinMS(def);
    }

    public void setDetectMicSilenceMinMS(int p1) {
        info.setDetectMicSilenceMinMS(p1);
    }

    public Boolean getDoDetectMicSilence(Boolean def) {
        return info.getDoDetectMicSilence(def);
    }

    public void setDoDetectMicSilence(boolean v) {
        info.setDoDetectMicSilence(v);
    }

    public boolean hasScript() {
        return info.isScripted();
    }

    public void resetSettings() {
        info.markScripted();
    }

    /**
     * With no stored edit type, the state follows hasScript; a stored scripted state falls back to
     * detail once the script is gone. valueOf throws IllegalArgumentException for a stored name
     * that is not a State constant.
     */
    public EditorDisplayProperties.State getDisplayState() {
        String editType = info.getLastEditType();
        if (editType == null) {
            return hasScript() ? EditorDisplayProperties.State.scripted : EditorDisplayProperties.State.detail;
        }
        EditorDisplayProperties.State state = EditorDisplayProperties.State.valueOf(editType);
        if (state == EditorDisplayProperties.State.scripted && !hasScript()) {
            state = EditorDisplayProperties.State.detail;
        }

        return state;
    }

    public void setDisplayState(EditorDisplayProperties.State editType) {
        info.setLastEditType(editType.name());
    }

    public TimeSpan getCaptureState(TimeSpan def) {
        return info.getLastPublishSpan(def);
    }

    public void setCaptureState(TimeSpan publishState) {
        info.setLastPublishSpan(publishState);
    }

    public void resetInfo() {
        info.clearLastPublishSpan();
    }

    @Override
    public Image getThumbnail() {
        try {
            final String dirName = getDirName();
            Image image = RecordingThumbnails.getThumbnail(this, dirName);
            // A BlankThumbnail result counts as a failed image, and a thrown RuntimeException is
            // marked as a failure before it propagates.
            imageFailed = image instanceof BlankThumbnail;
            return image;
        } catch (RuntimeException imt) {
            imageFailed = true;
            throw imt;
        }
    }

    @Override
    public boolean isValid() {
        // Checking validity can change files: a webcam-only recording has
        // FrameFiles.overrideWithWc run first, so its webcam frames count as regular frames.
        if (isWebcamOnly()) {
            Logger3.debug("Recording is really just webcam only so moving wc frames to regular frames!");
            FrameFiles.overrideWithWc(getTmpDir(), getId());
        }
        // A recording is valid only with no failed thumbnail and either frames on disk or a
        // script.
        return !imageFailed && (FrameFiles.hasFrames(getTmpDir(), getId()) || info.isScripted());
    }

    public boolean isComplete() {
        return isWebcamOnly() || FrameFiles.hasFrames(getTmpDir(), getId());
    }

    @Override
    public long getDuration() {
        return info.getDuration();
    }

    @Override
    public long getSize() {
        try {
            if (false) {
                throw (IOException) null;
            }
            // Returns the info's last-modified value, which getModifiedDate turns into a Date and
            // getRecordingsByDate uses as a key.
            return info.getLastModified();
        } catch (IOException io) {
            throw new RuntimeException(io);
        }
    }

    public Date getModifiedDate() {
        return new Date(getSize());
    }

    public boolean isModified() {
        return getSize() != getLastModified();
    }

    @Override
    public long getLastModified() {
        Long val = info.getCreateTime();
        // Falls back to the location object's own create time when the info holds none.
        return val == null ? getCreateTime() : val;
    }

    @Override
    public void initialize() {
        try {
            info.touchCreateTime();
        } catch (Exception ex) {
            Logger3.error("Failed to setup create time for recording.", ex);
        }
    }

    @Override
    public MediaInfo convertTo(File destFile, ProgressListener progressListener) throws IOException {
        MediaInfo mediaInfo = super.convertTo(destFile, progressListener);
        info.setVideoImportedInfo(mediaInfo.toString());
        // Set up as a downloaded video is (VideoDownloadTask): its first undo point, before any backup.
        EditController.open(this);
        return mediaInfo;
    }

    /**
     * Recomputes the last-modified value and notifies listeners only when it differs from the
     * stored one, then returns it. An IOException is logged and gives 0.
     */
    public long refreshLastModified() {
        try {
            if (false) {
                throw (IOException) null;
            }
            final long oldModified = info.getLastModified();
            final long newModified = info.computeLastModified();
            if (oldModified != newModified) {
                notifyListeners();
            }
            return newModified;
        } catch (IOException io) {
            Logger3.error("Ignoring error updating last modified on recording info.", io);
            return 0;
        }
    }

    private void notifyListeners() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            RecordingListener listener = (RecordingListener) it.next();
            listener.onRecordingChanged(this);
        }
    }

    private boolean isWebcamOnly() {
        // Webcam-only means webcam frames exist and the capture state holds exactly one webcam
        // setting, whose mode is big; no settings or two settings give false.
        boolean isWebcam = FrameFiles.hasFrames(getTmpDir(), getId() + ".wc");
        if (!isWebcam) {
            return false;
        }
        CaptureState captureState = new CaptureState(getTmpDir(), getId());
        Collection listCS = captureState.getWebcamInfoByTime().values();
        if (listCS.size() != 1) {
            return false;
        }
        CaptureSettings cs = (CaptureSettings) listCS.iterator().next();
        return cs.webcamMode == CaptureWebcamWithScreenType.big;
    }

    private Path getDirectory() {
        return Paths.get(getDataPath(getDir().toString()));
    }

    /**
     * Cached images sit in the data directory, named by the id plus -vt.jpg or -pi.jpg, so id r1
     * gives r1-vt.jpg and r1-pi.jpg.
     */
    private Path getVideoThumbnailPath() {
        return Paths.get(getDirectory().toString(), getId() + "-vt" + ".jpg");
    }

    private Path getPreviewImagePath() {
        return Paths.get(getDirectory().toString(), getId() + "-pi" + ".jpg");
    }

    public void clearCachedImages() {
        info.deleteThumbnail();
        FileUtils.deleteFileQuietly(getDirectory().resolve
                (getVideoThumbnailPath()));
        FileUtils.deleteFileQuietly(getDirectory().resolve(getPreviewImagePath()));
    }

    // The same values under the names that the tray's shot lists use.

    public String getName() {
        return readName(getDirName());
    }

    public File getFile() {
        return getDirectory().toFile();
    }

    public BufferedImage getThumbnail(Dimension size, int mode, int borderLen, Color borderColor) {
        return getBorderedThumbnail(size, mode, borderLen, borderColor);
    }

    public BufferedImage getPopupImage(Dimension size) {
        return getPreviewImage(size);
    }

    public BufferedImage getFullImage() {
        return info.getFirstFrame();
    }

    /**
     * The cached thumbnail must fit the size less a border on each side, so 200x120 with border 4
     * gives 192x112. A missing or unfit cache is rescaled from the first frame and rewritten, then
     * the border pads it back to the full size.
     */
    public BufferedImage getBorderedThumbnail(Dimension length, int mode, int borderLen, Color borderColor) {
        BufferedImage thumbnail = ImageUtils.readImage(getVideoThumbnailPath());
        int paddedWidth = length.width - borderLen * 2;
        int paddedHeight = length.height - borderLen * 2;
        if (null == thumbnail || !ImageUtils.isAlreadyFit(thumbnail, paddedWidth, paddedHeight)) {
            thumbnail = ImageUtils.scaleToFit(getFullImage(), paddedWidth, paddedHeight, mode);
            ImageUtils.writeJpegLogged(getVideoThumbnailPath(), thumbnail);
        }

        return ImageUtils.addBorder(thumbnail, length.width, length.height, mode, borderLen, borderColor);
    }

    public BufferedImage getPreviewImage(Dimension size) {
        BufferedImage image = ImageUtils.readImage(getPreviewImagePath());
        // The cached preview is reused only at exactly the requested width and height; otherwise
        // it is rescaled from the first frame and written back.
        if (image == null || image.getWidth() !=  size.getWidth() ||  image.getHeight() != size.getHeight()) {
            image = ImageUtils.scaleToFit(getFullImage(),size.width, size.height,  16);
            ImageUtils.writeJpegLogged(getPreviewImagePath(),image);
        }
        return image;
    }
    /**
     * Maps the last-modified value of each valid, not deleted recording to its id in ascending
     * order. Two recordings with equal values share a key, so the one found later replaces the
     * earlier. Calling isValid here can also move webcam frames.
     */
    public static Map getRecordingsByDate() {
        Map recMap = new TreeMap(new LongComparator());
        Iterator<LocationObject> recIt = Editor.getCurrentLocationStore().getObjectsOfType(Type.recording).iterator();
        while (recIt.hasNext()) {
            LocationObject rec = recIt.next();
            if (rec.isValid() && !rec.isDeleted()){
                recMap.put(rec.getSize(),rec.getId());
            }
        }
       return recMap;
    }
     public static Map getRecordingsByDateDescending() {
         // Copying a sorted map keeps its comparator, and descendingMap returns a reversed view of
         // that copy.
         return new TreeMap(getRecordingsByDate()).descendingMap();
     }

    public static void addListener(RecordingListener recordingListener) {
        listeners.add(recordingListener);
    }
}
