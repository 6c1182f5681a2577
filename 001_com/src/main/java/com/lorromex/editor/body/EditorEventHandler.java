package com.lorromex.editor.body;

import com.lorromex.editor.EditorEventListener;

/**
 * Editor events that change what the library lists make it load again once they are done.
 */
class EditorEventHandler implements EditorEventListener {
    final RecordingsBody body;

    EditorEventHandler(RecordingsBody body) {
        this.body = body;
    }

    @Override
    public void onEvent(String action, String... args) {
        boolean done = args.length == 0 || "done".equals(args[0]);
        if (done && (action.startsWith("doCapture") || action.startsWith("doDelete") || action.startsWith("doUnDelete")
                || action.startsWith("doImport") || action.startsWith("doCopy") || action.startsWith("doMove")))
            java.awt.EventQueue.invokeLater(new ScheduledRefresh(body, true));
    }
}
