package com.lorromex.edit.display;

class MenuBarHideTask implements Runnable {
    final MenuBarHideListener hideListener;

    MenuBarHideTask(MenuBarHideListener hideListener) {
        this.hideListener = hideListener;
    }

    @Override
    public void run() {
        // Clears the edit button's toggled state on the event thread.
        hideListener.menuBarControl.m_editButton.setToggled(false);
    }
}
