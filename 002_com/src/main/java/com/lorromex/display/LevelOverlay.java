/*
 * Paints an audio level meter as one image per configured percentage threshold, or a separate "no
 * audio" button when no microphone is chosen. The constructor reads the thresholds from the
 * controller's settings, onIndex queues a RepaintTask on the AWT event queue, and paint draws each
 * threshold image that lies below currentLevel.
 */
package com.lorromex.display;

import com.lorromex.IndexListener;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Simple item painter that implements the level indicator.
 *
 */
class LevelOverlay implements IndexListener, ItemPainter   {

    /**
     * currentLevel is percentage level of audio input.
     */
    int currentLevel;
    /**
     * levels maps percentage level -> ItemResources.
     */
    private SortedMap<Integer,ItemResources> levels;
    /**
     * config is the level indicator button to be drawn (meter).
     */
    ButtonItem config;
    /**
     * config for disabled mic.
     */
    private ButtonItem noAudioConfig;

    final PlayerControlsController source;

    LevelOverlay(final PlayerControlsController source, final ButtonItem config) {
        this.source = source;
        currentLevel = 0;
        levels = new TreeMap<Integer,ItemResources>();
        this.config = config;
        // noAudioConfig is set only when settings define the ".noaudio" key; while it stays null,
        // paint always draws the meter.
        if (ButtonItem.isDefined(config.getItemKey() + ".noaudio", source.settings)) {
            noAudioConfig = new ButtonItem(config.getItemKey() + ".noaudio", source.settings);
        }
        final String parentKey = config.getItemKey();
        String percentage;
        int step = 0;
        // Reads ".level0", ".level1", ... in order and stops at the first step whose lookup
        // returns null, so a gap in the numbering ends the list. Each value must parse as an
        // integer, and a repeated percentage replaces the earlier entry.
        while ((percentage =
                source.settings.getProperty(parentKey + ".level" + step, "percent")) != null)   {
            levels.put(Integer.valueOf(percentage),
                    new ItemResources(this, parentKey + ".level" + step));
            step++;
        }
    }

    public void onIndex(final int micIndex) {
        EventQueue.invokeLater(new RepaintTask(this, micIndex));
    }


    public void paint(final ButtonItem drawn, final Graphics g) {
        // A null mic setting is treated the same as "NONE".
        if (noAudioConfig != null && (source.micSetting.getValue() == null || source.micSetting.getValue().equals("NONE"))) {
            // Update 'noAudio' version with dynamic state.
            noAudioConfig.setPressed(config.isPressed());
            noAudioConfig.setHovered(config.isHovered());
            noAudioConfig.setSelected(config.isSelected());
            noAudioConfig.layoutText(new String[0]);
            noAudioConfig.paint(g);
            return;
        }
        // The TreeMap gives ascending thresholds, and only those strictly below currentLevel are
        // drawn: with thresholds 0, 25, 50 and 75 and a level of 60, the images for 0, 25 and 50
        // appear.
        for (final Map.Entry<Integer,ItemResources> ent : levels.entrySet())   {
            if (ent.getKey().intValue() < currentLevel)   {
                int pX = 0, pY = 0;
                final ItemResources resource = ent.getValue();
                if (resource.pos != null)  {
                    pX = resource.pos.getX();
                    pY = resource.pos.getY();
                }
                g.drawImage(resource.bg.getCenterFill(), pX, pY, null);
            }
        }
    }
}
