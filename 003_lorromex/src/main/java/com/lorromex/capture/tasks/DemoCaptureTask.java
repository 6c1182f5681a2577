/*
 * Records a script section by section. Each section, or page, gets its own screencast name built
 * from the base name and page index, and its text is drawn as a thumbnail in a ToolWindow beside
 * the capture area. startRecording loads the script, builds the tracker and calls loadPage(0),
 * which starts the base recording. Later loadPage calls snapshot the previous page's session and
 * switch pages on the event queue. openMic wraps the script's audio for the current page in a
 * ScriptedDataLine. positionControls recomputes the controls' size and place whenever listeners
 * call it.
 */
package com.lorromex.capture.tasks;

import com.lorromex.AudioFileReader;
import com.lorromex.DemoSections;
import com.lorromex.ScriptedDataLine;
import com.lorromex.common.Platform;
import com.lorromex.display.FrameListener;
import com.lorromex.display.MainFrame;
import com.lorromex.display.MediaItem;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ToolWindow;
import com.lorromex.modify.SelectionStore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.TargetDataLine;

/**
 * Capture task that records a script one section at a time, showing the current section's text in a window
 * beside the capture area.
 */
public class DemoCaptureTask extends BaseCaptureTask {
    boolean recordingStarted = false;
    ToolWindow controls;
    Dimension controlsSize = null;
    BufferedImage thumbnail;
    int pageIndex = 0;
    /**
     * The base name; the inherited screencastName is replaced with a per-page name on each
     * loadPage.
     */
    String screencastName2;
    String scriptPath;
    DemoSections script;
    boolean suppressStop;
    MainFrame frame;
    Rectangle controlsBounds;
    MediaItem scriptTracker;
    boolean centerPending = false;
    /**
     * Session snapshots keyed by page index, taken when leaving a page.
     */
    Map savedStates = new ConcurrentHashMap();
    boolean capturing2;
    boolean forceShow;
    /**
     * True when the controls sit over the window or the fullscreen area rather than beside it.
     */
    boolean anchored;
    private FrameListener displayListener = new FrameFocusListener(this);

    public DemoCaptureTask(String name, String screencastFile, String title, int frameRate, int maxDurationSec, Dimension windowSize, Dimension downsizedResolution, boolean append, ZoomResizeWHandler listener) {
        // The limit is given in seconds and converted to ms; the listener is wrapped in a
        // ForwardingListener.
        super(name, title, frameRate, maxDurationSec * 1000, windowSize, downsizedResolution, append, new ForwardingListener(listener));
        this.screencastName2 = name;
        this.scriptPath = screencastFile;
    }

    /**
     * Needs the script loaded; true as soon as any section's per-page name has audio frames.
     */
    final boolean hasRecordedPages() {
        for(int i = 0; i < this.script.getSectionCount(); ++i) {
            if (AudioFileReader.frameCount(SelectionStore.indexedName(this.screencastName2, i)) > 0L) {
                return true;
            }
        }

        return false;
    }

    boolean hasPageContent(int index) {
        return AudioFileReader.frameCount(SelectionStore.indexedName(this.screencastName2, index)) > 0L;
    }

    void loadPage(int pageNum) {
        // The mic is enabled only when moving forward during capture: from page 1 to 2 it is on,
        // and going back to 0 it is off. Play state keeps playback paused.
        boolean enableMic = this.preferences.getState() == ScreencastFrameDisplay.State.capture && pageNum > this.pageIndex;
        boolean stayPaused = this.preferences.getState() == ScreencastFrameDisplay.State.play;
        this.capturing2 = enableMic;
        int previousPage = this.pageIndex;
        this.recordingStarted = false;
        // A page change without recording marks the controls for centring on the next fullscreen
        // pause.
        if (!enableMic) {
            this.centerPending = true;
        }

        this.pageIndex = pageNum;
        int maxHeight = this.recorder.getCaptureFrame() != null ? this.recorder.getCaptureFrame().getFrameSize().height : this.source.getArea().height;
        if (this.recorder.getAttachedWindow() != null) {
            maxHeight = this.recorder.getAttachedWindow().getHeight();
        }

        // Room left for the text after the fixed parts and the tracker: a 600 px frame with a 30
        // px tracker gives 600-(47+4+30) = 519.
        int thumbheight = maxHeight - (47 + 4 + this.scriptTracker.getSize().height);
        this.thumbnail = this.renderThumbnail(thumbheight);
        // The total height rebuilds the frame height: 519+26+20+5+30 = 600.
        this.controlsSize = new Dimension(150, this.thumbnail.getHeight() + 26 + 20 + 5 + this.scriptTracker.getSize().height);
        // Places the tracker 10 px in from the left and 10 px above the bottom: 600-30-10 = 560.
        this.controlsBounds = new Rectangle(10, this.controlsSize.height - this.scriptTracker.getSize().height - 10, this.scriptTracker.getSize().width, this.scriptTracker.getSize().height);
        this.screencastName = SelectionStore.indexedName(this.screencastName2, pageNum);
        this.recorder.setName(this.screencastName);
        this.recorder.setLineSource(new LineProvider(this));
        // controls is still null only during the first call from startRecording, so the base
        // recording starts once and that call skips the snapshot below.
        if (this.controls == null) {
            super.startRecording();
        }

        if (this.controls != null) {
            this.savedStates.put(previousPage, this.recorder.getSession().snapshot());
            EventQueue.invokeLater(new DemoStartRecordingTask(this, enableMic, stayPaused));
        }

    }

    @Override
    public void finish(boolean keepRecording) {
        // suppressStop swallows exactly one finish call and then resets itself.
        if (!this.suppressStop) {
            super.finish(keepRecording);
        }

        this.suppressStop = false;
    }

    @Override
    protected void startRecording() {
        // Truncation is turned off through this preference before the recording starts.
        this.preferences.setProperty("som.*.item.record.allowtruncate", "false");
        this.script = new DemoSections(this.scriptPath);
        this.recorder.setControlFrameName("democontrolframe");
        String bgpath = this.source.getBackgroundPath();
        // A background path starting with "!" is not loaded.
        if (!bgpath.startsWith("!")) {
            this.recorder.loadBackground(bgpath, new StartTask(this));
        }

        // The script and tracker must exist before loadPage(0), which reads the page text and
        // measures the tracker.
        this.scriptTracker = new MediaItem("item.scriptdone", this.preferences);
        this.scriptTracker.setEnabled(true);
        this.scriptTracker.setHandler(new ScriptSectionStartHandler(this));
        this.loadPage(0);
        this.preferences.addStateListener(new ControlsStateListener(this));
        this.frame = new MainFrame();
        this.controlsSize = new Dimension(150, this.thumbnail.getHeight() + 26 + 20 + 5 + this.scriptTracker.getSize().height);
        this.controlsBounds = new Rectangle(10, this.controlsSize.height - this.scriptTracker.getSize().height - 10, this.scriptTracker.getSize().width, this.scriptTracker.getSize().height);
        // The overlay is created only after loadPage(0), which is what lets that first call start
        // the base recording.
        this.controls = new ScriptSectionOverlay(this, this.frame, this.controlsSize, new Point(), null);
        this.controls.setFocusable(false);
        this.addDisplayListener();
        this.positionControls();
        this.controls.setVisible(true);
        this.recorder.addListener(new VisibilityListener(this));
        this.recorder.addListener(new RecordingStateListener(this));
    }

    private BufferedImage renderThumbnail(int height) {
        return this.renderLabel(this.script.getText(this.pageIndex), height);
    }

    private BufferedImage renderLabel(String text, int thumbheight) {
        // A fixed 130 px wide card. thumbheight must be at least 1, or the BufferedImage
        // constructor throws.
        BufferedImage img = new BufferedImage(130, thumbheight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font("Arial", Font.PLAIN, 14));
        // Text wraps to 110 px, leaving 10 px margins; lines past the image height are drawn but
        // clipped.
        List<String> lines = this.wrapText(g, text, img.getWidth() - 20);
        int linespace = g.getFontMetrics().getHeight();
        int linepos = 10 + linespace;
        int cur = 0;

        // The iterator advances once per line, and the baseline moves down one font height after
        // each line.
        for(Iterator iterator = lines.iterator(); cur < lines.size(); linepos += linespace) {
            String line = (String)iterator.next();
            g.drawString(line, 10, linepos);
            ++cur;
        }

        return img;
    }

    /**
     * Greedy wrap on spaces only. A word that doesn't fit starts a new line, and a word wider than
     * the limit stays unbroken on its own line. If the first word is too wide, an empty line comes
     * first, and empty text gives one empty line.
     */
    private List wrapText(Graphics g, String text, int maxLineSize) {
        FontMetrics fm = g.getFontMetrics();
        StringTokenizer st = new StringTokenizer(text, " ");
        List lines = new ArrayList();
        String cur = "";

        while(st.hasMoreTokens()) {
            String word = st.nextToken();
            String newLine = cur.length() > 0 ? cur + " " + word : word;
            int width = fm.stringWidth(newLine);
            if (width > maxLineSize) {
                lines.add(cur);
                cur = word;
            } else {
                cur = newLine;
            }
        }

        lines.add(cur);
        return lines;
    }

    TargetDataLine openMic(long maxDurationMs) {
        return new ScriptedDataLine(this.script.openAudio(this.pageIndex, maxDurationMs, new FirstStartListener(this)), new CaptureStateCheck(this));
    }

    final void positionControls() {
        Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
        // Nothing moves while the capture frame is hidden, unless showing is forced or a window is
        // attached.
        if (!this.recorder.getCaptureFrame().isShowing() && !this.forceShow && this.recorder.getAttachedWindow() == null) {
            return;
        } else {
            int width = 150;
            int maxheight;
            Point p;
            if (this.recorder.getAttachedWindow() != null) {
                ToolWindow tracker = this.recorder.getAttachedWindow();
                maxheight = tracker.getHeight();
                this.anchored = true;
                Point current = tracker.getLocation();
                Dimension size = tracker.getSize();
                // Places the controls left of the window with a 2 px gap: a window at x=100 gives
                // 100-150-2 = -52, so they flip to its right side.
                p = new Point(current.x - width - 2, current.y);
                if (p.x < 0) {
                    p = new Point(current.x + size.width + 2, current.y);
                }

                // On platforms with a menu bar, the top stays at or below y=20.
                if (Platform.hasMenuBar() && p.y < 20) {
                    p.y = 20;
                }

                // If the right side overflows too, the controls overlap the window at +10,+10 and
                // are 20 px shorter.
                if (p.x + width > ss.width) {
                    maxheight -= 20;
                    p = new Point(current.x + 10, current.y + 10);
                }
            } else {
                Rectangle area = this.recorder.getCaptureFrame().getArea(false);
                Point current = area.getLocation();
                Dimension size = area.getSize();
                int inset = this.recorder.getCaptureFrame().getInset();
                // Fullscreen is detected by the area size matching the screen size exactly.
                boolean fullscreen = ss.equals(size);
                maxheight = this.recorder.getCaptureFrame() != null ? this.recorder.getCaptureFrame().getFrameSize().height : this.source.getArea().height;
                // Adds 6 px to the frame height.
                maxheight += 6;
                if (fullscreen) {
                    // In fullscreen, the controls sit at the left edge from 1/8 down and are 3/4
                    // of the screen tall: a 1080 px screen gives y=135 and a height of 810.
                    p = new Point(0, ss.height / 8);
                    maxheight = ss.height * 3 / 4;
                    this.anchored = true;
                } else {
                    // Outside the frame's inset, left of it, or right of it if that goes
                    // off-screen.
                    p = new Point(current.x - inset - width - 2, current.y - inset);
                    if (p.x < 0) {
                        p = new Point(current.x + size.width + inset * 2 + 2, current.y - inset);
                    }

                    if (Platform.hasMenuBar() && p.y < 20) {
                        p.y = 20;
                    }

                    this.anchored = false;
                    // With no room on either side, the controls go inside the area at +40,+40 and
                    // are 80 px shorter than it.
                    if (p.x + width > ss.width) {
                        maxheight = area.height - 80;
                        p = new Point(current.x + 40, current.y + 40);
                        this.anchored = true;
                    }
                }
            }

            int thumbheight = maxheight - (47 + 4 + this.scriptTracker.getSize().height);
            this.thumbnail = this.renderThumbnail(thumbheight);
            this.controlsSize = new Dimension(width, this.thumbnail.getHeight() + 26 + 20 + 5 + this.scriptTracker.getSize().height);
            this.controlsBounds = new Rectangle(10, this.controlsSize.height - this.scriptTracker.getSize().height - 10, this.scriptTracker.getSize().width, this.scriptTracker.getSize().height);
            this.controls.setSize(this.controlsSize);
            this.controls.setLocation(p);
            this.controls.refresh();
        }
    }

    /**
     * The same FrameFocusListener instance is used for adding and removing, so removal matches.
     */
    final void removeDisplayListener() {
        this.recorder.getCaptureFrame().removeFrameListener(this.displayListener);
    }

    final void addDisplayListener() {
        this.recorder.getCaptureFrame().addFrameListener(this.displayListener);
    }
}
