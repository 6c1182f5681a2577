package com.lorromex.modify;

/**
 * Takes the animation options chosen on the options panel: the editor uses them, and they are
 * kept as the preferred options for the next overlay.
 */
class OverlayAnimationListener implements FrameOptionsListener {
    final ModSelectedOverlayImgEditor editor;

    OverlayAnimationListener(ModSelectedOverlayImgEditor editor) {
        this.editor = editor;
    }

    public void apply(RenderFlags flags) {
        editor.animationOptions = flags;
        editor.prefs.put("fillInAnimation", Boolean.valueOf(flags.enabled));
        editor.prefs.put("fadeIn", Boolean.valueOf(flags.showBackground));
        editor.prefs.put("fadeOut", Boolean.valueOf(flags.visible));
        editor.prefs.put("showmouse", Boolean.valueOf(flags.showShadow));
        editor.prefs.put("dropshadow", Integer.valueOf(flags.value));
        editor.prefs.save();
        editor.overlayContainer.redrawOffScreen();
        editor.overlayContainer.repaint();
    }
}
