package com.lorromex.editor;

import com.lorromex.display.DisplayProperties;

import java.awt.Color;
import java.util.Map;

public class EditorDisplayProperties extends DisplayProperties {

    /** Display states of the editor. */
    public enum State {
        recordings, scripts, recorder, existing, detail(true), shot, shotReady, preview(true), hidden, scripted(true), captions(true), publishHistory, doc;

        private final boolean previewable;

        State() {
            this(false);
        }

        State(boolean previewable) {
            this.previewable = previewable;
        }

        /** True for the states that edit a recording and show the preview panel. */
        public boolean isPreviewable() {
            return previewable;
        }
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

    /**
     * Set by the body that shows the edit preview: repaints it, and drops its cached frames. Edit
     * tools reach the preview through these. Null while no preview is shown.
     */
    private Runnable previewRepainter;
    private Runnable previewCacheClearer;
    /** True while an overlay edit control is open. */
    private boolean editingActive;

    public void setPreviewHooks(Runnable repainter, Runnable cacheClearer) {
        this.previewRepainter = repainter;
        this.previewCacheClearer = cacheClearer;
    }

    public void repaintPreview() {
        if (previewRepainter != null) {
            previewRepainter.run();
        }
    }

    public void clearPreviewCache() {
        if (previewCacheClearer != null) {
            previewCacheClearer.run();
        }
    }

    public void setEditingActive(boolean editingActive) {
        this.editingActive = editingActive;
    }

    public boolean isEditingActive() {
        return editingActive;
    }

    public EditorDisplayProperties() {
        // Starts in the recordings state.
        super("/editorDisplay.properties", null, EditorDisplayProperties.State.recordings);
        current = this;
    }
    public EditorDisplayProperties(EditorDisplayProperties properties) {
        super(properties, EditorDisplayProperties.State.recordings);
        current = this;
    }

    /**
     * Set from the login or the start arguments; the pro features ask scheduleLoadComplete().
     */
    private static boolean pro = false;

    public void setPro(boolean pro) {
        EditorDisplayProperties.pro = pro;
    }

    /** True once the user is known to be pro. */
    public static boolean scheduleLoadComplete() {
        return pro;
    }

    /** The most recently created properties, which the feature checks below read. */
    private static EditorDisplayProperties current;

    private static boolean isFeatureEnabled(String name) {
        return current != null && current.getBoolean("editor.features", name, Boolean.TRUE);
    }

    public static boolean isHostedUploadEnabled() {
        return isFeatureEnabled("hostedupload");
    }

    public static boolean isNameFieldEnabled() {
        return isFeatureEnabled("namefield");
    }

    public static boolean isOverlaysEnabled() {
        return isFeatureEnabled("overlays");
    }

    /** Password protected publishing is a pro feature that the skin may also turn off. */
    public static boolean isPasswordEnabled() {
        return pro && isFeatureEnabled("password");
    }

    public static boolean hasEditorDisplayFile() {
        return resourceExists("/editorDisplay.properties");
    }

    /** The skin background of one part of the editor window (editor.body, editor.footer ...), or null. */
    public com.lorromex.display.NinePatchBorder getPanelConfig(String componentName) {
        return getBackgroundOr(componentName, (com.lorromex.display.NinePatchBorder) null);
    }

    public com.lorromex.display.NinePatchBorder getListener(String componentName) {
        return getPanelConfig(componentName);
    }

    @Override
    public State getState() {
        return (State) super.getState();
    }

    public void setState(EditorDisplayProperties.State state) {
        // While disabled, every state change uses the nopro variant.
        super.setStateAndVariant(state,enabled?null:EditorDisplayProperties.Exceptional.nopro);
    }

    @Override
    public void setState(Enum state) {
        setState((EditorDisplayProperties.State) state);
    }

    // -- The names by which the editor's files read these properties ---------------------------

    /** An html template that the skin must have. */
    public String getTemplate(String section, String key) {
        return getString(section, key);
    }

    public String getTemplate(String section, String key, Map context) {
        return getText(section, key, context);
    }

    public String getRawTemplate(String section, String key) {
        return getOptionalString(section, key);
    }

    public String getFormatted(String section, String key, Map context) {
        return getText(section, key, context);
    }

    public String getFormattedString(String section, String key, Map context) {
        return getText(section, key, context);
    }

    public String getTextWith(String section, String key, Map context) {
        return getText(section, key, context);
    }

    public String format(String section, String key, Map context) {
        return getText(section, key, context);
    }

    public String getFormattedOrDefault(String section, String key, String defaultText, Map context) {
        return getTextOr(section, key, defaultText, context);
    }

    public String getTextWith(String section, String key, String defaultText) {
        return getTextOrDefault(section, key, defaultText);
    }

    public String getLabel(String section, String key) {
        return getOptionalText(section, key);
    }

    /** The editor reads getText(section, key) as the text of section.key, not as format arguments. */
    public String getText(String section, String key) {
        return getOptionalText(section, key);
    }

    public String getStringOr(String section, String key, String defaultValue) {
        return getStringWithDefault(section, key, defaultValue);
    }

    public String getStringOrDefault(String section, String key, String defaultValue) {
        return getStringWithDefault(section, key, defaultValue);
    }

    public String getOrDefault(String section, String key, String defaultValue) {
        return getStringWithDefault(section, key, defaultValue);
    }

    public String findString(String section, String key) {
        return getOptionalString(section, key);
    }

    public String getSectionValue(String section, String key) {
        return getOptionalString(section, key);
    }

    public String getPropertyValue(String section, String key) {
        return getOptionalString(section, key);
    }

    public String getOptional(String section, String key) {
        return getOptionalString(section, key);
    }

    public boolean getOrDefault(String section, String key, boolean defaultValue) {
        return getBoolean(section, key, Boolean.valueOf(defaultValue));
    }

    public boolean getBooleanOr(String section, String key, boolean defaultValue) {
        return getBoolean(section, key, Boolean.valueOf(defaultValue));
    }

    public Integer getIntegerOrDefault(String section, String key, Integer defaultValue) {
        return getInt(section, key, defaultValue);
    }

    public Color getColorOrDefault(String section, String key, Color defaultColor) {
        return getColor(section, key, defaultColor);
    }

    /** The value of a full key such as som.*.app.param.jv. */
    public String getParam(String key) {
        return getProperty(key);
    }

    public String getGlobalValue(String key) {
        return getProperty(key);
    }

    public void setValue(String key, String value) {
        setProperty(key, value);
    }

    public void removeValue(String key) {
        removeProperty(key);
    }

    public DisplayProperties.Margin getPadding(String section) {
        return getMargin(section);
    }
}
