package com.lorromex.editor.body;

import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.gui.HtmlView;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JPanel;

/**
 * The page of choices the edit screen opens for an action (a transition, an overlay image):
 * the page comes from the templates, and the edit screen is refreshed when it closes.
 */
public class ChoiceBody extends BaseBody {
    EditDisplay display = new EditDisplay();
    EditBody editBody;
    /** The body whose page is shown; this one. */
    ChoiceBody body = this;
    /** Refreshes the page for a script; this one. */
    ChoiceBody holder = this;
    HtmlView page;
    /** Whether a custom overlay image may be chosen. */
    boolean imageEnabled;
    String action = "";
    private JPanel panel;

    static class EditDisplay {
        final EditorDisplayProperties properties = Editor.getDisplayProperties();
    }

    public void setPanel(JPanel panel) {
        this.panel = panel;
        refresh(action);
    }

    /**
     * Shows the page of the action named id and wires its controls.
     */
    void refresh(String id) {
        if (panel == null)
            return;
        action = id;
        page = new HtmlView(display.properties.getText(bodyId, id + ".html", ""));
        panel.removeAll();
        panel.add(page.getPanel(), BorderLayout.CENTER);
        panel.revalidate();
        EventQueue.invokeLater(new OverlayImageTask(this, id));
    }

    public void clear() {
        if (editBody != null)
            new ClearFlagAndRefresh(this).perform();
    }
}
