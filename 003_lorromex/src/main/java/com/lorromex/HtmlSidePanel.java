/*
 * Base for side panels shown as an HtmlView: subclasses set up in prepare and supply markup
 * through loadHtml, and create returns the view's component.
 */
package com.lorromex;

import java.awt.EventQueue;

import javax.swing.JComponent;

import com.lorromex.editor.gui.HtmlView;

public abstract class HtmlSidePanel implements SidePanel
{
    HtmlView panel;
    HtmlListener listener;
    
    public abstract void prepare(SidePanel.Application app);
    public abstract void destroy();
    
    protected void loadHtml(String html)
    {
        // The first call builds the view and registers its event handler; later calls only swap
        // the markup, and every call queues a refresh on the Swing event thread.
        if(panel == null)
        {
            panel = new HtmlView(html, new PanelButtonClicker(this));
            com.lorromex.editor.EventRouterRegistry.register("HtmlSidePanel", new HtmlSidePanelEventHandler(this));
            panel.getPanel();
        }
        else
            panel.setHtml(html);

        EventQueue.invokeLater(new HtmlSidePanelRefresher(this));    
    }
    
    @Override
    public JComponent create(Application app)
    {
        prepare(app);
        // An empty page is loaded when prepare loaded none, so panel is non-null for getPanel.
        if(panel == null)
            loadHtml("");
        return panel.getPanel();
    }

}
