/*
 * Builds the editor's main content column and paints several of its rows by hand. createPanels
 * supplies JPanel subclasses with custom painting: the wrapper and side panel each draw one
 * NinePatchBorder before and one after their own paint, and the header paints through an
 * off-screen image. The footer and bottom rows check the enabled flag. The body pane starts hidden
 * and is shown only through setBodyVisible, which respects both enabled and the bodyEmpty flag
 * that setBodyText keeps. The many short methods at the end are other names routed to these few
 * operations.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.lorromex.common.HtmlUtils;
import com.lorromex.display.NinePatchBorder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;

/**
 * Stacks six rows: header (0), footer holding the body text (1), wrapper (2), side panel holding
 * the task list (3), publish history (4) and bottom (5). When enabled is false, the footer and bottom panel do not paint and body text
 * changes are ignored.
 */
public class MainPanel {
    private JTextPane titlePane;
    private JPanel wrapper;
    private JPanel contentPanel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JTextPane bodyPane;
    private JPanel sidePanel;
    private JPanel historyPanel;
    private JPanel bottomPanel;
    private JTextPane bottomPane;
    /**
     * Painted by wrapper.paint (first before, second after its children) and sidePanel.paint
     * (third before, fourth after); null skips that layer.
     */
    NinePatchBorder firstListener;
    NinePatchBorder secondListener;
    NinePatchBorder thirdListener;
    NinePatchBorder fourthListener;
    /** Skin backgrounds the BodyBackgroundPanel to SecondaryBackgroundPanel panels paint with. */
    com.lorromex.display.Background defaultBackground, alternateBackground, extraBackground, secondaryBackground;
    /**
     * Set when setBodyText gets null or empty; while true, setBodyVisible leaves the body pane as
     * it is.
     */
    private boolean bodyEmpty;
    /**
     * Set once by the constructor; when false, body calls return at once, the footer row paints
     * nothing and the bottom row skips its background.
     */
    private boolean enabled;

    private void buildUi() {
        // Must come before the layout code: it creates the wrapper, side, header, footer and
        // bottom panels used below, while the content and history panels and the three text panes
        // are created here.
        createPanels();
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.setOpaque(false);
        wrapper.setBackground(new Color(-26317));
        wrapper.setOpaque(true);
        contentPanel.add(wrapper, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        headerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0));
        headerPanel.setBackground(new Color(-10027162));
        headerPanel.setOpaque(true);
        contentPanel.add(headerPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        titlePane = new JTextPane();
        titlePane.setEditable(false);
        titlePane.setMargin(new Insets(0, 0, 0, 0));
        titlePane.setOpaque(false);
        headerPanel.add(titlePane, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 0, null, null, null, 0, false));
        sidePanel.setOpaque(true);
        sidePanel.setVisible(false);
        contentPanel.add(sidePanel, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        bottomPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        bottomPanel.setBackground(new Color(-16750900));
        bottomPanel.setOpaque(true);
        historyPanel = new JPanel();
        historyPanel.setOpaque(false);
        historyPanel.setVisible(false);
        contentPanel.add(historyPanel, new GridConstraints(4, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        contentPanel.add(bottomPanel, new GridConstraints(5, 0, 1, 1, 0, 3, 5, 1, null, null, null, 0, false));
        bottomPane = new JTextPane();
        bottomPane.setOpaque(false);
        bottomPanel.add(bottomPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 0, null, null, null, 0, false));
        footerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        footerPanel.setOpaque(true);
        footerPanel.setVisible(true);
        contentPanel.add(footerPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        bodyPane = new JTextPane();
        bodyPane.setEditable(false);
        bodyPane.setMargin(new Insets(0, 0, 0, 0));
        bodyPane.setOpaque(false);
        footerPanel.add(bodyPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
    }

    public MainPanel(boolean enabled) {
        buildUi();
        this.enabled=enabled;
        // The body starts hidden; with enabled false it can never be shown, because setBodyVisible
        // returns early.
        bodyPane.setVisible(false);
    }

    public void setTitle(String html) {
        HtmlUtils.setHtml(titlePane,html);
    }

    public void setBottomText(String html) {
        HtmlUtils.setHtml(bottomPane,html);
    }

    public void setBodyText(String html) {

        if(!enabled) {
            return;
        }

        // An empty string keeps the previous HTML in the pane and only raises bodyEmpty; for
        // example, setBodyText("") then setBodyVisible(true) leaves the pane exactly as it was.
        if(html==null || html.length()==0) {
            bodyEmpty =true;
        }
        else {
            bodyEmpty = false;
            HtmlUtils.setHtml(bodyPane,html);
        }
    }

    public void addTitleLinkListener(HyperlinkListener listener) {
        titlePane.addHyperlinkListener( listener);
    }

    public void addBodyLinkListener(HyperlinkListener listener) {
        bodyPane.addHyperlinkListener(listener);
    }

    public void addBottomLinkListener(HyperlinkListener listener) {
        bottomPane.addHyperlinkListener(
                listener
        );
    }

    public void setFirstListener(NinePatchBorder border) {
        this.firstListener =border;
    }

    public void setSecondListener(NinePatchBorder border) {
        this.secondListener =border;
    }

    public void setThirdListener(NinePatchBorder border) {
        this.thirdListener =border;
    }

    public void setFourthListener(NinePatchBorder border) {
        this.fourthListener =border;
    }

    public JPanel getContentPanel() {
        return this.contentPanel;
    }

    public JPanel getWrapperPanel() {
        return this.wrapper;
    }

    public JPanel getSidePanel() {
        return this.sidePanel;
    }

    public boolean isBodyVisible() {
        return bodyPane.isVisible();
    }

    public void setBodyVisible(boolean value) {
        if(!enabled) {
            return;
        }

        if(bodyEmpty) {
            return;
        }
        bodyPane.setVisible(value);
    }

    private void createPanels() {

        wrapper = new JPanel() {

            @Override
            public boolean isOptimizedDrawingEnabled() {
                return false;
            }

            @Override
            public void paint(Graphics g) {

                // Both borders span the panel's full current width and height.
                if(firstListener!=null) {
                    firstListener.paint(g, 0, 0, wrapper.getWidth(), wrapper.getHeight());
                }

                super.paint(g);

                if(secondListener!=null) {
                    secondListener.paint(g, 0, 0, wrapper.getWidth(), wrapper.getHeight());
                }
            }
        };

        sidePanel = new JPanel() {

            @Override
            public boolean isOptimizedDrawingEnabled() {
                return false;
            }

            @Override
            public void paint(Graphics g) {

                if(thirdListener !=null) {
                    thirdListener.paint(g, 0, 0, sidePanel.getWidth(), sidePanel.getHeight());
                }

                super.paint(g);

                if(fourthListener !=null) {
                    fourthListener.paint(g, 0, 0, sidePanel.getWidth(), sidePanel.getHeight());
                }
            }
        };
        headerPanel = new JPanel() {
            @Override
            public void paint(Graphics g) {

                // Renders the header into an image 50 pixels wider than the panel and copies it at
                // the origin; a new image is made on every paint.
                BufferedImage b = (BufferedImage )createImage(
                        headerPanel.getWidth()+50,
                        headerPanel.getHeight()
                );

                Graphics bg = b.getGraphics();
                try {
                    super.paint(bg);
                } finally {
                    bg.dispose();
                }

                g.drawImage(b,0,0,null);
            }


            @Override
            public boolean isOptimizedDrawingEnabled() {
                return false;
            }
        };
        footerPanel = new JPanel() {

            @Override
            public boolean isOptimizedDrawingEnabled() {
                return false;
            }

            @Override
            public void paint(Graphics g) {

                // Overrides paint itself, so when disabled neither the footer's background nor its
                // children, the body pane included, are drawn.
                if(enabled){
                    super.paint(g);
                }
            }
        };
        bottomPanel = new JPanel() {

            boolean up=true;

            // Overrides only paintComponent, so when disabled the background is skipped but
            // bottomPane still paints; when enabled the fixed colour fills the whole row.
            protected void paintComponent(Graphics g) {

                if(enabled) {
                    if(up) {
                        g.setColor(new Color(0x536B6E));
                        g.fillRect(0,0,this.getWidth(),this.getHeight());
                    }
                    else {
                        super.paintComponent(g);
                    }
                    // the solid fill on every repaint, so the look doesn't flicker
                    up = true;
                }
            }
        };
    }

    // -- The names by which the editor controllers of 002 and 003 know these parts -------------

    public JPanel getContentPane() {
        return contentPanel;
    }

    public JPanel getRootPanel() {
        return contentPanel;
    }

    public JPanel getComponent() {
        return contentPanel;
    }

    public JPanel getContent() {
        return contentPanel;
    }

    public JPanel getBodyContainer() {
        return wrapper;
    }

    public JPanel getBodyView() {
        return wrapper;
    }

    public JPanel getHeader() {
        return headerPanel;
    }

    /**
     * Returns the bottom row (row 5), not footerPanel; footerPanel is reached through
     * getTaskPanel.
     */
    public JPanel getFooter() {
        return bottomPanel;
    }

    /** The task list, shown in place of the body. */
    public JPanel getTasksPanel() {
        return sidePanel;
    }

    public JPanel getTasksPane() {
        return sidePanel;
    }

    public JPanel getDetailView() {
        return sidePanel;
    }

    /** The publish history, shown in place of the body. */
    public JPanel getHistoryPanel() {
        return historyPanel;
    }

    public JPanel getHistoryPane() {
        return historyPanel;
    }

    /** The status of the running task, in the footer row. */
    public JPanel getTaskPanel() {
        return footerPanel;
    }

    /**
     * Replaces the footer's children, body pane included, with the given panel in a BorderLayout;
     * later body text and visibility calls then act on the detached pane.
     */
    public void setTaskPanel(JPanel panel) {
        footerPanel.removeAll();
        footerPanel.setLayout(new java.awt.BorderLayout());
        footerPanel.add(panel, java.awt.BorderLayout.CENTER);
    }

    public void setHeaderHtml(String html) {
        setTitle(html);
    }

    public void setFooterHtml(String html) {
        setBottomText(html);
    }

    /**
     * setStatusHtml, setText and setTaskHtml all write the body pane through setBodyText, so they
     * share its enabled and empty rules.
     */
    public void setStatusHtml(String html) {
        setBodyText(html);
    }

    public void setText(String html) {
        setBodyText(html);
    }

    public void setTaskHtml(String html) {
        setBodyText(html);
    }

    public void setStatusVisible(boolean visible) {
        setBodyVisible(visible);
    }

    public void showTaskPanel(boolean visible) {
        setBodyVisible(visible);
    }

    public boolean isActive() {
        return isBodyVisible();
    }

    public void setActive(boolean active) {
        setBodyVisible(active);
    }

    public boolean isExpanded() {
        return isBodyVisible();
    }

    public void setExpanded(boolean expanded) {
        setBodyVisible(expanded);
    }

    /** True while the body, and not the task list, is showing. */
    public boolean isShowingRecordings() {
        // At start the wrapper is visible and the side panel hidden, so this returns true until a
        // caller shows the side panel.
        return wrapper.isVisible() && !sidePanel.isVisible();
    }

    /**
     * Hides or shows the header and bottom rows together; the body rows are untouched.
     */
    public void setControlsVisible(boolean visible) {
        headerPanel.setVisible(visible);
        bottomPanel.setVisible(visible);
    }

    /** The status links (cancel, close) are in the body. */
    public void setActionHandler(HyperlinkListener listener) {
        addBodyLinkListener(listener);
    }

    /** The header's links. */
    public void setClickHandler(HyperlinkListener listener) {
        addTitleLinkListener(listener);
    }

    public void setOutput(HyperlinkListener listener) {
        addBottomLinkListener(listener);
    }

    /**
     * The four config setters map by position, not by name: body and footer set the wrapper's
     * before and after borders, and header and progress set the side panel's.
     */
    public void setBodyConfig(NinePatchBorder border) {
        setFirstListener(border);
    }

    public void setFooterConfig(NinePatchBorder border) {
        setSecondListener(border);
    }

    public void setHeaderConfig(NinePatchBorder border) {
        setThirdListener(border);
    }

    public void setProgressConfig(NinePatchBorder border) {
        setFourthListener(border);
    }
}
