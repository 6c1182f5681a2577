/*
 * On each frame, puts back the pixels under the previous overlay and unregisters its mouse
 * forwarder. Then, only when owner.owner.enabled is false and the state is pause, it draws a new
 * HTML label near the bottom of the buffer. The label holds the formatted position plus text from
 * the selected mark or the player state, or the marker handler's images when a handler is set. The
 * covered pixels are saved so the next call can restore them. owner.owner.visibleBounds carries
 * the overlay rectangle from one call to the next.
 */
package com.lorromex.display;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import javax.swing.JTextPane;

import com.lorromex.FramePainter;
import com.lorromex.common.ImageLoader;
import com.lorromex.common.HtmlLinkBase;
import com.lorromex.common.HtmlUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Log;

class ControlsOverlayPainter implements FramePainter{

	/**
	 * Forwarder currently registered on the image container, or null; the next call removes it
	 * before any new one is added, so at most one is registered.
	 */
	HtmlLinkBase hoverListener;
	/**
	 * Copy of the buffer region the overlay covered, used to repaint that region on a later call.
	 */
	BufferedImage savedImage;
	/**
	 * Mark model whose label is shown as a link in this frame; reset to null on every call.
	 */
	NamedAction hoverItem;
	final ViewUpdateTask owner;
	
	ControlsOverlayPainter(ViewUpdateTask owner){
		this.owner = owner;
	}
	
	public void accept(BufferedImage buffer, boolean contentChanged) {
		
			if (buffer == null) {
				return;
			}

			Graphics2D g2 = (Graphics2D) buffer.getGraphics();
			
		
			// The old label is erased by drawing the saved pixels back, but only when
			// contentChanged is set.
			if (contentChanged && savedImage != null && owner.owner.visibleBounds != null){
				g2.drawImage(this.savedImage, owner.owner.visibleBounds.x, owner.owner.visibleBounds.y, null);
				savedImage = null;
			}
			
			if (hoverListener != null) {
				
				owner.owner.imageContainer.removeMouseListener(hoverListener);
				owner.owner.imageContainer.removeMouseMotionListener(hoverListener);
				
				hoverListener = null;
				
			}	
			
			// Cleared before the early returns, so when no overlay is drawn no bounds remain for
			// the next call to restore.
			owner.owner.visibleBounds = null;
			hoverItem = null;
			// No overlay when enabled is true or the state isn't pause; the graphics are disposed
			// on each of these paths.
			if (owner.owner.enabled) {
				g2.dispose();
				return;
			}

			if (owner.owner.settings.getState() != ScreencastFrameDisplay.State.pause) {
				g2.dispose();
				return;
			}
			
			String name = owner.owner.formatTime(owner.owner.positionMs, true);
		
			JTextPane pane = new JTextPane();
			
			Font font = new Font("arial", Font.BOLD, 12);
			FontMetrics fm = g2.getFontMetrics(font);

			if (owner.owner.markerHandler == null){
				
			String otherItem = null;
			String color = "red";
			
			if (owner.owner.selectedMark != null) {
				
				String promptName = "" ;
				
				// Without player state, "remove" is offered whenever the position is above zero;
				// otherwise applyMark's result decides.
				boolean rm = owner.owner.positionMs  > 0;
				if (owner.owner.playerState != null){
					
					promptName = owner.owner.playerState.describeMark(owner.owner.selectedMark, !owner.owner.audioMuted);
					rm = owner.owner.playerState.applyMark(owner.owner.selectedMark, !owner.owner.audioMuted) ;
					}
				
				if (rm) {
					
					name += " - " + promptName + "  remove"  ;
					otherItem = "remove";
					
				} else {
					name += " - " +promptName;

				}

			}
			else if (owner.owner.playerState != null){

						hoverItem = owner.owner.playerState.getMarkModel();

						
				if (hoverItem != null && hoverItem.getLabel() != null){
						
						name += "  " + hoverItem.getLabel();
						otherItem = hoverItem.getLabel();
						color = "blue";
						
						}
				
			}
				// Pane width is the text width plus owner.index plus 3, e.g. 80 px of text and an
				// index of 10 give 93.
				int width = fm.stringWidth(name) + owner.index + 3;
				
				if (otherItem != null) {
					
					// The two spaces before the item become &nbsp; so HTML keeps them, and the
					// item text itself becomes the link's href.
					name = name.replace("  " + otherItem
							, "&nbsp;&nbsp;<a href=\"" + otherItem + "\" style=\"color:" + color + "; text-decoration:underline;\">" + otherItem + "</a>");
				}
				
				pane.setSize(width, 27);

			} else {
				
				int width = fm.stringWidth(name) + owner.index + 3;
				
				String table = "<table cellpadding=\"0\" cellspacing=\"0\"><tr><td>" + name + "</td>";
				
				// Each loaded image adds its width to the pane; an image that fails to load is
				// logged and left out of both width and table.
				for (String src : (List<String>) owner.owner.markerHandler.getItems()) {
					try {
						
						width += ImageLoader.loadImage(src).getWidth(null);
						
					
						table += "<td><a href=\"" + src + "\"" + "><img src=\"" + src + "\"/></a></td>";
					
					} catch (Exception e) {
						Log.logWarning("Failed to load image for src: " + src);
					}
				}
				
				table += "</tr></table>";
				name = table;
				pane.setSize(width, 27);
			}
			
			// owner.name is a template whose "BODY" marker receives the label markup.
			HtmlUtils.setHtml(pane, owner.name.replace("BODY", name), font);
			
			// Centered on selectedIndex at the bottom edge, then clamped: selectedIndex 20 with
			// width 100 gives x -30, raised to 0; on a 300-wide buffer an x of 250 drops to 200.
			owner.owner.visibleBounds = new Rectangle(owner.owner.selectedIndex - pane.getWidth() / 2, buffer
					.getHeight() - pane.getHeight(), pane.getWidth(), pane
					.getHeight());

			owner.owner.visibleBounds.x = Math.max(0, owner.owner.visibleBounds.x);
			if (owner.owner.visibleBounds.x + owner.owner.visibleBounds.width > buffer.getWidth()) {

				owner.owner.visibleBounds.x = buffer.getWidth() - owner.owner.visibleBounds.width;
			}
			
			// Taken before drawing, so a later call can restore exactly this region.
			savedImage = ImageUtils.crop(buffer, owner.owner.visibleBounds.x, owner.owner.visibleBounds.y, owner.owner.visibleBounds.width, owner.owner.visibleBounds.height) ;
			
			Composite comp = g2.getComposite();
			
			g2.setColor(Color.WHITE);
				
			g2.fillRect(owner.owner.visibleBounds.x, owner.owner.visibleBounds.y, owner.owner.visibleBounds.width, owner.owner.visibleBounds.height );
			
			g2.setComposite(comp);

			g2.setColor(new java.awt.Color(34, 34, 34));
			g2.drawRect(owner.owner.visibleBounds.x, owner.owner.visibleBounds.y, owner.owner.visibleBounds.width - 1, owner.owner.visibleBounds.height);
			
			// Translating lets the pane paint from its own origin inside the overlay rectangle.
			g2.translate(owner.owner.visibleBounds.x, owner.owner.visibleBounds.y);
			
			pane.paint(g2);
			g2.dispose();
			
			hoverListener = new CanvasMouseForwarder(ControlsOverlayPainter.this,pane);
		
			owner.owner.imageContainer.addMouseListener(hoverListener );
			owner.owner.imageContainer.addMouseMotionListener(hoverListener );
			
			// Link clicks go to the marker handler's selected item when a handler is set,
			// otherwise to a ControlsLinkListener on this painter.
			if (owner.owner.markerHandler != null) {
				pane.addHyperlinkListener(owner.owner.markerHandler.getSelectedItem());
			} else {
				pane.addHyperlinkListener(new ControlsLinkListener(ControlsOverlayPainter.this));
			}
		

	}
}
