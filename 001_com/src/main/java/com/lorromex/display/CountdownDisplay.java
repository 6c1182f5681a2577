/*
 * Shows a timed countdown before playback. showCountdown reads layout, scale, timing and message
 * settings from the ScreencastFrameDisplay and uses a given BorderedImageFrame or creates one. It
 * then starts a PositionTaskRunner that drives a CountdownTask on a new PlaybackClock. The task
 * reads and writes this object's package fields (countdownTime, msBetween, message, overlayImage,
 * flashColor, ownsFrame, playbackFrame) on each tick, so those fields are state shared between the
 * two classes. fitFont is the sizing helper the task calls for each text, and stop() halts the
 * runner.
 */
package com.lorromex.display;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import com.lorromex.PlaybackClock;
import com.lorromex.PlaybackControl;
import com.lorromex.PositionTaskRunner;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

/**
 * Utility for showing the pre countdown for viewers
 */
public class CountdownDisplay {
    Frame frame;
    /**
     * Number of ticks in the running countdown. showCountdown resets it from settings and adds one
     * tick each for pre and go text, and CountdownTask works out each tick's label from it.
     */
    int countdownTime = 0;
    /**
     * Value from setCountdownTime, used as the default when the countdown.time setting is absent.
     */
    private int configuredCountdownTime = 0;
    public int msBetween;
    ScreencastFrameDisplay display;
    private PlaybackControl clock;
    private PositionTaskRunner ticker;
    BorderedImageFrame playbackFrame;
    /**
     * True when showCountdown created the frame itself. CountdownTask then clears and shades the
     * whole image each tick and shows and disposes the frame, instead of passing an overlay to the
     * caller's frame.
     */
    boolean ownsFrame;
    BufferedImage overlayImage;
    Color flashColor;
    boolean parentCreated;
    /**
     * Built once and kept for later countdowns, because showCountdown only fills it while it is
     * null.
     */
    String message;
    private boolean enabled=true;

    public CountdownDisplay(Frame parentFrame, ScreencastFrameDisplay display) {
        frame = parentFrame;
        this.display = display;
    }
    
    public void setEnabled(boolean val) {
        this.enabled = val;
    }
    public void setCountdownTime(int time) {
        this.countdownTime = time;
        this.configuredCountdownTime = time;
    }
    public void setPlaybackFrame(BorderedImageFrame playbackFrame) {
        this.playbackFrame = playbackFrame;
    }

    /**
     * Show the count down.
     *
     * @param playBounds the current bounds the user was using when starting playback
     */
    public synchronized void showCountdown(Rectangle playBounds,
            String messageShortcut, boolean isFirst, CountdownListener listener) {
        // Full screen is assumed only when the play bounds exactly match the screen size. This
        // choice picks both the message variant and the frame mode.
        boolean isFullScreen = playBounds.getSize().equals(
                Toolkit.getDefaultToolkit().getScreenSize());
        // With countdown.firstonly set, every countdown after the first is cancelled before any
        // frame is made.
        if (display.getBoolean("countdown", "firstonly", false) && !isFirst) {
            listener.onCancel();
            return;
        }
        float goScale = Float.valueOf(display.getTextOr("countdown",
                "go.percentSize", "1"));
        float preScale = Float.valueOf(display.getTextOr("countdown",
                "pre.percentSize", "1"));
        float digitScale = Float.valueOf(display.getTextOr("countdown",
                "count.percentSize", "1"));

        String pre = display.getFormattedTextOr("countdown.pre", null, new String[0]);
        String go = display.getFormattedTextOr("countdown.go", null, new String[0]);

        boolean shiftForMessage = display.getBoolean("countdown", "message.ontop", false);

        // Width here counts characters, not pixels. For example, pre "Ready" (5) and go "Go" (2)
        // give 5, and pre becomes fittingString.
        int targetWidth = 0;
        if (go != null) {
            targetWidth = go.length();
        }
        if (pre != null) {
            targetWidth = Math.max(targetWidth, pre.length());
        }
        if (targetWidth == 0) {
            targetWidth = 1;
        }
        String fittingString = "0";
        if (targetWidth == (pre == null ? 0 : pre.length())) {
            fittingString = pre;
        } else if (targetWidth == (go == null ? 0 : go.length())) {
            fittingString = go;
        }

        // Settings override the configured time, and ticks default to 1000 ms apart.
        countdownTime = display.getInt("countdown", "time", configuredCountdownTime);
        msBetween = display.getInt("countdown", "msbetween", 1000);
        String msg = null;
        if (messageShortcut == null) {
            messageShortcut = "";
        }
        if (PlatformUtils.isMac()) {
            msg = messageShortcut.replace("ALT", "Option").replace("SHIFT", "Shift").
                    replace("CTRL", "Command");
        } else {
            msg = messageShortcut.replace("ALT", "Alt").replace("SHIFT", "Shift").
                    replace("CTRL", "Ctrl");
        }
        // action drops the last two characters and keyLetter keeps the last one, so "Ctrl+R"
        // yields "Ctrl" and "R".
        String action = msg.length() > 0 ? msg.substring(0, msg.length() - 2) : "";
        String keyLetter = msg.length() > 0 ? msg.substring(msg.length() - 1) : "";
        if (message == null) {
            if (isFullScreen) {
                message = display.getText("countdown.message.fullscreen",
                    new String[]{action, keyLetter, msg});
            } else {
                message = display.getText("countdown.message.withframe",
                    new String[]{action, keyLetter, msg});
            }
        }
        // The message is built before this check, so it is set even when a disabled or zero-length
        // countdown cancels here.
        if (!enabled || countdownTime == 0) {
            listener.onCancel();
            return;
        }
        // A frame given through setPlaybackFrame is reused. Otherwise a new frame at the play
        // bounds is created and owned, and release must later dispose it.
        if (playbackFrame == null) {
        	playbackFrame = new BorderedImageFrame(frame, playBounds.getLocation(), playBounds.getSize(), true);
        	playbackFrame.setFullScreen(isFullScreen);
        	ownsFrame = true;
        } 
        
        listener.onFrameCreated(playbackFrame);
        Logger3.debug((Object) "Creating playback frame for countdown.");

        // Pre and go text each take a tick of their own. For example, time 3 with both gives 5
        // ticks: pre, 3, 2, 1, go.
        if (go != null) {
            countdownTime++;
        }
        if (pre != null) {
            countdownTime++;
        }
        Font font = display.getFont("countdown");

        try {
            // The clock starts at position 0. Any failure to build or start the runner is logged
            // and reported to the listener as a cancel.
            clock = new PlaybackClock(0L); 
            ticker = new PositionTaskRunner(clock,
                new CountdownTask(this, playBounds, go, font, goScale, pre, preScale, digitScale, shiftForMessage, listener),
                null);
            ticker.start();
        } catch (Exception e) {
            Logger3.error(e);
            listener.onCancel();
        }
    }
    
    /** The component the countdown is drawn on: the playback frame's content, or an empty panel before one exists. */
    public java.awt.Component getComponent() {
        return playbackFrame != null ? playbackFrame.getContentPanel() : new javax.swing.JPanel();
    }

    /** Gives g the countdown font, and the flash color once the countdown has picked one. */
    public void prepareGraphics(Graphics2D g) {
        g.setFont(display.getFont("countdown"));
        if (flashColor != null) {
            g.setColor(flashColor);
        }
    }

    /**
     * Does nothing until showCountdown has started a runner.
     */
    public synchronized void stop() {
    	if (ticker != null) ticker.stop();
    }

    /**
     * Grows the font one point at a time from inFont's size until its ascent reaches maxHeight,
     * then shrinks it until text fits maxWidth. Because size is already one past the measured
     * font, the first shrink step re-creates the same size. g is left holding the returned font.
     */
    static FittedFont fitFont(Graphics2D g, Font inFont, int maxHeight,
            int maxWidth, String text) {
    	FittedFont fittedFont = new FittedFont();
        Font oFont = inFont;
        FontMetrics fm = null;
        Font font = inFont;
        int metricsHeight = 0;
        int size = oFont.getSize();

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        while (metricsHeight < maxHeight) {
            font = new Font(oFont.getName(), oFont.getStyle(), size);
            g.setFont(font);
            fm = g.getFontMetrics();
            // Height minus (height minus ascent) is just the ascent, so fonts are sized by ascent
            // alone.
            metricsHeight = fm.getHeight() - 
                    (fm.getHeight() - fm.getAscent());
            size++;
        }
        fittedFont.height = metricsHeight;

        // width is assigned inside the condition, so after the loop it holds the text width at the
        // returned font. When text is null it stays 0.
        while (text != null && (fittedFont.width = g.getFontMetrics().stringWidth(text)) > maxWidth) {
            size--;
            font = new Font(oFont.getName(), oFont.getStyle(), size);
            g.setFont(font);
        }
        fittedFont.font=font;
        return fittedFont;
    }
}
