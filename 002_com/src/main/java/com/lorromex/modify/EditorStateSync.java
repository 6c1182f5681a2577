package com.lorromex.modify;

/**
 * Takes the options chosen on the overlay options panel into the overlay editor's settings and
 * keeps them as the preferred options for the next overlay.
 */
class EditorStateSync implements FrameOptionsListener {
    final OverlayEditor editor;

    EditorStateSync(OverlayEditor editor) {
        this.editor = editor;
    }

    public void apply(RenderFlags flags) {
        editor.settings.locked = flags.enabled;
        editor.settings.muted = flags.showBackground;
        editor.settings.looping = flags.visible;
        editor.settings.enabled = flags.showShadow;
        editor.settings.count = flags.value;
        editor.prefs.put("fillInAnimation", Boolean.valueOf(flags.enabled));
        editor.prefs.put("fadeIn", Boolean.valueOf(flags.showBackground));
        editor.prefs.put("fadeOut", Boolean.valueOf(flags.visible));
        editor.prefs.put("showmouse", Boolean.valueOf(flags.showShadow));
        editor.prefs.put("dropshadow", Integer.valueOf(flags.value));
        editor.prefs.save();
        editor.imageContainer.updateOffScreen();
        editor.imageContainer.repaint();
    }
}
