package com.lorromex.doc;

/**
 * Forwards the transition pass's progress to the owning builder's progress listener.
 */
class PositionListener implements ZoomListener {
    final PageListBuilder owner;

    PositionListener(PageListBuilder builder) {
        owner = builder;
    }

    @Override
    public void setZoom(int value) {
        owner.progressListener.setProgress(value);
    }
}
