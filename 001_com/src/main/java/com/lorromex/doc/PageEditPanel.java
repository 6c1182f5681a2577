/*
 * Builds and drives the editor for one page: a numbered title field, an optional side text area, a
 * page image preview, a hidden bottom area with a canvas for the overlay editor, and OK and Cancel
 * buttons. The constructor creates the custom components, lays out the Swing tree, wires the
 * listeners and prepares an OverlayLoader as loadTask; that loader reads editedPage and writes
 * editorState back into this panel. commit copies the title and the trimmed side text onto page.
 * When editedPage is a different object, commit also copies its zoom area, items, mouse and
 * drop-shadow settings, while cancel writes nothing to page. Both pass focus to the root panel,
 * record the outcome in applied and report it to the VisibilityListener.
 */
package com.lorromex.doc;

import com.lorromex.common.StateStore;
import com.lorromex.display.ScreencastFrameDisplay;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class PageEditPanel {
    /**
     * Created in createComponents as an EditorOverlayPanel with the editor overlay images.
     * initLayout gives it two rows: the main layout above the bottom panel.
     */
    private JPanel rootPanel;
    private JButton okButton;
    private JButton cancelButton;
    JTextField titleField;
    JTextArea sideTextArea;
    private JLabel numberLabel;
    private JButton addSideTextButton;
    /**
     * Its visibility decides whether commit keeps the side text and which render size
     * OverlayLoader asks for.
     */
    JPanel sideTextPanel;
    private JPanel titlePanel;
    JPanel previewPanel;
    private JPanel editorPanel;
    JPanel mainLayoutPanel;
    JPanel bottomPanel;
    private JButton overlayButton;
    /**
     * EditorHostContext returns this panel as its container, so the overlay editor is placed in
     * it.
     */
    JPanel canvasPanel;
    private JButton dialogOkButton;
    private JButton dialogCancelButton;
    /**
     * An EditOverlayButton; MouseReleaseListener clicks it when the mouse is released on the
     * preview image.
     */
    JButton editButton;
    /**
     * commit writes to this page, and cancel writes nothing to it.
     */
    private com.lorromex.doc.Page page;
    com.lorromex.doc.Page basePage;
    /**
     * The constructor sets this to the same object as page. createComponents reads it for the
     * initial texts, and OverlayLoader and ZoomPositionController read it for the zoom area, drop
     * shadow, mouse and button settings.
     */
    com.lorromex.doc.Page editedPage;
    private java.awt.Dimension textAreaSize;
    ScreencastFrameDisplay frameDisplay;
    com.lorromex.common.TaskQueue taskExecutor;
    /**
     * The constructor only creates this OverlayLoader; editorState and the loader's sizes and
     * images stay unset until its run method executes.
     */
    Runnable loadTask;
    /**
     * Each OverlayLoader run replaces it with a new StateStore holding the overlays, a dim value
     * of 0.3, the drop-shadow size and the mouse flag.
     */
    StateStore editorState;
    PageRenderer overlayProvider;
    /**
     * Gives the render size for a layout size and the side text flag; it is used for the preview
     * here and for scaledSize in OverlayLoader.
     */
    PageLayout sizeCalculator;
    /**
     * commit and cancel call it without a null check, so it must be set before either runs.
     */
    private VisibilityListener callback;
    /**
     * True after commit, false after cancel, and false before either has run.
     */
    private boolean applied;

    /**
     * Builds the Swing tree with the IntelliJ GUI designer's GridLayoutManager and
     * GridConstraints. It creates new instances for mainLayoutPanel, editorPanel, sideTextPanel,
     * bottomPanel, canvasPanel and the four OK and Cancel buttons. It relies on createComponents
     * for titleField, sideTextArea, previewPanel, editButton, addSideTextButton and rootPanel.
     */
    private void initLayout() {
        // Must come first, because the layout code below calls methods on components that only
        // createComponents creates, such as rootPanel and titleField.
        createComponents();
        {
            this.rootPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new java.awt.Insets(0, 0, 0, 0), -1, 15));
            this.rootPanel.setOpaque(false);
            this.mainLayoutPanel = new JPanel();
            this.mainLayoutPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(4, 3, new java.awt.Insets(0, 0, 0, 0), 0, 0));
            this.mainLayoutPanel.setOpaque(false);
            this.rootPanel.add(this.mainLayoutPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 9, 0, 3, 3, null, null, null, 0, false));
            this.titlePanel = new JPanel();
            this.titlePanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(4, 1, new java.awt.Insets(25, 25, 25, 25), -1, 20));
            this.titlePanel.setBackground(new java.awt.Color(-1));
            this.mainLayoutPanel.add(this.titlePanel, new com.intellij.uiDesigner.core.GridConstraints(1, 1, 1, 1, 9, 0, 0, 0, null, null, null, 0, false));
            JPanel panel1 = new JPanel();
            panel1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new java.awt.Insets(0, 0, 0, 0), 0, 0));
            panel1.setOpaque(false);
            this.titlePanel.add(panel1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 2, 1, 0, 3, 0, 0, null, null, null, 0, false));
            this.numberLabel = new JLabel();
            // Plain (style 0) 24 point Arial; if deriveFont returns null, the label keeps its
            // current font.
            java.awt.Font numberLabelFont = this.deriveFont("Arial", 0, 24, this.numberLabel.getFont());
            if (numberLabelFont != null) {
                this.numberLabel.setFont(numberLabelFont);
            }
            // Placeholder; the constructor overwrites it with the page number or hides the label.
            this.numberLabel.setText("1.");
            panel1.add(this.numberLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
            java.awt.Font titleFieldFont = this.deriveFont("Arial", 0, 24, this.titleField.getFont());
            if (titleFieldFont != null) {
                this.titleField.setFont(titleFieldFont);
            }
            // The Dimension is the preferred size: 150 pixels wide, with -1 leaving the height to
            // the layout.
            panel1.add(this.titleField, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new java.awt.Dimension(150, -1), null, 0, false));
            this.editorPanel = new JPanel();
            this.editorPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new java.awt.Insets(0, 0, 0, 0), 20, 0));
            this.editorPanel.setOpaque(false);
            this.titlePanel.add(this.editorPanel, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 2, 1, 0, 3, 3, 5, null, null, null, 0, false));
            JPanel borderPanel = new JPanel();
            borderPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new java.awt.Insets(1, 1, 1, 1), -1, -1));
            borderPanel.setBackground(new java.awt.Color(-16777216));
            this.editorPanel.add(borderPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 9, 0, 3, 3, null, null, null, 0, false));
            this.previewPanel.setBackground(new java.awt.Color(-1));
            this.previewPanel.setFocusable(false);
            borderPanel.add(this.previewPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
            // A new panel is made here on every layout, so the constructor sets its visibility
            // only afterwards.
            this.sideTextPanel = new JPanel();
            this.sideTextPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new java.awt.Insets(0, 0, 0, 0), -1, -1));
            this.sideTextPanel.setBackground(java.awt.SystemColor.activeCaptionBorder);
            this.editorPanel.add(this.sideTextPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 8, 2, 4, 0, null, null, null, 0, false));
            java.awt.Font sideTextAreaFont = this.deriveFont("Arial", 1, 14, this.sideTextArea.getFont());
            if (sideTextAreaFont != null) {
                this.sideTextArea.setFont(sideTextAreaFont);
            }
            this.sideTextArea.setLineWrap(true);
            this.sideTextArea.setMargin(new java.awt.Insets(0, 0, 0, 0));
            this.sideTextArea.setWrapStyleWord(true);
            this.sideTextPanel.add(this.sideTextArea, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 0, 0, null, null, null, 0, false));
            JPanel panel2 = new JPanel();
            panel2.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new java.awt.Insets(120, 5, 0, 10), -1, 10));
            panel2.setOpaque(false);
            // The minimum, preferred and maximum sizes all fix this column at 100 pixels wide; the
            // matching right column holds the add side text button.
            this.mainLayoutPanel.add(panel2, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, new java.awt.Dimension(100, -1), new java.awt.Dimension(100, -1), new java.awt.Dimension(100, -1), 0, false));
            com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
            panel2.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
            this.editButton.setText("Button");
            panel2.add(this.editButton, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
            JPanel panel3 = new JPanel();
            panel3.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new java.awt.Insets(120, 10, 0, 0), -1, -1));
            panel3.setOpaque(false);
            this.mainLayoutPanel.add(panel3, new com.intellij.uiDesigner.core.GridConstraints(1, 2, 1, 1, 0, 3, 3, 3, new java.awt.Dimension(100, -1), new java.awt.Dimension(100, -1), new java.awt.Dimension(100, -1), 0, false));
            this.addSideTextButton.setOpaque(false);
            this.addSideTextButton.setText("Add Side Text");
            panel3.add(this.addSideTextButton, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 5, 0, 3, 0, null, null, null, 0, false));
            com.intellij.uiDesigner.core.Spacer spacer2 = new com.intellij.uiDesigner.core.Spacer();
            panel3.add(spacer2, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
            JPanel panel4 = new JPanel();
            panel4.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new java.awt.Insets(0, 0, 0, 0), -1, -1));
            panel4.setOpaque(false);
            this.mainLayoutPanel.add(panel4, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, new java.awt.Dimension(-1, 50), new java.awt.Dimension(-1, 50), new java.awt.Dimension(-1, 50), 0, false));
            JPanel panel5 = new JPanel();
            panel5.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new java.awt.Insets(20, 0, 0, 0), -1, -1));
            panel5.setOpaque(false);
            this.mainLayoutPanel.add(panel5, new com.intellij.uiDesigner.core.GridConstraints(3, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
            JPanel panel6 = new JPanel();
            // The sixth argument, true, gives OK and Cancel the same width.
            panel6.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new java.awt.Insets(0, 0, 0, 0), 10, -1, true, false));
            panel6.setOpaque(false);
            panel5.add(panel6, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
            this.okButton = new JButton();
            this.okButton.setOpaque(false);
            this.okButton.setText("OK");
            panel6.add(this.okButton, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
            this.cancelButton = new JButton();
            this.cancelButton.setOpaque(false);
            this.cancelButton.setText("Cancel");
            panel6.add(this.cancelButton, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
            com.intellij.uiDesigner.core.Spacer spacer3 = new com.intellij.uiDesigner.core.Spacer();
            panel5.add(spacer3, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
            // The constructor hides this right after layout, which keeps the dialog buttons and
            // canvasPanel out of view until it is made visible.
            this.bottomPanel = new JPanel();
            this.bottomPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(3, 1, new java.awt.Insets(50, 100, 0, 100), 0, 20));
            this.bottomPanel.setBackground(new java.awt.Color(-1));
            this.bottomPanel.setOpaque(false);
            this.rootPanel.add(this.bottomPanel, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 9, 0, 0, 0, null, null, null, 0, false));
            com.intellij.uiDesigner.core.Spacer spacer4 = new com.intellij.uiDesigner.core.Spacer();
            this.bottomPanel.add(spacer4, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
            JPanel panel7 = new JPanel();
            panel7.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new java.awt.Insets(0, 0, 0, 0), -1, -1));
            panel7.setOpaque(false);
            this.bottomPanel.add(panel7, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
            JPanel panel8 = new JPanel();
            panel8.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new java.awt.Insets(0, 0, 0, 0), 10, 0));
            panel8.setOpaque(false);
            panel7.add(panel8, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
            this.dialogOkButton = new JButton();
            this.dialogOkButton.setMargin(new java.awt.Insets(2, 24, 2, 24));
            this.dialogOkButton.setOpaque(false);
            this.dialogOkButton.setText("OK");
            panel8.add(this.dialogOkButton, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
            this.dialogCancelButton = new JButton();
            this.dialogCancelButton.setOpaque(false);
            this.dialogCancelButton.setText("Cancel");
            panel8.add(this.dialogCancelButton, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
            com.intellij.uiDesigner.core.Spacer spacer5 = new com.intellij.uiDesigner.core.Spacer();
            panel7.add(spacer5, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
            JPanel panel9 = new JPanel();
            panel9.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new java.awt.Insets(1, 1, 1, 1), -1, -1));
            panel9.setBackground(new java.awt.Color(-5526093));
            this.bottomPanel.add(panel9, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
            // The container EditorHostContext hands to the overlay editor; it is opaque and sits
            // inside panel9's one-pixel border.
            this.canvasPanel = new JPanel();
            this.canvasPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new java.awt.Insets(0, 0, 0, 0), -1, -1));
            this.canvasPanel.setBackground(new java.awt.Color(-1));
            this.canvasPanel.setOpaque(true);
            panel9.add(this.canvasPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        }
    }

    // Uses fontName only if it can display basic characters; negative style or size keep the base font's.
    private java.awt.Font deriveFont(String fontName, int style, int size, java.awt.Font basefont) {
        // A null base font returns null, and each caller then keeps the component's existing font.
        if (basefont == null) return null;

        String resultName;
        if (fontName == null) {
            resultName = basefont.getName();
        } else {
            // Probes the requested family at plain 10 points; the name is used only if the probe
            // can show both 'a' and '1'.
            java.awt.Font testFont = new java.awt.Font(fontName, java.awt.Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = basefont.getName();
            }
        }
        // A negative style or size falls back to the base font's value. For example, ("Arial", 1,
        // 14, a plain 12 point Dialog base) gives bold 14 point Arial when the probe passes, or
        // bold 14 point Dialog when it fails.
        return new java.awt.Font(resultName, style >= 0 ? style : basefont.getStyle(), size >= 0 ? size : basefont.getSize());
    }

    /**
     * The uiLayout size feeds both the preview's render size and the OverlayLoader, while
     * beforeFrame and afterFrame reach only the loader.
     */
    public PageEditPanel(com.lorromex.doc.Page page, int pageNumber, java.awt.Dimension textAreaSize, PageRenderer overlayProvider, PageLayout sizeCalculator, java.awt.Dimension uiLayout, com.lorromex.TimedValueSource beforeFrame, com.lorromex.TimedValueSource afterFrame, ScreencastFrameDisplay frameDisplay) {
        this.frameDisplay = frameDisplay;
        this.page = page;
        // editedPage starts as the very same object as page, so commit skips its copy-back branch
        // unless editedPage is reassigned.
        this.editedPage = page;
        this.textAreaSize = textAreaSize;
        this.overlayProvider = overlayProvider;
        this.sizeCalculator = sizeCalculator;
        this.taskExecutor = new com.lorromex.common.TaskQueue("PageEditorTaskExecutor");
        // initLayout needs editedPage, textAreaSize and frameDisplay, so those are assigned before
        // it.
        this.initLayout();
        this.bottomPanel.setVisible(false);

        // For page number 3 the label reads "3.  "; zero or a negative number hides it.
        if (pageNumber > 0) {
            this.numberLabel.setText(pageNumber + ".  ");
        } else {
            this.numberLabel.setVisible(false);
        }

        // Through EnterEscapeKeyListener, the title field commits on Enter and cancels on Escape.
        this.titleField.addKeyListener(new EnterEscapeKeyListener(this));
        this.sideTextArea.addKeyListener(new EscapeKeyListener(this));
        // Shown only when the page already has side text, where null means none.
        this.sideTextPanel.setVisible(page.getSideText() != null);
        this.okButton.addActionListener(new ConfirmActionListener(this));
        this.cancelButton.addActionListener(new CancelActionListener(this));
        this.dialogOkButton.addActionListener(new ResetEditActionListener(this));
        this.dialogCancelButton.addActionListener(new CommitEditActionListener(this));
        this.addSideTextButton.addActionListener(new ToggleKeyboardActionListener(this, uiLayout));
        this.editButton.addActionListener(new EnterEditActionListener(this));
        com.lorromex.common.FormUtils.setupTextArea(this.sideTextArea);

        // Uses the same null test as the side panel visibility above, so the preview starts at the
        // size that matches that panel.
        java.awt.Dimension renderSize = sizeCalculator.getRenderSize(uiLayout, page.getSideText() != null);
        this.previewPanel.setPreferredSize(renderSize);
        this.previewPanel.setSize(renderSize);
        // The page image fills the center of previewPanel, and releasing the mouse on it clicks
        // editButton.
        JPanel previewOverlay = new PageImagePanel(this);
        previewOverlay.addMouseListener(new MouseReleaseListener(this));
        this.previewPanel.setLayout(new java.awt.BorderLayout(0, 0));
        this.previewPanel.add(previewOverlay, "Center");
        // Created but not run here; when run, it reads this panel's editedPage, sideTextPanel and
        // size calculator.
        this.loadTask = new OverlayLoader(this, uiLayout, beforeFrame, afterFrame);
    }

    public void scheduleRefresh() {
        // invokeLater queues FocusSelectAllTask on the AWT event thread, so it runs after events
        // already pending and may be called from any thread.
        java.awt.EventQueue.invokeLater(new FocusSelectAllTask(this));
    }

    public void setCallback(VisibilityListener callback) {
        this.callback = callback;
    }

    public JPanel getEditorPanel() {
        return this.editorPanel;
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public void scheduleUpdate() {
        // Follows the same pattern as scheduleRefresh, but queues CloseDialogTask on the event
        // thread.
        java.awt.EventQueue.invokeLater(new CloseDialogTask(this));
    }

    final void commit() {
        // The title is written unconditionally, so an empty field gives an empty title, not null.
        this.page.setTitle(this.titleField.getText());

        // A hidden side panel discards the side text. Visible text is trimmed, and blank text
        // becomes null: "  hi " becomes "hi", and "   " becomes null.
        String sideText = this.sideTextPanel.isVisible() ? this.sideTextArea.getText().trim() : "";
        sideText = sideText.length() > 0 ? sideText : null;
        this.page.setSideText(sideText);
        // Copy the settings of the edited copy back onto the original page
        if (this.editedPage != this.page) {
            this.page.setZoomArea(this.editedPage.getZoomArea());
            // Clears the page's items, then adds every item of editedPage in order.
            this.page.getItems().clear();
            this.page.getItems().addAll(this.editedPage.getItems());
            this.page.setShowMouse(this.editedPage.isShowMouse());
            this.page.setDropShadow(this.editedPage.hasDropShadow());
        }

        // The root panel is made focusable first so it can take focus away from the text fields.
        this.rootPanel.setFocusable(true);
        com.lorromex.common.focus.SOMKeyboardFocusManager.focusComponent((java.awt.Component) this.rootPanel);
        // applied is recorded before the callback runs, and the callback receives true.
        this.applied = true;
        this.callback.onToggle(true);
    }

    final void cancel() {
        // Writes nothing to page; only focus, applied and the callback are affected.
        this.rootPanel.setFocusable(true);
        com.lorromex.common.focus.SOMKeyboardFocusManager.focusComponent((java.awt.Component) this.rootPanel);
        this.applied = false;
        this.callback.onToggle(false);
    }

    /**
     * Creates the components that need custom classes or constructor arguments before initLayout
     * places them: undoable text fields seeded from editedPage, the image buttons and the
     * EditorOverlayPanel root.
     */
    private void createComponents() {
        this.titleField = new com.lorromex.common.UndoableTextField(this.editedPage.getTitle());
        this.titleField.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.sideTextArea = new com.lorromex.common.UndoableTextArea(this.editedPage.getSideText());
        // The minimum, preferred and maximum sizes all equal textAreaSize, so the layout keeps the
        // area at that size.
        this.sideTextArea.setMinimumSize(this.textAreaSize);
        this.sideTextArea.setPreferredSize(this.textAreaSize);
        this.sideTextArea.setMaximumSize(this.textAreaSize);
        this.previewPanel = new JPanel();
        String namespace = "docvieweditor.addremove";
        // Each image is looked up in frameDisplay by namespace and key, and the focused and plain
        // variants are passed to the buttons.
        java.awt.image.BufferedImage addDefault = this.frameDisplay.getImageResource(namespace, "add");
        java.awt.image.BufferedImage addFocused = this.frameDisplay.getImageResource(namespace, "add.focused");
        java.awt.image.BufferedImage removeDefault = this.frameDisplay.getImageResource(namespace, "remove");
        java.awt.image.BufferedImage removeFocused = this.frameDisplay.getImageResource(namespace, "remove.focused");
        // The argument order is remove focused, add focused, remove, add.
        this.addSideTextButton = new SideTextToggleButton(this, removeFocused, addFocused, removeDefault, addDefault);
        namespace = "docvieweditor";
        java.awt.image.BufferedImage overlayDefault = this.frameDisplay.getImageResource(namespace, "editoverlay");
        java.awt.image.BufferedImage overlayFocused = this.frameDisplay.getImageResource(namespace, "editoverlay.focused");
        // overlayButton and editButton are built from the same two images.
        this.overlayButton = new HoverOverlayButton(this, overlayFocused, overlayDefault);
        this.editButton = new EditOverlayButton(this, overlayFocused, overlayDefault);
        java.awt.image.BufferedImage editorOverlay = this.frameDisplay.getImageResource(namespace, "editorOverlay");
        java.awt.image.BufferedImage pictureOverlay = this.frameDisplay.getImageResource(namespace, "editorOverlayForPicture");
        // rootPanel must exist before initLayout sets its layout, so it is built here, ahead of
        // the layout.
        this.rootPanel = new EditorOverlayPanel(this, editorOverlay, pictureOverlay);
    }
}
