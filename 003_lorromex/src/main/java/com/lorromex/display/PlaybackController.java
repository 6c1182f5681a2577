package com.lorromex.display;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state a recording's playback bar shares with the handlers of its items: the recording, the
 * skin's texts, the bar's window, the play position and length, and who hears the time. The bar's
 * own work (laying out, drawing, reading its items) is done by its Bar.
 */
class PlaybackController {

    /** The bar the controller drives. */
    interface Bar {
        /** Lays the items out again: the toggled set, or the normal one. */
        void layoutItems(boolean toggled);

        /** Shows the items' states again, the toggle item as toggled. */
        void refreshItems(boolean toggled);

        /** Draws the bar again into its image. */
        void render();

        /** Reads the bar's items from the skin again. */
        void reloadItems();
    }

    final FrameController recording;
    final DisplayProperties displayProperties;
    final ToolWindow window;
    final Bar bar;
    /** The TimeListeners to tell of a new time. */
    final List timeListeners = new CopyOnWriteArrayList();
    long currentTimeMS;
    long lengthMS;
    boolean toggled;

    PlaybackController(FrameController recording, DisplayProperties displayProperties, ToolWindow window, Bar bar) {
        this.recording = recording;
        this.displayProperties = displayProperties;
        this.window = window;
        this.bar = bar;
    }

    void updateLayout() {
        bar.layoutItems(toggled);
    }

    void updateButtons() {
        bar.refreshItems(toggled);
    }

    void updateView() {
        bar.render();
    }

    /** The bar's items are read again, then laid out and drawn. */
    void reload() {
        bar.reloadItems();
        updateLayout();
        updateButtons();
        updateView();
        window.repaintWindow();
    }

    /** The recording stops and the bar goes away. */
    void cancel() {
        recording.stop();
        window.setVisible2(false);
    }

    /** The x on the target's track of the time; 0 while there is no length. */
    int positionFor(long timeMS, UpdateTask.Target target) {
        return extentFor(Math.min(timeMS, lengthMS), target);
    }

    /** The width on the target's track of a part of the recording that long. */
    int extentFor(long lengthOfPartMS, UpdateTask.Target target) {
        if (lengthMS <= 0) {
            return 0;
        }
        return (int) (lengthOfPartMS * target.getTrackWidth() / lengthMS);
    }
}
