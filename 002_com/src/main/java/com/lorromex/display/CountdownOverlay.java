/*
 * Runs an on-screen countdown over a capture area. startCountdown reads the countdown settings and
 * builds the hotkey hint message. It makes an ImagePanel if none was set, then starts a TaskRunner
 * whose clock is a SilentAudioSource and whose task is a CountDownOverlay holding the drawing
 * parameters. The CountdownCallback gets onReset when no countdown runs or the start fails, and
 * gets onStateChanged with the panel before the runner starts. cancelCountdown stops that runner,
 * and fitFontToBounds picks a font size that fits a given height and width.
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

import com.lorromex.PlaybackControl;
import com.lorromex.SilentAudioSource;
import com.lorromex.TaskRunner;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;

public class CountdownOverlay {
    Frame parentFrame;
    /**
     * Steps left to count; startCountdown overwrites it from settings and adds one for each of the
     * pre and go messages.
     */
    int countdownSeconds = 0;
    /**
     * Last value given to setCountdownSeconds, kept apart so every startCountdown uses it as the
     * default for countdown.time.
     */
    private int configuredSeconds = 0;
    /**
     * Hint text, built on the first startCountdown and reused afterwards, so a later hotkey or
     * screen size change does not alter it.
     */
    String message;

    ConfigStore settings;

    private PlaybackControl clock;

    private TaskRunner renderer;

    /**
     * Milliseconds between countdown steps, from countdown.msbetween with a default of 1000.
     */
    public int intervalMillis;

    ImagePanel playbackFrame;
    /**
     * True only when startCountdown made the panel itself rather than receiving one through
     * setPlaybackFrame.
     */
    boolean frameCreated;

    BufferedImage countdownImage;

    Color color;

    boolean running;

    public CountdownOverlay(Frame displayFrame, ConfigStore settings) {
        this.parentFrame = displayFrame;
        this.settings = settings;
    }

    public void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
        this.configuredSeconds = countdownSeconds;
    }

    public void setPlaybackFrame(ImagePanel playbackFrame) {
        this.playbackFrame = playbackFrame;
    }

    public synchronized void startCountdown(Rectangle displayRect,
            String hotKey, boolean force, CountdownCallback callback) {
        // Counts as full screen when the rectangle has the default screen's size; its position is
        // ignored.
        boolean fullScreen = displayRect
                .getSize()
                .equals(Toolkit.getDefaultToolkit().getScreenSize());

        // With firstonly on, only a forced start shows a countdown; any other start reports a
        // reset at once.
        if (settings.getBoolean("countdown", "firstonly", false) && !force) {
            callback.onReset();
            return;
        }
        // Size factors are parsed from strings, so a non-numeric setting throws
        // NumberFormatException out of this method.
        float goSize = Float.valueOf(settings.getString("countdown",
                "go.percentSize", "1"));
        float preSize = Float.valueOf(settings.getString("countdown",
                "pre.percentSize", "1"));
        float countSize = Float.valueOf(settings.getString("countdown",
                "count.percentSize", "1"));

        String preMessage = settings
                .getText("countdown.pre", new String[] {});
        String goMessage = settings
                .getText("countdown.go", new String[] {});
        boolean onTopText = settings.getBoolean("countdown", "message.ontop",
                false);

        // Message lengths in characters. maxMessage takes the longer one, pre on a tie, or "0"
        // when both are null or empty.
        int goSeconds = goMessage != null ? goMessage.length() : 0;
        int preSeconds = preMessage != null ? preMessage.length() : 0;
        int maxSeconds = Math.max(goSeconds, preSeconds);
        String maxMessage;
        if (maxSeconds == 0)
            maxMessage = "0";
        else if (maxSeconds == preSeconds)
            maxMessage = preMessage;
        else
            maxMessage = goMessage;

        // settings defaults
        countdownSeconds = settings
                .getInt("countdown", "time", configuredSeconds);
        intervalMillis = settings.getInt("countdown", "msbetween", 1000);

        // A null hotkey becomes empty, so both hotkey parts below end up as empty strings.
        if (hotKey == null)
            hotKey = "";
        // Modifier names are shown per platform: Option and Command on Mac, Alt and Ctrl
        // elsewhere.
        if (Platform.isMac())
            hotKey = hotKey.replace("ALT", "Option").replace("CTRL", "Command");
        else
            hotKey = hotKey.replace("ALT", "Alt").replace("CTRL", "Ctrl");
        // Assumes one separator before a one-character key: "Ctrl+Shift+R" (length 12) splits into
        // "Ctrl+Shift" and "R".
        String hotKeyFirstPart = hotKey.length() > 0 ? hotKey.substring(0, hotKey.length() - 2) : "";
        String hotKeyLastPart = hotKey.length() > 0 ? hotKey.substring(hotKey.length() - 1) : "";
        if (message == null) {
            message = fullScreen ? settings.getText(
                    "countdown.message.fullscreen", new String[] {hotKeyFirstPart,
                    hotKeyLastPart})
                    : settings.getText(
                            "countdown.message.withframe",
                            new String[] {hotKeyFirstPart, hotKeyLastPart});
        }

        // A time of zero, from settings or the configured default, means no countdown, and the
        // reset comes before any panel is made.
        if (countdownSeconds == 0) {
            callback.onReset();
            return;
        }

        // Create the playback frame if there isn't one yet
        if (playbackFrame == null) {
            // The new panel covers the capture rectangle at its location and size.
            playbackFrame = new ImagePanel(parentFrame, displayRect
                    .getLocation(), displayRect.getSize());
            playbackFrame.setFullScreen(fullScreen);
            frameCreated = true;
        }

        callback.onStateChanged(playbackFrame);

        Log.info("Creating playback frame for countdown.");

        // One extra step each for the pre and go messages, e.g. a time of 3 with both messages
        // gives 5 steps; an empty message still counts.
        if (goMessage != null)
            countdownSeconds++;
        if (preMessage != null)
            countdownSeconds++;

        Font font = settings.getFont("countdown");
        try {
            // A SilentAudioSource at 0 is passed to the runner as its clock.
            this.clock = new SilentAudioSource(0);
            renderer = new TaskRunner(clock, new CountDownOverlay(this,
                    displayRect, goMessage, font, goSize, preMessage, preSize,
                    countSize, onTopText, callback), null);
            renderer.start();
        } catch (Exception e1) {
            // Any failure while building or starting the runner is logged and reported to the
            // callback as a reset.
            Log.error(e1);
            callback.onReset();
        }
    }

    /**
     * Does nothing if no countdown was ever started; synchronized with startCountdown, so a stop
     * cannot interleave with renderer being set up.
     */
    public synchronized void cancelCountdown() {
        if (renderer != null)
            renderer.stop();
    }

    /**
     * Grows the size from the font's own size until the ascent reaches maxHeight, then shrinks it
     * one point at a time until maxMessage fits maxWidth. Returns the final font with the reached
     * height and the last measured width; the width stays unset when maxMessage is null.
     */
    final FontSettings fitFontToBounds(Graphics2D g2, Font font, int maxHeight,
            int maxWidth, String maxMessage) {
        FontSettings settings = new FontSettings();
        int fontSize = font.getSize();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        Font adjustedFont = font;
        FontMetrics metrics;
        int textHeight = 0;
        // Grow the font until its ascent reaches the wanted height
        while (textHeight < maxHeight) {
            adjustedFont = new Font(font.getName(), font.getStyle(), fontSize);
            g2.setFont(adjustedFont);
            metrics = g2.getFontMetrics();
            // Height minus (height minus ascent) is the ascent, so the loop compares the ascent
            // with maxHeight.
            textHeight = metrics.getHeight()
                    - (metrics.getHeight() - metrics.getAscent());
            // fontSize ends one above the size last used, so the first shrink step rebuilds that
            // same size.
            fontSize++;
        }
        // height keeps the grown font's ascent even when the width pass shrinks the font
        // afterwards.
        settings.height = textHeight;
        // Shrink it again until the text fits the width
        while (maxMessage != null
                && (settings.width = g2.getFontMetrics().stringWidth(maxMessage)) > maxWidth) {
            fontSize--;
            adjustedFont = new Font(font.getName(), font.getStyle(),
                    fontSize);
            g2.setFont(adjustedFont);
        }
        settings.font = adjustedFont;
        return settings;
    }
}
