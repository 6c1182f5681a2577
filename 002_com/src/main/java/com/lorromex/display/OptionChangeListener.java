package com.lorromex.display;

/**
 * A property listener that hands each changed option to its toggle as the chosen value, then
 * deactivates the toggle.
 */
class OptionChangeListener implements PropertyListener {

    final OverlayToggle target;

    OptionChangeListener(OverlayToggle target) {
        this.target = target;
    }

    public void valueChanged(String key, Object value) {
        target.onOverlayShow(target.overlay, key, value);
        target.deactivate();
    }
}
