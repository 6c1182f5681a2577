/*
 * Wires the upload body's option checkboxes to the capture applet once the page is up. It focuses
 * the first text field, then looks up each checkbox by key and skips any that is missing. The
 * mouse cursor, halo and click boxes first take their state from settings and push it to the
 * applet. The captions, audio and webcam boxes only get a listener. Last, the playback is redrawn
 * so the applet shows the applied options.
 */
package com.lorromex.editor.body;

import com.lorromex.common.HtmlPanes;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.AppletParams;
import com.lorromex.editor.EditorManager;

import java.util.Map;

import javax.swing.JCheckBox;

class CheckboxInitializer implements Runnable {
    final UploadBody uploadBody;
    final AppletParams editorWindow;

    CheckboxInitializer(UploadBody uploadBody, AppletParams editorWindow) {
        this.uploadBody = uploadBody;
        this.editorWindow = editorWindow;
    }

    public void run() {
        // Setup listeners for the GUI elements.
        if (!HtmlPanes.getTextFields().isEmpty()) {
            HtmlPanes.getTextFields().get(0).requestFocus();
        }

        // The applet is cast to CaptureApplet because the setShow calls and updatePlayback used
        // below belong to that type.
        CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();

        Map<String, JCheckBox> checkboxes = HtmlPanes.getCheckBoxes();
        JCheckBox showCaptions = checkboxes.get("SOM:show_captions");
        if (showCaptions != null) {
            showCaptions.addActionListener(new CaptionsToggle(this, showCaptions, applet));
        }
        JCheckBox showMouse = checkboxes.get("SOM:show_mouse_cursor");
        if (showMouse != null) {
            // The setting key is the body name plus the option suffix, so for a body named upload
            // it is upload.show_mouse_cursor; when unset it falls back to true and the cursor is
            // shown.
            Boolean shouldShow = (Boolean) EditorManager.getSettings().get(uploadBody.bodyName + ".show_mouse_cursor",
                (Boolean) true);
            applet.setShowMouse(shouldShow);
            showMouse.setSelected(shouldShow);
            showMouse.addActionListener(new MouseCursorListener(this, showMouse, applet));
        }
        JCheckBox showMouseHalo = checkboxes.get("SOM:show_mouse_halo");
        if (showMouseHalo != null) {
            Boolean shouldShowHalo = (Boolean) EditorManager.getSettings().get(uploadBody.bodyName + ".show_mouse_halo",
                (Boolean) true);
            applet.setShowHalo(shouldShowHalo);
            showMouseHalo.setSelected(shouldShowHalo);
            showMouseHalo.addActionListener(new MouseHaloToggle(this, showMouseHalo, applet));
        }
        JCheckBox showClicks = checkboxes.get("SOM:show_mouse_clicks");
        if (showClicks != null) {
            Boolean shouldShow = (Boolean) EditorManager.getSettings().get(uploadBody.bodyName + ".show_mouse_clicks",
                (Boolean) true);
            applet.setShowClicks(shouldShow);
            showClicks.setSelected(shouldShow);
            showClicks.addActionListener(new MouseClicksToggle(this, showClicks, applet));
        }
        // The audio and webcam removal boxes read no initial state from settings; only a listener
        // is attached.
        JCheckBox removeAudio = checkboxes.get("SOM:remove_audio");
        if (removeAudio != null) {
            removeAudio.addActionListener(new RemoveAudioToggle(this, removeAudio));
        }
        JCheckBox removeWebcam = checkboxes.get("SOM:remove_webcam");
        if (removeWebcam != null) {
            removeWebcam.addActionListener(new RemoveWebcamToggle(this, removeWebcam));
        }

        // The playback is redrawn with the options applied above.
        applet.updatePlayback(true);
    }
}
