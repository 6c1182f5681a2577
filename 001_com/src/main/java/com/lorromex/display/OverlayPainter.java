/*
 * Paints a small HTML bar with the current time, centred on the mark position at the bottom of the
 * paused player image, and makes its links clickable. Each call first restores the area the
 * previous bar covered when asked to, detaches the previous mouse listener and clears the old
 * bounds. It then redraws only in the pause state, when the time bar isn't forced visible and no
 * time window is open. The bar's bounds go into the player's shared positionBounds, which
 * OverlayMouseListener uses to forward events to the off-screen text pane.
 */
package com.lorromex.display;

import com.lorromex.ImageFlagListener;
import com.lorromex.common.CombinedMouseListener;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ImageLoader;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JTextPane;

/** Draws the position overlay with its links on top of the paused player
 *  image, restoring the covered area when asked to. */
class OverlayPainter implements ImageFlagListener, com.lorromex.ImageDecorator {
    final OverlayTask task;

    OverlayPainter(OverlayTask task) {
        this.task=task;
    }
    
    /**
     * The listener on the image container for the current bar. It is removed at the start of each
     * call before a new one is added, so bars don't pile up listeners.
     */
    CombinedMouseListener mouseListener;
    /**
     * The pixels the current bar covered, copied before drawing so that a later call with hidden
     * set can paste them back.
     */
    BufferedImage background;
    /**
     * The link offered by the control handler for the current bar. OverlayLinkListener runs its
     * action when a non-remove link is clicked.
     */
    ActionProvider pendingLink;

    /** An unchanged image still carries the last overlay, so its background is restored first. */
    @Override
    public void decorate(BufferedImage image, boolean unchanged) {
        accept(image, unchanged);
    }

    @Override
    public void accept(BufferedImage image, boolean hidden) {
        if(image==null)
            return;
        Graphics2D g2=(Graphics2D)image.getGraphics();
        
        // The restore needs the saved pixels and the old bounds, and the bounds are cleared just
        // below, so this step has to come first.
        if(hidden && background!=null && task.owner.positionBounds!=null) {
            g2.drawImage(background, task.owner.positionBounds.x, task.owner.positionBounds.y, null);
            background=null;
        }
        
        if(mouseListener!=null) {
            task.owner.imageContainer.removeMouseListener(mouseListener);
            task.owner.imageContainer.removeMouseMotionListener(mouseListener);
            mouseListener=null;
        }
        
        // Cleared before the early returns below, so when no bar is drawn the player keeps no
        // bounds from an earlier one.
        task.owner.positionBounds=null;
        pendingLink=null;
        
        // Each of these three exits disposes the graphics context before returning.
        if(task.owner.visibleFlag) {
            g2.dispose();
            return;
        }
        if(task.owner.frameDisplay.getState() != ScreencastFrameDisplay.State.pause) {
            g2.dispose();
            return;
        }
        if(task.owner.timeWindowHtml!=null) {
            g2.dispose();
            return;
        }
        
        String positionStr=task.owner.formatTime(task.owner.startTime, true);
        JTextPane jtp=new JTextPane();
        Font font=new Font("arial", Font.BOLD, 12);
        
        FontMetrics fm=g2.getFontMetrics(font);
        
        int w;
        // Without a selection listener the bar shows the time plus either the current mark's
        // label, with a remove link when removal is allowed, or the title of the handler's pending
        // link.
        if(task.owner.selectionListener==null) {
            String attrValue=null;
            String linkColor="red";
            if(task.owner.currentMark!=null) {
                String labelStr="";
                // Without a control handler, removal is allowed whenever the position is past
                // zero.
                boolean canSetPosition=task.owner.startTime>0;
                
                if(task.owner.controlHandler!=null) {
                    labelStr=task.owner.controlHandler.getMarkLabel(task.owner.currentMark, !task.owner.recording);
                    canSetPosition=task.owner.controlHandler.canRemoveMark(task.owner.currentMark, !task.owner.recording);
                }
                
                // The two spaces before "remove", and before a pending link's title, are what the
                // replace below finds and turns into the link.
                if(canSetPosition) {
                    positionStr+=" - "+labelStr+"  remove";
                    attrValue="remove";
                } else {
                    positionStr+=" - "+labelStr;
                }
            } else if(task.owner.controlHandler!=null) {
                pendingLink=task.owner.controlHandler.getPendingLink();
                if(pendingLink!=null && pendingLink.getTitle()!=null) {
                    positionStr+="  "+pendingLink.getTitle();
                    attrValue=pendingLink.getTitle();
                    linkColor="blue";
                }
            }
            // The width is measured on the plain text before the link markup is added, then
            // padding and 3 pixels are added. For example, 80 pixels of text with padding 10 gives
            // 93.
            w=fm.stringWidth(positionStr)+task.padding+3;
            
            if(attrValue!=null)
                positionStr=positionStr.replace(
                    "  "+attrValue,
                    "&nbsp;&nbsp;<a href=\""+attrValue+"\" style=\"color:"+linkColor+"; text-decoration:underline;\">"+attrValue+"</a>"
                );
            jtp.setSize(w, 27);
            
        } else {
            // With a selection listener the bar becomes a one-row table: the time cell, then one
            // linked image cell per source. Each image's width is added to the bar width.
            int imagesWidth=0;
            w=fm.stringWidth(positionStr)+task.padding+3;
            positionStr="<table cellpadding=\"0\" cellspacing=\"0\"><tr><td>"+positionStr+"</td>";
            for(String src: task.owner.selectionListener.getImageSources()) {
                try {
                    imagesWidth+=ImageLoader.loadImage(src).getWidth(null);
                } catch (Exception ex) {
                    Logger3.warning("Failed to load image for src: "+src);
                    continue;
                }
                positionStr+="<td><a href=\""+src+"\"><img src=\""+src+"\"/></a></td>";
            }
            w+=imagesWidth;
            positionStr+="</tr></table>";
            jtp.setSize(w, 27);
        }
        
        FormUtils.setHtml(jtp, task.message.replace("BODY", positionStr), font);
        
        // The bar is centred on markIndex along the bottom edge, then shifted to stay inside the
        // image. With a 200-wide bar, markIndex 50 gives x -50, which is raised to 0. On a
        // 640-wide image, markIndex 600 gives 500, which is pulled back to 440.
        task.owner.positionBounds=new Rectangle(task.owner.markIndex-jtp.getWidth()/2,image.getHeight()-jtp.getHeight(),jtp.getWidth(),jtp.getHeight());
        task.owner.positionBounds.x=Math.max(0,task.owner.positionBounds.x);
        if(task.owner.positionBounds.x+task.owner.positionBounds.width>image.getWidth())
            task.owner.positionBounds.x=image.getWidth()-task.owner.positionBounds.width;
        
        // Copied before the white fill so that the untouched pixels can be restored later.
        background=ImageUtils.cropImage(
            image,
            task.owner.positionBounds.x, task.owner.positionBounds.y, task.owner.positionBounds.width, task.owner.positionBounds.height
        );
        
        Composite composite=g2.getComposite();
        g2.setColor(Color.WHITE);
        g2.fillRect(task.owner.positionBounds.x, task.owner.positionBounds.y, task.owner.positionBounds.width, task.owner.positionBounds.height);
        
        g2.setComposite(composite);

        g2.setColor(new Color(0x222222));
        g2.drawRect(task.owner.positionBounds.x, task.owner.positionBounds.y, task.owner.positionBounds.width-1, task.owner.positionBounds.height);

        // The pane lays itself out from (0,0), so translating places its painting inside the bar's
        // bounds.
        g2.translate(task.owner.positionBounds.x, task.owner.positionBounds.y);
        jtp.paint(g2);
        g2.dispose();
        
        // The listener is attached only after positionBounds is set, because it tests each event
        // against those bounds.
        mouseListener=new OverlayMouseListener(this, jtp);
        task.owner.imageContainer.addMouseListener(mouseListener);
        task.owner.imageContainer.addMouseMotionListener(mouseListener);
        
        if(task.owner.selectionListener!=null) {
            jtp.addHyperlinkListener(task.owner.selectionListener.getHyperlinkListener());
        } else {
            // handles the "remove" link or runs the pending link's action
            jtp.addHyperlinkListener(new OverlayLinkListener(this));
        }
    }
}
