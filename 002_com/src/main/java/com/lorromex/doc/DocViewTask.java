/*
 * Runs a page-based document viewer over a modified recording on the caller's thread and blocks
 * until told to stop. run first works out the leading cut offset and playable length from the
 * session's cut marks. runViewer then loads the page marks from the session's snapshot file,
 * rebuilds them from the media when editing, sets up the player controls and waits. Pages are
 * marks whose obj is a Page; addPage and removePage change them and save the file at once, then
 * move the seeker and timeline. onDone ends the wait by interrupting the worker, and the result
 * listener is then told failed, finished or cancelled.
 */
package com.lorromex.doc;

import com.lorromex.MediaPlayer;
import com.lorromex.ModType;
import com.lorromex.PlayImageContainer;
import com.lorromex.TimedLookup;
import com.lorromex.TimedValueSource;
import com.lorromex.capture.PrefsStore;
import com.lorromex.capture.tasks.DoneCallback;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.KeyListeners;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.display.FrameDisplaySettings;
import com.lorromex.display.PlayerControlsController;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorDisplaySettings;
import com.lorromex.editor.MainFrame2;
import com.lorromex.modify.ModifiedMedia;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

public class DocViewTask implements DoneCallback, Runnable {
    private String sessionName;
    private boolean editing;
    private Container container;
    FrameDisplaySettings display;
    ProgressCallback resultListener;
    ModifiedMedia source;
    /**
     * Length of a cut that starts at 0, added to play times to reach source times; 0 when there is
     * no such cut.
     */
    long leadingCutMS;
    /**
     * Source duration minus every cut's length; the player's range ends one below this value.
     */
    long playLengthMS;
    private boolean stopRequested;
    private Thread worker;
    PlayerControlsController player;
    MediaPlayer timeline;
    PlayImageContainer imageContainer;
    MarkPositions marks;
    TimelineProgressListener seeker;
    DocumentSettings editContext;
    PageLayout sizer;
    private KeyListener keyListener = new PageEditKeyListener(this);

    public static boolean snapshotExists(String name) {
        return snapshotFile(name).exists();
    }

    public static boolean deleteSnapshots(String name) {
        File snapshotFile = snapshotFile(name);
        // True when no file is left, either because none existed or because it was deleted.
        return !snapshotFile.exists() || snapshotFile.delete();
    }

    private static File snapshotFile(String name) {
        return CaptureTmpDir.suffixedFile(name, ".snapshots");
    }

    public DocViewTask(String id, PageLayout dialogSizer, Container container,
                       ModifiedMedia source, FrameDisplaySettings displaySettings,
                       ProgressCallback listener) {
        sessionName = id;
        this.source = source;
        sizer = dialogSizer;
        this.container = container;
        display = displaySettings;
        resultListener = listener;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void run() {
        // Kept so onDone can interrupt the thread blocked in runViewer; onDone depends on run
        // having started, since this is the only place worker is set.
        worker = Thread.currentThread();

        try {
            leadingCutMS = 0L;
            playLengthMS = source.getDuration();
            SortedSet<MarkPositions.Mark> cutMarks =
                    ModType.cuts.getMarkPositions(sessionName).getMarks();
            // More than two cuts is rejected; the outer catch logs the exception and reports
            // cancelled.
            if (cutMarks.size() >= 3) {
                throw new IllegalStateException("Found cut marks for name with more than 2 cuts so can't figure out section for id: " + sessionName);
            }

            // A cut at the very start sets the leading offset; every cut shortens the play length.
            for (MarkPositions.Mark cutMark : cutMarks) {
                // Example: duration 60000 with cuts (0, 2000) and (50000, 3000) gives leadingCutMS
                // 2000 and playLengthMS 55000.
                if (cutMark.startMS == 0L) {
                    leadingCutMS = cutMark.lenMS;
                }

                playLengthMS -= cutMark.lenMS;
            }

            boolean hadError = false;

            try {
                runViewer();
            } catch (Exception ex) {
                Log.error("Failed to run edit.", ex);
                hadError = true;
            }

            if (resultListener == null) {
                return;
            }

            // A stop request outranks the error flag, so a task stopped through onDone reports
            // failed even when runViewer returned normally.
            if (stopRequested) {
                resultListener.failed();
            } else if (!hadError) {
                resultListener.finished();
            } else {
                resultListener.cancelled();
            }
        } catch (Throwable throwable) {
            Log.exception(throwable);
            if (resultListener != null) {
                resultListener.cancelled();
            }
        }

    }

    /**
     * Sets the flag read after the wait ends, then wakes the worker out of wait() in runViewer.
     */
    public void onDone() {
        stopRequested = true;
        worker.interrupt();
    }

    /**
     * Pages come out in the mark set's sorted order.
     */
    public List getPages() {
        List pages = new ArrayList();
        for (MarkPositions.Mark mark : marks.getMarks()) {
            pages.add(mark.obj);
        }

        return pages;
    }

    public DocumentSettings getEditContext() {
        return editContext;
    }

    public TimedLookup createFrameSource() {
        return new PageFrameSource(this);
    }

    public TimedLookup createTimeSource() {
        return new OffsetStreamProvider(this);
    }

    /** The page frames in play time: what the pages are rendered from. */
    TimedValueSource getFrameLookup() {
        return asSource(createFrameSource());
    }

    /** The mouse track in play time. */
    TimedValueSource getMouseLookup() {
        return asSource(createTimeSource());
    }

    /**
     * Adapts a TimedLookup to TimedValueSource by passing each time straight through.
     */
    private static TimedValueSource asSource(final TimedLookup lookup) {
        return new TimedValueSource() {
            @Override
            public Object valueAt(long time) {
                return lookup.valueAt(time);
            }
        };
    }

    /** Moves the player to the page of the mark. */
    void selectPage(MarkPositions.Mark mark) {
        seeker.setProgress(mark.startMS);
        timeline.seek(mark.startMS);
    }

    public void runViewer() {
        display.setState(ScreencastFrameDisplay.State.pause);
        imageContainer = new FullDrawImageContainer(this);
        imageContainer.addMouseListener(new MouseClickListener(this));
        // Loads the saved page marks; when editing they are cleared and regenerated below.
        marks = MarkPositions.load(snapshotFile(sessionName));
        if (editing) {
            marks.clear();
            List pageList = new ArrayList();
            PageListBuilder builder = new PageListBuilder(new EditorDisplaySettings(),
                    source.getCurrentSize(), playLengthMS, createFrameSource(), createTimeSource(),
                    new PageListBuilderListener(this));
            builder.run();
            pageList = builder.getPages();
            // The builder's first and last pages are dropped, so only the pages between them
            // become marks, each with zero length and carrying its Page.
            pageList.remove(0);
            pageList.remove(pageList.size() - 1);
            if (!pageList.isEmpty()) {
                for (Page page : (List<Page>) pageList) {
                    marks.insertMark(new MarkPositions.Mark(page.getPosMS(), 0L, page));
                }
            }

            marks.save();
        }

        // The player covers play time 0 to playLengthMS - 1, the same time base the frame and time
        // sources convert from.
        player = new PlayerControlsController("docviewer", MainFrame2.getFrame(),
                container, null, new PrefsStore(), display, imageContainer, 0L,
                playLengthMS - 1L, 2147483647L, 0L, marks, new DocEventListener(this));
        player.setPlayerState(new PageMarkDisplayInfo(this));
        player.setMarkerHandler(new MarkerMenuProvider(this));
        player.setShowOverlay(true);
        player.setImageContainer(imageContainer);
        player.setOverlayShown(false);
        player.refresh();
        long startMS = 0L;
        // Start on the first page, or at 0 when there are no pages.
        if (!marks.getMarks().isEmpty()) {
            startMS = marks.getMarks().first().startMS;
        }

        seeker.setProgress(startMS);
        timeline.seek(startMS);
        KeyListeners.add(keyListener);

        // Block until the task is stopped.
        synchronized (this) {
            try {
                // The interrupt from onDone lands here; the key listener is then removed, playback
                // stopped and the player disposed.
                wait();
            } catch (InterruptedException interrupted) {
                Log.info("Interrupted DocViewTask so must be time to stop.");
            }
        }

        KeyListeners.remove(keyListener);
        Log.info("Stopping play.");
        timeline.stop();
        player.dispose();
    }

    final void addPage() {
        // The new page takes the player position and the view's current zoom; addMark then save
        // writes it to the snapshot file straight away.
        long currentMs = player.getPositionMs();
        Page page = new Page();
        page.setPosMS(currentMs);
        page.setTitle("");
        page.setShowMouse(true);
        page.setOverlayDropShadow(true);
        page.setZoom(imageContainer.getView().getZoom());
        MarkPositions.Mark currentMark = new MarkPositions.Mark(currentMs, 0L, page);
        marks.addMark(currentMark);
        marks.save();
        seeker.setProgress(currentMs);
        timeline.seek(currentMs);
    }

    void editPage(MarkPositions.Mark mark) {
        showEditDialog(mark, null);
    }

    private void showEditDialog(MarkPositions.Mark mark, PlaybackCallback callback) {
        // Only one edit dialog at a time; a request while one is shown is ignored.
        if (EditorController.isDialogShown()) {
            return;
        }
        // pageNumber is the 1-based position of mark in the set: for marks A, B, C and mark B it
        // is 2. With only one mark, 0 is passed, which hides the number.
        int pageNumber = 0;
        for (MarkPositions.Mark other : marks.getMarks()) {
            ++pageNumber;
            if (other == mark) {
                break;
            }
        }

        MarkStreamProvider originalSource = new MarkStreamProvider(this, mark);
        EditedPageSource editedPageSource = new EditedPageSource(this, mark);
        // Listeners registered before the dialog's escape listener is added are captured and
        // handed to the close callback.
        List previousKeyListeners = KeyListeners.getListeners();
        PageEditDialog dialog = new PageEditDialog((Page) mark.obj,
                marks.getMarks().size() > 1 ? pageNumber : 0, sizer.fitWidth(source.getCurrentSize()),
                editContext, sizer, source.getCurrentSize(), originalSource, editedPageSource, display);
        KeyListeners.add(new PageEditEscapeListener(this, dialog));
        dialog.setCloseCallback(new MarkSeekCallback(this, callback, mark, previousKeyListeners));
        // The dialog's maximum size is half a page plus fixed extra width and height.
        Dimension maxSize = sizer.getHalfPageSize();
        maxSize.height += 171;
        maxSize.width += 210;
        dialog.getRootPanel().setMaximumSize(maxSize);
        dialog.getPreviewPanel().setMinimumSize(new Dimension(766, 0));
        Log.info("Showing PED");
        EditorController.showPanelDialog(dialog.getRootPanel());
        dialog.scheduleShow();
    }

    void removePage(MarkPositions.Mark mark) {
        // Ask for confirmation before removing the page.
        if (player.showOptionDialog("Are you sure you want to remove this screen shot?",
                new String[]{"OK", "Cancel"}, 1) != 0) {
            Log.info("=== Canceling page removal.");
        } else {
            marks.removeMark(mark);
            marks.save();
            seeker.setProgress(mark.startMS);
            timeline.seek(mark.startMS);
        }
    }
}
