/*
 * Builds and drives one editable script section: a numbered row with a wrapping text area, an
 * index field and a strip of buttons whose look comes from EditorDisplayProperties. The
 * constructor reads colors, lays out the grid and then wires the text area, the number field and
 * the menu button. For position 0 it also adds delete and import buttons. Each user action goes to
 * a small listener class that calls back into this panel and its EditorPanelActions controller. A
 * static field tracks the single highlighted section across all instances, and commitText turns
 * the text area's content into a title plus extra lines for the controller.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.Captions;
import com.lorromex.common.FormUtils;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.util.Collections;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;

public class ScriptSectionPanel {

    /**
     * Marker that commitText puts after a trailing newline so the split keeps an empty last line.
     * commitText also checks the second line against it.
     */
    public static String EMPTY_SECTION_TEXT = "NEW-EMPTY-SECTION";

    /**
     * Public and non-final, and read in each constructor to build hoverBorder, so a change affects
     * only panels built afterwards.
     */
    public static Color BORDER_COLOR = new Color(171, 173, 179);

    /**
     * Prefix for each display-property key this class reads: text, colors, fonts and button
     * definitions.
     */
    static String keyPrefix = "edit2scripted.editor.section";

    /**
     * SectionHoverListener compares backgrounds with ==, so the panel must be painted with these
     * exact Color objects for hover swapping to work.
     */
    Color backgroundColor = Color.WHITE;
    private Color highlightColor = new Color(230, 230, 230);
    Color hoverColor = new Color(200, 200, 200);
    /**
     * Restart-mode backgrounds. setAudioState uses recordStartColor while the duration is -1 and
     * recordGoColor once a duration is known.
     */
    private Color recordStartColor = new Color(247, 204, 204);
    private Color recordGoColor = new Color(209, 247, 205);
    JPanel rootPanel;
    private JPanel textPanel;
    private JPanel menuPanel;
    JTextArea textArea;
    JTextField numberField;
    private JPanel numberPanel;
    private JPanel deletePanel;
    private JPanel buttonsPanel;
    private JPanel actionsPanel;
    /**
     * Shown in place of actionsPanel during restart. While it is visible, the text area refuses
     * focus and clicks do not select the section.
     */
    JPanel restartPanel;
    private JPanel importPanel;

    /**
     * Kept only so createComponents can seed the text area before the layout is built.
     */
    private String initialText;

    /**
     * The section highlighted across all panels. setSelected replaces it and clearSelected forgets
     * it.
     */
    private static ScriptSectionPanel selected;
    EditButton menuButton;
    private EditButton deleteButton;
    private EditButton importButton;
    private EditButton restartButton;
    /**
     * Set by showPopupMenu and cleared by PopupCloseListener when the menu hides.
     */
    JPopupMenu popupMenu;
    EditorPanelActions controller;
    LineBorder hoverBorder;
    LineBorder emptyBorder;

    EditorDisplayProperties displayProperties;

    /**
     * Cleared by CaptionTextUpdater once a caption has been applied.
     */
    boolean captionPending;
    /**
     * commitText treats a first line equal to this text as no text and clears the area instead of
     * committing it.
     */
    String placeholderText;

    /**
     * Zero decides whether the delete and import buttons are created.
     */
    private long position;

    private boolean hasAudio;
    private boolean hasVideo;

    /**
     * ScriptTextKeyListener reads this to exclude index 1 from the backspace-at-start handling.
     */
    int trackIndex;

    /**
     * Creates the root panel and the text area. The override makes the text area unfocusable while
     * restartPanel is visible, which keeps typing out during restart mode.
     */
    private void createComponents() {
        rootPanel = new JPanel();
        rootPanel.setBackground(backgroundColor);

        textArea = new JTextArea(initialText) {
            @Override
            public boolean isFocusable () {
                return !restartPanel.isVisible();
            }
        };
    }

    private void buildLayout() {
        $$$setupUI$$$();
    }

    /**
     * Derives a font from a base font. fontName is used only if a 10 pt plain test font shows both
     * 'a' and '1'; otherwise the base family is kept. A negative style or size keeps the base
     * value. For example, ("Arial", -1, 14, bold 12) gives bold 14 in Arial, or in the base family
     * if Arial fails the test. A null base returns null.
     */
    private Font createFont(String fontName, int style, int size, Font font) {
        if (font == null) return null;
        String resultName;
        if (fontName == null) {
            resultName = font.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = font.getName();
            }
        }
        return new Font(resultName, style >= 0 ? style : font.getStyle(), size >= 0 ? size : font.getSize());
    }

    /**
     * Order matters. The init methods add listeners and buttons to components that exist only
     * after buildLayout. addMouseListenerToAll runs last so that it also covers the delete and
     * import buttons made just before.
     */
    public ScriptSectionPanel(int trackIndex, String text, long position,
                              boolean hasAudio, boolean hasVideo,
                              long duration, EditorDisplayProperties displayProperties,
                              MouseWheelListener mouseWheelListener, EditorPanelActions controller) {
        this.initialText = text;
        this.trackIndex = trackIndex;
        this.position = position;
        this.hasAudio = hasAudio;
        this.hasVideo = hasVideo;
        this.displayProperties = displayProperties;
        this.controller = controller;

        this.placeholderText = this.displayProperties.formatText(keyPrefix, "notext.text");
        this.hoverBorder = new LineBorder(BORDER_COLOR);
        // A fully transparent line border has the same insets as hoverBorder, so swapping the two
        // on hover does not shift the layout.
        this.emptyBorder = new LineBorder(new Color(0, 0, 0, 0));

        this.backgroundColor = this.displayProperties.getColorOr(keyPrefix, "background.color.normal", this.backgroundColor);

        this.hoverColor = this.displayProperties.getColorOr(keyPrefix, "background.color.hover", this.hoverColor);

        this.highlightColor = this.displayProperties.getColorOr(keyPrefix, "background.color.highlight", this.highlightColor);

        this.recordStartColor =
                this.displayProperties.getColorOr(keyPrefix, "background.color.recstart", this.recordStartColor);

        this.recordGoColor = this.displayProperties.getColorOr(keyPrefix, "background.color.recgo", this.recordGoColor);

        this.buildLayout();

        initTextArea(text);
        initNumberField(trackIndex);
        initMenuButton(position, hasAudio, hasVideo, duration);
        initDeleteButton();
        initImportButton();

        // Paints the normal background without touching the shared selection. Hiding restartPanel
        // leaves the text area focusable.
        setSelected(false);
        restartPanel.setVisible(false);

        addMouseListenerToAll(new SectionHoverListener(this));
    } // end constructor

    /**
     * Switches between restart mode and normal mode. In restart mode the restart button is built
     * once and reused; an audioDuration of -1 disables it and uses recordStartColor, while for
     * example 4500 ms enables it with recordGoColor. In normal mode the background goes back to
     * highlight or normal depending on whether this section is selected. The menu button then
     * shows the duration clamped at 0 and is enabled only above 0.
     */
    public void setAudioState(boolean restarting, long audioDuration) {
        actionsPanel.setVisible(!restarting);
        restartPanel.setVisible(restarting);

        if (restarting) {
            // Built lazily on the first restart and kept afterwards, so later calls only update
            // its parameters.
            if (restartButton == null) {
                restartButton = new EditButton(this.displayProperties, keyPrefix + ".restart.audio", new NoOpEditButtonListener(this));
                FormUtils.addToPanel(restartPanel, restartButton);
            }

            String html = formatDuration(audioDuration);

            restartButton.setParams(Collections.singletonMap("AUDIO_DURATION", html));
            restartButton.setEnabled(audioDuration != -1);

            if (audioDuration == -1) {
                rootPanel.setBackground(recordStartColor);
            } else {
                rootPanel.setBackground(recordGoColor);
            }
        } else {
            rootPanel.setBackground(ScriptSectionPanel.selected == this ? highlightColor : backgroundColor);
            menuButton.setParams(FormUtils.mapOf("AUDIO_DURATION", formatDuration(Math.max(audioDuration, 0)), "ICON_TYPE", "audio"));
            menuButton.setEnabled(audioDuration > 0);
        }
    }

    public JTextArea getTextArea() {
        return this.textArea;
    }

    /**
     * Posts a CaretPositionTask for the new index to the event queue instead of applying it at
     * once.
     */
    public void updateIndexLater(int trackIndex) {
        EventQueue.invokeLater(new CaretPositionTask(this, trackIndex));
    }

    /**
     * Posts a FocusCaretTask to the event queue. EscapeKeyListener calls this with true.
     */
    public void updateStateLater(boolean enabled) {
        EventQueue.invokeLater(new FocusCaretTask(this, enabled));
    }

    /**
     * Locking disables the text area and number field and resets the number border. The delete and
     * import panels are hidden only when those buttons exist. The lock is passed to the menu
     * button only while that button is enabled, so a disabled menu button is left as is.
     */
    public void setLocked(boolean locked) {
        textArea.setEnabled(!locked);
        numberField.setEnabled(!locked);
        numberField.setBorder(emptyBorder);

        if (deleteButton != null) {
            deletePanel.setVisible(!locked);
        }

        if (importButton != null) {
            importPanel.setVisible(!locked);
        }

        if (menuButton.isEnabled()) {
            menuButton.setLocked(locked);
        }
    }

    public void focusNumberField() {
        this.numberField.requestFocusInWindow();
    }

    /**
     * Wires the text area after the layout exists. With null text, the placeholder listener's
     * focusLost is called directly with a null event, so that listener must accept null. Otherwise
     * the given text replaces the initial text.
     */
    private void initTextArea(String sectionTitle) {
        this.textArea.setBorder(BorderFactory.createEmptyBorder());
        this.textArea.setFont(displayProperties.getFont(keyPrefix + ".textarea"));
        FormUtils.configureTextArea(this.textArea);

        FocusListener focusListener = new PlaceholderFocusListener(this);
        this.textArea.addFocusListener(focusListener);

        if (sectionTitle != null) {
            this.textArea.setText(sectionTitle);
        } else {
            focusListener.focusLost(null);
        }

        this.textArea.addComponentListener(new MinimumSizeListener(this));

        this.textArea.getDocument().addDocumentListener(new DocumentChangeListener(this));

        this.textArea.addKeyListener(new ScriptTextKeyListener(this));
        this.textArea.addMouseListener(new ScriptTextPopupListener(this));
    }

    /**
     * Does nothing while the controller reports dirty. When another section is highlighted, focus
     * first moves to this text area. Copy is enabled only when text is selected, and Paste is
     * always enabled. Shortcuts use Meta on macOS and Ctrl elsewhere.
     */
    void showPopupMenu(MouseEvent evt) {
        if (this.controller.isDirty()) {
            return;
        }

        if (ScriptSectionPanel.selected != this) {
            SOMKeyboardFocusManager.focusComponent((Component) this.textArea);
        }

        this.popupMenu = new JPopupMenu();

        this.popupMenu.add(createMenuItem("Copy",
                this.textArea.getSelectedText() != null, KeyStroke.getKeyStroke(KeyEvent.VK_C,
                        PlatformUtils.isMac() ? InputEvent.META_MASK : InputEvent.CTRL_MASK),
                new CopyAction(this)));

        popupMenu.addSeparator();

        this.popupMenu.add(createMenuItem("Paste", true,
                KeyStroke.getKeyStroke(KeyEvent.VK_V, PlatformUtils.isMac() ? InputEvent.META_MASK : InputEvent.CTRL_MASK),
                new PasteAction(this)));

        this.popupMenu.show(this.textArea, evt.getX(), evt.getY());
        this.popupMenu.addPopupMenuListener(new PopupCloseListener(this));
    } // end method

    /**
     * A null keyStroke leaves the item without an accelerator.
     */
    private JMenuItem createMenuItem(String label, boolean enabled, KeyStroke keyStroke, ActionListener actListener) {
        JMenuItem item = new JMenuItem(label);
        item.setEnabled(enabled);
        item.addActionListener(actListener);

        if (keyStroke != null) {
            item.setAccelerator(keyStroke);
        }

        return item;
    }

    /**
     * True at either end of the text; for "abc" that is caret 0 or 3. ScriptTextKeyListener lets
     * Enter through only here, unless the controller reports a selection.
     */
    final boolean isCaretAtEdge() {
        return this.textArea.getCaretPosition() == this.textArea.getText().length() ||
                this.textArea.getCaretPosition() == 0;
    }

    /**
     * setDocument must come before setText, since a new document would drop any text already set.
     * The focus listener keeps currentIndex as its restore value.
     */
    private void initNumberField(int currentIndex) {
        this.numberField.setDocument(new FormUtils.IntTextDocument());
        this.numberField.setText(String.valueOf(currentIndex));
        this.numberField.setFont(displayProperties.getFont(keyPrefix + ".numfield"));
        this.numberField.setBorder(emptyBorder);
        this.numberField.addActionListener(new NumberFieldActionListener(this));

        this.numberField.addFocusListener(new NumberFieldFocusListener(this, currentIndex));

        this.numberField.addKeyListener(new EscapeKeyListener(this));

    }

    /**
     * Fills the header menu's AUDIO_DURATION (position clamped at 0), ICON_TYPE and SILENCE.
     * Durations under 1000 ms use the silence.undersec text. The icon becomes video with video,
     * and withsilence only when audio, video and a duration above 0 all hold. For example, audio
     * plus video with 500 ms gives withsilence with the under-a-second text. The button is enabled
     * only when position is above 0.
     */
    private void initMenuButton(long position, boolean hasAudio, boolean hasVideo, long duration) {
        String audioPosition = formatDuration(Math.max(position, 0));
        String silenceDuration = formatAudioDuration((duration >= 1000 ? "silence" : "silence.undersec"), duration);
        boolean hasSilence = duration > 0;

        String iconType = "audio";
        if (hasVideo) iconType = "video";
        if (hasAudio && hasVideo && hasSilence) iconType = "withsilence";

        Map<String, String> replacements = FormUtils.mapOf(
                "AUDIO_DURATION", audioPosition, "ICON_TYPE", iconType,
                "SILENCE", silenceDuration);

        MenuBarControl menuBar = new MenuBarControl(displayProperties, keyPrefix + ".delete.audio", "header",
                replacements, new SectionMenuHandler(this, hasAudio, hasVideo, hasSilence));

        menuBar.setEntryReplacements(replacements);

        this.menuButton = menuBar.getEditButton();
        this.menuButton.setEnabled(position > 0);

        FormUtils.addToPanel(this.menuPanel, FormUtils.withPadding(menuBar, 0, 0, 0, 0));
    }

    private String formatDuration(long ms) {
        return formatAudioDuration("duration", ms);
    }

    /**
     * Splits the formatClock result at dots, using the first part as whole time and the second as
     * the fraction ("0" if there is none), then fills the audio.<key>.html template. For example,
     * 1:05.3 fills POS_SEC with 1:05 and POS_SUB_SEC with 3.
     */
    private String formatAudioDuration(String key, long ms) {
        String time = TimeFormatter.formatClock(ms, true);
        String[] formatted = time.split("\\.");
        String pos = formatted[0];
        String subsec = "0";
        if (formatted.length > 1) subsec = formatted[1];

        return this.displayProperties.getText(keyPrefix, "audio." + key + ".html").replace("POS_SUB_SEC", subsec).replace("POS_SEC", pos);
    }

    /**
     * Only a section at position 0 gets a delete button. Otherwise deleteButton stays null, which
     * setLocked and addMouseListenerToAll check.
     */
    private void initDeleteButton() {
        if (this.position == 0) {
            this.deleteButton =
                    new EditButton(this.displayProperties, keyPrefix + ".delete.section", new DeleteSectionButtonListener(this));

            FormUtils.addToPanel(deletePanel, this.deleteButton);
        }
    }

    /**
     * As with delete, only position 0 gets an import button. importButton stays null otherwise.
     */
    private void initImportButton() {
        if (this.position == 0) {
            this.importButton = new EditButton(this.displayProperties, keyPrefix + ".importaudio.section",
                    new ImportAudioButtonListener(this));

            FormUtils.addToPanel(importPanel, this.importButton);
        }
    }

    /**
     * The same listener goes on each child, because Swing delivers mouse events to the child under
     * the cursor that has mouse listeners, not to its parent panel.
     */
    private void addMouseListenerToAll(MouseListener mouseListener) {
        this.rootPanel.addMouseListener(mouseListener);
        this.textPanel.addMouseListener(mouseListener);
        this.textArea.addMouseListener(mouseListener);
        this.menuPanel.addMouseListener(mouseListener);
        this.numberPanel.addMouseListener(mouseListener);
        this.numberField.addMouseListener(mouseListener);
        this.menuButton.addMouseListener(mouseListener);

        if (this.deleteButton != null) {
            this.deleteButton.addMouseListener(mouseListener);
        }
        if (this.importButton != null) {
            this.importButton.addMouseListener(mouseListener);
        }
    }

    public JPanel getPanel() {
        return rootPanel;
    }

    /**
     * Highlighting returns at once if this section is already selected. Otherwise it un-highlights
     * the previous section and calls commit() on its controller, paints this one, records it as
     * selected and calls reset() on this controller. Un-highlighting only repaints and leaves the
     * static field still pointing at this panel.
     */
    public void setSelected(boolean highlight) {
        if (highlight) {
            if (ScriptSectionPanel.selected == this) {
                return;
            }

            if (ScriptSectionPanel.selected != null) {
                ScriptSectionPanel.selected.setSelected(false);
                ScriptSectionPanel.selected.controller.commit();
            }

            this.rootPanel.setBackground(highlightColor);

            ScriptSectionPanel.selected = this;

            controller.reset();
        } else {
            this.rootPanel.setBackground(backgroundColor);
        }
    } // end method

    /**
     * Calls commit() on the selected section's controller, if there is one, without changing which
     * section is selected.
     */
    public static void cancelSelectedCaption() {
        if (ScriptSectionPanel.selected != null) {
            ScriptSectionPanel.selected.controller.commit();
        }
    }

    /**
     * Forgets the selection without repainting, so the next setSelected(true) does not commit any
     * previous section.
     */
    public static void clearSelected() {
        ScriptSectionPanel.selected = null;
    }


    final void commitText() {
        String text = this.textArea.getText();

        // Removes carriage returns and turns tabs into spaces before splitting.
        text = text.replace("\r", "");
        text = text.replace("\t", " ");
        // One trailing newline gains the marker, because split drops trailing empty strings.
        // "Intro\n" becomes ["Intro", marker] instead of ["Intro"].
        text = text.replaceFirst("\n$", "\n" + EMPTY_SECTION_TEXT);

        String[] cleaned = text.split("\n");
        // Only the title line is trimmed and quote-normalized. The remaining lines go to the
        // controller as they are.
        String firstLine = Captions.normalizeQuotes(cleaned[0].trim());

        // Placeholder text counts as empty, so the area is cleared later and nothing is committed.
        if (firstLine.equals(this.placeholderText)) {
            EventQueue.invokeLater(new ClearTextTask(this));
            return;
        }

        // Exactly two lines, where the first is empty (untrimmed) and the second is real text,
        // lead to undo() instead of a commit. For example, "\nHello" does this, while "\n" becomes
        // ["", marker] and is committed.
        if (cleaned.length == 2 && !cleaned[1].isEmpty() && !cleaned[1].equals(EMPTY_SECTION_TEXT) && cleaned[0].isEmpty()) {
            controller.undo();
            return;
        }

        controller.setTitle(firstLine);

        // Lines after the first are handed over as index 1 and count length - 1. "A\nB\nC" gives
        // setTitle("A") and insertLines(arr, 1, 2).
        if (cleaned.length > 1) {
            controller.insertLines(cleaned, 1, cleaned.length - 1);
        }
    }

    /**
     * Creates the components and lays them out in the section's grid.
     */
    private void $$$setupUI$$$() {
        createComponents();
        // The root grid is one row of four columns: the number at 0, the text at 1 and the buttons
        // at 3, with column 2 left empty.
        rootPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 4, new Insets(0, 10, 0, 0), 15, -1));
        rootPanel.setOpaque(true);
        textPanel = new JPanel();
        textPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(15, 0, 15, 0), -1, -1));
        textPanel.setOpaque(false);
        rootPanel.add(textPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        // Arial at 14 pt, falling back to the current family. initTextArea later sets the
        // configured font over it.
        final Font textAreaFont = createFont("Arial", -1, 14, this.textArea.getFont());
        if (textAreaFont != null) this.textArea.setFont(textAreaFont);
        this.textArea.setLineWrap(true);
        this.textArea.setOpaque(false);
        this.textArea.setWrapStyleWord(true);
        // A minimum of 50x20 and a preferred width of 50 let the text column shrink with the row.
        this.textPanel.add(this.textArea, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 3, 3, new Dimension(50, 20), new Dimension(50, -1), null, 0, false));
        numberPanel = new JPanel();
        numberPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(15, 0, 15, 0), -1, -1));
        numberPanel.setOpaque(false);
        // The number column is fixed at 20 px by equal minimum, preferred and maximum widths.
        rootPanel.add(numberPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 1, 1, 0, 3, new Dimension(20, -1), new Dimension(20, -1), new Dimension(20, -1), 0, false));
        this.numberField = new JTextField();
        // As with the text area, initNumberField later replaces this font with the configured one.
        final Font numberFieldFont = createFont("Arial", -1, 12, this.numberField.getFont());
        if (numberFieldFont != null) this.numberField.setFont(numberFieldFont);
        this.numberField.setHorizontalAlignment(0);
        this.numberField.setOpaque(false);
        this.numberField.setText("");
        numberPanel.add(this.numberField, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 1, 0, 0, 0, new Dimension(20, -1), new Dimension(20, -1), new Dimension(20, -1), 0, false));
        buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 4, new Insets(0, 10, 0, 0), 0, -1));
        buttonsPanel.setOpaque(false);
        // The button strip is fixed at 180 px wide.
        rootPanel.add(buttonsPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 3, 1, 1, 0, 3, 0, 3, new Dimension(180, -1), new Dimension(180, -1), new Dimension(180, -1), 0, false));
        final Spacer spacer1 = new Spacer();
        buttonsPanel.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        actionsPanel = new JPanel();
        actionsPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), 0, -1));
        actionsPanel.setOpaque(false);
        // Column 0 holds a spacer and column 1 holds restartPanel, while actionsPanel spans
        // columns 2 and 3.
        buttonsPanel.add(actionsPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 2, 1, 1, 3, 3, null, null, null, 0, false));
        deletePanel = new JPanel();
        deletePanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        deletePanel.setOpaque(false);
        // Left to right inside actionsPanel: menu at 0, import at 1, delete at 2. The last two
        // stay empty unless position is 0.
        actionsPanel.add(deletePanel, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        menuPanel = new JPanel();
        menuPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        menuPanel.setOpaque(false);
        actionsPanel.add(menuPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 0, 3, null, null, null, 0, false));
        importPanel = new JPanel();
        importPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        importPanel.setOpaque(false);
        actionsPanel.add(importPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        restartPanel = new JPanel();
        restartPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        restartPanel.setOpaque(false);
        // restartPanel shares the strip with actionsPanel, and setAudioState shows one while
        // hiding the other.
        buttonsPanel.add(restartPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
    }

}
