package com.lorromex.doc;

/**
 * Forwards the page build's progress, in percent, to the document view's listener.
 */
class PageListBuilderListener implements ProgressListener {
    final DocViewTask view;

    PageListBuilderListener(DocViewTask view) {
        this.view = view;
    }

    @Override
    public void setProgress(int progress) {
        if (view.resultListener != null)
            view.resultListener.reportProgress(progress);
    }
}
