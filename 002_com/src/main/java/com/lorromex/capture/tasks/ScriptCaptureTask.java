package com.lorromex.capture.tasks;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.AudioFiles;
import com.lorromex.DemoSections;
import com.lorromex.PipedAudioLine;
import com.lorromex.common.Platform;
import com.lorromex.display.ButtonItem;
import com.lorromex.display.DraggableWindowListener;
import com.lorromex.display.DraggableWindow;
import com.lorromex.display.MainFrame;
import com.lorromex.display.NinePatchBorder;
import com.lorromex.display.ScreencastFrameDisplay.State;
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
 * Capture driven by a script split into sections. Each section records to its own indexed name
 * under scriptBase, and a side panel shows the section text.
 */
public class ScriptCaptureTask extends CaptureTask {

    String scriptBase;
    String sourceName;
    DraggableWindow display;
    DemoSections scriptFiles;
    private DraggableWindowListener displayListener = new PanelFocusListener(this);
    boolean started2;
    int frameIndex;
    BufferedImage preview;
    Dimension frameSize;
    ButtonItem scriptDoneItem;
    Rectangle previewBounds;
    Map frameCache = new ConcurrentHashMap();
    boolean ignoreStop;
    boolean wasPlaying;
    MainFrame mainFrame;

    public ScriptCaptureTask(String cId, String sourceName, String captureName, int frameRate, int maxDurationSec,
            Dimension size, Dimension maxSize, boolean resume, ExportStatusListener listener) {
        
        super(cId, captureName, frameRate, maxDurationSec, size, maxSize, resume, new ForwardingProgressListener(listener));
        
        // Section names are built from the capture id, not from captureName.
        this.scriptBase = cId;
        this.sourceName = sourceName;
    }

    /**
     * True when any section has audio of positive duration.
     */
    final boolean hasRecordedSections() {
        for (int i = 0; i < this.scriptFiles.getSectionCount(); i++) {
            String captureName = SelectionStore.indexedName(this.scriptBase, i);
            long size = AudioFiles.getDuration(captureName);
            if (size > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the given section has audio of positive duration.
     */
    boolean hasDataAt(int frame) {
        String captureName = SelectionStore.indexedName(this.scriptBase, frame);
        long size = AudioFiles.getDuration(captureName);
        return size > 0L;
    }

    /**
     * Switches recording to another section. Moving forward during capture starts the new section
     * at zero. Any other move resumes after the section's existing audio.
     */
    void showFrame(int newIndex) {
        boolean wasCapture = this.settings.getState() == ScreencastFrameDisplay.State.capture;
        boolean wasPlaying = this.settings.getState() == ScreencastFrameDisplay.State.play;
        boolean wasAdvancing = (wasCapture) && (newIndex > this.frameIndex);
        int oldFrameIndex = this.frameIndex;

        this.started2 = false;
        // This sets the field, which is separate from the local wasPlaying passed to
        // StartRecordingTask.
        if (!wasAdvancing) {
            this.wasPlaying = true;
        }
        this.frameIndex = newIndex;

        // The preview gets the control frame height minus 51 px and the done button height.
        int controlHeight = this.recorder.getDisplay() != null ? this.recorder.getDisplay().getFrameBounds().height : this.sourceSelection.getBounds().height;
        controlHeight -= (51 + this.scriptDoneItem.getSize().height);
        this.preview = renderPreview(controlHeight);

        // The panel is 150 px wide. Height is preview + 26 + 20 + 5 + button height: a 300 px
        // preview with a 30 px button gives 381.
        this.frameSize = new Dimension(150, this.preview.getHeight() + 26 + 20 + 5 + this.scriptDoneItem.getSize().height);

        // The done button sits 10 px from the left edge and 10 px above the bottom edge.
        this.previewBounds = new Rectangle(10, this.frameSize.height - this.scriptDoneItem.getSize().height - 10,
                this.scriptDoneItem.getSize().width, this.scriptDoneItem.getSize().height);

        this.captureName = SelectionStore.indexedName(this.scriptBase, newIndex);
        this.recorder.setOutputPath(this.captureName);

        long durationMs = 0L;
        if (!wasAdvancing) {
            durationMs = AudioFiles.getDuration(this.captureName);
        }
        this.recorder.setMicLine(createAudioLine(durationMs));
        // On the first call from setUp the display is still null, so the recorder is started
        // through super.setUp and the method returns before caching or scheduling anything.
        if (this.display == null) {
            super.setUp();
        }
        if (this.display == null) {
            return;
        }
        
        // Keeps the capture area of the section being left, keyed by its index.
        this.frameCache.put(oldFrameIndex, this.recorder.getStatusListener().getBounds());
        EventQueue.invokeLater(new StartRecordingTask(this, wasAdvancing, wasPlaying));
    }

    @Override
    public void onDone(boolean keep) {
        if (!this.ignoreStop) {
            super.onDone(keep);
        }
        this.ignoreStop = false;
    }

    @Override
    protected void setUp() {
        // Truncating the recording is switched off.
        this.settings.setProperty("som.*.item.record.allowtruncate", "false");

        this.scriptFiles = new DemoSections(this.sourceName);

        this.recorder.setExportName("democontrolframe");
        this.recorder.addHotKeyAction("ALT-N", new ScheduleAdvanceTask(this));

        this.scriptDoneItem = new ButtonItem("item.scriptdone", this.settings);
        this.scriptDoneItem.setToggled(true);
        this.scriptDoneItem.setAction(new ScriptDoneAction(this));

        // Must run before preview is read below and before display exists, so this first call
        // starts the recorder.
        showFrame(0);

        this.settings.addStateHandler(new DisplayStateListener(this));

        this.mainFrame = new MainFrame();

        this.frameSize = new Dimension(150, this.preview.getHeight() + 26 + 20 + 5 + this.scriptDoneItem.getSize().height);

        this.previewBounds = new Rectangle(10, this.frameSize.height - this.scriptDoneItem.getSize().height - 10,
                this.scriptDoneItem.getSize().width, this.scriptDoneItem.getSize().height);

        // The panel is created only after showFrame(0), which later calls rely on to tell the
        // first call apart.
        this.display = new ScriptNavigationPanel(this, this.mainFrame, this.frameSize, new java.awt.Point(),
                (NinePatchBorder) null);
        this.display.setLocked(false);

        // Added after the display exists; ScriptDoneAction removes it again before stopping.
        addListener();

        positionWindow();

        this.display.setVisible2(true);
    }

    private BufferedImage renderPreview(int maxHeight) {
        String script = this.scriptFiles.getScript(this.frameIndex);
        return renderFrame(script, maxHeight);
    }

    private BufferedImage renderFrame(String script, int maxHeight) {
        // 130 px wide scratch image with 10 px margins. The first baseline sits one line height
        // below the top margin, and text past maxHeight is clipped.
        BufferedImage scratch = new BufferedImage(130, maxHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scratch.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g.setColor(Color.WHITE);
        g.fillRect(0, 0, scratch.getWidth(), scratch.getHeight());

        g.setColor(Color.BLACK);
        g.setFont(new Font("Arial", Font.PLAIN, 14));

        // Wrap width is 130 - 20 = 110 px.
        List lines = wrapText(g, script, scratch.getWidth() - 20);

        int textHeight = g.getFontMetrics().getHeight();
        int x = 10;
        int y = 10 + textHeight;
        Iterator iter = lines.iterator();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) iter.next();

            g.drawString(line, x, y);

            y += textHeight;
        }

        return scratch;
    }

    /**
     * Greedy wrap on single spaces. A word wider than maxWidth stays unbroken on its own line; if
     * that is the first word, an empty line comes first. Empty text gives one empty line.
     */
    private List wrapText(Graphics g, String text, int maxWidth) {
        FontMetrics fm = g.getFontMetrics();

        StringTokenizer st = new StringTokenizer(text, " ");

        List lines = new ArrayList();

        String line = "";

        while (st.hasMoreTokens()) {
            String word = st.nextToken();
            String proposedLine = line;
            if (line.length() > 0) {
                proposedLine += " " + word;
            } else {
                proposedLine = word;
            }
            int proposedWidth = fm.stringWidth(proposedLine);

            if (proposedWidth > maxWidth) {
                lines.add(line);
                line = word;
            } else {
                line = proposedLine;
            }
        }
        lines.add(line);

        return lines;
    }

    /**
     * Section audio is read from the script's progress reader for this section, starting
     * durationMs in.
     */
    TargetDataLine createAudioLine(long durationMs) {
        TargetDataLine audioLine = new PipedAudioLine(this.scriptFiles.openProgressReader(this.frameIndex, durationMs, new SetupGuard(this)), new CaptureReadyCheck(this));
        
        return audioLine;
    }

    /**
     * Puts the panel left of the capture area, or right of it if that goes off screen. If it still
     * overflows the screen width, it goes below the area or above the control bar. In full screen
     * only the size changes, with the height based on half the screen.
     */
    final void positionWindow() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        Rectangle bounds = this.recorder.getDisplay().getCaptureArea(false);
        Point location = bounds.getLocation();
        Dimension size = bounds.getSize();

        int borderSize = this.recorder.getDisplay().getBorderSize();

        boolean fullScreen = screenSize.equals(size);

        int controlHeight = this.recorder.getDisplay() != null ? this.recorder.getDisplay().getFrameBounds().height : this.sourceSelection.getBounds().height;
        // 6 px more than showFrame allows.
        controlHeight += 6;
        if (fullScreen) {
            controlHeight = screenSize.height / 2;
        }
        controlHeight -= (51 + this.scriptDoneItem.getSize().height);

        this.preview = renderPreview(controlHeight);

        this.frameSize = new Dimension(150, this.preview.getHeight() + 26 + 20 + 5 + this.scriptDoneItem.getSize().height);

        this.previewBounds = new Rectangle(10, this.frameSize.height - this.scriptDoneItem.getSize().height - 10,
                this.scriptDoneItem.getSize().width, this.scriptDoneItem.getSize().height);

        this.display.setSize3(this.frameSize);
        if (!fullScreen) {
            // Leaves a 2 px gap outside the capture border.
            int x = location.x - borderSize - this.display.getWidth2() - 2;
            int y = location.y - borderSize;
            Point offset = new Point(x, y);
            if (offset.x < 0) {
                offset = new Point(location.x + size.width + borderSize * 2 + 2, location.y - borderSize);
            }
            // On macOS y is kept at 20 or more.
            if ((Platform.isMac()) && (offset.y < 20)) {
                offset.y = 20;
            }
            if (offset.x + this.display.getWidth2() > screenSize.width) {
                // Goes below the capture area when the control bar is lower than the area's top,
                // otherwise above it with a 4 px gap.
                if (this.recorder.getRecorder().getLocation().y > location.y) {
                    offset = new Point(location.x + this.recorder.getRecorder().getSize3().width, location.y + bounds.height + borderSize + 1);
                } else {
                    offset = new Point(location.x + this.recorder.getRecorder().getSize3().width, location.y - this.display.getHeight2() - 4);
                }
            }
            this.display.setLocation3(offset);
        }
        this.display.repaint2();
    }

    final void removeListener() {
        this.recorder.getDisplay().removeChangeListener(this.displayListener);
    }

    final void addListener() {
        this.recorder.getDisplay().addChangeListener(this.displayListener);
    }
}
