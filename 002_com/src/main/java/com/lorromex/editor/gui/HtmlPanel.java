/*
 * Shows HTML built from a template in a read-only, transparent, scrollable text pane. Each render
 * copies the template and replaces every key of the replacement map with its value. It then hands
 * the result to HtmlUtils.setHtml and keeps it for getRendered. Nothing renders until getPanel
 * first runs; after that, render, setTemplate and refreshLater redraw, while scroll moves are
 * queued on the event thread. The short methods at the end forward to these operations.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.lorromex.common.HtmlUtils;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;

public class HtmlPanel {

    private JTextPane htmlPane;
    private JPanel rootPanel;
    JScrollPane scrollPane;

    private String template;
    /**
     * False until getPanel first renders; render does nothing while it is false, so a template set
     * earlier appears only at that first getPanel.
     */
    private boolean built;
    private String rendered;
    /**
     * A copy of the caller's map; getReplacements exposes this copy, so changes to it show on the
     * next render.
     */
    private Map replacements;

    public HtmlPanel(String template) {
        // The cast picks the listener overload, which uses an empty replacement map.
        this(template,(HyperlinkListener)null);
    }

    public HtmlPanel( String template, String[] replaceKeyValue, final HyperlinkListener listener) {

        buildUi();

        Map replacements = new HashMap();

        // Reads key/value pairs: {"%N%","x"} maps %N% to x. An odd-length array throws
        // ArrayIndexOutOfBoundsException at its last key.
        for(int i=0;i<replaceKeyValue.length;i+=2) {
            replacements.put(replaceKeyValue[i],replaceKeyValue[i+1]);
        }

        setup(template,replacements,listener);
    }

    public HtmlPanel(String template, Map replacements, HyperlinkListener listener) {
        buildUi();
        setup(template,replacements,listener);
    }

    public HtmlPanel( String template, final HyperlinkListener listener) {
        buildUi();
        setup(template,Collections.emptyMap(),listener);
    }

    public void refreshLater() {

        // Renders again on a later event, once the events already waiting have run.
        EventQueue.invokeLater(this::render);
    }

    public Map getReplacements() {
        return replacements;
    }

    private void setup(String template, Map replacements, HyperlinkListener listener) {
        this.template=template;
        this.replacements =new HashMap(replacements);

        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getViewport().setOpaque(false);
        // Scrolls 16 pixels per arrow or wheel unit.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);

        htmlPane.addHyperlinkListener(listener);
    }

    public void setTemplate(String template) {
        this.template = template;
        render();
    }

    public void render() {
        if(built) {
            HtmlUtils.setHtml(htmlPane, rendered =buildHtml());
        }
    }

    public JTextPane getHtmlPane() {
        return htmlPane;
    }

    public JPanel getPanel() {

        if(!built) {
            HtmlUtils.setHtml(htmlPane, rendered =buildHtml());
            built =true;
        }

        return rootPanel;
    }

    /**
     * Top of the visible area in pane coordinates, the same value scrollTo accepts.
     */
    public int getScrollOffset() {
        return scrollPane.getViewport().getViewRect().y;
    }

    /**
     * Queued behind events already waiting; the runnable sets the view to x 0 and the given y.
     */
    public void scrollTo(int y) {
        EventQueue.invokeLater(
            new ScrollPositionRunnable(this,y)
        );
    }

    public String getRendered() {
        return this.rendered;
    }

    private String buildHtml() {

        String html = template;

        // Replacement is literal and follows HashMap order, so keys that contain one another can
        // give differing results; every value must be a String.
        for(Map.Entry<String,String> entry : ((Set<Map.Entry>)replacements.entrySet())) {
            // Double quotes are stripped from each value: a"b becomes ab.
            String value = entry.getValue().replace("\"","");
            html = html.replace(entry.getKey(), value);
        }

        return html;
    }

    private void buildUi() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0));
        rootPanel.setBackground(new Color(-13108));
        rootPanel.setOpaque(false);
        scrollPane = new JScrollPane();
        scrollPane.setBackground(new Color(-205));
        scrollPane.setOpaque(false);
        rootPanel.add(scrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        htmlPane = new JTextPane();
        htmlPane.setEditable(false);
        htmlPane.setMargin(new Insets(0, 0, 0, 0));
        htmlPane.setOpaque(false);
        scrollPane.setViewportView(htmlPane);
    }

    // -- The names by which the 003 files know these operations ---------------------------------

    public JPanel getComponent() {
        return getPanel();
    }

    public JPanel getContent() {
        return getPanel();
    }

    public JTextPane getPane() {
        return htmlPane;
    }

    public JTextPane getTextPane() {
        return htmlPane;
    }

    public int getScrollPosition() {
        return getScrollOffset();
    }

    public void setScrollPosition(int y) {
        scrollTo(y);
    }

    /** Renders the template now. */
    public void load() {
        // Renders only on the first call; later calls just return the panel.
        getPanel();
    }

    /** Renders the template on a later event. */
    public void loadAsync() {
        refreshLater();
    }

    public void refresh() {
        render();
    }

    public void updateText() {
        render();
    }

    public void setHtml(String html) {
        setTemplate(html);
    }

    public void setListener(HyperlinkListener listener) {
        // Adds a listener next to any already registered, including the constructor's.
        htmlPane.addHyperlinkListener(listener);
    }

    /** Scrolls to the anchor of the name in the rendered page. */
    public void navigate(String anchor) {
        htmlPane.scrollToReference(anchor);
    }
}
