package com.lorromex.editor;

/**
 * What the editor hands the capture side (CaptureRegistry) as the maker of the tasks it runs for
 * the capture applet; SomImportTask and SomExportTask name it as their owner.
 */
class CaptureTaskFactory {
}
