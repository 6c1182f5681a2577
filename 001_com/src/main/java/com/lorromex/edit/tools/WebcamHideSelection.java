/*
 * Toggleable modifier whose isDisabled answers false for every name, so nothing is reported
 * disabled, whatever the HideWebcam state.
 */
package com.lorromex.edit.tools;

import com.lorromex.modify.ModSelectedToggleable;
import com.lorromex.modify.ModSelections;

class WebcamHideSelection extends ModSelectedToggleable
{
    final HideWebcam webcam;

    WebcamHideSelection(HideWebcam webcam, ModSelections s)
    {
        super(s);
        this.webcam = webcam;
    }

    @Override
    protected boolean isDisabled(String name)
    {
        return false;
    }
}
