package com.lorromex.script;

/**
 * Status of the silence-sample step. updateHtml shows it once, then clears it.
 */
enum ScriptRecorderSilenceState {
    Recording,
    Playing,
    Checking,
    Error
}
