/*
 * Shows an image supplied by an ImageItemService in a transparent panel of fixed height. The
 * constructor registers a change listener and this panel with the service. The image is cached in
 * m_displayBuffer. refreshDisplay and each alias that calls it drop the cache and repaint, and
 * paintComponent fetches a new image when the cache is empty or its size differs from the panel.
 * The accessible role can be overridden through a client property.
 */
package com.lorromex.display;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JPanel;

public class PlayerControlsPanel extends JPanel
{

	int m_height;
	ImageItemService m_displayService;
	BufferedImage m_displayBuffer;
	boolean m_dragging;

	public PlayerControlsPanel(int height, ImageItemService displayService)
	{
		super();

		this.m_height = height;
		this.m_displayService = displayService;
		this.m_displayService.addChangeListener(new PlayerControlsChangeListener(this));

		this.setOpaque(false);
		this.m_displayService.setControlsPanel(this);
	}

	public AccessibleJPanel getAccessibleJPanel()
	{
		if (this.accessibleContext == null)
		{
			this.accessibleContext = new AccessibleJPanel()
			{
				@Override
				public AccessibleRole getAccessibleRole()
				{
					// A role stored under ItemService.ACCESSIBLE_ROLE_KEY replaces the default
					// panel role.
					AccessibleRole role = (AccessibleRole) PlayerControlsPanel.this.getClientProperty(ItemService.ACCESSIBLE_ROLE_KEY);
					if (role != null)
						return role;
					else
						return super.getAccessibleRole();
				}
			};
		}
		return (AccessibleJPanel) this.accessibleContext;
	}

	public void refreshDisplay()
	{
		this.m_displayBuffer = null;
		this.repaint();
	}

	/** Shows the controls' current state: the image is fetched again at the next paint. */
	public void refresh()
	{
		refreshDisplay();
	}

	// Under the names the recorder's player controls use: each shows the current state again.

	public void refreshLayout()
	{
		refresh();
	}

	public void refreshBuffer()
	{
		refresh();
	}

	public void layoutControls()
	{
		refresh();
	}

	public void update()
	{
		refresh();
	}

	public void clearBuffer()
	{
		// Unlike refreshDisplay, no repaint is requested; the image is fetched again at the next
		// paint.
		this.m_displayBuffer = null;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		if (g == null)
		{
			return;
		}

		BufferedImage buffer = this.m_displayBuffer;
		// For example, a cached 300x40 image on a panel resized to 320x40 is fetched again.
		if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight())
		{
			this.m_displayBuffer = buffer = this.m_displayService.getImage();
		}

		g.drawImage(buffer, 0, 0, null);

		// The image is drawn before super.paintComponent; since the panel is not opaque, the super
		// call does not fill a background over it.
		super.paintComponent(g);
	}

	@Override
	public void setSize(int width, int height)
	{
		// The width is accepted, but the height is always the one given to the constructor.
		super.setSize(width, this.m_height);
	}

	@Override
	public AccessibleContext getAccessibleContext()
	{
		return this.getAccessibleJPanel();
	}

}
