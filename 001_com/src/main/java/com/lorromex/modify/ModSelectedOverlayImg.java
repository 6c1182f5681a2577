/*
 * Image-overlay selection that reads its settings from the selection's StateStore: overlay list,
 * fades, delay, drop shadow, dim value and mouse visibility. It uses them to wrap the playback,
 * recording, scripted and replaced-audio sources. A positive delay puts delay-aware readers on the
 * sources, and getDuration reports that delay for the selection. The static helpers pre-render
 * callouts, rebuild animation interpolation and collect mark positions. wrapWithOverlays chains
 * these into an OverlayRenderer over a frame source.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.FrameSource2;
import com.lorromex.ImageOverlaySource;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.StateStore;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;

public class ModSelectedOverlayImg extends CachedSelectionAudio {

    /**
     * Caches getDuration per selection name. Nothing in this class clears it, so a stored delay
     * changed later is not seen for names already held.
     */
    private Map delayCache = new ConcurrentHashMap();

    public ModSelectedOverlayImg(ModSelections selections) {
        super(selections);
    }

    /**
     * Null or empty input returns default settings. Two fields, or a third field "optionaldelay",
     * use the short form. Six or more other fields are read as start,length,fadeIn,fadeOut,label,
     * tag. Any other count returns default settings.
     */
    public static OverlaySettings parseOverlayInfo(String info) {
        OverlaySettings settings = new OverlaySettings();
        if (info == null || info.length() == 0) return settings;

        // Short-form examples: "1000,5" gives startTime 1000 and lengthMS 5000.
        // "1000,3,optionaldelay,on" gives lengthMS 3000, and "1000,3,optionaldelay" gives endTime
        // 3000.
        String[] parts = info.split(",");
        // The short form applies to exactly two fields, or to a third field equal to
        // "optionaldelay". Anything else falls to the long form, which needs at least six fields.
        if (parts.length != 2 && !(parts.length >= 3 && parts[2].equals("optionaldelay"))) {
            if (parts.length < 6) return settings;
            settings.startTime = Long.valueOf(parts[0]);
            settings.lengthMS = Long.valueOf(parts[1]);
            // An empty field leaves the fade unset (null) rather than false. So
            // "0,4000,true,,lbl,tg" gives fadeIn true and fadeOut null.
            settings.fadeInEnabled = parts[2].length() != 0 ? Boolean.valueOf(parts[2]) : null;
            settings.fadeOutEnabled = parts[3].length() != 0 ? Boolean.valueOf(parts[3]) : null;
            settings.label = parts[4];
            settings.tag = parts[5];
        } else {
            settings.startTime = Long.valueOf(parts[0]);
            // A start of -1 leaves both length and end at their defaults.
            if (settings.startTime != -1) {
                // Two fields, or a fourth field "on" (any case), set the length. Otherwise the
                // second field is the end time.
                if (parts.length == 2 || (parts.length > 3 && parts[3].equalsIgnoreCase("on"))) {
                    if (parts[1].contains(".")) {
                        // A decimal is read as seconds, so "2.5" becomes 2500.
                        settings.lengthMS = (int)(Float.valueOf(parts[1]) * 1000);
                    } else {
                        settings.lengthMS = Long.valueOf(parts[1]);
                        // Whole numbers under 1000 are taken as seconds, so 5 becomes 5000, while
                        // 1500 stays 1500 ms.
                        if (settings.lengthMS < 1000) settings.lengthMS *= 1000;
                    }
                } else {
                    if (parts[1].contains(".")) {
                        settings.endTime = (int)(Float.valueOf(parts[1]) * 1000);
                    } else {
                        settings.endTime = Long.valueOf(parts[1]);
                        if (settings.endTime < 1000) settings.endTime *= 1000;
                    }
                }
            }
        }
        return settings;
    }

    @Override
    public TimedValueSource wrapPlayback(String name, TimedValueSource source) {
        StateStore cache = getCache(name);
        List overlays = (List) cache.get(ModSelectedOverlayImg.StateValue.overlays, new ArrayList());

        ModSelections.Selection selection = findSelection(name);
        Boolean fadeInOut = (Boolean) cache.get(ModSelectedOverlayImg.StateValue.fadeinout);
        Boolean fadeIn = (Boolean) cache.get(ModSelectedOverlayImg.StateValue.fadein);
        Boolean fadeOut = (Boolean) cache.get(ModSelectedOverlayImg.StateValue.fadeout);
        Boolean fillInAnimation = (Boolean) cache.get(ModSelectedOverlayImg.StateValue.fillinanimation, false);

        Long delay = (Long) cache.get(ModSelectedOverlayImg.StateValue.delay, 0L);

        int dropshadow = (Integer) cache.get(ModSelectedOverlayImg.StateValue.dropshadow, 0);

        TimedValueSource result = source;

        // The delay reader is applied before the hidden check, so a hidden selection still keeps
        // its delay.
        if (delay > 0)
            result = new ModOverlayBlankReader(this, source, delay);

        // A hidden selection gets no overlays but keeps the delay wrapping.
        if (selection.isHidden()) return result;

        // Overlays last for the delay when there is one, otherwise for the selection length.
        long length = delay > 0 ? delay : selection.getLenMS();

        float dimValue = (float) cache.get(ModSelectedOverlayImg.StateValue.dimValue, 0.75f);

        // Callouts are pre-rendered once here at full alpha, not per frame.
        List pristineOverlays = renderCallouts(overlays, 1.0f, dropshadow);

        return new ModOverlayImageReader(this, result, fadeInOut, fadeIn, fadeOut, pristineOverlays,
                length, dropshadow, delay, dimValue);
    }

    @Override
    public TimedValueSource wrapRecording(String name, TimedValueSource source) {
        StateStore cache = getCache(name);
        Long delay = (Long) cache.get(ModSelectedOverlayImg.StateValue.delay, 0L);
        // Recording is offset only for a positive delay.
        if (delay > 0)
            source = new ModOverlayOffsetReader(this, source, delay);
        return source;
    }

    @Override
    public TimedValueSource wrapScripted(String name, TimedValueSource source) {
        StateStore cache = getCache(name);
        Long delay = (Long) cache.get(ModSelectedOverlayImg.StateValue.delay, 0L);
        ModSelections.Selection selection = findSelection(name);
        // With the mouse hidden on a visible selection, the scripted source is replaced outright
        // and the delay is ignored. Otherwise any nonzero delay shifts it, negatives included.
        if (!(Boolean) cache.get(ModSelectedOverlayImg.StateValue.showmouse, true) && !selection.isHidden())
            source = new ModMouseSource(this);
        else if (delay != 0)
            source = new ModOverlayShiftReader(this, source, delay);
        return source;
    }

    @Override
    public TimedValueSource wrapReplaced(String name, TimedValueSource source) {
        if (source == null) return null;
        StateStore cache = getCache(name);
        Long delay = (Long) cache.get(ModSelectedOverlayImg.StateValue.delay, 0L);
        if (delay == 0) return source;

        // The source value at time 0 is opened only to learn its audio format and then closed. The
        // returned source is built from that format and the delay alone.
        AudioSource2 pristineSource = (AudioSource2)source.valueAt(0);
        AudioFormat format = pristineSource.getFormat();
        pristineSource.close();

        return new ModOverlayAudioSource(this, format, delay);
    }

    @Override
    public long getDuration(String name) {
        if (!delayCache.containsKey(name)) {
            // Selections without media report 0, and the result is cached on first use.
            delayCache.put(name, !hasMedia(name) ? 0 : (Long) getCache(name).get(ModSelectedOverlayImg.StateValue.delay, 0L));
        }
        return (Long)delayCache.get(name);
    }

    @Override
    public long mapTimeAt(String name, ModSelections.Selection selection, long time, long positionDeltaMS) {
        if (positionDeltaMS == 0) return time;
        // Times before the selection start keep their value, and the start itself is shifted. With
        // start 10000 and delta 3000, 9999 stays and 10000 becomes 13000.
        if (time < selection.getStartMS()) return time;
        return time + positionDeltaMS;
    }

    public static FrameSource2 wrapWithOverlays(FrameSource2 pristineSource, long timeMS, List overlays,
            long length, boolean fadeIn, boolean fadeOut, int shadowBlur, long delayMS, float dimValue) {

        // A fade-out reserves 200 ms, so a length of 5000 animates over 4800.
        long animationLenMS = fadeOut ? length - 200 : length;

        // Order matters here. Callouts are merged first, then interpolation is rebuilt on the
        // merged list, then marks are read from it.
        overlays = renderCallouts(overlays, 1.0f, shadowBlur);

        overlays = prepareOverlays(overlays);

        MarkPositions positions = buildMarkPositions(overlays, fadeIn, fadeOut, animationLenMS);

        return new ImageOverlaySource(pristineSource, new OverlayRenderer(
                timeMS, positions, animationLenMS, fadeIn, fadeOut, delayMS, overlays, dimValue, shadowBlur));
    }

    public static List renderCallouts(List overlays, float alpha, int shadowBlur) {
        List pristineOverlays = new ArrayList();

        // A callout takes the next element as its dim partner through ++i, so a callout must not
        // be last in the list.
        for (int i = 0; i < overlays.size(); ++i) {
            Overlay overlay = (Overlay)overlays.get(i);
            // dim over and blur overlays are added to the output without pre-rendering
            if (overlay.isDimOver || overlay.isBlur) {
                pristineOverlays.add(overlay);
                continue;
            }

            if (overlay.isCallOut) {
                Overlay dimOverlay = (Overlay) overlays.get(++i);

                Rectangle dimBounds = dimOverlay.boundsAt(0);
                Rectangle bounds = overlay.boundsAt(0);
                // The canvas spans both images. Overlay (100,50) 40x20 with dim (80,60) 30x30
                // gives union (80,50) 60x40. After translating, the overlay is drawn at (20,0) and
                // the dim at (0,10).
                Rectangle union = dimBounds.union(bounds);

                BufferedImage rendered = new BufferedImage(union.width, union.height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D graphics = rendered.createGraphics();

                graphics.translate(-union.x, -union.y);
                graphics.drawImage(overlay.getZoomedImage(), bounds.x, bounds.y, null);

                // The dim image is drawn after the callout, so it lands on top where they overlap.
                graphics.drawImage(dimOverlay.getZoomedImage(), dimBounds.x, dimBounds.y, null);
                graphics.dispose();
                overlay = new Overlay(rendered, new Point(union.x, union.y));
            }

            overlay.getShadowImage(alpha, shadowBlur);
            pristineOverlays.add(overlay);
        }

        return pristineOverlays;
    }

    public static MarkPositions buildMarkPositions(List overlays, boolean fadeIn, boolean fadeOut, long animationLenMS) {
        MarkPositions positions = MarkPositions.create();

        for (Object o : overlays) {
            Overlay overlay = (Overlay)o;
            if (!overlay.hasAnimations()) continue;
            // Pending marks take precedence over the overlay's stored animation marks.
            if (overlay.pendingMarks != null)
                positions.getMarks().addAll(overlay.pendingMarks.getMarks());
            else
                positions.getMarks().addAll(overlay.animations.getMarks());
        }

        // Add an empty mark every 100ms over the fade-in and fade-out periods.
        long time = 0;
        long step = 100;
        // Fade-in adds empty marks at 0, 100 and so on up to 500, six in all, skipping any time
        // that already has a mark.
        if (fadeIn) {
            while (time <= 500) {
                if (positions.findMarkStartingAt(time) == null)
                    positions.getMarks().add(new MarkPositions.Mark(time, 0, null));
                time += step;
            }
        }

        if (fadeOut) {
            // With animationLenMS 4800, fade-out marks fall at 4300 through 4800. Lengths under
            // 500 produce negative times.
            time = animationLenMS - 500;
            while (time <= animationLenMS) {
                if (positions.findMarkStartingAt(time) == null)
                    positions.getMarks().add(new MarkPositions.Mark(time, 0, null));
                time += step;
            }
        }

        return positions;
    }

    public static List prepareOverlays(List overlays) {
        for (int i = 0; i < overlays.size(); i++) {
            Overlay calloutOverlay = (Overlay)overlays.get(i);
            // Every overlay is cleared, but only animated ones are rebuilt. The list is changed in
            // place and the same list is returned.
            calloutOverlay.clearInterpolation();
            if (calloutOverlay.hasAnimations())
                calloutOverlay.rebuildInterpolation();
        }
        return overlays;
    }

    public static void drawOverlayImage(Graphics2D graphics, BufferedImage image, int x, int y, int shadowBlur) {
        if (shadowBlur <= 0 || image == null) return;
        // Nothing is drawn without a positive blur. Blur 4 at x 100 draws at x 92.
        graphics.drawImage(image, x - shadowBlur*2, y - shadowBlur*2, null);
    }

    /**
     * Keys for the selection's StateStore entries read above.
     */
    public enum StateValue {
        overlays, fadeinout, fadein, fadeout, delay, showmouse, dropshadow, textOptions, fillinanimation, dimValue, menuPosition;
    }
}
