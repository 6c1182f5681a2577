/*
 * Header-menu listener for one section. It decides which items are enabled from the audio, video
 * and silence flags fixed at construction, and it maps each chosen item id to a controller call.
 * For autocaption it registers a CaptionListener, so the result comes back through
 * CaptionTextUpdater into this section's text area.
 */
package com.lorromex.editor.gui;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;

class SectionMenuHandler extends DefaultMenuBarListener {

    final ScriptSectionPanel section;
    final boolean hasAudio;
    final boolean hasVideo;
    final boolean hasSilence;

    SectionMenuHandler(ScriptSectionPanel section, boolean hasAudio, boolean hasVideo, boolean hasSilence) {
        this.section = section;
        this.hasAudio = hasAudio;
        this.hasVideo = hasVideo;
        this.hasSilence = hasSilence;
    }

    public boolean canOpen(MenuBarControl menu) {
        // The menu will not open while the menu button reports itself tabbed.
        return !this.section.menuButton.isTabbed();
    }

    /**
     * removesection and importaudio are always enabled. removeaudio and autocaption need audio,
     * removevideo needs video, and submenu-editsilence needs silence. Any other id returns false.
     */
    public boolean isItemEnabled(String id) {
        if (id.equals("removesection") || id.equals("importaudio")) {
            return true;
        } else if (id.equals("removeaudio")) {
            return hasAudio;
        } else if (id.equals("removevideo")) {
            return hasVideo;
        } else if (id.equals("submenu-editsilence")) {
            return hasSilence;
        } else if (id.equals("autocaption")) {
            return hasAudio;
        }
        return false;
    }

    /**
     * Always returns true after dispatching. The first two ids are tested with separate ifs and
     * the rest in one chain. Since each test compares with a different literal, at most one
     * controller call runs per id.
     */
    public boolean canSelectItem(MenuBarControl bar, String id) {
        if (id.equals("removesection")) {
            this.section.controller.setBusy(false);
        }

        if (id.equals("importaudio")) {
            this.section.controller.show();
        }

        if (id.equals("removeaudio")) {
            this.section.controller.hide();
        } else if (id.equals("removevideo")) {
            this.section.controller.focus();
        } else if (id.equals("cutsilence")) {
            this.section.controller.refresh();
        } else if (id.equals("absorbsilence")) {
            this.section.controller.clear();
        } else if (id.equals("speedupsilence")) {
            this.section.controller.close();
        } else if (id.equals("autocaption")) {
            // A new listener is made on each selection, each holding this handler so the caption
            // reaches this section.
            this.section.controller.setCaptionTrack(new CaptionListener(this));
        }

        return true;
    }

}
