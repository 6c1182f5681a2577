/*
 * Deferred step of SubmenuOpenListener: when run, it opens the submenu for that listener's button
 * and entry.
 */
package com.lorromex.display;

class SubmenuOpenTask implements Runnable {

    final SubmenuOpenListener parent;


    SubmenuOpenTask(SubmenuOpenListener aParent) {
        parent = aParent;
    }

    @Override
    public void run() {
        parent.menu.openSubmenuFor(parent.button, parent.item);
    }

}
