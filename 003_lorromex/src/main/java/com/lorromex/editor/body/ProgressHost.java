package com.lorromex.editor.body;

/**
 * Shows the percent done of a running job.
 */
interface ProgressHost {

    void showProgress(int percent);
}
