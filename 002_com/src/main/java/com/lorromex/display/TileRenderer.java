/*
 * Paints a progress line by drawing the tile's center fill at x = offset + i for each filled
 * column. The count is position × tileCount / total, capped at tileCount. Outside capture with
 * clipToRange, maxPositionMillis becomes the total and within 200 ms of it the line fills. E.g.
 * 30000 of 60000 ms with 100 tiles draws 50.
 */
package com.lorromex.display;

class TileRenderer implements ItemPainter{

	final boolean clipToRange;
	final int tileCount;
	final NinePatchBorder tileImage;
	final int offset;
	final ScreencastDisplay owner;
	
	TileRenderer(ScreencastDisplay owner, boolean clipToRange, int tileCount, NinePatchBorder tileImage, int offset){
		this.owner = owner;
		this.clipToRange = clipToRange;
		this.tileCount = tileCount;
		this.tileImage = tileImage;
		this.offset = offset;
	}
	
	public void paint(ButtonItem item, java.awt.Graphics g){

		long refMillis = owner.positionMillis;
		long refTotalMillis = owner.totalMillis;
		
		if (clipToRange && owner.settings.getState() != ScreencastFrameDisplay.State.capture ) {

			// Nothing is drawn until a maximum position exists.
			if (owner.maxPositionMillis == 0) return;
			
			refTotalMillis = owner.maxPositionMillis;
			if (owner.maxPositionMillis - owner.positionMillis < 200 ){ // close to the end: fill the whole line
				refMillis = owner.maxPositionMillis;
			}
			
		}

		int paintCount = (int)((refMillis * tileCount) / refTotalMillis);
		
		int max = Math.min(tileCount,paintCount);
		
		for (int i = 0; i < max; i++) {

			g.drawImage(tileImage.getCenterFill(), i + offset, 0, null);

		}
	}
	
}
