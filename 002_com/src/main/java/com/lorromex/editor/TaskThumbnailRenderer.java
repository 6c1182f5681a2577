/*
 * Draws a recording's thumbnail with a caption band showing its name, duration and date. loadImage
 * takes "id" or "id/WIDTHxHEIGHT"; with a size, the thumbnail is scaled onto a black canvas of
 * exactly that size. The caption is laid out from the bottom up: wrapText splits the name to the
 * width minus padding, a translucent black band goes behind it, and the duration and date share
 * the last row. A recording that fails to load gives a blank 200x100 image with no caption.
 */
package com.lorromex.editor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

class TaskThumbnailRenderer implements com.lorromex.common.ImageProvider {

	public Image loadImage(String util){
		String[] tokens = util.split("/");
		String id = tokens[0];
		
		com.lorromex.RecordingInfo ixi = null;
		BufferedImage img = null;
				
		try {
			ixi = new com.lorromex.RecordingInfo(id);
			
			img = ixi.getThumbnail();
		} catch (Exception ex){
			com.lorromex.common.Log.error("Failed to load image for id: "+id, ex);
			return new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		}
		
		// optional second part gives the target size as "<width>x<height>"
		if(tokens.length > 1){
			Dimension desiredDim = null;
			
			// E.g. "abc/160x90" gives a 160 by 90 canvas. A size part without "x", or with
			// non-numbers, throws out of loadImage, because this code is outside the try.
			String[] dimTokens = tokens[1].split("x");
			Integer width = Integer.valueOf(dimTokens[0]);
			Integer height = Integer.valueOf(dimTokens[1]);
			desiredDim = new Dimension(width, height);
			
			BufferedImage img2 = new BufferedImage(desiredDim.width, desiredDim.height, BufferedImage.TYPE_INT_RGB);
    		
    		// scaleToFit supplies the bounds where the thumbnail is drawn; the black fill stays
    		// visible wherever those bounds don't cover the canvas.
    		com.lorromex.common.ScaleResult sr = com.lorromex.common.ImageUtils.scaleToFit(img, desiredDim.width, desiredDim.height);
    		
    		Graphics2D g2 = img2.createGraphics();
    		g2.setColor(Color.BLACK);
    		g2.fillRect(0, 0, desiredDim.width, desiredDim.height);
    		
    		g2.setRenderingHint(
					RenderingHints.KEY_INTERPOLATION, 
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    		
    		g2.drawImage(img, sr.bounds.x, sr.bounds.y, sr.bounds.width, sr.bounds.height, null);	
    		
    		g2.drawRect(0, 0, desiredDim.width-1, desiredDim.height-1);
    		
    		// From here the caption is drawn onto the resized canvas and not onto the loaded
    		// thumbnail.
    		img = img2;
    		
    		g2.dispose();
		}				
		
		String name = ixi.getNameOrDefault("[Unnamed]");
		int padBottom = 5;
		int rectPad = 10;
		
		Graphics2D g2 = img.createGraphics();
		
		g2.setFont(new Font("Arial", Font.BOLD, 14));
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		
		// Name lines may use the image width less rectPad on each side.
		List lines = wrapText(g2, name, img.getWidth()-rectPad*2);
		
		String duration = EditorController.formatDuration(ixi.getDuration(), false)+" min";
		String when = "";
		
		// While the editor is busy the creation time is shown; otherwise the modification time is
		// shown, and the date is left blank if reading it fails.
		if(EditorController.busy){
			when = com.lorromex.common.DateFormatter.format(new java.util.Date(ixi.getCreatedTime()));
		} else {
			try {
				when = com.lorromex.common.DateFormatter.format(new java.util.Date(ixi.getModifiedTime()));
			} catch (IOException ex){
				com.lorromex.common.Log.error("Failed to get last modified date.", ex);
			}
		}
		
		int lineCount = lines.size() + 1;
		
		FontMetrics fm = g2.getFontMetrics();
		int th = fm.getHeight();
		
		// lineCount counts one extra row for the duration, but only the name lines add to
		// captionHeight.
		int captionHeight = (lineCount - 1)*th;
		
		int xpos = rectPad;
		// Baseline of the first name line, e.g. image height 100, 2 name lines and line height 17
		// give 100 - 34 - 10 - 5 = 51.
		int ypos = img.getHeight() - captionHeight - rectPad - padBottom ;
		
		java.awt.Composite comp = g2.getComposite();
		g2.setColor(Color.BLACK);
		
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));

		// The band starts 2*rectPad above the first baseline and runs to the bottom; in the
		// example it covers y 31 to 100 at 80 percent opacity.
		g2.fillRect(
			0,
			ypos-rectPad*2,
			img.getWidth(),
			img.getHeight()-(ypos-rectPad*2));
		
		// Restoring the composite keeps the text fully opaque.
		g2.setComposite(comp);
		g2.setColor(Color.WHITE);
		for(Iterator i = lines.iterator();i.hasNext();){
			g2.drawString((String)i.next(), xpos, ypos);
			ypos += th;
		}
		
		// In the example the name lines sit at 51 and 68, and the duration row at 85 + 5 = 90.
		ypos += padBottom;
		
		g2.setFont(g2.getFont().deriveFont(Font.PLAIN, 12f));
		g2.drawString(duration, xpos, ypos);
		// The date is right-aligned with a rectPad margin and measured in the smaller 12 point
		// font now set.
		g2.drawString(when, img.getWidth()-rectPad-g2.getFontMetrics().stringWidth(when), ypos);
		
		g2.dispose();
		
		return img;
	}

	/**
	 * Greedy wrap: words join the current line until the next one would pass the width, and then
	 * that line is closed. A single word wider than the width still gets a line to itself, and
	 * empty text gives one empty line.
	 */
	private List wrapText(Graphics g2, String text, int width){
		
		FontMetrics fm = g2.getFontMetrics();
		StringTokenizer st = new StringTokenizer(text, " ");
		java.util.List result = new ArrayList();
		
		String current = "";
		int totalSize = width;
		while(st.hasMoreTokens()){
			String str = st.nextToken();
			
			str = str.trim();
			
			if(str.length() == 0) continue;
			
			String line = str;
			if(current.length() > 0){
				line = current + " " + str;
			} 
					
			int w = fm.stringWidth(line);

			// E.g. width 100, with "Team weekly" measuring 90 and "Team weekly sync" 130, closes
			// "Team weekly" and starts "sync".
			if(w > totalSize && current.length() > 0){
				result.add(current);
				current = str;
			} else {
				current = line;
			}
		}
		
		// The last line is always added, even when it is empty.
		result.add(current);
	
		return result;
	}
}
