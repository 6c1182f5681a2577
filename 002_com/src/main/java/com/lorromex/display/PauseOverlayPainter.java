package com.lorromex.display;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;

import com.lorromex.FramePainter;
import com.lorromex.common.HtmlLinkBase;
import com.lorromex.common.HtmlUtils;

/**
 * Paints an html message over the web cam area of the paused picture. The mouse events over that
 * area go on to the message's pane (see PaneMouseForwarder), so its links react.
 */
class PauseOverlayPainter implements FramePainter {

    /** The picture the message is painted on. */
    static class Controller {
        /** Where the message lies on the picture; null while there is no web cam area. */
        Rectangle webCam;
        /** The component that shows the picture. */
        final Component background;
        /** The view around the picture, repainted as the pointer leaves the message. */
        final Component defaultSize;

        Controller(Component background, Component defaultSize) {
            this.background = background;
            this.defaultSize = defaultSize;
        }
    }

    final Controller controller;
    final String html;
    final HyperlinkListener links;
    HtmlLinkBase forwarder;

    PauseOverlayPainter(Controller controller, String html, HyperlinkListener links) {
        this.controller = controller;
        this.html = html;
        this.links = links;
    }

    public void accept(BufferedImage image, boolean unchanged) {
        if (image == null) {
            return;
        }
        // The forwarder of the last paint is taken off, so at most one is attached.
        if (forwarder != null) {
            controller.background.removeMouseListener(forwarder);
            controller.background.removeMouseMotionListener(forwarder);
            forwarder = null;
        }
        if (controller.webCam == null) {
            return;
        }
        JTextPane pane = new JTextPane();
        pane.setSize(controller.webCam.width, controller.webCam.height);
        HtmlUtils.setHtml(pane, html, new Font("arial", Font.BOLD, 12));
        if (links != null) {
            pane.addHyperlinkListener(links);
        }
        Graphics2D g2 = (Graphics2D) image.getGraphics();
        g2.translate(controller.webCam.x, controller.webCam.y);
        pane.paint(g2);
        g2.dispose();
        // The pane is in no container, so it gets mouse input only through the forwarder.
        forwarder = new PaneMouseForwarder(this, pane);
        controller.background.addMouseListener(forwarder);
        controller.background.addMouseMotionListener(forwarder);
    }
}
