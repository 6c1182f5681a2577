package com.lorromex.modify;

/**
 * Renaming a constant changes name() and valueOf(); reordering changes ordinal().
 */
public enum ModSelectedOverlayImg$StateValue {
    overlays, fadeinout, fadein, fadeout, delay, showmouse, dropshadow, textOptions, fillinanimation, dimValue;
}
