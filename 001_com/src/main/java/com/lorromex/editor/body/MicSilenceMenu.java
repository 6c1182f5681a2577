/*
 * Builds and drives the microphone silence menu. A click checks the menu button when detection is
 * on and unnamed silences exist. Opening stores the menu and posts MicSilenceMenuOpenRunnable,
 * which starts silence highlighting. The custom component holds a summary header, the minimum span
 * setting, the detection toggle, and the speed-up-all and cut-all buttons. scheduleRefresh later
 * updates these same buttons, so they must be built before it runs.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.Supplier;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.EditValueButton;
import com.lorromex.edit.display.MenuBarControl;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

class MicSilenceMenu extends DefaultMenuBarListener {
    /**
     * The value buttons created for this menu's contents. The list is cleared on each build, and
     * each button gets a focus restorer when the menu hides.
     */
    List buttons;
    final Edit2Body body;
    /**
     * Set by the button click. The header, cut-all and speed-up-all buttons are set when the
     * component is built.
     */
    EditButton silenceButton;
    EditButton headerButton;
    EditButton cutAllButton;
    EditButton speedUpAllButton;
    /**
     * Set on open. MicSilenceUpdateRunnable checks that this menu is open before it touches the
     * buttons.
     */
    MenuBarControl menu;

    MicSilenceMenu(final Edit2Body body) {
        this.buttons = new ArrayList();
        this.body = body;
    }

    @Override
    public void onEditButtonClicked(final EditButton silenceButton) {
        (this.silenceButton = silenceButton).setChecked(this.body.countUnnamedSilences() > 0 && this.body.detectSilenceSpans);
    }

    @Override
    public boolean canOpen(final MenuBarControl menu) {
        this.body.clearOverlayPosition();
        this.menu = menu;
        EventQueue.invokeLater(new MicSilenceMenuOpenRunnable(this, menu));
        return true;
    }

    /**
     * Summary text arguments. MIN_SPAN_SEC truncates to whole seconds, so 4500 ms gives "4".
     * NUM_FOUND counts unnamed silences, while TOTAL_FOUND passes the body's total count
     * unchanged.
     */
    final Map summaryArgs() {
        final String value = String.valueOf(this.body.minSilenceSpanMs / 1000);
        return FormUtils.mapOf("NUM_FOUND", String.valueOf(this.body.countUnnamedSilences()), "MIN_SPAN_SEC", value, "TOTAL_FOUND", this.body.totalSilenceCount);
    }

    @Override
    public JComponent getCustomComponent() {
        this.buttons.clear();
        final JPanel panel = FormUtils.createPanel(new Component[0]);
        panel.add(this.headerButton = new EditButton(this.body.properties, "edit2.sidebar.mic_silence.header", this.summaryArgs()).setHoverable(false));
        final DisplayProperties.Margin marginOr = this.body.properties.getMarginOr("edit2.sidebar.audio.option.mic_silence_minsec", DisplayProperties.Margin.EMPTY);
        // A disabled label button holding the option title. It sits beside the value editor in a
        // panel with the option's margin, or no margin if none is set.
        final EditButton editButton = new EditButton(this.body.properties, "edit2.sidebar.audio.option.nocheck", FormUtils.mapOf("TITLE", this.body.properties.getText("edit2.sidebar.audio.option.mic_silence_minsec", "title")));
        editButton.setEnabled(false);
        panel.add(FormUtils.withMargin(FormUtils.createPanel((Component)editButton, (Component)this.createSilenceOption("mic_silence_minsec", new MinSilenceSpanSupplier(this), new MinSilenceSpanSetter(this))), marginOr));
        Edit2Body.addAudioDelimiter(this.body, panel);
        final DisplayProperties.Margin margin = this.body.properties.getMarginOr("edit2.sidebar.audio.option.mic_silence_enabled", DisplayProperties.Margin.EMPTY);
        // The detection toggle is checked from the current flag, and its margin is applied as
        // padding.
        panel.add(FormUtils.withPadding(new EditButton(this.body.properties, "edit2.sidebar.audio.option.main", FormUtils.mapOf("TITLE", this.body.properties.getText("edit2.sidebar.audio.option.mic_silence_enabled", "title"), "TOOLTIP", this.body.properties.formatText("edit2.sidebar.audio.option.mic_silence_enabled", "tooltip")), new DetectSilenceToggleListener(this)).setChecked(this.body.detectSilenceSpans).setHoverable(false), margin.getTop(), margin.getLeft(), margin.getBottom(), margin.getRight()));
        Edit2Body.addAudioDelimiter(this.body, panel);
        panel.add(this.speedUpAllButton = new EditButton(this.body.properties, "edit2.sidebar.audio.option.mic_silence.speedupall", new SpeedUpAllSilenceHandler(this)));
        // The bulk actions use the same enabling rule that checks the menu button: detection is on
        // and at least one unnamed silence exists.
        this.speedUpAllButton.setEnabled(this.body.countUnnamedSilences() != 0 && this.body.detectSilenceSpans);
        this.speedUpAllButton.setHoverable(false);
        Edit2Body.addAudioDelimiter(this.body, panel);
        panel.add(this.cutAllButton = new EditButton(this.body.properties, "edit2.sidebar.audio.option.mic_silence.cutall", new CutAllSilenceHandler(this)));
        this.cutAllButton.setEnabled(this.body.countUnnamedSilences() != 0 && this.body.detectSilenceSpans);
        this.cutAllButton.setHoverable(false);
        return panel;
    }

    @Override
    public void onMenuHidden(final MenuBarControl menuBarControl) {
        for (final EditValueButton button : (List<EditValueButton>) this.buttons) {
            button.createFocusRestorer();
        }
    }

    /**
     * Builds one value button for a silence option that reads the value through the supplier and
     * writes it through the callback. The button is refreshed, made tabbed, and recorded in
     * buttons.
     */
    private JPanel createSilenceOption(final String optionName, final Supplier supplier, final ResultCallback resultCallback) {
        final MicSilenceMinSecType valueType = new MicSilenceMinSecType(this, optionName);
        final NoOverlaySupplier overlaySupplier = new NoOverlaySupplier(this);
        final AudioLevelChangeListener changeListener = new AudioLevelChangeListener(this, supplier, resultCallback);
        final EditValueButton editValueButton = new EditValueButton("edit2.editvaluebutton.sidebar_menu", null, this.body.properties, changeListener, null, overlaySupplier, valueType, false, true);
        editValueButton.refreshState(true);
        editValueButton.setToolTip(this.body.properties.formatText("edit2.sidebar.audio.option.mic_silence_minsec", "tooltip"));
        editValueButton.setTabbed(true);
        this.buttons.add(editValueButton);
        return editValueButton;
    }

    /**
     * Posts MicSilenceUpdateRunnable, so each call runs one refresh later on the event queue.
     */
    final void scheduleRefresh() {
        EventQueue.invokeLater(new MicSilenceUpdateRunnable(this));
    }
}
