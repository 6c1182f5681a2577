package com.lorromex.doc;

/**
 * Forwards zoom changes to the owning builder's settings.
 */
class PositionListener implements ZoomListener {
    final PageListBuilder owner;

    PositionListener(PageListBuilder builder) {
        owner = builder;
    }

    @Override
    public void setZoom(int value) {
        owner.settings.setZoom(value);
    }
}
