/*
 * Supplies the editor's current temporary store and its id; EditorSessionHolder reads both.
 */
package com.lorromex.editor;

import com.lorromex.common.TmpDir;

public
interface EditorSession {

    TmpDir getStore();

    String getId();
}
