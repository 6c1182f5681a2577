package com.lorromex.editor.body;

/**
 * The transition tool panel is in place: the edit screen is laid out again.
 */
class TransitionRefresher implements Runnable {
    final EditBodyMessageHandler owner;

    TransitionRefresher(EditBodyMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.editBody.panel.revalidate();
        owner.editBody.panel.repaint();
    }
}
