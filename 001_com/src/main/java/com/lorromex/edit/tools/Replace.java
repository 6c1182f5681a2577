/*
 * Lets the user pick which parts of a recording to replace and passes the actual work to a
 * delegate tool. attach always marks screen, adds webcam and mic-audio toggle buttons when the
 * controller is active or mic audio is on, and shows a floating controls window only when one of
 * those was added. startCreate builds a ReplaceVideo delegate when screen is chosen, or a
 * ReplaceAudio delegate otherwise, and forwards creation to it. Previews always use a fresh video
 * delegate and hide the window until endPreview shows it again.
 */
package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.AppContext;
import com.lorromex.common.FormUtils;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelections;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Replaces screen, webcam or microphone audio by delegating to a video
 * or audio replace tool. Shows buttons to choose what to replace.
 */
public class Replace extends ModEditToolBase {

    /**
     * Raw set of the ReplaceType values chosen for replacement; canStart requires it to be
     * non-empty, and each choose button starts toggled according to it.
     */
    Set availableTypes = new HashSet();
    FloatingWindow controlsWindow;
    private boolean running = false;
    private ModEditToolBase delegate;
    private EditButton headerButton;

    public Replace() {
    }

    public boolean isReplaceTool() {
        return true;
    }

    public boolean canStart() {
        return isSelectionValid();
    }

    /** Something is chosen to be replaced. */
    private boolean isSelectionValid() {
        return !availableTypes.isEmpty();
    }

    public boolean isStarted() {
        return running;
    }

    public boolean usesRecorder() {
        return true;
    }

    public boolean isOverlayTool() {
        return false;
    }

    @Override
    public void attach(EditController editController, TimeSpan span) {
        super.attach(editController, span);

        // Stays false when neither webcam nor mic audio applies, in which case no controls window
        // is created.
        boolean needTypeSelection = false;
        // Always do screen
        availableTypes.add(ReplaceType.screen);

        JPanel panel = FormUtils.createPanel(new Component[0]);

        panel.add(headerButton = new EditButton(properties, this.name + ".controls.header"));

        // Add webcam if available
        if (editController.isActive()) {
            panel.add(FormUtils.withIndent(createChooseButton(ReplaceType.webcam), 5));
            needTypeSelection = true;
        } else {
            // Drops any earlier webcam choice when the controller is not active, so that choice
            // does not reach the delegate.
            availableTypes.remove(ReplaceType.webcam);
        }

        // Add audio if available
        if (editController.getSelections().getAudioSettings().isActive(AudioType.mic)) {
            panel.add(FormUtils.withIndent(createChooseButton(ReplaceType.micaudio), 5));
            needTypeSelection = true;
        }

        if (needTypeSelection) {
            controlsWindow = new FloatingWindow(AppContext.getMainWindow(), panel, properties, this.name + ".controls", getPopupBounds(), FloatingWindow.nullArea);
            controlsWindow.showWindowAndRestoreFocus(false, new ReplaceRefreshTask(this));
        }
    }

    private EditButton createChooseButton(ReplaceType type) {
        return new EditButton(
            properties,
            this.name + ".controls.choose",
            FormUtils.placeholder("TITLE", properties.getText(
                this.name + ".controls.choose." + type,
                "title"
            )),
            new ReplaceTypeToggle(this, type)
        ).setToggled(availableTypes.contains(type));
    }

    final Rectangle getPopupBounds() {
        Point pt = editContext.getOrigin();
        // A 1x1 anchor 5 px right of the timeline cursor.
        return new Rectangle(pt.x + 5, pt.y, 1, 1);
    }

    @Override
    public void reset() {
        if (controlsWindow != null) {
            controlsWindow.destroy();
        }
    }

    @Override
    public ExportConfig asExportConfig(EditController previewController, TimeSpan span) {
        if (controlsWindow != null) {
            controlsWindow.setVisible(false);
        }

        // Passing true forces a ReplaceVideo delegate whatever the choices; its audioSource and
        // selection are copied back so this tool holds the same preview state.
        ModEditToolBase d = createDelegate(true);

        ExportConfig exportConfig = d.asExportConfig(previewController, span);

        this.audioSource = d.audioSource;

        this.selection = d.selection;

        return exportConfig;
    }

    public void endPreview() {
        if (controlsWindow != null) {
            controlsWindow.setVisible(true);
        }
    }

    @Override
    public boolean startCreate(String name, EditController controller, TimeSpan span, Runnable callback) {
        running = true;
        // A new delegate is built from the current choices on each start; createSelection depends
        // on it, so startCreate must come first.
        delegate = createDelegate(false);

        if (controlsWindow != null) {
            controlsWindow.setVisible(false);
        }

        return delegate.startCreate(name, controller, span, callback);
    }

    @Override
    public boolean createSelection(ModSelections selections, String newMediaName, TimeSpan span) {
        boolean r = delegate.createSelection(selections, newMediaName, span);

        // Mirrors the delegate's selection so that this tool reports what the delegate created.
        currentSelection = delegate.getSelection();

        return r;
    }

    private ModEditToolBase createDelegate(boolean forPreview) {
        ModEditToolBase delegate;

        // A chosen screen or any preview means a video replace: the choices webcam and micaudio
        // give ReplaceAudio for a real start but ReplaceVideo for a preview.
        boolean videoReplace = availableTypes.contains(ReplaceType.screen) || forPreview;

        if (videoReplace) {
            delegate = new ReplaceVideo(availableTypes);
            delegate.setName(this.name + "video");
        } else {
            delegate = new ReplaceAudio();
            delegate.setName(this.name + "audio");
        }

        // The delegate shares this tool's controller and display properties, and its name is this
        // tool's name with video or audio appended.
        delegate.editController = editController;
        delegate.setDisplayProperties(properties);

        return delegate;
    }

    public enum ReplaceType {
        screen, webcam, micaudio
    }
}
