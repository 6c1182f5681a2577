/*
 * FrameRecorder that paints the Draw lists attached to marks onto frames, taking marks from the
 * iterator in order. Each renderFrame applies every remaining mark whose start is at or before
 * posMS and moves past it. A clear draw restores the pixel snapshot taken before painting began.
 * nextTime tells the caller when the next render is due and is -1 once the marks run out. When
 * drawing is true, marks are consumed without being painted.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions;
import com.lorromex.CropRegion;
import com.lorromex.FrameRecorder;
import com.lorromex.ImageSource;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.ValueConverter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Iterator;
import java.util.List;

final class MarkDrawRenderer implements FrameRecorder
{
	long startOffset;
	Iterator marks;
	long nextTime;
	MarkPositions.Mark mark;
	boolean drawing;
	ValueConverter hook;
	int[] origPixels;
	
	MarkDrawRenderer(Iterator marks, long startOffset, boolean drawing, ValueConverter hook)
	{
		this.marks = marks;
		this.startOffset = startOffset;
		this.drawing = drawing;
		this.hook = hook;
		mark = marks.hasNext() ? (MarkPositions.Mark)marks.next() : null;
		// The first render time is the first mark's start but never earlier than startOffset;
		// startOffset 2000 with a mark at 500 gives 2000.
		nextTime = mark != null ? Math.max(startOffset, mark.startMS) : -1;
		origPixels = null;
	}
	
	@Override
	public long getNextTime()
	{
		return nextTime;
	}
	
	@Override
	public void advance()
	{
		// Steps 100 ms at a time while marks remain; -1 means finished and stays -1.
		if (nextTime != -1)
			nextTime += 100;
	}
	
	@Override
	public void renderFrame(ImageSource src, long posMS, CropRegion crop)
	{
		if (mark == null || posMS < mark.startMS)
			return;

		BufferedImage img = src.getImage();
		// The snapshot is taken once and only replaced after a clear resets it. The image must be
		// backed by a DataBufferInt, or this cast throws.
		if (origPixels == null && !drawing)
		{
			int[] rgb = ((DataBufferInt)img.getRaster().getDataBuffer()).getData();
			origPixels = new int[rgb.length];
			System.arraycopy(rgb, 0, origPixels, 0, rgb.length);
		}
		Graphics2D g2 = img.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		while (mark != null && !(mark.startMS > posMS))
		{
			if (!drawing)
			{
				Iterator draws = ((List) mark.obj).iterator();
				while (draws.hasNext())
				{
					Draw draw = (Draw)draws.next();
					if (draw.type == Draw.Type.clear)
					{
						// A clear with no snapshot is logged and skipped; two clears in a row
						// reach this case for the second one.
						if (origPixels == null)
						{
							Logger3.log((Object)("Ignoring clear since no rgbOrig set. (nextDraw pos: " + mark.startMS + ")"));
							continue;
						}
						// The graphics context is disposed before the raster is overwritten and
						// recreated afterwards, so later draws in this frame paint over the
						// restored pixels. Nulling the snapshot makes the next frame take a fresh
						// one.
						g2.dispose();
						
						int[] rgb = ((DataBufferInt)img.getRaster().getDataBuffer()).getData();
						System.arraycopy(origPixels, 0, rgb, 0, rgb.length);
						origPixels = null;
						
						g2 = img.createGraphics();
						g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
						continue;
					}
					
					if (hook != null)
						draw.draw(g2, hook);
					else
						draw.draw(g2);
				}
			}
			mark = marks.hasNext() ? (MarkPositions.Mark)marks.next() : null;
		}
		g2.dispose();
		
		// Next render is 100 ms on but no earlier than the next mark: at posMS 1000, a mark at
		// 1050 gives 1100 and a mark at 3000 gives 3000.
		nextTime = mark != null ? Math.max(posMS + 100, mark.startMS) : -1;
	}
	
	@Override
	public void release(){}
}
