package com.lorromex.editor;

import com.lorromex.display.DisplayProperties;

public class EditorDisplayProperties extends DisplayProperties {

    /** Display states of the editor. */
    public enum State {
        recordings, scripts, recorder, existing, detail, shot, shotReady, preview, hidden, scripted, captions, publishHistory
    }

    /** Variants that override a state's properties. */
    public enum Exceptional {
        nopro, recording
    }

    private static boolean enabled = true;
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Enabling clears the variant; disabling leaves it as it is until the next setState.
        if (enabled) {
            variant = null;
        }
    }
    public static boolean isEnabled() {
        return enabled;
    }

    public EditorDisplayProperties() {
        // Starts in the recordings state.
        super("/editorDisplay.properties",EditorDisplayProperties.State.recordings);
    }
    public EditorDisplayProperties(EditorDisplayProperties properties) {
        super(properties, EditorDisplayProperties.State.recordings);
    }

    public static boolean hasPropertiesFile() {
        return resourceExists("/editorDisplay.properties");
    }

    public void setState(EditorDisplayProperties.State state) {
        // While disabled, every state change uses the nopro variant.
        super.setStateAndVariant(state,enabled?null:EditorDisplayProperties.Exceptional.nopro);
    }

    @Override
    public void setState(Enum state) {
        setState((EditorDisplayProperties.State) state);
    }

}
