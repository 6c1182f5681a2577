package com.lorromex.display;

/**
 * Pressing on a ShowPosition item seeks at once to the point under the mouse, as the click does.
 */
class SeekSliderListener implements ItemClickHandler {
    final SeekHandler seek;

    SeekSliderListener(ScreencastDisplay owner, ButtonItem button, int leftInset, int rightInset) {
        seek = new SeekHandler(owner, button, leftInset, rightInset);
    }

    public void onItemClicked(ButtonItem item) {
        seek.invoke(item);
    }
}
