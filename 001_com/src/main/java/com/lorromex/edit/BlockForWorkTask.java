/*
 * Worker body for BlockForWorkRunner. It validates the task with a progress reporter and keeps the
 * result or exception on itself. It then queues a CompletionTask on the event thread unless the
 * worker was interrupted by a cancel.
 */
package com.lorromex.edit;

import com.lorromex.common.FileChosenValidator;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.gui.TemplateHtmlPanel;

import java.awt.EventQueue;

import javax.swing.JPanel;

class BlockForWorkTask implements Runnable {
    boolean succeeded;
    Exception failure;

    final FileChosenValidator task;
    final TemplateHtmlPanel progressView;
    final JPanel panel;
    final ResultCallback callback;

    final BlockForWorkRunner owner;

    BlockForWorkTask(BlockForWorkRunner owner, FileChosenValidator task, TemplateHtmlPanel progressView, JPanel panel, ResultCallback callback) {
        this.owner = owner;
        this.task = task;
        this.progressView = progressView;
        this.panel = panel;
        this.callback = callback;
        this.succeeded = false;
        this.failure = null;
    }

    @Override
    public void run() {
        BlockForWorkCancelCheck watcher = new BlockForWorkCancelCheck(this);
        try {
            // The close watcher stays registered only while the validation runs, and it is removed
            // whether or not the validation threw.
            CloseManager.addCloseWatcher(watcher);
            this.succeeded = this.task.validate(new ProgressReporter(this));
        } catch (Exception e) {
            Logger3.error("Failed to " + this.owner.name, e);
            this.failure = e;
        }
        CloseManager.removeCloseWatcher(watcher);
        // This is the runner's thread, which a quick validator can finish before the runner has
        // stored it.
        synchronized (Thread.currentThread()) {
            // This uses the same monitor as BlockForWorkCancelTask, whose interrupt and false
            // report happen together. With the flag set here, no completion is queued.
            if (!Thread.currentThread().isInterrupted()) {
                EventQueue.invokeLater(new CompletionTask(this));
            }
        }
    }
}
