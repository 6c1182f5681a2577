/*
 * Builds and drives a page editor panel for one Page. The root panel stacks a main view (numbered
 * title field, page image with optional side text, edit and add-side-text buttons, OK and Cancel)
 * above a confirm view with its own preview and buttons, which starts hidden. createControls makes
 * the custom controls before initComponents lays them out, and the constructor then wires
 * listeners that are given this dialog and use its package-private fields. save writes the title,
 * the side text and, if overlay editing swapped in a copy, the copy's settings into the original
 * page, then reports true to the close callback. cancel reports false and leaves the page alone.
 */
package com.lorromex.doc;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.TimedLookup;
import com.lorromex.common.HtmlUtils;
import com.lorromex.common.JsWorker;
import com.lorromex.common.PropertyStore;
import com.lorromex.common.UndoableTextArea;
import com.lorromex.common.UndoableTextField;
import com.lorromex.display.FrameDisplaySettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class PageEditDialog {
    private JPanel rootPanel;
    private JButton okButton;
    private JButton cancelButton;
    JTextField nameField;
    JTextArea sideTextArea;
    private JLabel numberLabel;
    private JButton addSideTextButton;
    JPanel sideTextPanel;
    private JPanel contentPanel;
    JPanel pageImagePanel;
    private JPanel previewPanel;
    JPanel mainPanel;
    JPanel confirmPanel;
    private JButton hoverButton;
    JPanel confirmPreviewPanel;
    private JButton confirmOkButton;
    private JButton confirmCancelButton;
    JButton editButton;

    /**
     * The page passed in; only save changes it.
     */
    private Page originalPage;
    /**
     * The edited page as it was before the edit button last replaced it with a copy.
     */
    Page previousPage;
    /**
     * Starts as the same object as originalPage and is replaced by a copy when overlay editing
     * opens, which lets save tell whether settings need copying back.
     */
    Page editedPage;
    private Dimension textAreaSize;

    FrameDisplaySettings displaySettings;
    JsWorker taskExecutor;
    /**
     * Built in the constructor and submitted to taskExecutor each time the edit button is pressed.
     */
    Runnable applyTask;
    PropertyStore editCallback;
    DocumentSettings editContext;
    PageLayout dialogSizer;
    private PlaybackCallback closeCallback;
    private boolean saved;

    // Builds the page editor view and the hidden overlay editing view.
    private void initComponents() {
        // Must come first: the layout below adds nameField, sideTextArea, pageImagePanel,
        // editButton, addSideTextButton and rootPanel, and all of them are created there.
        createControls();

        // Two rows with a 15 pixel gap: the main view in row 0 and the confirm view in row 1; the
        // constructor hides the confirm view and the edit button swaps the two.
        rootPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, 15));
        rootPanel.setOpaque(false);

        //======== mainPanel ========
        mainPanel = new JPanel();
        // Column 1 holds the gap row (0), the content (1) and OK/Cancel (3); columns 0 and 2 hold
        // the edit and add-side-text buttons beside the content.
        mainPanel.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.setOpaque(false);
        // GridConstraints arguments are row, column, row span, column span, anchor, fill,
        // horizontal and vertical size policy, minimum, preferred and maximum size, indent and
        // use-parent-layout.
        rootPanel.add(mainPanel, new GridConstraints(0, 0, 1, 1, 9, 0, 3, 3, null, null, null, 0, false));

        //======== contentPanel ========
        contentPanel = new JPanel();
        // Padded 25 pixels on every side with 20 pixels between rows; the header spans rows 0-1
        // and the preview spans rows 2-3.
        contentPanel.setLayout(new GridLayoutManager(4, 1, new Insets(25, 25, 25, 25), -1, 20));
        contentPanel.setBackground(new Color(-1));
        mainPanel.add(contentPanel, new GridConstraints(1, 1, 1, 1, 9, 0, 0, 0, null, null, null, 0, false));

        //======== headerPanel ========
        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 0, 0));
        headerPanel.setOpaque(false);
        contentPanel.add(headerPanel, new GridConstraints(0, 0, 2, 1, 0, 3, 0, 0, null, null, null, 0, false));

        //---- numberLabel ----
        numberLabel = new JLabel();
        numberLabel.setFont(new Font("Arial", Font.PLAIN, 24));
        // Placeholder; the constructor sets the real page number or hides the label.
        numberLabel.setText("1.");
        headerPanel.add(numberLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));

        //---- nameField ----
        nameField.setFont(new Font("Arial", Font.PLAIN, 24));
        // Preferred width 150, with -1 leaving the height unset.
        headerPanel.add(nameField,
                new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));

        //======== previewPanel ========
        previewPanel = new JPanel();
        // Two columns 20 pixels apart: the bordered page image on the left and the side text on
        // the right.
        previewPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 20, 0));
        previewPanel.setOpaque(false);
        contentPanel.add(previewPanel, new GridConstraints(2, 0, 2, 1, 0, 3, 3, 5, null, null, null, 0, false));

        //======== pageBorderPanel ========
        // Add a small border around the image panel
        JPanel pageBorderPanel = new JPanel();
        // The 1 pixel insets let this panel's background show as a frame around the image panel.
        pageBorderPanel.setLayout(new GridLayoutManager(1, 1, new Insets(1, 1, 1, 1), -1, -1));
        pageBorderPanel.setBackground(new Color(-16777216));
        previewPanel.add(pageBorderPanel, new GridConstraints(0, 0, 1, 1, 9, 0, 3, 3, null, null, null, 0, false));

        pageImagePanel.setBackground(new Color(-1));
        pageImagePanel.setFocusable(false);
        pageBorderPanel.add(pageImagePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));

        //======== sideTextPanel ========
        sideTextPanel = new JPanel();
        sideTextPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        sideTextPanel.setBackground(SystemColor.activeCaptionBorder);
        previewPanel.add(sideTextPanel, new GridConstraints(0, 1, 1, 1, 8, 2, 4, 0, null, null, null, 0, false));

        //---- sideTextArea ----
        sideTextArea.setFont(new Font("Arial", Font.BOLD, 14));
        sideTextArea.setLineWrap(true);
        sideTextArea.setMargin(new Insets(0, 0, 0, 0));
        sideTextArea.setWrapStyleWord(true);
        sideTextPanel.add(sideTextArea, new GridConstraints(0, 0, 1, 1, 0, 3, 0, 0, null, null, null, 0, false));

        //======== editButtonPanel ========
        JPanel editButtonPanel = new JPanel();
        // The 120 pixel top inset places the edit button below the top of the content; the spacer
        // in row 1 takes the remaining height.
        editButtonPanel.setLayout(new GridLayoutManager(2, 1, new Insets(120, 5, 0, 10), -1, 10));
        editButtonPanel.setOpaque(false);
        mainPanel.add(editButtonPanel,
                new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, new Dimension(100, -1),
                new Dimension(100, -1), new Dimension(100, -1), 0, false));
        editButtonPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));

        //---- editButton ----
        editButton.setText("Button");
        editButtonPanel.add(editButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));

        //======== addSideTextPanel ========
        JPanel addSideTextPanel = new JPanel();
        addSideTextPanel.setLayout(new GridLayoutManager(2, 1, new Insets(120, 10, 0, 0), -1, -1));
        addSideTextPanel.setOpaque(false);
        mainPanel.add(addSideTextPanel,
                new GridConstraints(1, 2, 1, 1, 0, 3, 3, 3, new Dimension(100, -1),
                new Dimension(100, -1), new Dimension(100, -1), 0, false));

        //---- addSideTextButton ----
        addSideTextButton.setOpaque(false);
        addSideTextButton.setText("Add Side Text");
        addSideTextPanel.add(addSideTextButton, new GridConstraints(0, 0, 1, 1, 5, 0, 3, 0, null, null, null, 0, false));
        addSideTextPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));

        //======== gapPanel ========
        JPanel gapPanel = new JPanel();
        gapPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        gapPanel.setOpaque(false);
        // A fixed 50 pixel high empty row above the content.
        mainPanel.add(gapPanel,
                new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, new Dimension(-1, 50), new Dimension(-1, 50),
                new Dimension(-1, 50), 0, false));

        //======== okCancelPanel ========
        JPanel okCancelPanel = new JPanel();
        okCancelPanel.setLayout(new GridLayoutManager(1, 2, new Insets(20, 0, 0, 0), -1, -1));
        okCancelPanel.setOpaque(false);
        mainPanel.add(okCancelPanel, new GridConstraints(3, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

        //======== okCancelButtons ========
        JPanel okCancelButtons = new JPanel();
        // The sameSizeHorizontally flag gives OK and Cancel equal widths, 10 pixels apart.
        okCancelButtons.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 10, -1, true, false));
        okCancelButtons.setOpaque(false);
        okCancelPanel.add(okCancelButtons, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

        //---- okButton ----
        okButton = new JButton();
        okButton.setOpaque(false);
        okButton.setText("OK");
        okCancelButtons.add(okButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));

        //---- cancelButton ----
        cancelButton = new JButton();
        cancelButton.setOpaque(false);
        cancelButton.setText("Cancel");
        okCancelButtons.add(cancelButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        // The spacer in column 0 pushes the buttons to the right.
        okCancelPanel.add(new Spacer(), new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));

        //======== confirmPanel ========
        confirmPanel = new JPanel();
        // Preview in row 0, buttons in row 1, spacer in row 2, inset 50 at the top and 100 at each
        // side.
        confirmPanel.setLayout(new GridLayoutManager(3, 1, new Insets(50, 100, 0, 100), 0, 20));
        confirmPanel.setBackground(new Color(-1));
        confirmPanel.setOpaque(false);
        rootPanel.add(confirmPanel, new GridConstraints(1, 0, 1, 1, 9, 0, 0, 0, null, null, null, 0, false));
        confirmPanel.add(new Spacer(), new GridConstraints(2, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));

        //======== confirmButtonsPanel ========
        JPanel confirmButtonsPanel = new JPanel();
        confirmButtonsPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        confirmButtonsPanel.setOpaque(false);
        confirmPanel.add(confirmButtonsPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

        //======== confirmButtons ========
        JPanel confirmButtons = new JPanel();
        confirmButtons.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 10, 0));
        confirmButtons.setOpaque(false);
        confirmButtonsPanel.add(confirmButtons, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

        //---- confirmOkButton ----
        confirmOkButton = new JButton();
        confirmOkButton.setMargin(new Insets(2, 24, 2, 24));
        confirmOkButton.setOpaque(false);
        confirmOkButton.setText("OK");
        confirmButtons.add(confirmOkButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));

        //---- confirmCancelButton ----
        confirmCancelButton = new JButton();
        confirmCancelButton.setOpaque(false);
        confirmCancelButton.setText("Cancel");
        confirmButtons.add(confirmCancelButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        // As in the main view, the spacer keeps the confirm buttons on the right.
        confirmButtonsPanel.add(new Spacer(), new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));

        //======== confirmBorderPanel ========
        JPanel confirmBorderPanel = new JPanel();
        confirmBorderPanel.setLayout(new GridLayoutManager(1, 1, new Insets(1, 1, 1, 1), -1, -1));
        confirmBorderPanel.setBackground(new Color(-5526093));
        confirmPanel.add(confirmBorderPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

        //======== confirmPreviewPanel ========
        confirmPreviewPanel = new JPanel();
        confirmPreviewPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        confirmPreviewPanel.setBackground(new Color(-1));
        confirmPreviewPanel.setOpaque(true);
        confirmBorderPanel.add(confirmPreviewPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
    }

    public PageEditDialog(Page page, int pageNumber, Dimension textAreaSize,
                          DocumentSettings editContext, PageLayout pageLayout,
                          Dimension pageSize, TimedLookup originalSource,
                          TimedLookup editedSource, FrameDisplaySettings displaySettings) {
        // displaySettings, editedPage and textAreaSize must be set before initComponents, because
        // createControls reads them.
        this.displaySettings = displaySettings;
        originalPage = page;
        editedPage = page;
        this.textAreaSize = textAreaSize;
        this.editContext = editContext;
        dialogSizer = pageLayout;
        taskExecutor = new JsWorker("PageEditorTaskExecutor");
        initComponents();
        // Start in the main view; PageEditOpenListener switches to the confirm view.
        confirmPanel.setVisible(false);
        // There's no page number if just single shots.
        if (pageNumber > 0) {
            numberLabel.setText(pageNumber + ".  ");
        } else {
            numberLabel.setVisible(false);
        }
        nameField.addKeyListener(new EnterEscapeKeyListener(this));
        sideTextArea.addKeyListener(new EscapeKeyListener(this));
        // The side-text panel is shown only when the page already has text.
        sideTextPanel.setVisible(page.getText() != null);
        okButton.addActionListener(new ApplyAction(this));
        cancelButton.addActionListener(new CancelAction(this));
        confirmOkButton.addActionListener(new ResetEditorAction(this));
        confirmCancelButton.addActionListener(new EditorResetListener(this));
        addSideTextButton.addActionListener(new SideTextToggleListener(this, pageSize));
        editButton.addActionListener(new PageEditOpenListener(this));
        HtmlUtils.configureTextArea(sideTextArea);
        // The image size depends on whether side text is shown; SideTextToggleListener works it
        // out again on each toggle.
        Dimension imageSize = dialogSizer.fitSize(pageSize, page.getText() != null);
        pageImagePanel.setPreferredSize(imageSize);
        pageImagePanel.setSize(imageSize);
        JPanel stubPanel = new PageImagePanel(this);
        stubPanel.addMouseListener(new PageImageMouseListener(this));
        pageImagePanel.setLayout(new BorderLayout(0, 0));
        pageImagePanel.add(stubPanel, "Center");
        // Runs only when the edit button submits it to taskExecutor.
        applyTask = new PageEditOverlayBuilder(this, pageSize, originalSource, editedSource);
    }

    public void scheduleShow() {
        // Posted to the event queue so the focus task runs after the events already queued.
        EventQueue.invokeLater(new FocusSelectAllTask(this));
    }

    /**
     * Must be set before save or cancel runs, since both call it.
     */
    public void setCloseCallback(PlaybackCallback finishCallback) {
        closeCallback = finishCallback;
    }

    public JPanel getPreviewPanel() {
        return previewPanel;
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public void scheduleClose() {
        // Posted to the event queue, like scheduleShow.
        EventQueue.invokeLater(new FinishRunnable(this));
    }

    final void save() {
        // The title and side text always go to originalPage, whether or not overlay editing made a
        // copy.
        originalPage.setTitle(nameField.getText());
        // A hidden panel or blank text stores null, so the panel starts hidden next time: "  hi "
        // becomes "hi" and "   " becomes null.
        String text = sideTextPanel.isVisible() ? sideTextArea.getText().trim() : "";
        originalPage.setText(text.length() > 0 ? text : null);
        // Only when overlay editing swapped in a copy are its zoom, overlays, mouse and shadow
        // settings copied back; the overlay list is cleared and refilled rather than replaced.
        if (editedPage != originalPage) {
            originalPage.setZoom(editedPage.getZoom());
            originalPage.getOverlays().clear();
            originalPage.getOverlays().addAll(editedPage.getOverlays());
            originalPage.setShowMouse(editedPage.getShowMouse());
            originalPage.setOverlayDropShadow(editedPage.getOverlayDropShadow());
        }
        // Focus moves to the root panel before the callback, taking it off the text fields.
        rootPanel.setFocusable(true);
        rootPanel.requestFocus();
        saved = true;
        closeCallback.onComplete(true);
    }

    final void cancel() {
        rootPanel.setFocusable(true);
        rootPanel.requestFocus();
        saved = false;
        closeCallback.onComplete(false);
    }

    private void createControls() {
        // Fields start from editedPage, which at this point is still the original page.
        nameField = new UndoableTextField(editedPage.getTitle());
        nameField.setBorder(new EmptyBorder(0, 0, 0, 0));
        sideTextArea = new UndoableTextArea(editedPage.getText());
        // Minimum, preferred and maximum are all textAreaSize, so the layout cannot resize the
        // side text.
        sideTextArea.setMinimumSize(textAreaSize);
        sideTextArea.setPreferredSize(textAreaSize);
        sideTextArea.setMaximumSize(textAreaSize);
        pageImagePanel = new JPanel();
        // Images are looked up by group and key; the normal and focused add and remove images feed
        // the side-text toggle button.
        Image addImage = displaySettings.getImage("docvieweditor.addremove", "add");
        Image addImageFocused = displaySettings.getImage("docvieweditor.addremove", "add.focused");
        Image removeImage = displaySettings.getImage("docvieweditor.addremove", "remove");
        Image removeImageFocused = displaySettings.getImage("docvieweditor.addremove", "remove.focused");
        addSideTextButton = new SideTextToggleButton(this, removeImageFocused, addImageFocused, removeImage, addImage);
        Image hoverImage = displaySettings.getImage("docvieweditor", "editoverlay");
        Image hoverFocusedImage = displaySettings.getImage("docvieweditor", "editoverlay.focused");
        // hoverButton and editButton get the same two images.
        hoverButton = new HoverOverlayButton(this, hoverFocusedImage, hoverImage);
        editButton = new EditOverlayButton(this, hoverFocusedImage, hoverImage);
        Image backdropImage = displaySettings.getImage("docvieweditor", "editorOverlay");
        Image backdropPictureImage = displaySettings.getImage("docvieweditor", "editorOverlayForPicture");
        // The root panel is a custom panel given two backdrop images.
        rootPanel = new EditorOverlayPanel(this, backdropImage, backdropPictureImage);
    }
}
