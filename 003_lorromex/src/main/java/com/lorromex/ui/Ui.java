package com.lorromex.ui;

/**
 * State of the publish form that outlives it: whether it offered the pro capture options (mouse,
 * halo, clicks and playback) for the upload it started.
 */
public class Ui {
    static boolean optionsVisible;

    public static void setOptionsVisible(boolean visible) {
        optionsVisible = visible;
    }
}
