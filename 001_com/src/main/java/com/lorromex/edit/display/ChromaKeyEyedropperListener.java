/*
 * Flips the chroma-key eyedropper button's tabbed state when it is activated, then copies that new
 * state into the controls' model, so the model follows the button.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ChromaKeyEyedropperListener
    implements ActivationListener
{
    final OverlayChromaKeyControls controls;


    ChromaKeyEyedropperListener(OverlayChromaKeyControls controls)
    {
        this.controls = controls;
    }
    
    
    public void onActivate(EditButton button)
    {
        controls.chromaKeyEyedropperButton.toggleTabbed();
        // The button is toggled first and read afterwards, so the model gets the state after the
        // flip.
        controls.getModel().setChromaKeyEyedropperActive(controls.chromaKeyEyedropperButton.isTabbed());
    }
}
