/*
 * Runs one publish of a recording: encodes the edit to a file, uploads it for uploadable types,
 * then records the outcome in stats, usage and upload history. init must run first to set the
 * type, location, span and history key. run then resets per-run state, encodes through
 * runWithSelections, uploads, and picks a done state. Encoding and uploading are asynchronous, and
 * the running thread waits on this object's monitor until the progress listeners notify it. The
 * uploadSucceeded flag acts as the encode result: run uploads only when it is true, and when it is
 * false the fallback message reports an encode failure.
 */
package com.lorromex.edit.publish;

import com.lorromex.BadSessionException;
import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.FFmpegEncoder;
import com.lorromex.FileVideoUtils;
import com.lorromex.GifExporter;
import com.lorromex.FrameSource2;
import com.lorromex.Native;
import com.lorromex.Native.YUVConverter;
import com.lorromex.OffsetFrameSource;
import com.lorromex.SessionStats;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.UploadTarget;
import com.lorromex.VideoPlaybackTranscodeService;
import com.lorromex.common.ErrorStore;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Install;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.SessionStore;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.Supplier;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.Usage;
import com.lorromex.common.Usage.Publish;
import com.lorromex.common.encoder.Encoder;
import com.lorromex.common.image.ChromaKeyImageFilter;
import com.lorromex.edit.DisplayOptions;
import com.lorromex.edit.DisplayOptions.Option;
import com.lorromex.edit.EditController;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.value.ImageShapeValue;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorEventBus;
import com.lorromex.editor.EditorTask;
import com.lorromex.editor.EditorTask.DoneState;
import com.lorromex.editor.PublishHistory;
import com.lorromex.editor.PublishHistoryEntry;
import com.lorromex.editor.SomSession;
import com.lorromex.editor.UploadLinkService;
import com.lorromex.editor.WatermarkHelper;
import com.lorromex.modify.ModCaptions;
import com.lorromex.modify.ModSelectedProcessAudioEditor;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.music.MusicId;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Date;

public abstract class PublishTask2 implements EditorTask {

    protected EditorDisplayProperties displayProperties;
    protected PublishType publishType;
    protected LocationObject location;
    protected long startOffset;
    private String statusName;
    private String progressDescription;
    private EditorTask.DoneState doneState = EditorTask.DoneState.none;
    /**
     * -1 means nothing reported yet, so the first updateProgress broadcasts even a 0; getProgress
     * clamps it to 0.
     */
    private int lastPercent = -1;
    protected String errorMessage = null;
    protected Dimension recordSize;
    protected SessionStats stats;
    protected String videoId;
    int encodeProgress;
    boolean encoding;
    /**
     * UploadProgressListener writes uploadProgress and uploadDone from its own callback thread;
     * uploadDone carries the upload result back to run.
     */
    int uploadProgress;
    boolean uploadSucceeded;
    boolean uploadDone;
    private String uploadId;
    protected String publishTitle;
    private boolean isUpload;
    /**
     * Set only for uploadable types by initHistory; every history method returns early when
     * isUpload is false, so it stays unused otherwise.
     */
    String historyKey;
    TimedValue uploader;
    File outputFile;
    MarkPositions captions;
    SpanHolder span;
    // the frame the encoder's frame source read last
    com.lorromex.MediaFrame currentFrame;
    protected String escapedName;
    /**
     * Set when an earlier output file could not be deleted; it selects the 'oldFileInTheWay' stats
     * error and the override failure message.
     */
    private File oldFile;

    /**
     * Must be called before run, which reads every field set here. escapedName comes from
     * getPublishName, a subclass method, so any subclass state it reads must be ready before init.
     * initHistory runs last because it needs isUpload.
     */
    protected void init(PublishType publishType2, EditorDisplayProperties editMainFrame,
            LocationObject location2, long startOffset2, TimeSpan span2) {
        this.displayProperties = editMainFrame;
        this.location = location2;
        this.publishType = publishType2;
        this.startOffset = startOffset2;
        this.isUpload = this.publishType.isUploadable();
        this.span = new SpanHolder(span2).materialize();
        escapedName = getEscapedName();
        
        statusName = editMainFrame.getTextWith(publishType2.name(), "task.name.starting",
                FormUtils.param("TYPE", publishType2.getTitle(editMainFrame)));
        progressDescription = editMainFrame.getText("progress.task.desc.starting", isUpload ? "upload" : "save");
        initHistory();
    }
    
    /**
     * Converts the captions to mark positions right away, and null clears them. Non-null captions
     * later add a SizedFrameSource and extra height, and make canOverrideExisting return false.
     * Returns this so calls can be chained.
     */
    public PublishTask2 setCaptions(ModCaptions captions) {
        this.captions = captions == null ? null : captions.toMarkPositions();
        return this;
    }

    /**
     * Clears progress, flags, the error and oldFile left from an earlier run, then builds fresh
     * stats. statusName, videoId, outputFile and uploadId are not reset here.
     */
    private void resetState() {
        doneState = EditorTask.DoneState.none;
        lastPercent = -1;
        errorMessage = null;
        encodeProgress = 0;
        uploadSucceeded = false;
        encoding = false;
        uploadProgress = 0;
        uploadDone = false;
        oldFile = null;
        initStats();
    }

    private void initStats() {
        // customUpload gets NullPublishStats, so run can call stats methods on every path while
        // nothing is posted; every other type records a Usage publish entry and fills real
        // SessionStats.
        if (publishType != PublishType.customUpload) {
            Usage.recordActivity(new Usage.Publish(location.getId()));
            Usage.Publish.current().publishType = getPublishTypeKey();
            stats = new SessionStats(location.getTmpDir(), location.getId(), getPublishTypeKey());
            String version = displayProperties.getParam("som.*.app.param.jv");
            // The suffix reflects how the app was launched. An exe named 'none' gives '-applet'.
            // An exe name, or an installed exe path, containing 'launcher' in any case gives
            // '-launch'. Anything else gives '-install'. For example, a version 'X' run from
            // Launcher.exe becomes 'X-launch'. A null version stays null.
            if (version != null) {
                String launcherName = Install.getExeFile().getName();
                if (launcherName.equals("none"))
                    version+= "-applet";
                else if (launcherName.toLowerCase().contains("launcher") ||
                        (Install.isInstalled() && Install.getExeFile().getPath().toLowerCase().contains("launcher")))
                    version+= "-launch";
                else
                    version+= "-install";
            }
            stats.setVersion(version);
            stats.setScreenshot(SomSession.getSession());
            String audioId = displayProperties.getParam("som.*.analytics.id");
            // With no analytics id parameter, the install id is used instead.
            if (audioId == null) audioId = Install.getInstallId();
            stats.setAudio(audioId);
            boolean isPP;
            // A failing session check counts as no session, so the mode falls back to PRO or FREE
            // instead of stopping the publish.
            try {
                isPP = new SessionStore().hasSession();
            } catch (Exception e) {
                Logger3.error("Failed to check for propage session.", e);
                isPP = false;
            }
            // PP takes precedence; otherwise scheduleLoadComplete decides between PRO and FREE.
            stats.addMode(isPP ? "PP" : (EditorDisplayProperties.scheduleLoadComplete() ? "PRO" : "FREE"));
            if (location instanceof Recording && ((Recording)location).hasScript())
                stats.addMode("scripted");
            // For saveVideo the video type is left unset.
            if (publishType != PublishType.saveVideo)
                stats.setVideoType(getPublishName());
        } else {
            stats = new NullPublishStats(this, null);
        }
    }

    @Override
    public LocationObject getLocation() {
        return location;
    }

    @Override
    public String getMessage2() {
        return escapedName;
    }

    @Override
    public EditorTask.DoneState getDoneState() {
        return doneState;
    }

    @Override
    public String getDetail() {
        return errorMessage;
    }

    public File getOutputFile() {
        return outputFile;
    }

    @Override
    public String getName2() {
        return statusName;
    }

    @Override
    public String getPath2() {
        // Falls back to the first space-separated word of statusName; for example, a status of
        // 'Saving video' gives 'Saving'.
        return progressDescription != null ? progressDescription : statusName.split(" ")[0];
    }

    @Override
    public String getSummary() {
        // Builds an HTML snippet whose icon name comes from the lowercased enum name. For example,
        // ytUpload gives /publish_ytupload_16.png, followed by a second image with source
        // showEmpty:5x5.
        return "<img src=\"/publish_" + publishType.name().toLowerCase() + "_16.png\"><img src=\"showEmpty:5x5\">";
    }

    public String getExtraInfo() {
        return null;
    }

    @Override
    public int getProgress() {
        return Math.max(0, lastPercent);
    }

    public int getEncodeProgress() {
        return encodeProgress;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public abstract String getPublishName();

    protected abstract Encoder createEncoder();

    protected abstract UploadTarget createUploader();

    protected abstract void finishUpload();

    protected abstract String getAccountName();

    protected TimeSpan getSpan() {
        return span;
    }

    /**
     * Returns null unless overridden; the value is stored in the usage record and in the publish
     * history entry.
     */
    protected String getFolderName() {
        return null;
    }

    protected String getPublishTypeKey() {
        return publishType.getPostStatsType();
    }

    /**
     * Runs the whole publish on the calling thread, blocking through encode and upload. State is
     * reset and sync paused before encoding, and sync is resumed before the outcome is decided.
     * History, usage and stats are flushed last so they see the final doneState.
     */
    @Override
    public void run() {
        resetState();
        Editor.getSyncManager().pause();
        VideoPlaybackTranscodeService.cancelTranscode();
        // Clears any earlier error code, so the code that determineFailureMessage and stats read
        // afterwards comes from this run.
        com.lorromex.common.ErrorStore.clearError();
        try {
            try {
                // Encoding exceptions are only logged; the outcome is judged afterwards from the
                // flags and ErrorStore.
                runWithSelections();
            } catch (Exception e) {
                Logger3.error("Failed to run upload.", e);
            }
            // Uploads only after a successful encode, only for uploadable types, and not while the
            // user is cancelling.
            if (uploadSucceeded && isUpload && !Editor.isTaskCancelling()) {
                try {
                    uploadFile();
                } catch (Exception e) {
                    // Stores the 'BadSession' code so determineFailureMessage can pick the
                    // session-expired text, or the submit text for somChannelUpload.
                    if (e instanceof BadSessionException)
                        com.lorromex.common.ErrorStore.setError("BadSession");
                    Logger3.error("Failed to run upload.", e);
                }
            }
        } finally {
            // resume sits in finally so the busy mark is released even if something escapes the
            // catches.
            Editor.getSyncManager().resume();
        }
        // Success needs an encoded file and, for uploads, a finished upload. A save with
        // uploadSucceeded true goes straight to finishUpload. An upload whose callback reported
        // false falls through to the cancel or failure branch.
        if (uploadSucceeded && (!isUpload || uploadDone)) {
            try {
                finishUpload();
            } catch (Exception e) {
                Logger3.error("Failed to finish upload.", e);
                // The check just below then skips the success steps, and the history row is marked
                // -1.
                doneState = EditorTask.DoneState.failed;
            }
            if (doneState != EditorTask.DoneState.failed) {
                statusName = displayProperties.getText(publishType.name(), "task.name.finished");
                progressDescription = displayProperties.getText("progress.task.desc.finished", isUpload ? "upload" : "save");
                doneState = EditorTask.DoneState.success;
                saveToPublishHistory();
                stats.setSuccess(true);
                FFmpegEncoder.setLastEncodeTime(System.currentTimeMillis());
            }
        } else if (Editor.isTaskCancelling()) {
            Logger3.info("PUBLISH -- Task is cancelled.");
            doneState = EditorTask.DoneState.interrupted;
            stats.setError("cancelled");
            Usage.clearTrack();
        } else {
            doneState = EditorTask.DoneState.failed;
            // A message set earlier is kept; otherwise one is derived from ErrorStore and the
            // flags.
            if (errorMessage == null)
                determineFailureMessage();
            // In the stats, oldFile takes precedence over the stored error code.
            stats.setError(oldFile != null ? "oldFileInTheWay" : com.lorromex.common.ErrorStore.getError());
        }
        // Runs for every outcome, so the history row always ends with a final progress value.
        finishHistory();
        Usage.Publish.current().publishAccount = getAccountName();
        Usage.Publish.current().publishFolder = getFolderName();
        Usage.Publish.current().publishTitle = publishTitle;
        Usage.flushTrack();
        stats.post(true);
    }

    /**
     * Blocks the publishing thread until the uploader calls onFinished or the thread is
     * interrupted; an interrupt cancels the upload. The elapsed time is recorded in both cases,
     * and uploadDone, set by the listener, tells run whether the upload succeeded.
     */
    protected void uploadFile() {
        UploadTarget uploader = createUploader();
        long start = System.currentTimeMillis();
        Logger3.info("PUBLISH -- Upload starting.");
        try {
            // Same lock that UploadProgressListener.onFinished notifies; the upload starts while it
            // is held, so a finish signalled early waits until wait() releases it.
            synchronized (this) {
                uploader.startUpload(outputFile, new UploadProgressListener(this));
                wait();
            }
        } catch (InterruptedException e) {
            Logger3.info("PUBLISH -- Interrupted while waiting for upload so stopping.");
            uploader.cancel();
        }
        long end = System.currentTimeMillis();
        stats.setUploadTime(end - start);
        Usage.Publish.current().uploadDurationMS = end - start;
        Logger3.info("PUBLISH -- Upload done: " + (end - start)+"ms (success=" + uploadDone + ")");
    }

    protected Dimension getRecordSize() {
        return recordSize;
    }

    /**
     * Loads the selections from startOffset and wraps them in an EditController. commit runs in
     * finally, so it happens whether encode returns normally, returns early over an old file, or
     * throws.
     */
    protected void runWithSelections() {
        ModSelections selections = ModSelections.create(location.getTmpDir(), location.getId(), startOffset);
        EditController controller = EditController.forContext(new ModifiedMedia(location.getId(), selections));
        try {
            encode(selections, controller);
        } finally {
            controller.commit();
        }
    }

    /**
     * Prepares sources and stats, creates the encoder, and blocks until the encoder is done or the
     * thread is interrupted. Returns early with oldFile set when an earlier output cannot be
     * deleted.
     */
    private void encode(ModSelections selections, EditController controller) {

        // Update/create the watermark.
        if (WatermarkHelper.shouldAlwaysShowWatermark()
                || (EditorDisplayProperties.scheduleLoadComplete() == false && publishType.isStandardUpload())) {
            Image watermarkImage = WatermarkHelper.getCenteredWatermark(controller.getSize());
            if (watermarkImage != null) {
                controller.setImage(watermarkImage);
            }
        }

        // Read after the watermark step, and used as the encode size unless captions enlarge it.
        recordSize = controller.getSize();
        TimedValueSource source = controller.getVideoProvider();
        
        if (captions != null) {
            // Captions wrap the video source in SizedFrameSource and add 82 pixels of height; for
            // example, a 1280x720 edit encodes as 1280x802.
            source = new SizedFrameSource(this, controller, source);
            // Extra height for the captions.
            recordSize = new Dimension(recordSize.width, recordSize.height + 82);
        }
        
        // Without a span, the whole edit is published, from 0 to the controller's duration.
        if (span == null)
            span = new SpanHolder(0, controller.getDuration());

        // Stats gathering is best effort: any exception here is logged and the encode still goes
        // ahead.
        try {
            if (FileVideoUtils.mediaFileExists(location.getTmpDir(), location.getId())) {
                stats.addMode("videoImport");
            }
            stats.setDuration(span.getDuration());
            stats.setSize(recordSize);
            stats.setExtraFirst(controller.summarizeOverlays());
            stats.setExtraSecond(controller.summarizeEdits());
            Usage.Publish.current().durationMS = span.getDuration();
            Usage.Publish.current().recSize = recordSize;
            
            MusicId schedule = (MusicId) ModSelectedProcessAudioEditor.getMusicSource(selections);
            // null means no music source; the cast expects a MusicId, and any exception it throws
            // is caught below.
            if (schedule != null) {
                stats.setMouse(schedule.getDisplayName());
            }
            if (location instanceof Recording) {
                Recording recording = (Recording) location;
                stats.setVideo(recording.checkICloudFiles());
            }
            int numScriptSections = selections.getScriptSections().size();
            // For example, three script sections add the mode 'numScriptSections-3'.
            if (numScriptSections > 0) {
                stats.addMode("numScriptSections-" + numScriptSections);
            }
            
            // A captioned publish is marked with cloud id '1'.
            if (captions != null)
                stats.setCloudId("1");
        } catch (Exception e) {
            Logger3.error("Failed to update postStats.", e);
        }

        FrameSource publishSource = new FrameSource(this, source);
        Native.YUVConverter yuv = Native.createYUVConverter();
        // YuvPublishTask gets the YUV converter, which the outer finally releases once encoding
        // ends.
        YuvPublishTask audioSource = new YuvPublishTask(this, controller, selections, yuv);

        try {
            Encoder encoder = createEncoder();

            // A leftover output that cannot be deleted stops the publish before encoding, with
            // uploadSucceeded false and oldFile set. Unless the task is cancelling, run then takes
            // the failure branch with the override message.
            if (encoder.getOutputFile().exists()) {
                Logger3.info("Found previous encoding so deleting: " + encoder.getOutputFile());
                if (!encoder.getOutputFile().delete()) {
                    uploadSucceeded = false;
                    oldFile = encoder.getOutputFile();
                    return;
                }
            }

            // Only an FFmpegEncoder gets frames, the audio supplier, the range and stats here. A
            // GifExporter instead reads the frame source at the span start, with an offset of
            // minus the span start. Other encoder types get no extra setup.
            if (encoder instanceof FFmpegEncoder) {
                FFmpegEncoder ffmpegEncoder = (FFmpegEncoder) encoder;
                ffmpegEncoder.setSettings(controller.getEncodeSettings());
                // The edit's frames come at its own rate, which the frame buffer's header states too.
                ffmpegEncoder.setFrameRate(controller.getFrameRate());
                ffmpegEncoder.setFrameSource(publishSource);
                ffmpegEncoder.setSupplier(audioSource);
                ffmpegEncoder.setRange(startOffset, span, ffmpegEncoder.getFormat());
                ffmpegEncoder.setForPublish(true);
                ffmpegEncoder.setStats(stats);
                // Audio comes from the cursor provider's source at the span start, cut to the
                // span's duration. This happens only when a cursor provider exists and some audio
                // setting is active; otherwise audio is disabled.
                boolean reverse = controller.getCursorProvider() != null && selections.getAudioSettings().hasAnyActive();
                if (reverse) {
                    AudioSource2 audio = (AudioSource2) controller.getCursorProvider().valueAt(span.getStart());
                    CapturedAudioReaderLimited limitedAudio = new CapturedAudioReaderLimited(audio, span.getDuration());
                    ffmpegEncoder.setAudioSource(limitedAudio);
                } else {
                    ffmpegEncoder.setAudioDisabled(true);
                }
            } else if (encoder instanceof GifExporter) {
                ((GifExporter) encoder).setSource(new OffsetFrameSource(
                        (FrameSource2) source.valueAt(span.getStart()), -span.getStart()));
            }
            
            long start = System.currentTimeMillis();
            Logger3.info("PUBLISH -- Encode starting.");
            // Set before start, so the check under the lock below sees true unless something has
            // cleared it since.
            encoding = true;
            encoder.start(location.getTmpDir(), location.getId(), span.getDuration(), getRecordSize(), new EncodeProgressListener(this, encoder));
            try {
                synchronized (this) {
                    // Testing the flag under the lock means a finish that cleared it before this
                    // point skips the wait. A notify sent before wait() begins would otherwise
                    // leave this thread blocked.
                    if (encoding) {
                        wait();
                    }
                }
            } catch (InterruptedException e) {
                Logger3.info("Interrupted while waiting for encoder so stopping.");
                // On interrupt the encoder is told to finish; the elapsed time is still recorded
                // below.
                encoder.finish();
            }
            long end = System.currentTimeMillis();
            stats.setEventTotal(end - start);
            Usage.Publish.current().encodeDurationMS = end - start;
            Logger3.info("PUBLISH -- Encode done: " + (end - start) + "ms (success=" + uploadSucceeded + ")");
        } finally {
            // The converter is released whether encoding succeeded, returned early over an old
            // file, or threw.
            yuv.release();
        }
    }

    /**
     * Returns true only if every check passes. It needs a non-null span. There must be no forced
     * watermark, no trim at the start, no captions and no annotations file. Selections may only be
     * layout, deleted, volume or processaudio. Overlays may only be screen, mouse, background,
     * volume, or a webcam that is not shown. Every screen overlay must be full size at 0,0,
     * unzoomed, box-shaped, fully opaque and not chroma keyed. Each rejection logs its reason.
     */
    boolean canOverrideExisting(EditController controller, ModSelections selections) {
        DisplayOptions options = new DisplayOptions(selections);
        if (WatermarkHelper.shouldAlwaysShowWatermark()) {
            Logger3.info("Can't do override since publish using watermark.");
            return false;
        }
        if (span.getStart() > 0) {
            Logger3.info("Can't do override since publish span is trimming from start.");
            return false;
        }
        if (captions != null) {
            Logger3.info("Can't do override since has captions.");
            return false;
        }
        // An existing file named by selections.getName3() in the temp dir counts as annotations.
        if (location.getTmpDir().getFile(selections.getName3()).exists()) {
            Logger3.info("Can't do override since has annotations.");
            return false;
        }
        for (ModSelections.Selection s : selections.getSelections()) {
            if (s.getType() == ModSelections.Type.layout ||
                    s.getType() == ModSelections.Type.deleted ||
                    s.getType() == ModSelections.Type.volume ||
                    s.getType() == ModSelections.Type.processaudio)
                continue;
            else {
                Logger3.info("Can't do override with this selection: " + s);
                return false;
            }
        }
        for (OverlayedSelection os : (Iterable<OverlayedSelection>) controller.getOverlayedSelections()) {
            for (Overlay t : os.getActiveOverlays()) {
                if (t.getType() == Overlay.Type.screen ||
                        t.getType() == Overlay.Type.mouse ||
                        t.getType() == Overlay.Type.background ||
                        t.getType() == Overlay.Type.volume) {
                    if (t.getType() == Overlay.Type.screen) {
                        ImageOverlay img = (ImageOverlay) t;
                        // For example, a 1280x720 screen overlay passes only if the controller
                        // size is 1280x720 and its zoom rectangle is exactly (0,0,1280,720).
                        if (!img.getRawSize().equals(controller.getSize())) {
                            Logger3.info("Can't do override since sizes don't match: " + img.getRawSize() + " != " + controller.getSize());
                            return false;
                        }
                        if (!img.getRawPosition().equals(new Point())) {
                            Logger3.info("Can't do override since position isn't at 0,0: " + img.getRawPosition());
                            return false;
                        }
                        if (!img.getRawZoom().equals(new Rectangle(new Point(), controller.getSize()))) {
                            Logger3.info("Can't do override since zoom is set: " + img.getRawZoom());
                            return false;
                        }
                        if (img.getImageShape() != ImageShapeValue.box) {
                            Logger3.info("Can't do override since shape isn't box: " + img.getImageShape());
                            return false;
                        }
                        // Exact comparison, so any opacity other than 1f rejects.
                        if (img.getOpacity() != 1f) {
                            Logger3.info("Can't do override since opacity isn't 1.0: " + img.getOpacity());
                            return false;
                        }
                        ChromaKeyImageFilter filter = img.getChromaKeyFilter();
                        if (filter != null && filter.isKeying()) {
                            Logger3.info("Can't do override since filter is active: " + filter);
                            return false;
                        }
                    }
                    continue;
                }
                // A webcam overlay doesn't matter when the webcam isn't shown.
                if (t.getType() == Overlay.Type.webcam && !options.isEnabled(DisplayOptions.Option.useWebcam)) {
                    continue;
                }
                Logger3.info("Can't do override with this overlay type: " + t.getType());
                return false;
            }
        }
        return true;
    }

    /**
     * Escapes only < and >, so 'a<b>' becomes 'a&lt;b&gt;'; ampersands are left as they are.
     */
    protected String getEscapedName() {
        return getPublishName().replace("<", "&lt;").replace(">", "&gt;");
    }

    protected Supplier createAbortHandler() {
        return new TitleSupplier(this);
    }

    public String getHistoryKey() {
        // Returns the upload link that UploadLinkService holds for historyKey, not the key itself.
        return UploadLinkService.getUploadLink(historyKey);
    }

    /**
     * Builds a watch address from videoId. ytUpload uses the app.youtubeWatchUrl property or its
     * default prefix, followed by '?hd=1'. vimeoUpload uses app.vimeoWatchUrl or its default.
     * Other types return the bare videoId. Returns null before any videoId is set.
     */
    public String getUrl() {
        if (videoId == null) return null;
        String url = videoId;
        if (publishType == PublishType.ytUpload) url = System.getProperty("app.youtubeWatchUrl", "http://youtu.be/") + videoId+"?hd=1";
        else if (publishType == PublishType.vimeoUpload) url = System.getProperty("app.vimeoWatchUrl", "http://vimeo.com/") + videoId;
        return url;
    }
    
    @Override
    public void addMessage(String output, String... attrs) {
    }
    
    final void updateProgress() {
        // Saves use encode progress alone, while uploads average the two parts with integer
        // division; for example, encode 100 and upload 45 give 72.
        int totalProgress = !isUpload ? encodeProgress : ((encodeProgress + uploadProgress) / 2);
        // Broadcasts and updates history only when the value changes, so repeated callbacks with
        // the same number send nothing.
        if (totalProgress != lastPercent) {
            lastPercent = totalProgress;
            EditorEventBus.broadcast("doPublish", String.valueOf(lastPercent));
            updateHistoryProgress();
        }
    }

    private void initHistory() {
        if (!isUpload)
            return;
        // The key joins the temp dir key, location id, action type and publish name with '-', so
        // repeated uploads of the same type and name for one recording use the same key.
        historyKey = location.getTmpDir().getKey()+"-"+location.getId()+"-"+publishType.getActionType()+"-"+getPublishName();
        UploadLinkService.putPair(historyKey, publishType.getActionType(), getPublishName());
    }

    private void updateHistoryProgress() {
        if (!isUpload)
            return;
        UploadLinkService.queueProgressUpdate(historyKey, lastPercent, null);
    }

    protected void setHistoryStatus(String status) {
        if (!isUpload)
            return;
        UploadLinkService.queueTitleUpdate(historyKey, status);
    }

    private void finishHistory() {
        if (!isUpload)
            return;
        // -2 marks an interruption, -1 marks failure (including failedNoRetry), and 100 with the
        // URL marks success.
        if (doneState == EditorTask.DoneState.interrupted)
            UploadLinkService.queueProgressUpdate(historyKey, -2, null);
        else if (doneState == EditorTask.DoneState.failed || doneState == EditorTask.DoneState.failedNoRetry)
            UploadLinkService.queueProgressUpdate(historyKey, -1, null);
        else
            UploadLinkService.queueProgressUpdate(historyKey, 100, getUrl());
    }

    private void saveToPublishHistory() {
        // Only enabled types that have both a title and a video id get an entry. The entry stores
        // the current time, the span duration, FFmpegEncoder.getLastFileSize(), the account and
        // the folder.
        if (!publishType.isEnabled())
            return;

        if (publishTitle != null && videoId != null) {
            String accountName = getAccountName();
            long videoDuration = span.getDuration();
            PublishHistoryEntry entry = new PublishHistoryEntry(new Date(), location,
                    publishType.getActionType(), publishTitle, videoId, videoDuration,
                    FFmpegEncoder.getLastFileSize(), accountName);
            entry.setFolder(getFolderName());
            PublishHistory.load(location.getId()).add(entry);
        }
    }

    /**
     * First match wins, so order matters. The somChannelUpload BadSession case is tested before
     * the general BadSession case. Known codes come before oldFile, and oldFile comes before the
     * generic catch-all for other codes. YouTubeQuotaExceeded also sets failedNoRetry. With no
     * code at all, uploadSucceeded false reports an encode failure and true an upload failure,
     * with wording chosen by platform.
     */
    private void determineFailureMessage() {
        String error = ErrorStore.getError();
        if (error != null && error.equals("nativeDecodeFailed")) {
            errorMessage = getErrorMessage(error, "Failed to encode the video.");
        } else if (error != null && error.equals("BadSession") && publishType == PublishType.somChannelUpload) {
            errorMessage = getErrorMessage(error, "Sorry we are unable to submit.");
        } else if (error != null && error.equals("ReadyError")) {
            errorMessage = getErrorMessage(error, "Sorry there was an internal error.");
        } else if (error != null && error.equals("BadSession")) {
            errorMessage = getErrorMessage(error, "Sorry your login session has expired.");
        } else if (error != null && error.equals("encoderNotDownloaded")) {
            errorMessage = getErrorMessage(error, "Failed to download encoder.  Try disabling anti-virus software to see if it's interfering.");
        } else if (error != null && error.equals("exeRestricted")) {
            errorMessage = getErrorMessage(error, "Computer is restricted and cannot run our encoder executable.");
        } else if (error != null && error.equals("exeNotValid")) {
            errorMessage = getErrorMessage(error, "Anti-virus software is interfering with our encoder.");
        } else if (error != null && error.equals("YouTubeAuthFailed")) {
            errorMessage = getErrorMessage(error, "YouTube says upload is unauthorized. You must remove your YouTube account from our app and re-add it.");
        } else if (error != null && error.equals("YouTubeQuotaExceeded")) {
            errorMessage = getErrorMessage(error, "YouTube provides us an API quota which has been exceeded due to high demand!");
            doneState = EditorTask.DoneState.failedNoRetry;
        } else if (error != null && error.equals("YouTubeUnavailable")) {
            errorMessage = getErrorMessage(error, "YouTube is temporarily unavailable.  Try again later.");
        } else if (error != null && error.startsWith("YouTubeRejected.")) {
            // For example, 'YouTubeRejected.duplicate' puts 'duplicate' in place of REASON in the
            // looked-up text.
            errorMessage = getErrorMessage(error, "YouTube rejected this upload. (REASON)").replace("REASON", error.substring("YouTubeRejected.".length()));
        } else if (error != null && error.startsWith("YouTubeFailed.")) {
            errorMessage = getErrorMessage(error, "YouTube upload failed. (REASON)").replace("REASON", error.substring("YouTubeFailed.".length()));
        } else if (error != null && error.equals("GoogleAuthFailed")) {
            errorMessage = getErrorMessage(error, "Google says upload is unauthorized.");
        } else if (error != null && error.equals("GoogleNotEnoughSpace")) {
            errorMessage = getErrorMessage(error, "Google says you don't have enough space available to upload.");
        } else if (oldFile != null) {
            errorMessage = getErrorMessage("overrideExistingFailed", "Failed to override existing file: FILE").replace("FILE", oldFile.getPath());
        } else if (error != null) {
            errorMessage = getErrorMessage(error, "Error: "+error);
        } else if (!uploadSucceeded) {
            String defaultMessage;
            if (PlatformUtils.isWindows()) {
                defaultMessage = "Failed to encode.  Try disabling anti-virus software to see if it's interfering.";
            } else {
                defaultMessage = "Failed to encode.  Are you on a restricted computer at a school or business?";
            }
            errorMessage = getErrorMessage("encodeFailed", defaultMessage);
        } else {
            String defaultMessage;
            if (PlatformUtils.isWindows()) {
                defaultMessage = "Failed to upload.  Try disabling anti-virus software to see if it's interfering.";
            } else {
                defaultMessage = "Failed to upload.  Are you on a restricted network at a school or business?";
            }
            errorMessage = getErrorMessage("uploadFailed", defaultMessage);
        }
    }

    private String getErrorMessage(String errorCode, String defaultMessage) {
        // Looks up the code plus '.text' under 'publish.error', passing the English default along.
        return displayProperties.getTextWith("publish.error", errorCode + ".text", defaultMessage);
    }

}
