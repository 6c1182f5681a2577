/*
 * Supplier that reports whether the editor's active section has audio, read fresh on each get.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Supplier;

class EditorFlagSupplier implements Supplier {

    final Edit2ScriptBody body;

    EditorFlagSupplier(Edit2ScriptBody body) {
        this.body = body;
    }

    @Override public Boolean get() { return hasAudio(); }

    public Boolean hasAudio() { return body.activeSection.hasAudio(); }
}
