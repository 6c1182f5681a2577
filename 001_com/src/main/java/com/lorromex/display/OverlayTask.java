package com.lorromex.display;

/** Task that has the image container paint the position overlay. */
class OverlayTask implements Runnable {

    final int padding;
    final String message;

    OverlayTask(ScreencastPlayer owner, int padding, String message) {
        this.owner=owner;
        this.padding=padding;
        this.message=message;
    }
    
    final ScreencastPlayer owner;

    /** Hands the overlay painter to the image container. */
    @Override
    public void run() {
        // Each run hands over a new painter, so that painter starts with no saved background and
        // no mouse listener.
        owner.imageContainer.setDecorator(new OverlayPainter(this));
    }
}
