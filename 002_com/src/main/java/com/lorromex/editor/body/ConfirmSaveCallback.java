/*
 * Receives the answer from the save-for-later confirmation dialog raised by DetailClickListener. A
 * yes answer closes the editor, and a no answer leaves the detail page open.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Log;
import com.lorromex.editor.ConfirmListener;
import com.lorromex.editor.EditorController;

class ConfirmSaveCallback implements ConfirmListener  {
    public void onConfirm(boolean ok) {
    	Log.debug((Object) ("Result from confirm save for later: " + ok));
        if (ok) EditorController.closeEditor();
    }

    ConfirmSaveCallback(DetailClickListener clickListener) { this.listener = clickListener; }

    final DetailClickListener listener;
}
