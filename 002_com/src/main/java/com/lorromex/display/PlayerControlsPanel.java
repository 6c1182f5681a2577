/*
 * Fixed-height AWT panel that paints a cached image from its SceneSource, fetching a new one when
 * the cache is empty or sized differently. refreshBuffer drops the cache and repaints;
 * discardBuffer only drops it.
 */
package com.lorromex.display;

import java.awt.Graphics;
import java.awt.Panel;
import java.awt.image.BufferedImage;

public class PlayerControlsPanel  extends Panel{

	int m_height;
	SceneSource m_displayService;
	BufferedImage m_displayBuffer;
	boolean m_dragging;
	public PlayerControlsPanel(int height, SceneSource displayService){
		m_height = height;
		m_displayService = displayService;
		DisplayItemMouseHandler handler = new DisplayItemMouseHandler(this);
		this.addMouseListener(handler);
		this.addMouseMotionListener(handler);
	}
	
	public void refreshBuffer(){
		m_displayBuffer = null;
		repaint();
	}
	public void discardBuffer(){
		m_displayBuffer = null;
	}
	
	/**
	 * Painting directly skips the background clear of the default update.
	 */
	public void update(java.awt.Graphics g){
		
		paint(g);
	}
	
	public void paint(Graphics g){
		
		if (g == null) {
			return;
			}
		BufferedImage buffer = m_displayBuffer;
		if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
			
			m_displayBuffer = buffer = this.m_displayService.getImage();

		}
		
		g.drawImage(buffer, 0, 0, null);
	}
	
	/**
	 * Any requested height is replaced by the one given at construction.
	 */
	public void setSize(int width, int height){
		super.setSize(width,m_height);
	}
	
}
