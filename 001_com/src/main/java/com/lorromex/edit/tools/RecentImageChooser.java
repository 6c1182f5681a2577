package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.display.ChooseSource;
import com.lorromex.edit.display.ImageFileEntry;
import com.lorromex.edit.display.RecentListDir.Entry;
import com.lorromex.editor.Alerts;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The image overlay's sources and its recent pictures: a recent one picked is the new overlay's,
 * and the list cleared shows the sources again.
 */
class RecentImageChooser extends ChooseSource {
    final OverlayAddImage owner;
    final EditController controller;
    final TimeSpan span;
    final AtomicBoolean done;

    RecentImageChooser(OverlayAddImage owner, EditController controller, TimeSpan span, AtomicBoolean done) {
        super(owner.properties);
        this.owner = owner;
        this.controller = controller;
        this.span = span;
        this.done = done;
    }

    @Override
    public void onRecentCleared() {
        done.set(true);
        owner.startCreate(null, controller, owner.opened);
    }

    @Override
    public void onEntrySelected(Entry entry) {
        done.set(true);
        Alerts.hidePanel();
        owner.image = ((ImageFileEntry) entry).loadImage();
        entry.delete();
        owner.init(controller, span);
    }
}
