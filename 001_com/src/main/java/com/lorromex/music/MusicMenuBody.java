/*
 * Builds the scrollable list of track rows for the music menu and coordinates audio previews and
 * hover tooltips for them. Callers add tracks one at a time. Each becomes a row with a main button
 * wired to TrackSelectAction and an optional preview button wired to PreviewButtonAction, and
 * buildPanel finally returns the scroll pane. Preview playback is kept in static fields, so one
 * player and one pending start timer are shared by all bodies, and stopPlayer can halt them from
 * elsewhere. The helper listeners and tasks read and write the package-private selection and hover
 * fields directly.
 */
package com.lorromex.music;

import com.lorromex.PlaybackThread;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class MusicMenuBody {
    /**
     * Shared by every body; PreviewStarter sets it when playback starts, and it is nulled when
     * paused.
     */
    static PlaybackThread previewPlayer = null;
    EditorDisplayProperties properties;
    String keyPrefix;
    SelectionCallback callback;
    private MusicId selectedId;
    private Timer previewTimer = null;
    /**
     * Mirrors the most recent previewTimer so the static stopPlayer can cancel a start that has
     * not fired yet.
     */
    private static Timer pendingPreviewTimer = null;
    private JPanel trackPanel;
    private GridBagConstraints constraints;
    /**
     * Set by PreviewButtonAction: selectedButton is the preview button that was clicked, and
     * selectedPreviewButton is the main button of the same row; both are null when nothing is
     * previewing.
     */
    EditButton selectedButton = null;
    EditButton selectedPreviewButton = null;
    EditButton hoverButton = null;
    private EditButton hoverPreviewButton = null;
    /**
     * Rows added at or beyond this count are built disabled; the default leaves every row enabled.
     */
    private int trackLimit = Integer.MAX_VALUE;
    /**
     * Panel of the row whose track matches selectedId; ScrollPositionListener uses it to center
     * that row.
     */
    JPanel selectedPanel;

    public static void stopPlayer() {
        if (pendingPreviewTimer != null) {
            pendingPreviewTimer.stop();
            pendingPreviewTimer = null;
        }
        if (previewPlayer != null) {
            previewPlayer.pause();
            previewPlayer = null;
        }
    }

    public MusicMenuBody(EditorDisplayProperties properties, String keyPrefix, MusicId selectedId, SelectionCallback callback) {
        this.properties = properties;
        this.keyPrefix = keyPrefix;
        this.callback = callback;
        this.selectedId = selectedId;
        int padding = this.properties.getInt(this.keyPrefix + ".track", "inbetween.padding", 0).intValue();
        this.trackPanel = new JPanel(new GridBagLayout());
        this.trackPanel.setOpaque(false);
        GridBagConstraints con = new GridBagConstraints();
        con.gridx = 0;
        con.gridy = 0;
        con.ipadx = padding;
        con.ipady = padding;
        con.weightx = 1.0d;
        con.weighty = 0.0d;
        // These are Swing constants: anchor 11 is NORTH, fill 2 is HORIZONTAL and gridwidth 0 is
        // REMAINDER, giving one full-width column of rows stacked from the top.
        con.anchor = 11;
        con.fill = 2;
        con.gridwidth = 0;
        this.constraints = con;
    }

    public void setTrackLimit(int trackLimit) {
        this.trackLimit = trackLimit;
    }

    public void addTrack(MusicTrack track) {
        addTrack(track, "track");
    }

    public void addTrack(MusicTrack track, String keyPrefix) {
        boolean selectedIf = this.selectedId != null && track.getId().equals(this.selectedId);
        // Counts the rows already added, so with a limit of 3 the fourth track sees a count of 3
        // and gets the .needpro key suffix.
        boolean disabledIf = this.trackPanel.getComponentCount() >= this.trackLimit;
        if (disabledIf) {
            keyPrefix = keyPrefix + ".needpro";
        }
        // The key joins both prefixes: body prefix music and row prefix track give music.track, or
        // music.track.needpro for a disabled row.
        final EditButton button2 = new EditButton(this.properties, this.keyPrefix + "." + keyPrefix, FormUtils.mapOf("NAME", (Object) track.getName(), "TOOLTIP", (Object) track.getLabel(selectedIf)), new TrackSelectAction(this, disabledIf, selectedIf, track)) {
            @Override
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                // Row height comes from the track.height property and falls back to the button's
                // natural height.
                return new Dimension(d.width, MusicMenuBody.this.properties.getInt(MusicMenuBody.this.keyPrefix, "track.height", Integer.valueOf(d.height)).intValue());
            }
        };
        EditButton previewButton = new EditButton(this.properties, this.keyPrefix + ".track.preview", new PreviewButtonAction(this, button2, track));
        previewButton.linkTo(button2);
        FocusScrollListener scroller = new FocusScrollListener(this);
        button2.addFocusListener(scroller);
        previewButton.addFocusListener(scroller);
        button2.setTabbed(selectedIf);
        PropertyChangeListener changeListener = new HoverRefreshListener(this, button2, previewButton);
        button2.addPropertyChangeListener(EditButton.ROLLOVER_KEY, changeListener);
        previewButton.addPropertyChangeListener(EditButton.ROLLOVER_KEY, changeListener);
        MouseListener clearListener = new HoverClearListener(this, button2);
        button2.addMouseListener(clearListener);
        previewButton.addMouseListener(clearListener);
        button2.setDecorated(false);
        previewButton.setDecorated(false);
        JPanel panel = FormUtils.borderPanel();
        panel.add(button2, "Center");
        // Listeners are wired to the preview button either way, but the button is placed in the
        // row only when the track has a preview.
        if (track.hasPreview()) {
            panel.add(previewButton, "East");
        }
        this.trackPanel.add(panel, this.constraints);
        this.constraints.gridy++;
        if (button2.isTabbed()) {
            this.selectedPanel = panel;
        }
    }

    public boolean hasSelection() {
        return this.selectedPanel != null;
    }

    public JComponent buildPanel() {
        return buildPanel((Component) null);
    }

    /**
     * Call this after all addTrack calls: it leaves weighty at 1.0 in the shared constraints, and
     * the filler row must come last to take up spare height.
     */
    public JComponent buildPanel(Component component) {
        if (component != null) {
            this.trackPanel.add(component, this.constraints);
            this.constraints.gridy++;
        }
        this.constraints.weighty = 1.0d;
        // The empty filler with weight 1.0 takes all extra vertical space, keeping the rows packed
        // at the top.
        this.trackPanel.add(FormUtils.borderPanel(), this.constraints);
        DisplayProperties.Margin margin = this.properties.getMarginOr(this.keyPrefix + ".track", DisplayProperties.Margin.EMPTY);
        JPanel panel = FormUtils.withMargin(this.trackPanel, margin);
        Color paddingColor = this.properties.getColor(this.keyPrefix + ".track", "padding.color");
        if (paddingColor != null) {
            panel.setOpaque(true);
            panel.setBackground(paddingColor);
        }
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        Editor.styleScrollBar(scrollPane.getVerticalScrollBar());
        // 22 is VERTICAL_SCROLLBAR_ALWAYS and 31 is HORIZONTAL_SCROLLBAR_NEVER.
        scrollPane.setVerticalScrollBarPolicy(22);
        scrollPane.setHorizontalScrollBarPolicy(31);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.getVerticalScrollBar().addMouseListener(new ScrollPaneHoverListener(this));
        // Centers the selected row the first time the viewport changes height after layout.
        scrollPane.getViewport().addChangeListener(new ScrollPositionListener(this, scrollPane));
        return scrollPane;
    }

    void setHoverButtons(EditButton button, EditButton button2) {
        this.hoverButton = button;
        this.hoverPreviewButton = button2;
        // The tooltip is shown later on the event queue; ShowToolTipTask checks hoverButton again
        // because it may have been cleared in the meantime.
        if (button != null) {
            EventQueue.invokeLater(new ShowToolTipTask(this));
        }
    }

    void startPreview(EditButton button, MusicTrack track) {
        button.setState("loading");
        Logger3.info((Object) ("Starting preview for music: " + track));
        // Playback starts 200 ms later; until then, stopPreview or stopPlayer can cancel it
        // through the timer.
        this.previewTimer = DelayedRunner.runAfterDelay(200, new PreviewStarter(this, track, button));
        pendingPreviewTimer = this.previewTimer;
    }

    void stopPreview(EditButton button) {
        if (this.previewTimer != null) {
            this.previewTimer.stop();
            this.previewTimer = null;
        }
        if (previewPlayer != null) {
            previewPlayer.pause();
            previewPlayer = null;
        }
        // Clearing the button's loading or playing state is deferred to the event queue.
        EventQueue.invokeLater(new ButtonRefreshTask(this, button));
    }
}
