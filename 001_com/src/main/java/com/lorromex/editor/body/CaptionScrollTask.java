/*
 * Runs on the event thread for CaptionSelectionListener. It highlights a range in one caption row
 * and keeps the returned top/bottom pixel pair as the body's split range. It then scrolls the
 * section list when that span is out of view.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Pair;

class CaptionScrollTask implements Runnable
{
	final int index;
	final int startOffset;
	final int endOffset;
	final CaptionSelectionListener outer;

	CaptionScrollTask( CaptionSelectionListener outer, int index, int startOffset, int endOffset )
	{
		this.outer = outer;
		this.index = index;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	@Override
	public void run()
	{
		Pair pos = ((com.lorromex.captions.CaptionEditor) outer.body.captionRows.get( index )).highlightRange( startOffset, endOffset );
		outer.body.splitRange = pos;
		// Scrolling is only considered when the list is taller than its scroll pane, that is, when
		// not all rows fit.
		if( outer.body.sectionScrollPane.getHeight() < outer.body.sectionListPanel.getHeight() )
		{
			int rs = outer.body.sectionScrollPane.getViewport().getViewRect().y;
			int rb = ((Integer) pos.getFirst()); // top
			int re = ((Integer) pos.getSecond()); // bottom
			int re2 = rs + outer.body.sectionScrollPane.getHeight(); // bottom of window
			// Example: view top 200 and pane height 300 give a window bottom of 500. A span
			// 450–520 ends past 500, so the list scrolls to 450, while a span 250–300 leaves it
			// where it is.
			if( re2 < re )
				outer.body.scrollToRow(rb );
			else if( rb <= rs )
				outer.body.scrollToRow(rb );
		}
	}
}
