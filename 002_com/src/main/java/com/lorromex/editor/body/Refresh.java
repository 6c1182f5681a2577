package com.lorromex.editor.body;

/**
 * Once the detail page shows, its name field takes the focus.
 */
class Refresh implements Runnable {
    final DetailBody body;

    Refresh(DetailBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        new NameFieldFocusTask(body).run();
    }
}
