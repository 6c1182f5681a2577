/*
 * Builds and wires the Swing view of one script section: an index field, a wrapping text area, an
 * audio link pane and a delete link pane in one grid row. The constructor lays out the components,
 * then attaches listeners that report edits, moves, deletes and focus changes through the
 * SectionCallbacks. The editor's wheel listener is added to both HTML panes. The other listeners
 * in this package reach the package-private fields directly.
 */
package com.lorromex.script;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.FormUtils;
import com.lorromex.common.HtmlPanes;
import com.lorromex.common.TimeFormat;
import com.lorromex.common.UndoableTextArea;
import com.lorromex.display.DisplayProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.LineBorder;

public class ScriptSection
{
    /**
     * The key prefix for every display string this class looks up, such as "audio.html" and
     * "delete.html".
     */
    static String resourcePrefix = "scripteditor.section";
    private JPanel rootPanel;
    private JPanel textAreaPanel;
    private JPanel audioPanel;
    JTextArea textArea;
    private JTextPane audioPane;
    JTextField indexField;
    private JPanel indexPanel;
    private JPanel deletePanel;
    JTextPane deletePane;
    private String text;
    /**
     * The receiver for this section's actions (select, update text, delete, move focus), as used
     * by the handlers.
     */
    SectionCallbacks callbacks;
    /**
     * hoverBorder uses the editor's border colour and normalBorder uses the colour passed in. The
     * index field switches between them as the pointer hovers.
     */
    LineBorder hoverBorder;
    LineBorder normalBorder;
    DisplayProperties strings;
    boolean selected;
    
    private void createComponents() {
        this.rootPanel = new ScriptSectionPanel(this);
        this.textArea = new UndoableTextArea(this.text);
    }
    
    /**
     * GridConstraints takes row and column first, so the index panel goes in column 0, the text
     * area in column 1, the audio pane in column 2 and the delete pane in column 3. The index and
     * delete columns are fixed at 30 wide and the audio column at 50, through equal min, preferred
     * and max sizes.
     */
    private void buildLayout() {
        this.createComponents();
        this.rootPanel.setLayout(new GridLayoutManager(1, 4, new Insets(7, 5, 15, 0), 10, -1));
        this.rootPanel.setOpaque(false);
        this.textAreaPanel = new JPanel();
        this.textAreaPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.textAreaPanel.setOpaque(false);
        this.rootPanel.add(this.textAreaPanel, new GridConstraints(0, 1, 1, 1, 0, 3, 5, 3, null, null, null, 0, false));
        this.textArea.setFont(new Font("Arial", this.textArea.getFont().getStyle(), 14));
        this.textArea.setLineWrap(true);
        this.textArea.setOpaque(false);
        this.textArea.setWrapStyleWord(true);
        this.textAreaPanel.add(this.textArea, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, new Dimension(-1, 20), new Dimension(50, -1), null, 0, false));
        (this.audioPanel = new JPanel()).setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.audioPanel.setOpaque(false);
        this.rootPanel.add(this.audioPanel, new GridConstraints(0, 2, 1, 1, 0, 3, 0, 3, new Dimension(50, -1), new Dimension(50, -1), new Dimension(50, -1), 0, false));
        this.audioPane = new JTextPane();
        this.audioPanel.add(this.audioPane, new GridConstraints(0, 0, 1, 1, 1, 1, 4, 4, null, null, null, 0, false));
        this.indexPanel = new JPanel();
        this.indexPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.indexPanel.setOpaque(false);
        this.rootPanel.add(this.indexPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 0, 3, new Dimension(30, -1), new Dimension(30, -1), new Dimension(30, -1), 0, false));
        (this.indexField = new JTextField()).setFont(new Font("Arial", this.indexField.getFont().getStyle(), 12));
        // 0 is SwingConstants.CENTER, so the number is centred.
        this.indexField.setHorizontalAlignment(0);
        this.indexField.setOpaque(false);
        this.indexField.setText("");
        this.indexPanel.add(this.indexField, new GridConstraints(0, 0, 1, 1, 1, 0, 0, 0, new Dimension(20, -1), new Dimension(20, -1), new Dimension(20, -1), 0, false));
        final Spacer spacer = new Spacer();
        // The spacer in row 1 takes the space below, which keeps the index field at the top of its
        // column.
        this.indexPanel.add(spacer, new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        this.deletePanel = new JPanel();
        this.deletePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.deletePanel.setOpaque(false);
        this.rootPanel.add(this.deletePanel, new GridConstraints(0, 3, 1, 1, 0, 3, 3, 3, new Dimension(30, -1), new Dimension(30, -1), new Dimension(30, -1), 0, false));
        this.deletePane = new JTextPane();
        this.deletePanel.add(this.deletePane, new GridConstraints(0, 0, 1, 1, 1, 0, 4, 4, null, null, null, 0, false));
    }
    
    /**
     * Order matters here. The text must be set before buildLayout, which builds the text area from
     * it. The borders must exist before initIndexField. The strings must be set before
     * initAudioPane and initDeleteButton read them.
     */
    public ScriptSection(final int index, final String text, final long duration, final Color color, final DisplayProperties strings, final MouseWheelListener mouseWheelListener, final SectionCallbacks callbacks) {
        this.text = text;
        this.hoverBorder = new LineBorder(ScriptEditor.borderColor);
        this.normalBorder = new LineBorder(color);
        this.buildLayout();
        this.strings = strings;
        this.callbacks = callbacks;
        this.initTextArea(text);
        this.initIndexField(index);
        this.initAudioPane(duration);
        this.initDeleteButton();
        this.audioPane.addHyperlinkListener(new AudioLinkHandler(this));
        this.deletePane.addHyperlinkListener(new DeleteEventHandler(this));
        HtmlPanes.addWheelListener(this.audioPane, mouseWheelListener);
        HtmlPanes.addWheelListener(this.deletePane, mouseWheelListener);
    }
    
    /**
     * With true the caret goes to the end of the text and with false to its start. Moving up
     * between sections uses true and moving down uses false.
     */
    public void focusText(final boolean b) {
        this.textArea.requestFocusInWindow();
        this.textArea.setCaretPosition(b ? this.textArea.getText().length() : 0);
    }
    
    public void focusIndexField() {
        this.indexField.requestFocusInWindow();
    }
    
    private void initTextArea(final String text) {
        this.textArea.setBorder(BorderFactory.createEmptyBorder());
        HtmlPanes.configureTextArea(this.textArea);
        final FocusListener focusListener = new SectionTextFocusListener(this);
        this.textArea.addFocusListener(focusListener);
        // With null text, the focus-lost handler runs once with a null event instead of setting
        // any text.
        if (text != null) {
            this.textArea.setText(text);
        }
        else {
            focusListener.focusLost(null);
        }
        this.textArea.addComponentListener(new SectionResizeListener(this));
        this.textArea.getDocument().addDocumentListener(new ScriptTextChangeListener(this));
        this.textArea.addKeyListener(new SectionKeyHandler(this));
    }
    
    private void initIndexField(final int n) {
        // The index field uses FormUtils.IntTextDocument. The shown number is one-based, and
        // selectSection subtracts 1.
        this.indexField.setDocument(new FormUtils.IntTextDocument());
        this.indexField.setText(String.valueOf(n));
        this.indexField.setBorder(this.normalBorder);
        // The hover-border listener goes on all nine components so that it fires wherever the
        // pointer is inside the section.
        this.addMouseListenerToAll(new SectionHoverBorder(this));
        this.indexField.addActionListener(new ControlPanel(this));
        this.indexField.addFocusListener(new SectionIndexFocusListener(this, n));
    }
    
    private void initAudioPane(final long n) {
        // A positive duration is formatted by TimeFormat. Zero or less shows the "audio.noaudio"
        // string, which defaults to "Record". Either text fills AUDIO_DURATION in the "audio.html"
        // template.
        final String s = (n > 0L) ? TimeFormat.formatDuration(n) : this.strings.resolveString(ScriptSection.resourcePrefix, "audio.noaudio", "Record");
        final String stringWithReplacements = this.strings.getStringWithReplacements(ScriptSection.resourcePrefix, "audio.html", Collections.singletonMap("AUDIO_DURATION", s));
        HtmlPanes.setHtml(this.audioPane, stringWithReplacements);
    }
    
    private void initDeleteButton() {
        // The normal delete HTML is required, while the hover HTML is optional; when it is missing
        // no hover swapping is attached.
        final String requiredString = this.strings.getRequiredString(ScriptSection.resourcePrefix, "delete.html");
        final String string = this.strings.getString(ScriptSection.resourcePrefix, "delete.html.hover");
        HtmlPanes.setHtml(this.deletePane, requiredString);
        if (string != null) {
            this.addMouseListenerToAll(new DeleteLinkHoverListener(this, string, requiredString));
        }
    }
    
    /**
     * Attaches the same listener to the root panel and to every child panel and pane, so it still
     * gets events while the pointer is over a child.
     */
    private void addMouseListenerToAll(final MouseListener mouseListener) {
        this.rootPanel.addMouseListener(mouseListener);
        this.textAreaPanel.addMouseListener(mouseListener);
        this.textArea.addMouseListener(mouseListener);
        this.audioPanel.addMouseListener(mouseListener);
        this.audioPane.addMouseListener(mouseListener);
        this.indexPanel.addMouseListener(mouseListener);
        this.indexField.addMouseListener(mouseListener);
        this.deletePanel.addMouseListener(mouseListener);
        this.deletePane.addMouseListener(mouseListener);
    }
    
    public JPanel getPanel() {
        return this.rootPanel;
    }
}
