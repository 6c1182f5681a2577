package com.lorromex.editor.body;

import com.lorromex.editor.Editor;
import javax.swing.JPanel;

/**
 * The body while the editor hides and only the recorder shows: the editor window goes away.
 */
public class HiddenBody extends BaseBody {

    public void setPanel(JPanel panel) {
        Editor.hideEditor(false);
    }

    /**
     * The screen holds nothing to release.
     */
    public void clear() {
    }
}
