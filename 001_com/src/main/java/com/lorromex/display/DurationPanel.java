/*
 * Builds a small Swing panel with one spinner for minutes and one for seconds, both taken from a
 * duration given in whole seconds. The layout uses the IntelliJ form classes. The constructor must
 * build the components before setDuration installs the spinner models, because setDuration uses
 * both spinners. Callers place getRootPanel in their own UI and read the current values back from
 * the two spinners.
 */
package com.lorromex.display;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DurationPanel {

    private JSpinner minutesSpinner;
    private JSpinner secondsSpinner;
    /**
     * minutesPanel, gapPanel and secondsPanel are empty, non-opaque placeholder panels. Only
     * minutesPanel and gapPanel have getters; secondsPanel is reachable only inside this class.
     */
    private JPanel minutesPanel;
    private JPanel gapPanel;
    private JPanel rootPanel;
    private JPanel secondsPanel;


    /**
     * The order matters: setDuration called before buildUi would fail with a NullPointerException
     * on the still-null spinners.
     */
    public DurationPanel(long duration) {
        buildUi();
        setDuration(duration);
    }

    /**
     * Splits seconds into whole minutes and leftover seconds, so 125 becomes 2 and 5. Each call
     * installs fresh models, so listeners on the old models stop hearing changes. Minutes are
     * limited to 0..10 and seconds to 0..59, which makes 0..659 the accepted input. Beyond that,
     * 700 gives 11 minutes, and SpinnerNumberModel throws IllegalArgumentException for a value
     * outside its range. A negative input does the same: -5 gives -5 seconds.
     */
    public void setDuration(long duration) {
        minutesSpinner.setModel(new SpinnerNumberModel((int) (duration / 60), 0, 10, 1));
        secondsSpinner.setModel(new SpinnerNumberModel((int) (duration % 60), 0, 59, 1));
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public JSpinner getMinutesSpinner() {
        return minutesSpinner;
    }

    public JSpinner getSecondsSpinner() {
        return secondsSpinner;
    }

    public JPanel getMinutesPanel() {
        return minutesPanel;
    }

    public JPanel getGapPanel() {
        return gapPanel;
    }

    /**
     * The root is a one-row grid of six columns. Spacers sit in columns 0 and 5 and the content
     * panel spans columns 1 to 4, which centers the content horizontally. The content has two
     * rows: the top row holds the minutes spinner, minutesPanel, the seconds spinner and gapPanel
     * in that order, and the bottom row holds secondsPanel inside one more panel. Every panel is
     * non-opaque, so the parent's background shows through, and the -1 gaps leave spacing at the
     * layout's default.
     */
    private void buildUi() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(1, 6, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.setOpaque(false);
        final Spacer spacer1 = new Spacer();
        rootPanel.add(spacer1, new GridConstraints(0, 5, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        rootPanel.add(spacer2, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.setOpaque(false);
        rootPanel.add(panel1, new GridConstraints(0, 1, 1, 4, 0, 3, 3, 3, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
        panel2.setOpaque(false);
        panel1.add(panel2, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        minutesSpinner = new JSpinner();
        panel2.add(minutesSpinner, new GridConstraints(0, 0, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
        minutesPanel = new JPanel();
        minutesPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        minutesPanel.setOpaque(false);
        panel2.add(minutesPanel, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        secondsSpinner = new JSpinner();
        panel2.add(secondsSpinner, new GridConstraints(0, 2, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
        gapPanel = new JPanel();
        gapPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        gapPanel.setOpaque(false);
        panel2.add(gapPanel, new GridConstraints(0, 3, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel3.setOpaque(false);
        panel1.add(panel3, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        secondsPanel = new JPanel();
        secondsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        secondsPanel.setOpaque(false);
        panel3.add(secondsPanel, new GridConstraints(0, 0, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
    }

}
