package com.lorromex.display;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import com.lorromex.IndexListener;

/**
 * Paints a level meter from per-threshold images, or a no-audio item when no mic is in use.
 */
class MicLevelIndicator implements IndexListener, ItemPainter {

    ButtonItem item;

    private ButtonItem noAudioItem;

    int level;

    private SortedMap levels;

    private boolean muted;

    final ScreencastDisplay owner;

    MicLevelIndicator(ScreencastDisplay owner, ButtonItem base) {
        this.owner = owner;
        level = 0;
        levels = new TreeMap();
        item = base;

        if (ButtonItem.isDefined(base.getItemKey() + ".noaudio", owner.settings)) {
            noAudioItem = new ButtonItem(base.getItemKey() + ".noaudio", owner.settings);
        }

        String key = base.getItemKey();
        String index;
        // Reads level0, level1 and so on, stopping at the first index without a percent. A
        // non-numeric percent throws NumberFormatException.
        for (int i = 0; (index = owner.settings.getValue(key + ".level" + i, "percent")) != null; i++) {

            levels.put(Integer.valueOf(index), new PositionedImage(this, key + ".level" + i));
        }
    }

    public void mute() {
        muted = true;
    }

    public void onIndex(int i) {
        // Levels arriving before the window exists are dropped. Otherwise the update is moved onto
        // the event thread.
        if (owner.window == null) {
            return;
        }

        EventQueue.invokeLater(new SizeUpdater(this, i));
    }

    public void paint(ButtonItem me, Graphics graphics) {
        boolean showMuted = owner.prefs.getMic() == null || owner.prefs.getMic().equals("NONE");
        if (muted) {
            // Once muted, the no-audio look depends on whether an internal audio line exists, not
            // on the mic preference.
            showMuted = owner.internalAudioLine == null;
        }

        if (noAudioItem != null && showMuted) {
            // The no-audio item copies the meter item's interaction state so it looks the same.
            noAudioItem.setPressed(item.isPressed());
            noAudioItem.setHovered(item.isHovered());
            noAudioItem.setSelected(item.isSelected());
            noAudioItem.layoutText();
            noAudioItem.paint(graphics);
        } else {
            Iterator itr = levels.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry value = (Map.Entry) itr.next();
                // Draws every image whose threshold is below the level. With thresholds 10, 40 and
                // 70 at level 50, the first two are drawn, in ascending order.
                if (((Integer) value.getKey()).intValue() < level) {
                    int x = 0;
                    int y = 0;
                    PositionedImage image = (PositionedImage) value.getValue();
                    if (image.position != null) {
                        x = image.position.getX();
                        y = image.position.getY();
                    }
                    graphics.drawImage(image.image.getCenterFill(), x, y, null);
                }
            }
        }
    }
}
