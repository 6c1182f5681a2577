package com.lorromex.display;

import com.lorromex.common.AwtGlobalState;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JPanel;

/**
 * Transparent content panel that paints through its owner DraggableFrame.
 */
public class DraggableFrame$DraggableFrameComponent extends JPanel
{

	public DraggableFrame$DraggableFrameComponent(DraggableFrame owner, boolean decorateDraw)
	{
		super();
		buffer = null;
        this.owner = owner;
		setDoubleBuffered(false);
		setOpaque(false);
		setBackground (new Color (0, 0, 0, 0));
		
		this.decorateDraw = decorateDraw;
	}

	/**
	 * @see java.awt.Component#getAccessibleContext()
	 */
	@Override
	public AccessibleContext getAccessibleContext ()
	{
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJPanel ()
			{

				// Role comes from a client property when present, otherwise PANEL.
				@Override
				public AccessibleRole getAccessibleRole()
				{
					// Use the role stored as a client property, if any
					AccessibleRole role = (AccessibleRole) getClientProperty (ItemService.ACCESSIBLE_ROLE_KEY);
					if (role == null) {
						role = AccessibleRole.PANEL;
					}
					return role;
				}
			};
		}

		return accessibleContext;
	}

	/**
	 * Empty so Swing's normal child pass draws nothing. paintComponent draws the children itself
	 * at the right point.
	 */
	@Override
	protected void paintChildren(Graphics g) {
	}
	@Override
	protected void paintComponent(Graphics g)
	{
		 Boolean snapshotInProgress = (Boolean) ((Graphics2D) g).getRenderingHint (AwtGlobalState.SNAPSHOT_KEY);
		
		 // Draws nothing while the snapshot hint is set on the Graphics.
		 if (Boolean.TRUE.equals (snapshotInProgress)) {
			return;
		}

		if (!decorateDraw) {
			owner.paint(g);
			
			super.paintChildren(g);
			
			return;
		}
		
		if (owner.isCustomPaint()) {
			super.paintChildren(g);
			return;
		}
		
		// The buffer is reused while the size is unchanged. An ARGB buffer keeps earlier pixels,
		// so it must be cleared first.
		if (buffer == null || buffer.getWidth() != this.getWidth() || buffer.getHeight() != this.getHeight()) {
			buffer = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);
		} else {
			Graphics2D create = buffer.createGraphics();
			create.setComposite(AlphaComposite.Clear);
			create.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			create.dispose(); 
		}

		boolean overlay = owner.isOverlayPainted();
		// capture
		Graphics2D bufferGraphics = buffer.createGraphics();

		bufferGraphics.setComposite(AlphaComposite.Clear);
		bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
		bufferGraphics.setComposite(AlphaComposite.SrcOver);
		owner.paint(bufferGraphics.create());
		
		// Without overlay, the children go into the buffer with the owner's image. With overlay,
		// they are drawn directly on g after the buffer, outside whatever drawCachedImage does.
		if (!overlay) {
			super.paintComponent(bufferGraphics.create());
			super.paintChildren(bufferGraphics.create());
		}

		bufferGraphics.dispose();
		
		// paint captured
		owner.drawCachedImage(buffer, (Graphics2D) g.create());
		
		if (overlay) {
			super.paintComponent(g.create());
			super.paintChildren(g.create());
		}
		
		}

	boolean decorateDraw;

	BufferedImage buffer;
	final DraggableFrame owner;
}
