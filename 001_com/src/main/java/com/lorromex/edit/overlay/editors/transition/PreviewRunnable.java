/*
 * Finishes a scheduled preview. It sets the static flag so the next inspector built opens in the
 * detail view, then seeks back to the listener's previewTime.
 */
package com.lorromex.edit.overlay.editors.transition;

class PreviewRunnable
implements Runnable {
    final PreviewButtonListener listener;

    PreviewRunnable(PreviewButtonListener previewButtonListener) {
        this.listener = previewButtonListener;
    }

    @Override
    public void run() {
        TextTransitionPresetInspector.showDetailOnNextBuild = true;
        this.listener.inspector.m_overlayBase.editContext.seekTo(this.listener.previewTime);
    }
}
