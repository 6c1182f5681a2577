package com.lorromex.editor.body;

/**
 * A copy of scripts needs the list again: it is reloaded.
 */
class ScriptCopyCallback implements Runnable {
    final ScriptClickHandler owner;

    ScriptCopyCallback(ScriptClickHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.body.scripts.reload();
    }
}
