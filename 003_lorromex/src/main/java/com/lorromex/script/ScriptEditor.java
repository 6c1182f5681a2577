/*
 * Builds and runs a window for editing a script's title and its list of sections, backed by a
 * DemoSections object, with text and images looked up through DisplayProperties under one bundle
 * name. The constructor lays out the widgets, loads the title and calls refreshSections. That call
 * rebuilds one ScriptSection row per stored section text, plus a footer that shows the summed
 * audio duration. showModal blocks its caller on the frame's own monitor until saveAndClose stores
 * a changed title and calls notifyAll, and then it disposes the frame. Requests to focus or scroll
 * to a section go in through package-private focus fields, which each refresh uses and then resets
 * to -1.
 */
package com.lorromex.script;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.DemoSections;
import com.lorromex.common.HtmlPanes;
import com.lorromex.common.Logger;
import com.lorromex.common.TimeFormat;
import com.lorromex.display.DisplayProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.border.LineBorder;

/**
 * The main script editor window.
 */
public class ScriptEditor extends JFrame {

    /**
     * Bundle name passed to every DisplayProperties lookup in this class: the window title, the
     * icon, the placeholder title, and the help and footer HTML.
     */
    private static String bundleName = "scripteditor";
    /**
     * Grey used for the title field's line border and for the bottom rule that SectionsHeaderPanel
     * draws, so both edges share one colour.
     */
    public static Color borderColor = new Color(171,173,179);

    private JPanel contentPane;
    private JButton buttonOK;
    private JTextField m_titleField;
    private JPanel m_sectionsListPanel;
    /**
     * Scroll pane around m_scrolledPane; refreshSections reads its viewport so it can restore the
     * vertical position after a rebuild.
     */
    JScrollPane m_scrollPane;
    private JLabel m_titleLabel;
    private JLabel m_sectionsLabel;
    private JLabel m_audioLabel;
    private JLabel m_textLabel;
    private JLabel m_numLabel;
    private JPanel m_sectionsHeader;
    private JPanel m_sectionsFooterPanel;
    private JTextPane m_sectionsFooterHtmlTextPane;
    private JLabel m_deleteLabel;
    private JTextPane m_helpHtmlTextPane;
    private JPanel m_titleFieldBorderPanel;
    /**
     * View inside m_scrollPane. Its background is handed to each ScriptSection, and its height is
     * compared with the scroll pane's to tell whether the content overflows.
     */
    private JPanel m_scrolledPane;

    DemoSections m_demoSections;
    DisplayProperties m_dp;

    /**
     * Placeholder title from the bundle. A script with no title is given it, and the field
     * preselects it so that typing replaces it.
     */
    private String m_emptyTitle;
    /**
     * Pending requests that refreshSections reads. m_sectionFocusIndex is a 0-based index into the
     * rebuilt rows whose text gets focus, and m_sectionFocusNum is handed to ScrollToSectionTask.
     * The value -1 means no request, and both fields are -1 again when a refresh ends.
     */
    int m_sectionFocusNum = -1;
    int m_sectionFocusIndex = -1;

    /**
     * One ScrollWheelForwarder instance, registered on the help and footer panes and passed to the
     * ScriptSection rows.
     */
    private MouseWheelListener m_mouseWheelListener;

    public ScriptEditor(DemoSections demoSections, DisplayProperties dp) {
        // Builds the components before they are configured below.
        initLayout();

        setContentPane(contentPane);
        m_demoSections = demoSections;
        m_dp = dp;
        setTitle(m_dp.resolveString(bundleName, "title", "Script Editor"));
        setIconImage(m_dp.getImage(bundleName, "icon"));
        addWindowListener(new EditorWindowCloseAdapter(this));

        m_emptyTitle = m_dp.resolveString(bundleName, "emptyscripttitle", "New Script");
        // Giving a null title the placeholder here keeps getTitle non-null, which saveAndClose
        // relies on when it calls equals on it.
        if (m_demoSections.getTitle() == null) {
            m_demoSections.setTitle(m_emptyTitle);
        }

        buttonOK.addActionListener(new OkButtonListener(this));

        m_scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // Set the scroll increment to 16.
        // Default is 1, which makes mouse wheel scrolling very slow.
        m_scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        // Replaces the GridLayoutManager set in initLayout, so the section panels added by
        // refreshSections stack top to bottom in the order they are added.
        m_sectionsListPanel.setLayout(new BoxLayout(m_sectionsListPanel, BoxLayout.Y_AXIS));

        m_titleField.setText(m_demoSections.getTitle());
        m_titleField.setBorder(BorderFactory.createEmptyBorder());

        m_titleFieldBorderPanel.setBorder(new LineBorder(borderColor));

        // Only the placeholder is preselected, so a real title is not wiped out by the first
        // keystroke.
        if (m_titleField.getText().equals(m_emptyTitle)) {
            m_titleField.selectAll();
        }

        // Builds the section rows and the footer for the first time, before the window is shown.
        refreshSections();

        m_sectionsFooterHtmlTextPane.addHyperlinkListener(new EditorEventHandler(this));
        m_mouseWheelListener = new ScrollWheelForwarder(this);

        HtmlPanes.setHtml(m_helpHtmlTextPane, m_dp.getRequiredString(bundleName, "help.html"));
        HtmlPanes.addMouseWheelListener(m_helpHtmlTextPane, m_mouseWheelListener);

    }

    /**
     * Shows the window, centered over the passed in bounds.
     * This is the modal form of show() - it wait()s on itself until notified.
     * See saveAndClose().
     *
     * @param parentWcc the bounds over which this window should be centered.
     */
    public void showModal(Rectangle parentWcc) {

        // pack lays out the components first, then the fixed 600 by 600 size replaces the packed
        // size.
        pack();
        setSize(600, 600);

        // Centres the window on the given bounds and clamps at 0. With parent x 100 and width 800,
        // the centre is 500, so x is 500 - 300 = 200. With parent x 0 and width 400, the result is
        // -100, which becomes 0.
        int x = Math.max(0, (parentWcc.x + (parentWcc.width / 2)) - (this.getWidth() / 2));
        int y = Math.max(0, (parentWcc.y + (parentWcc.height / 2)) - (this.getHeight() / 2));
        setLocation(x, y);
        setVisible(true);

        Logger.info((Object) "Starting ScriptEditor modal.");
        // wait must be called while holding this frame's monitor. It blocks the calling thread
        // until saveAndClose calls notifyAll on the same object. An interrupt is swallowed and
        // also ends the wait.
        synchronized (this) {
            try {
                this.wait();
            } catch (InterruptedException ex) {}
        }

        // Runs only after the wait ends, so the thread that called showModal is the one that
        // releases the window.
        dispose();
        Logger.info((Object) "Returning from ScriptEditor modal");
    }

    /**
     * Writes the title back and saves only when the field differs from the stored title, so
     * closing with no change triggers no save. It then wakes every thread waiting in showModal.
     */
    final void saveAndClose() {
        // Update the title if it has changed.
        if (!m_demoSections.getTitle().equals(m_titleField.getText())) {
            m_demoSections.setTitle(m_titleField.getText());
            m_demoSections.save();
        }

        // notifyAll needs the same monitor that showModal waits on; without the synchronized block
        // it would throw IllegalMonitorStateException.
        synchronized (this) {
            this.notifyAll();
        }
    }

    /**
     * Throws away and recreates every section row from m_demoSections, so callers change the model
     * first and then call this to show the change.
     */
    final void refreshSections() {
        // Save the current vertical scroll position.
        JViewport vp = m_scrollPane.getViewport();
        // Read before removeAll so the offset can be restored after the rebuilt rows are laid out.
        int scrollYOffs = vp.getViewRect().y;

        // Delete existing sections from the UI.
        m_sectionsListPanel.removeAll();

        // Rebuild from demoSections.
        if (m_demoSections.getSections().isEmpty()) {
            // Ensures there is at least one row, so lastSection gets set and there is always a
            // text area to focus; the empty section is also added to the model.
            m_demoSections.addSection("");
        }
        // The same list goes to every ScriptSectionActions while it is still being filled; it
        // holds all the rows once the loop ends.
        List<ScriptSection> ssl = new ArrayList<ScriptSection>();

        ScriptSection lastSection = null;
        int sectionIndex=0;
        long totalAudioDurationMs = 0L;
        for (String sectionText : m_demoSections.getSections()) {
            // Rows get 1-based numbers, and empty text is passed as null. For example, texts Intro
            // and an empty string become rows 1 and 2, with text Intro and null. Durations of 1500
            // and 2500 ms add up to 4000 for the footer.
            long durationMs = m_demoSections.getAudioDurationMs(sectionIndex);
            totalAudioDurationMs += durationMs;
            ScriptSection section = new ScriptSection(
                                sectionIndex + 1,
                                (sectionText.length() > 0) ? sectionText : null,
                                durationMs,
                                m_scrolledPane.getBackground(),
                                m_dp,
                                m_mouseWheelListener,
                                new ScriptSectionActions(this, sectionIndex, ssl));
            ssl.add(section);
            m_sectionsListPanel.add(section.getPanel());
            sectionIndex++;
            lastSection = section;
        }

        // If a particular section was requested, focus its text area;
        // otherwise focus the last section's text area.
        if (m_sectionFocusIndex != -1) {
            // m_sectionFocusIndex must be less than the number of sections, or ssl.get throws
            // IndexOutOfBoundsException.
            ScriptSection ss = ssl.get(m_sectionFocusIndex);
            ss.focusText(true);
            m_sectionFocusIndex = -1;
        } else if (lastSection != null) {
            lastSection.focusText(true);
        }

        // In the footer HTML template, TOTAL_AUDIO_DURATION is replaced by the formatted sum of
        // all section durations.
        HtmlPanes.setHtml(
                    m_sectionsFooterHtmlTextPane,
                    m_dp.getStringWithReplacements(
                            bundleName,
                            "sections.footer.html",
                            Collections.singletonMap("TOTAL_AUDIO_DURATION", TimeFormat.formatDuration(totalAudioDurationMs))));
        HtmlPanes.addMouseWheelListener(m_sectionsFooterHtmlTextPane, m_mouseWheelListener);

        if (m_sectionFocusNum != -1) {
            // Whether the scrolled content is taller than the scroll pane.
            boolean scrollbarEnabled = m_scrollPane.getHeight() < m_scrolledPane.getHeight();
            // Deferred with invokeLater so the scroll runs after the layout work already queued; a
            // requested section takes precedence over restoring the old offset.
            EventQueue.invokeLater(
                    new ScrollToSectionTask(this, ssl, m_sectionFocusNum, scrollbarEnabled));
        } else {
            // Schedule scroll to restore the previous scroll Y position after
            // the layout manager has finished updating layout.
            EventQueue.invokeLater(new ScrollToPosition(this, scrollYOffs));
        }

        // Cleared after both branches, so a scroll request applies to one refresh only.
        m_sectionFocusNum = -1;
    }

    /**
     * The labels, the header and the title field are custom subclasses, so they are created here
     * first. initLayout then configures and places them rather than constructing them.
     */
    private void createWidgets() {
        m_titleLabel = createLabel();
        m_sectionsLabel = createLabel();
        m_numLabel = createLabel();
        m_textLabel = createLabel();
        m_audioLabel = createLabel();
        m_sectionsHeader = new SectionsHeaderPanel(this);
        m_titleField = new AntialiasedTextField(this);
    }

    private JLabel createLabel() {
        return new AntialiasedLabel(this);
    }

    /**
     * Posts the work to the AWT event queue rather than running it on the caller's thread.
     */
    public void bringToFront() {
        EventQueue.invokeLater(new EditorBringToFront(this));
    }

    /**
     * Builds the whole component tree: a content pane holding m_scrollPane, whose view
     * m_scrolledPane has three rows for the title block, the sections block and the Done button.
     */
    private void initLayout() {
        createWidgets();

            contentPane = new JPanel();
            contentPane.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
            // A packed RGB value of -1 sets every colour bit, which gives white.
            contentPane.setBackground(new Color(-1));
            contentPane.setOpaque(true);
            final JPanel panel1 = new JPanel();
            panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
            panel1.setOpaque(false);
            // GridConstraints arguments are row, column, row span, column span, anchor, fill,
            // horizontal and vertical size policy, minimum, preferred and maximum size, indent,
            // and useParentLayout.
            contentPane.add(panel1, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
            m_scrollPane = new JScrollPane();
            // 31 and 22 are the ScrollPaneConstants values for never showing a horizontal bar and
            // always showing a vertical one.
            m_scrollPane.setHorizontalScrollBarPolicy(31);
            m_scrollPane.setVerticalScrollBarPolicy(22);
            // Size policy 5 (can shrink plus want grow) lets the scroll pane take the spare space
            // in both directions.
            panel1.add(m_scrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
            m_scrolledPane = new JPanel();
            // Puts 15-pixel insets around the content and a 30-pixel vertical gap between its
            // three rows.
            m_scrolledPane.setLayout(new GridLayoutManager(3, 1, new Insets(15, 15, 15, 15), -1, 30));
            m_scrolledPane.setOpaque(true);
            m_scrollPane.setViewportView(m_scrolledPane);
            final JPanel panel2 = new JPanel();
            panel2.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, 5));
            panel2.setOpaque(false);
            panel2.setVisible(true);
            m_scrolledPane.add(panel2, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
            final JPanel panel3 = new JPanel();
            panel3.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
            panel3.setOpaque(false);
            panel2.add(panel3, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
            m_titleLabel.setFont(new Font("Arial", Font.BOLD, 20));
            m_titleLabel.setText("Title");
            panel3.add(m_titleLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
            final Spacer spacer1 = new Spacer();
            panel3.add(spacer1, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
            m_helpHtmlTextPane = new JTextPane();
            panel3.add(m_helpHtmlTextPane, new GridConstraints(0, 2, 1, 1, 5, 0, 4, 4, null, null, null, 0, false));
            m_titleFieldBorderPanel = new JPanel();
            m_titleFieldBorderPanel.setLayout(new GridLayoutManager(1, 1, new Insets(5, 5, 5, 5), -1, -1));
            m_titleFieldBorderPanel.setBackground(new Color(-1));
            panel2.add(m_titleFieldBorderPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
            m_titleField.setFont(new Font("Arial", m_titleField.getFont().getStyle(), 16));
            m_titleField.setMargin(new Insets(5, 5, 5, 5));
            m_titleField.setOpaque(false);
            m_titleFieldBorderPanel.add(m_titleField, new GridConstraints(0, 0, 1, 1, 8, 1, 5, 0, null, null, null, 0, false));
            final JPanel panel4 = new JPanel();
            panel4.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, 5));
            panel4.setOpaque(false);
            panel4.setVisible(true);
            m_scrolledPane.add(panel4, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
            final JPanel panel5 = new JPanel();
            panel5.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
            panel5.setOpaque(false);
            panel5.setVisible(true);
            panel4.add(panel5, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
            m_sectionsLabel.setFont(new Font("Arial", Font.BOLD, 20));
            m_sectionsLabel.setText("Sections");
            panel5.add(m_sectionsLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
            final Spacer spacer2 = new Spacer();
            panel5.add(spacer2, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
            m_sectionsFooterPanel = new JPanel();
            m_sectionsFooterPanel.setLayout(new GridLayoutManager(1, 1, new Insets(5, 10, 0, 0), -1, -1));
            m_sectionsFooterPanel.setOpaque(false);
            panel4.add(m_sectionsFooterPanel, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
            m_sectionsFooterHtmlTextPane = new JTextPane();
            m_sectionsFooterPanel.add(m_sectionsFooterHtmlTextPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
            final Spacer spacer3 = new Spacer();
            panel4.add(spacer3, new GridConstraints(4, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
            final JPanel panel6 = new JPanel();
            panel6.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, 0));
            panel6.setOpaque(false);
            panel4.add(panel6, new GridConstraints(1, 0, 2, 1, 0, 3, 3, 3, null, null, null, 0, false));
            m_sectionsListPanel = new JPanel();
            // The constructor later replaces this layout with a vertical BoxLayout.
            m_sectionsListPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0));
            m_sectionsListPanel.setBackground(new Color(-1));
            m_sectionsListPanel.setOpaque(false);
            panel6.add(m_sectionsListPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
            // Four heading columns: number, script, audio and an empty fourth column.
            m_sectionsHeader.setLayout(new GridLayoutManager(1, 4, new Insets(10, 5, 5, 0), -1, -1));
            m_sectionsHeader.setOpaque(false);
            panel6.add(m_sectionsHeader, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
            m_numLabel.setFont(new Font("Arial", Font.BOLD, 16));
            m_numLabel.setHorizontalAlignment(0);
            m_numLabel.setHorizontalTextPosition(0);
            m_numLabel.setText("#");
            // Equal minimum, preferred and maximum widths of 30 fix the column width, and -1
            // leaves the height free.
            m_sectionsHeader.add(m_numLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, new Dimension(30, -1), new Dimension(30, -1), new Dimension(30, -1), 0, false));
            m_textLabel.setFont(new Font("Arial", Font.BOLD, 16));
            m_textLabel.setText("Script");
            m_sectionsHeader.add(m_textLabel, new GridConstraints(0, 1, 1, 1, 8, 0, 5, 0, null, null, null, 0, false));
            m_audioLabel.setFont(new Font("Arial", Font.BOLD, 16));
            m_audioLabel.setHorizontalAlignment(0);
            m_audioLabel.setText("Audio");
            m_sectionsHeader.add(m_audioLabel, new GridConstraints(0, 2, 1, 1, 0, 0, 0, 0, new Dimension(50, -1), new Dimension(50, -1), new Dimension(50, -1), 0, false));
            m_deleteLabel = new JLabel();
            // A single space keeps the fourth heading column in place with nothing visible in it.
            m_deleteLabel.setText(" ");
            m_sectionsHeader.add(m_deleteLabel, new GridConstraints(0, 3, 1, 1, 8, 0, 0, 0, new Dimension(30, -1), new Dimension(30, -1), new Dimension(30, -1), 0, false));
            final JPanel panel7 = new JPanel();
            panel7.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
            panel7.setOpaque(false);
            panel7.setVisible(true);
            m_scrolledPane.add(panel7, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
            buttonOK = new JButton();
            buttonOK.setOpaque(false);
            buttonOK.setText("Done");
            // The spacer in column 0 takes the free width, pushing the Done button in column 1 to
            // the right.
            panel7.add(buttonOK, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
            final Spacer spacer4 = new Spacer();
            panel7.add(spacer4, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
    }
}
