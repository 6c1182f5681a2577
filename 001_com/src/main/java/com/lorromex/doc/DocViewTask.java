/*
 * Runs the page (document) view for one named recording on its own thread. It derives the playable
 * length from the stored cut marks, optionally rebuilds the page snapshots, and builds a
 * ScreencastPlayer over the page marks. It then blocks until onComplete interrupts it. Page marks
 * are persisted in a per-name ".snapshots" file in the TmpDir. Adding, editing and removing pages
 * changes these marks, saves them, and re-seeks the timeline and transport. The package-visible
 * fields (player, marks, timeline, transport, pageRenderer) are shared with the key listener and
 * the page sources, which read them while the view is open.
 */
package com.lorromex.doc;

import com.lorromex.MediaPlayer;
import com.lorromex.ModType;
import com.lorromex.PlayImageContainer;
import com.lorromex.TimedValueSource;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.session.CompletionCallback;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastPlayer;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorFrameManager;
import com.lorromex.modify.ModifiedMedia;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class DocViewTask implements CompletionCallback, Runnable {
    private TmpDir tmpDir;
    private String name;
    private boolean editMode;
    
    private Container container;
    private ScreencastFrameDisplay frameDisplay;
    /**
     * Told start, finish or cancel when run ends; it may be null, in which case nobody is
     * notified.
     */
    DocListener listener;

    ModifiedMedia editSource;
    /**
     * Length of a cut that begins at time 0, or 0 when there is none.
     */
    long introLengthMS;
    /**
     * Source duration minus the lengths of every cut; this bounds the player's range.
     */
    long remainingMS;
    
    private boolean stopRequested;
    private Thread playThread;

    ScreencastPlayer player;
    MediaPlayer transport;
    PlayImageContainer imageContainer;
    MarkPositions marks;
    ValueSink timeline;

    PageRenderer pageRenderer;
    PageLayout layout;

    /**
     * Registered globally only while runEdit is waiting, and removed before the player is
     * disposed.
     */
    private KeyListener keyListener = new DocViewKeyListener(this);

    public static boolean snapshotsExist(TmpDir dir, String name) {
        return snapshotFile(dir, name).exists();
    }

    /**
     * Returns true when there is no snapshot file or when deleting it succeeded, and false only if
     * an existing file could not be deleted.
     */
    public static boolean deleteSnapshots(TmpDir dir, String name) {
        File snapFile = snapshotFile(dir, name);
        return !snapFile.exists() || snapFile.delete();
    }

    /**
     * The snapshot file is the recording name plus ".snapshots", resolved by TmpDir.getPartFile.
     */
    private static File snapshotFile(TmpDir dir, String name) {
        return dir.getPartFile(name + ".snapshots");
    }
    
    public DocViewTask(TmpDir dir, String name, PageLayout layout,
            Container container,
       ModifiedMedia editSource,
       ScreencastFrameDisplay frameDisplay,
       DocListener listener)
    {
        this.tmpDir = dir;
        this.name = name;
        this.editSource = editSource;
        this.layout = layout;
        this.container = container;
        this.frameDisplay = frameDisplay;
        this.listener = listener;
    }

    /**
     * Must be set before run starts: in edit mode, runEdit discards the stored marks and rebuilds
     * the pages from the recording.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
    
    @Override
    public void run() {
        // Recorded so that onComplete can interrupt this thread; onComplete called before run
        // reaches this line would find playThread null.
        playThread = Thread.currentThread();
        
        try
        {
            this.introLengthMS = 0;
            this.remainingMS = editSource.getDuration();

            MarkPositions cutMarks = ModType.cuts.loadMarks(tmpDir, name);
            SortedSet cutSet = cutMarks.getMarks();
            // Three or more cuts throw here, and the outer catch turns that into
            // listener.cancel().
            if (cutSet.size() >= 3)
            {
                throw new IllegalStateException("Found cut marks for name with more " +
                        "than 2 cuts so can't figure out section for id: " + name);
            }
            // Every cut's length is subtracted, and a cut at 0 also sets the intro. For example,
            // with a 60000 ms duration and cuts of 5000 ms at 0 and 10000 ms at 50000,
            // introLengthMS is 5000 and remainingMS is 45000.
            for (Iterator it = cutSet.iterator(); it.hasNext(); ) {
                MarkPositions.Mark mark = (MarkPositions.Mark) it.next();
                if (mark.startMS == 0)
                {
                    this.introLengthMS = mark.lenMS;
                }
                this.remainingMS -= mark.lenMS;
            }

            // runEdit only returns after its wait ends, so a normal close arrives with
            // stopRequested set and ends in finish. If runEdit throws, the listener gets cancel
            // instead, unless a stop was already requested.
            boolean error = false;
            try {
                runEdit();
            }
            catch (Exception e)
            {
                Logger3.error("Failed to run edit.", e);
                error = true;
            }
            if (listener == null)
                return;
            
            if (stopRequested)
                listener.finish();
            else if (!error)
                listener.start();
            else
                listener.cancel();
        }
        catch (Throwable t)
        {
            Logger3.logException(t);
            if (listener != null)
            {
                listener.cancel();
            }
        }
    }

    @Override
    public void onComplete() {
        // Sets the flag before interrupting, so that run sees stopRequested once the wait in
        // runEdit is broken.
        stopRequested = true;
        playThread.interrupt();
    }

    /**
     * Returns the page object attached to each mark, in the set's sorted order; marks is null
     * until runEdit has loaded it.
     */
    public List getMarkObjects() {
        List results = new ArrayList();
        for (Iterator it = marks.getMarks().iterator(); it.hasNext();) {
            MarkPositions.Mark m = (MarkPositions.Mark) it.next();
            
            results.add(m.obj);
        }
        return results;
    }
    
    public PageRenderer getPageRenderer() {
        return this.pageRenderer;
    }

    public TimedValueSource createRenderSource() {
        return new PrimaryFrameSource(this);
    }

    public TimedValueSource createEditSource() {
        return new SecondaryFrameSource(this);
    }

    /**
     * Builds the whole view in order: the image container first, then the marks, then the player
     * that takes both. It then seeks to the first page and blocks on this object's monitor until
     * interrupted.
     */
    public void runEdit() {
        frameDisplay.setState(ScreencastFrameDisplay.State.pause);

        this.imageContainer = new FullDrawImageContainer(this);

        imageContainer.addMouseListener(new MarkClickHandler(this));
        // Stored marks are loaded even in edit mode, so that the same MarkPositions object is
        // cleared and saved back to the same file.
        marks = MarkPositions.load(snapshotFile(tmpDir, name));
        
        if  (editMode) 
        {
            // Edit mode starts from an empty set, and the pages built below replace whatever was
            // saved.
            marks.clearMarks();

            List pages = new ArrayList();
            PageBuilder pb = new PageBuilder(
                    new EditorDisplayProperties(),
                    editSource.getSize(),
                    remainingMS, 
                    createRenderSource(), createEditSource(),
                    new PageBuildProgressListener(this));
            pb.run();
            
            pages = pb.getPages();
            // The first and last built pages are dropped, so PageBuilder must return at least two
            // pages; otherwise one of these remove calls throws.
            pages.remove(0);
            pages.remove(pages.size() - 1);
            if (!pages.isEmpty()) {
                for (Iterator it = pages.iterator(); it.hasNext(); ) {
                    Page p = (Page) it.next();
                    // Each remaining page becomes a zero-length mark at its start time, with the
                    // Page carried as the mark's object.
                    marks.addMerged(new MarkPositions.Mark(p.getStartMS(), 0, p));
                }
            }
            
            // The rebuilt marks are saved before the player is created.
            marks.save();
        }
        
        // The player covers 0 to remainingMS - 1, so cut time is not part of the playable range.
        this.player = new ScreencastPlayer("docviewer", EditorFrameManager.getFrame(), this.container, null,
                new CaptureConfig(), frameDisplay, imageContainer, 
                0, remainingMS-1, Integer.MAX_VALUE, 0, marks, new RecordingPlaybackListener(this));
        
        player.setRenderOptions(new RenderOptions(this));
        player.setToolbarProvider(new MarkerToolbarProvider(this));
        player.setTimeBarVisible(true);
        player.setImageContainer(imageContainer);
        player.setSelectingRange(false);
        player.refreshControls();

        // Playback begins at the earliest page, or at 0 when there are no pages.
        long startMS = 0; 
        if (!marks.getMarks().isEmpty()) {
            startMS = ((MarkPositions.Mark) marks.getMarks().first()).startMS;
        }

        // The timeline and the transport are both moved to the same time so that they agree.
        timeline.onLongValue(startMS);
        transport.seekTo(startMS);
            
        
        AwtGlobalState.addKeyListener(keyListener);

        // The wait has no notify in this class. onComplete ends it by interrupting the thread, so
        // the InterruptedException branch is the normal way out.
        synchronized(this) {
            try {
                wait();
            }
            catch (InterruptedException e)
            {
                Logger3.info((Object) "Interrupted DocViewTask so must be time to stop.");
            }
        }
        AwtGlobalState.removeKeyListener(keyListener);

        Logger3.info((Object) "Stopping play.");
        // Playback is stopped before the player is disposed.
        transport.stop();

        player.dispose();

    }

    /**
     * Creates an empty-titled, highlighted page with the mouse shown at the player's start time.
     * It copies the current mouse draw state, saves the marks at once, and re-seeks to the new
     * page.
     */
    final void addPageAtPlayhead() {
        long startMS = this.player.getStartTime();
        Page p = new Page();
        p.setStartMS(startMS);
        p.setTitle("");
        p.setShowMouse(true);
        p.setHighlighted(true);

        p.setDrawState(this.imageContainer.getDrawMouse().getDrawState());

        MarkPositions.Mark pageMark = new MarkPositions.Mark(startMS, 0, p);
        // Uses addMark, unlike the merged add used when rebuilding in edit mode.
        this.marks.addMark(pageMark);

        marks.save();
        this.timeline.onLongValue(startMS);
        transport.seekTo(startMS);
    }

    void editPage(MarkPositions.Mark mark) {
        editPage(mark, null);
    }

    /**
     * Shows the page editor for one mark in a modal panel, unless a blocking alert is already
     * open.
     */
    private void editPage(MarkPositions.Mark mark, VisibilityListener visListener) {
        if (Alerts.isBlockingActive())
            return;
        
        // Counts the mark's 1-based position in sorted order, compared by identity. For example,
        // with marks at 0, 4000 and 9000, editing the one at 4000 gives 2. A mark not in the set
        // ends with the set's size.
        int markNum = 0;
        for (Iterator it = marks.getMarks().iterator(); it.hasNext(); ) {
            MarkPositions.Mark m = (MarkPositions.Mark) it.next();
            markNum++;
            if (m == mark)
                break;
        }


        TimedValueSource pageVideoProvider = new EditPageSource(this, mark);
        TimedValueSource pageOverlayProvider = new PreviewPageSource(this, mark);

        // The current key listeners are saved before the escape listener is added, and both
        // completion paths receive them.
        List savedTasks = AwtGlobalState.getKeyListeners();

        // The page number is shown only when there is more than one page; a single page gets 0.
        final PageEditPanel ped = new PageEditPanel(
                (Page) mark.obj,
                    this.marks.getMarks().size() > 1? markNum: 0,
                    layout.getPanelSize(editSource.getSize()), this.pageRenderer, this.layout,
                    this.editSource.getSize(), 
                    pageVideoProvider, pageOverlayProvider,
                    frameDisplay);
        AwtGlobalState.addKeyListener(new PageEditEscapeListener(this, ped));
        ped.setCallback(new SaveCompletionCallback(this, visListener, mark, savedTasks));

        // getHalfPageSize returns a new Dimension, so adding padding here leaves the layout
        // unchanged. With the default two-row layout, 816x528 becomes a maximum of 1026x699.
        Dimension oldSize = layout.getHalfPageSize();

        int paddingY = 171;
        int paddingX = 10 + 200;
        oldSize.height += paddingY;
        oldSize.width += paddingX;
        ped.getRootPanel().setMaximumSize(oldSize);
        ped.getEditorPanel().setMinimumSize(new Dimension(766, 0));

        Logger3.info((Object) "Showing PED");

        // DiscardMarksTask is handed to the panel along with the saved listeners, and the preview
        // refresh is scheduled only after the panel is shown.
        Alerts.showPanel(ped.getRootPanel(), new DiscardMarksTask(this, visListener, savedTasks));
        ped.scheduleRefresh();
    }

    /**
     * The dialog defaults to option 1 (Cancel), and any answer other than index 0 (OK) leaves the
     * marks untouched.
     */
    final void removePage(MarkPositions.Mark mark) {
        if (player.showChoiceDialog("Are you sure you want to remove this screen shot?",
                new String[] {"OK", "Cancel"}, 1) != 0)
        {
            Logger3.info((Object) "=== Canceling page removal.");
            return;
        }

        this.marks.removeMark(mark);
        marks.save();
        
        // After removal the view stays at the removed page's time rather than jumping to a
        // neighbouring page.
        timeline.onLongValue(mark.startMS);
        transport.seekTo(mark.startMS);
    }
}
