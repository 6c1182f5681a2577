package com.lorromex.script;

/**
 * The page currently shown. updateHtml sets it, and onOkClicked reads it.
 */
enum ScriptRecorderState {
    ChooseMic,
    NoMicsFound,
    MissingMic,
    NeedSilence,
    RecordSection
}
