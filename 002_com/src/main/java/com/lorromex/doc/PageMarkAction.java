package com.lorromex.doc;

import com.lorromex.display.NamedAction;

/**
 * The player's mark action in the document view: adds a page (a screen shot) at the play head.
 */
class PageMarkAction implements NamedAction, Runnable {
    final PageMarkDisplayInfo info;

    PageMarkAction(PageMarkDisplayInfo info) {
        this.info = info;
    }

    @Override
    public String getLabel() {
        return "Add screen shot";
    }

    @Override
    public Runnable getAction() {
        return this;
    }

    @Override
    public void run() {
        info.task.addPage();
    }
}
