package com.lorromex.editor.body;

class ScriptSavedRefreshTask implements Runnable {
        ScriptSavedRefreshTask(Edit2ScriptBody body) {
            this.body = body;
        }

        @Override  public void run() {
            // Queued refreshes can run after disposal and then do nothing.
            if (body.disposed)
                return;

            body.refreshLastSaved();
            body.refreshUndoRedo();
        }

        final Edit2ScriptBody body;
    }
