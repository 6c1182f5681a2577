/*
 * Builds a toolbar out of nested grid-layout panels whose empty slot panels callers later fill
 * with buttons and components through FormUtils.replaceContent. The constructor runs $$$setupUI$$$
 * to create every panel, then setLibraryMode(false) sets the starting visibility. Callers then
 * fill slots with the set methods and switch groups of panels on and off with setLibraryMode,
 * setEditMode and the hide methods. Several of these touch the same panels, so the last call wins.
 * setEditMode also reads the swatch content from the provider, so setProvider must come first.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.FormUtils;
import com.lorromex.common.FormUtils.JTextFieldWithPlaceHolder;
import com.lorromex.common.Supplier;
import com.lorromex.display.DisplayLayer;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditToolbarPanel {
    /**
     * Painted container created as an EditToolbarPaintPanel; it sits alone in rightBar and holds
     * five columns: expandPanel, extraSlot, sidePanel, bottomBar and contentColumn.
     */
    private JPanel mainPanel;
    private JPanel buttonBar;
    private JPanel textSlot;
    private JPanel extraSlot;
    private JPanel colorSlot;
    private JPanel lineSlot;
    private JPanel flipSlot;
    private JPanel resizeSlot;
    private JPanel selectedSlot;
    private JPanel blurSlot;
    /**
     * Declared as a plain JTextField but assigned from FormUtils.createPlaceholderTextField;
     * getSearchField casts it back and depends on that assignment.
     */
    private JTextField searchField;
    private JPanel contentColumn;
    private JPanel zoomInSlot;
    private JPanel zoomOutSlot;
    private JPanel fitSlot;
    private JPanel hiddenSlot;
    private JPanel shapeSlotOne;
    private JPanel shapeSlotTwo;
    private JPanel shapeSlotThree;
    private JPanel swatchSlot;
    private JPanel arrowSlot;
    private JPanel secondaryButtonSlot;
    private JPanel iconSlot;
    private JPanel expandPanel;
    private JPanel alignSlot;
    private JPanel distributeSlot;
    private JPanel strokeSlot;
    private JPanel spacingPanel;
    private JPanel fillSlot;
    private JPanel outlineSlot;
    private JPanel opacitySlot;
    private JPanel shadowSlot;
    private JPanel rootPanel;
    private JPanel sidePanel;
    private JPanel lockSlot;
    private JPanel groupSlot;
    private JPanel hiddenToggleSlot;
    private JPanel leadingSlot;
    private JPanel toolRow;
    private JPanel bottomBar;
    private JPanel searchHolder;
    private JPanel rightBar;
    private JPanel stampSlot;
    private JPanel primaryButtonSlot;
    private JPanel topBar;
    private JPanel rotateSlot;
    private JPanel cropSlot;
    /**
     * Null until setPrimaryButton runs; setPrimaryButtonEnabled dereferences it without a check,
     * so that setter must come first.
     */
    private EditButton primaryButton;
    /**
     * Optional: stays null unless setSecondaryButton is called, and setPrimaryButtonEnabled allows
     * for that.
     */
    private EditButton secondaryButton;
    DisplayLayer listener;
    /**
     * Source of the swatch content; setEditMode calls get() on it every time and casts the result
     * to JComponent, so it must be set before the first setEditMode call.
     */
    private Supplier provider;

    /**
     * $$$setupUI$$$ must run first because every panel field is null until it does;
     * setLibraryMode(false) then shows sidePanel and contentColumn and hides bottomBar.
     */
    public EditToolbarPanel() {
        $$$setupUI$$$();
        this.setLibraryMode(false);
    }

    public JPanel getRootPanel() {
        return this.rootPanel;
    }

    public void setRightBarVisible(boolean visible) {
        this.rightBar.setVisible(visible);
    }

    public FormUtils.JTextFieldWithPlaceHolder getSearchField() {
        return (FormUtils.JTextFieldWithPlaceHolder)this.searchField;
    }

    /**
     * Swaps which part of mainPanel is shown: true hides sidePanel and contentColumn and shows
     * bottomBar, and false does the reverse. Other panels are untouched, so this combines with
     * setEditMode rather than replacing it.
     */
    public void setLibraryMode(boolean libraryMode) {
        this.sidePanel.setVisible(!libraryMode);
        this.contentColumn.setVisible(!libraryMode);
        this.bottomBar.setVisible(libraryMode);
    }

    /**
     * True shows topBar, extraSlot, spacingPanel, lockSlot and sidePanel and hides
     * hiddenToggleSlot and expandPanel; false inverts each of these. For example,
     * setEditMode(false) hides the top bar and reveals the swatch row in expandPanel together with
     * the hidden-toggle slot.
     */
    public void setEditMode(boolean editMode) {
        this.topBar.setVisible(editMode);
        this.extraSlot.setVisible(editMode);
        this.spacingPanel.setVisible(editMode);
        this.lockSlot.setVisible(editMode);
        this.hiddenToggleSlot.setVisible(!editMode);
        // setLibraryMode also sets sidePanel, so whichever of the two runs last decides whether it
        // shows.
        this.sidePanel.setVisible(editMode);
        this.expandPanel.setVisible(!editMode);
        // The swatch content is rebuilt from the provider on every call, in both modes, even when
        // expandPanel ends up hidden; with no provider set this throws a NullPointerException.
        FormUtils.replaceContent(this.swatchSlot, (JComponent)this.provider.get());
    }

    /**
     * Hides five of the nine cells in the bottom tool row (opacity, stroke, outline, fill, shadow)
     * and leaves crop, rotate, flip and resize showing; no method here shows them again.
     */
    public void hideExtraTools() {
        this.fillSlot.setVisible(false);
        this.opacitySlot.setVisible(false);
        this.shadowSlot.setVisible(false);
        this.strokeSlot.setVisible(false);
        this.outlineSlot.setVisible(false);
    }

    /**
     * Dims rather than disables, so the buttons stay in place and keep their size; the secondary
     * button is skipped while it is null.
     */
    public void setPrimaryButtonEnabled(boolean enabled) {
        this.primaryButton.setDimmed(!enabled);
        if (this.secondaryButton != null) {
            this.secondaryButton.setDimmed(!enabled);
        }
    }

    public void setProvider(Supplier provider) {
        this.provider = provider;
    }

    /**
     * Keeps a reference so setPrimaryButtonEnabled can dim the button later, then places it in
     * column 1 of buttonBar; column 0 stays empty.
     */
    public void setPrimaryButton(EditButton button) {
        JPanel slot = this.primaryButtonSlot;
        this.primaryButton = button;
        FormUtils.replaceContent(slot, button);
    }

    /**
     * Hides the slot while its content is swapped and shows it again afterwards, so the slot
     * always ends visible, even if setSecondarySlotVisible(false) hid it earlier.
     */
    public void setSecondaryButton(EditButton button) {
        this.secondaryButtonSlot.setVisible(false);
        JPanel slot = this.secondaryButtonSlot;
        this.secondaryButton = button;
        FormUtils.replaceContent(slot, button);
        this.secondaryButtonSlot.setVisible(true);
    }

    /**
     * Returns the earlier visibility so a caller can restore it: if the slot was showing,
     * setSecondarySlotVisible(false) returns true, and passing that value back later shows the
     * slot again.
     */
    public boolean setSecondarySlotVisible(boolean visible) {
        boolean previousVisible = this.secondaryButtonSlot.isVisible();
        this.secondaryButtonSlot.setVisible(visible);
        return previousVisible;
    }

    /**
     * Hides distributeSlot, the last of the four cells in the top-bar group; leadingSlot in
     * contentColumn is not affected.
     */
    public void hideLeadingControl() {
        this.distributeSlot.setVisible(false);
    }

    public void setArrowButton(EditButton button) {
        FormUtils.replaceContent(this.arrowSlot, button);
    }

    public void hideArrowSlot() {
        this.arrowSlot.setVisible(false);
    }

    public void hideAlignSlot() {
        this.alignSlot.setVisible(false);
    }

    public void setLineButton(EditButton button) {
        FormUtils.replaceContent(this.lineSlot, button);
    }

    public void setAlignButton(EditButton button) {
        FormUtils.replaceContent(this.alignSlot, button);
    }

    public void setExtraButton(EditButton button) {
        FormUtils.replaceContent(this.extraSlot, button);
    }

    public void setIconComponent(JComponent component) {
        FormUtils.replaceContent(this.iconSlot, component);
    }

    public void setIconVisible(boolean visible) {
        this.iconSlot.setVisible(visible);
    }

    public void setTextButton(EditButton button) {
        FormUtils.replaceContent(this.textSlot, button);
    }

    public void setColorButton(EditButton button) {
        FormUtils.replaceContent(this.colorSlot, button);
    }

    public void setBlurComponent(JComponent component) {
        FormUtils.replaceContent(this.blurSlot, component);
    }

    public void setLockComponent(JComponent component) {
        FormUtils.replaceContent(this.lockSlot, component);
    }

    public void setHiddenToggleComponent(JComponent component) {
        FormUtils.replaceContent(this.hiddenToggleSlot, component);
    }

    public void setLeadingComponent(JComponent component) {
        FormUtils.replaceContent(this.leadingSlot, component);
    }

    public void setGroupComponent(JComponent component) {
        FormUtils.replaceContent(this.groupSlot, component);
    }

    public void setZoomInButton(EditButton button) {
        FormUtils.replaceContent(this.zoomInSlot, button);
    }

    public void setZoomOutButton(EditButton button) {
        FormUtils.replaceContent(this.zoomOutSlot, button);
    }

    public void setFitButton(EditButton button) {
        FormUtils.replaceContent(this.fitSlot, button);
    }

    /**
     * Fills hiddenSlot without changing its visibility; the slot was created hidden, so the button
     * stays out of view until the slot is made visible.
     */
    public void setHiddenSlotButton(EditButton button) {
        FormUtils.replaceContent(this.hiddenSlot, button);
    }

    public void setStrokeComponent(JComponent component) {
        FormUtils.replaceContent(this.strokeSlot, component);
    }

    public void setOutlineComponent(JComponent component) {
        FormUtils.replaceContent(this.outlineSlot, component);
    }

    public void setOpacityComponent(JComponent component) {
        FormUtils.replaceContent(this.opacitySlot, component);
    }

    public void setShadowComponent(JComponent component) {
        FormUtils.replaceContent(this.shadowSlot, component);
    }

    public void setCropComponent(JComponent component) {
        FormUtils.replaceContent(this.cropSlot, component);
    }

    public void setResizeComponent(JComponent component) {
        FormUtils.replaceContent(this.resizeSlot, component);
    }

    public void setRotateComponent(JComponent component) {
        FormUtils.replaceContent(this.rotateSlot, component);
    }

    public void setFlipComponent(JComponent component) {
        FormUtils.replaceContent(this.flipSlot, component);
    }

    public void hideFlipSlot() {
        this.flipSlot.setVisible(false);
    }

    /**
     * Creates a separate EditButton for each slot because a Swing component can belong to only one
     * container at a time. The three buttons go into cells 1, 3 and 5 of the zoom row, between the
     * zoom-in, zoom-out and fit buttons; shapeSlotThree starts hidden.
     */
    public void addShapeButtons(DisplayProperties properties, String key) {
        FormUtils.replaceContent(this.shapeSlotOne, new EditButton(properties, key));
        FormUtils.replaceContent(this.shapeSlotTwo, new EditButton(properties, key));
        FormUtils.replaceContent(this.shapeSlotThree, new EditButton(properties, key));
    }

    public void setStampButton(EditButton button) {
        FormUtils.replaceContent(this.stampSlot, button);
    }

    public void setFillButton(EditButton button) {
        FormUtils.replaceContent(this.fillSlot, button);
    }

    public void setListener(DisplayLayer listener) {
        this.listener = listener;
    }

    /**
     * Builds the whole component tree top-down. Each container gets a GridLayoutManager(rows,
     * columns, insets, hGap, vGap) and each child a GridConstraints(row, column, rowSpan, colSpan,
     * anchor, fill, hSizePolicy, vSizePolicy, min, preferred, max, indent, useParentLayout).
     * Anchor 0 is centre, 4 east and 8 west. Fill 0 is none, 1 horizontal, 2 vertical and 3 both.
     * Size policy 0 is fixed, 1 can shrink, 3 shrink or grow, 4 want grow and 5 shrink or want
     * grow. A gap of -1 means the layout's default.
     */
    private void $$$setupUI$$$() {
        this.searchField = FormUtils.createPlaceholderTextField("");
        // The paint panel receives this toolbar before most fields exist, so anything it reads
        // from the toolbar at that moment is still null.
        this.mainPanel = new EditToolbarPaintPanel(this, true);
        // These panels are created ahead of the tree. leadingSlot, groupSlot, spacingPanel,
        // lockSlot and hiddenToggleSlot never get a layout set below, so they keep JPanel's
        // default FlowLayout, unlike the single-cell grid slots.
        this.leadingSlot = new JPanel();
        this.groupSlot = new JPanel();
        this.spacingPanel = new JPanel();
        this.lockSlot = new JPanel();
        this.hiddenToggleSlot = new JPanel();
        this.toolRow = new JPanel();
        this.sidePanel = new JPanel();
        this.expandPanel = new JPanel();
        this.bottomBar = new JPanel();
        this.rootPanel = new JPanel();
        // Three rows by two columns: topBar in row 0, rightBar across both columns in row 1, and a
        // spacer in row 2.
        this.rootPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), 0, 0));
        this.rootPanel.setOpaque(false);
        Spacer spacer = new Spacer();
        // The spacer's vertical want-grow policy takes up leftover height, which keeps topBar and
        // rightBar packed at the top.
        this.rootPanel.add(spacer, new GridConstraints(2, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        this.topBar = new JPanel();
        // Column 0 holds buttonBar, column 1 a horizontally growing spacer and column 2 the
        // four-cell group, so the spacer pushes that group to the right edge.
        this.topBar.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        this.topBar.setOpaque(false);
        this.rootPanel.add(this.topBar, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 3, null, null, null, 0, false));
        Spacer spacer2 = new Spacer();
        this.topBar.add(spacer2, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        JPanel panel2 = new JPanel();
        // Four cells with a 20-pixel gap between them and 20 pixels of right inset. lineSlot,
        // alignSlot, arrowSlot and distributeSlot sit in that column order, which differs from the
        // order they are created in.
        panel2.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 20), 20, -1));
        panel2.setOpaque(false);
        this.topBar.add(panel2, new GridConstraints(0, 2, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        this.arrowSlot = new JPanel();
        this.arrowSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.arrowSlot.setOpaque(false);
        panel2.add(this.arrowSlot, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.lineSlot = new JPanel();
        this.lineSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.lineSlot.setOpaque(false);
        panel2.add(this.lineSlot, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.alignSlot = new JPanel();
        this.alignSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.alignSlot.setOpaque(false);
        panel2.add(this.alignSlot, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.distributeSlot = new JPanel();
        this.distributeSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.distributeSlot.setOpaque(false);
        panel2.add(this.distributeSlot, new GridConstraints(0, 3, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.buttonBar = new JPanel();
        // Three cells with no gaps; the primary slot sits in column 1 and the secondary in column
        // 2, leaving column 0 empty.
        this.buttonBar.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), 0, 0));
        this.buttonBar.setOpaque(false);
        this.topBar.add(this.buttonBar, new GridConstraints(0, 0, 1, 1, 0, 3, 1, 3, null, null, null, 0, false));
        this.primaryButtonSlot = new JPanel();
        this.primaryButtonSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.primaryButtonSlot.setOpaque(false);
        this.buttonBar.add(this.primaryButtonSlot, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.secondaryButtonSlot = new JPanel();
        this.secondaryButtonSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.secondaryButtonSlot.setOpaque(false);
        this.buttonBar.add(this.secondaryButtonSlot, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.rightBar = new JPanel();
        this.rightBar.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.rightBar.setOpaque(false);
        // rightBar spans both root columns so the painted mainPanel can use the full width.
        this.rootPanel.add(this.rightBar, new GridConstraints(1, 0, 1, 2, 0, 3, 3, 3, null, null, null, 0, false));
        // Five columns with 2-pixel insets and gap: expandPanel 0, extraSlot 1, sidePanel 2,
        // bottomBar 3, contentColumn 4. Only bottomBar (policy 5) wants extra width; contentColumn
        // has a fixed width and is anchored east.
        this.mainPanel.setLayout(new GridLayoutManager(1, 5, new Insets(2, 2, 2, 2), 2, -1));
        this.mainPanel.setOpaque(false);
        this.rightBar.add(this.mainPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        this.contentColumn = new JPanel();
        this.contentColumn.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1));
        this.contentColumn.setOpaque(false);
        this.mainPanel.add(this.contentColumn, new GridConstraints(0, 4, 1, 1, 4, 0, 0, 3, null, null, null, 0, false));
        this.leadingSlot.setOpaque(false);
        this.contentColumn.add(this.leadingSlot, new GridConstraints(0, 3, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        // Six columns with no gap: selectedSlot 0, hiddenToggleSlot 1, lockSlot 2, searchHolder 3,
        // textSlot 4, colorSlot 5.
        this.toolRow.setLayout(new GridLayoutManager(1, 6, new Insets(0, 0, 0, 0), 0, -1));
        this.toolRow.setOpaque(false);
        this.contentColumn.add(this.toolRow, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.selectedSlot = new JPanel();
        this.selectedSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.selectedSlot.setOpaque(false);
        this.toolRow.add(this.selectedSlot, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.colorSlot = new JPanel();
        this.colorSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.colorSlot.setOpaque(false);
        this.toolRow.add(this.colorSlot, new GridConstraints(0, 5, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.searchHolder = new JPanel();
        this.searchHolder.setLayout(new GridLayoutManager(1, 1, new Insets(0, 2, 0, 0), -1, -1));
        // new Color(-1) is opaque white. The holder is opaque while the search field is not, so
        // the field appears on a white box with 2 pixels of left inset.
        this.searchHolder.setBackground(new Color(-1));
        this.searchHolder.setOpaque(true);
        this.toolRow.add(this.searchHolder, new GridConstraints(0, 3, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.searchField.setOpaque(false);
        // Preferred width 220 with the default height; the field is anchored west, fills
        // horizontally and wants to grow sideways, while its height stays fixed.
        this.searchHolder.add(this.searchField, new GridConstraints(0, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(220, -1), null, 0, false));
        this.lockSlot.setOpaque(false);
        this.toolRow.add(this.lockSlot, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.textSlot = new JPanel();
        this.textSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.textSlot.setOpaque(false);
        this.toolRow.add(this.textSlot, new GridConstraints(0, 4, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.hiddenToggleSlot.setOpaque(false);
        this.hiddenToggleSlot.setVisible(false);
        this.toolRow.add(this.hiddenToggleSlot, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.spacingPanel.setOpaque(false);
        this.contentColumn.add(this.spacingPanel, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.groupSlot.setOpaque(false);
        this.contentColumn.add(this.groupSlot, new GridConstraints(0, 4, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        // No gaps: the zoom and shape row in column 0, stampSlot 1, the tool row 2, a growing
        // spacer 3 and blurSlot 4, so the spacer pushes blurSlot to the right end.
        this.bottomBar.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), 0, -1));
        this.bottomBar.setOpaque(false);
        this.mainPanel.add(this.bottomBar, new GridConstraints(0, 3, 1, 1, 0, 1, 5, 3, null, null, null, 0, false));
        JPanel panel3 = new JPanel();
        // Seven cells 10 pixels apart, interleaving zoom controls and shape buttons: zoom-in 0,
        // shape one 1, zoom-out 2, shape two 3, fit 4, shape three 5 and hiddenSlot 6.
        panel3.setLayout(new GridLayoutManager(1, 7, new Insets(0, 0, 0, 0), 10, -1));
        panel3.setOpaque(false);
        this.bottomBar.add(panel3, new GridConstraints(0, 0, 1, 1, 8, 2, 0, 3, null, null, null, 0, false));
        this.zoomInSlot = new JPanel();
        this.zoomInSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.zoomInSlot.setOpaque(false);
        panel3.add(this.zoomInSlot, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.zoomOutSlot = new JPanel();
        this.zoomOutSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.zoomOutSlot.setOpaque(false);
        panel3.add(this.zoomOutSlot, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.fitSlot = new JPanel();
        this.fitSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.fitSlot.setOpaque(false);
        panel3.add(this.fitSlot, new GridConstraints(0, 4, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.hiddenSlot = new JPanel();
        this.hiddenSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.hiddenSlot.setOpaque(false);
        this.hiddenSlot.setVisible(false);
        panel3.add(this.hiddenSlot, new GridConstraints(0, 6, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.shapeSlotOne = new JPanel();
        this.shapeSlotOne.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.shapeSlotOne.setOpaque(false);
        panel3.add(this.shapeSlotOne, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.shapeSlotTwo = new JPanel();
        this.shapeSlotTwo.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.shapeSlotTwo.setOpaque(false);
        panel3.add(this.shapeSlotTwo, new GridConstraints(0, 3, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.shapeSlotThree = new JPanel();
        this.shapeSlotThree.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.shapeSlotThree.setOpaque(false);
        // Starts hidden; with hiddenSlot also hidden, the row first shows five cells.
        this.shapeSlotThree.setVisible(false);
        panel3.add(this.shapeSlotThree, new GridConstraints(0, 5, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        JPanel panel4 = new JPanel();
        // Nine cells 10 pixels apart with 1 pixel of top inset: opacity 0, stroke 1, outline 2,
        // fill 3, shadow 4, crop 5, rotate 6, flip 7, resize 8. hideExtraTools hides columns 0 to
        // 4.
        panel4.setLayout(new GridLayoutManager(1, 9, new Insets(1, 0, 0, 0), 10, -1));
        panel4.setOpaque(false);
        this.bottomBar.add(panel4, new GridConstraints(0, 2, 1, 1, 8, 0, 0, 3, null, null, null, 0, false));
        this.cropSlot = new JPanel();
        this.cropSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.cropSlot.setOpaque(false);
        panel4.add(this.cropSlot, new GridConstraints(0, 5, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.rotateSlot = new JPanel();
        this.rotateSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.rotateSlot.setOpaque(false);
        panel4.add(this.rotateSlot, new GridConstraints(0, 6, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.flipSlot = new JPanel();
        this.flipSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.flipSlot.setOpaque(false);
        panel4.add(this.flipSlot, new GridConstraints(0, 7, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.resizeSlot = new JPanel();
        this.resizeSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.resizeSlot.setOpaque(false);
        panel4.add(this.resizeSlot, new GridConstraints(0, 8, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.strokeSlot = new JPanel();
        this.strokeSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.strokeSlot.setOpaque(false);
        panel4.add(this.strokeSlot, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.fillSlot = new JPanel();
        this.fillSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.fillSlot.setOpaque(false);
        // fillSlot alone fills its cell in both directions (fill 3); its siblings fill only
        // horizontally.
        panel4.add(this.fillSlot, new GridConstraints(0, 3, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        this.outlineSlot = new JPanel();
        this.outlineSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.outlineSlot.setOpaque(false);
        panel4.add(this.outlineSlot, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.opacitySlot = new JPanel();
        this.opacitySlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.opacitySlot.setOpaque(false);
        panel4.add(this.opacitySlot, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.shadowSlot = new JPanel();
        this.shadowSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.shadowSlot.setOpaque(false);
        panel4.add(this.shadowSlot, new GridConstraints(0, 4, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        this.blurSlot = new JPanel();
        this.blurSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.blurSlot.setOpaque(false);
        this.bottomBar.add(this.blurSlot, new GridConstraints(0, 4, 1, 1, 0, 0, 0, 3, null, null, null, 0, false));
        Spacer spacer3 = new Spacer();
        this.bottomBar.add(spacer3, new GridConstraints(0, 3, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        this.stampSlot = new JPanel();
        this.stampSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.stampSlot.setOpaque(false);
        this.bottomBar.add(this.stampSlot, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Spacer in column 0 and iconSlot in column 1, so the icon is pushed to the right side of
        // sidePanel.
        this.sidePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        this.sidePanel.setOpaque(false);
        this.mainPanel.add(this.sidePanel, new GridConstraints(0, 2, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        this.iconSlot = new JPanel();
        this.iconSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.iconSlot.setOpaque(false);
        this.sidePanel.add(this.iconSlot, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        Spacer spacer4 = new Spacer();
        this.sidePanel.add(spacer4, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        // expandPanel starts hidden and only setEditMode(false) reveals it; its swatchSlot is
        // anchored west with a growing spacer after it.
        this.expandPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        this.expandPanel.setOpaque(false);
        this.expandPanel.setVisible(false);
        this.mainPanel.add(this.expandPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        this.swatchSlot = new JPanel();
        this.swatchSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.swatchSlot.setOpaque(false);
        this.swatchSlot.setVisible(true);
        this.expandPanel.add(this.swatchSlot, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 3, null, null, null, 0, false));
        Spacer spacer5 = new Spacer();
        this.expandPanel.add(spacer5, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        this.extraSlot = new JPanel();
        this.extraSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        this.extraSlot.setOpaque(false);
        // extraSlot is anchored west with a fixed width and no fill, so its button keeps its own
        // size.
        this.mainPanel.add(this.extraSlot, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 3, null, null, null, 0, false));
    }
}
