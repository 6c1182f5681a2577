/*
 * Listener for the menu of one tool on one edit, optionally tied to an overlay. canOpen either
 * diverts to the body's tool editor or opens the menu, marking its button pressed and selected;
 * onMenuHidden undoes that state. isItemEnabled filters items by overlay, by restore origin and by
 * the tool's editoptions string. Chosen items run later through ToolMenuAction on the event queue.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;
import com.lorromex.edit.ModEdit;
import com.lorromex.edit.ModEditTool;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.edit.overlay.Overlay;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JComponent;

class ToolMenuListener extends DefaultMenuBarListener {
    final ModEdit edit;
    final ModEditTool tool;
    final Overlay overlay;
    final Edit2Body body;

    ToolMenuListener(Edit2Body body, ModEdit edit, ModEditTool tool, Overlay overlay) {
        this.body = body;
        this.edit = edit;
        this.tool = tool;
        this.overlay = overlay;
    }

    public JComponent getCustomComponent() {
        // Only selections that come from a restore get a header panel with the from-restore
        // message; other selections get none.
        if (!this.edit.selection.isFromRestore()) {
            return null;
        }
        EditButton restoreMsg = new EditButton(this.body.properties, this.body.configPrefix + ".tool.edit.menu.menuheader.from-restore-message");
        return FormUtils.createPanel(new Component[]{restoreMsg});
    }

    @Override
    public boolean canOpen(MenuBarControl source) {
        // Reads the tool's editoptions string under edit2.tool.<key>; the test below is a
        // substring check, so any value containing delete passes.
        String menuType = this.body.properties.getString("edit2.tool." + this.tool.getKey(), "editoptions", "delete");
        // Overlay tools, and edit options that offer no delete, open the tool editor instead;
        // returning false keeps this menu closed.
        if (this.overlay != null || !menuType.contains("delete")) {
            this.body.openToolEditor(this.tool, this.edit, this.overlay);
            return false;
        }
        this.body.refreshMenuBars();
        this.body.activeMenu = source;
        source.getEditButton().setPressed(true);
        source.getEditButton().setSelected(true);
        return true;
    }

    @Override
    public void onMenuHidden(MenuBarControl source) {
        this.body.activeMenu = null;
        this.body.pendingEntry = null;
        source.getEditButton().setPressed(false);
        source.getEditButton().setSelected(false);
        source.getEditButton().setHighlighted(false);
    }

    @Override
    public boolean isItemEnabled(String item) {
        // For an overlay, the layer item needs at least two layers and an edit shown in overlay
        // order; every other item is enabled.
        if (this.overlay != null && item.equals("layer") && this.body.overlayLayers.size() < 2) {
            return false;
        }
        if (this.overlay != null && item.equals("layer") && this.edit.displayOrder != ModEdit.ToolDisplayOrder.overlays) {
            return false;
        }
        if (this.overlay != null) {
            return true;
        }
        // Restored selections disable every item that is not for an overlay.
        if (this.edit.selection.isFromRestore()) {
            return false;
        }
        // Substring test: an item named cut is enabled when the editoptions string contains cut.
        return this.body.properties.getString("edit2.tool." + this.tool.getKey(), "editoptions", "delete").contains(item);
    }

    @Override
    public boolean canSelectItem(MenuBarControl source, String itemName) {
        EventQueue.invokeLater(new ToolMenuAction(this, itemName, source));
        // The pending entry is marked selected and cleared now, before the queued action runs.
        if (this.body.pendingEntry != null) {
            ((EditButton) this.body.pendingEntry).setSelected(true);
            this.body.pendingEntry = null;
        }
        return true;
    }
}
