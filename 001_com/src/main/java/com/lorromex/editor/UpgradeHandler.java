package com.lorromex.editor;

/**
 * Receives the account upgrade a purchase reports; OpenEditorTask applies it to the session and
 * refreshes the editor.
 */
interface UpgradeHandler {
}
