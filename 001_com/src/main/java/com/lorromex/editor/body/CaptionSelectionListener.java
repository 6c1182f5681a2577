/*
 * Reacts to caption-selection reports and drops any report equal to the previous
 * index/start/length triple. If the very first report has index -1, it picks a row from the body
 * position. A later -1 clears the highlight on the first row. Any other index queues a
 * CaptionScrollTask to highlight and reveal the range. firstEvent is cleared after every report
 * that is not a duplicate, so the position-based pick can only happen on the first report.
 */
package com.lorromex.editor.body;

import com.lorromex.ProgressListener;
import com.lorromex.captions.CaptionEditor;
import com.lorromex.common.IntTriple;
import com.lorromex.common.SpanHolder;

import java.awt.EventQueue;

class CaptionSelectionListener implements ProgressListener
{
	IntTriple lastSelection;
	boolean						firstEvent;
	final Edit2CaptionsBody		body;

	CaptionSelectionListener( Edit2CaptionsBody body )
	{
		this.body = body;
		lastSelection = null;
		firstEvent = true;
	}

	@Override
	public void onProgress( int index, int start, int length )
	{
		IntTriple newSelection = new IntTriple( index, start, length );
		if( null != lastSelection && lastSelection.equals( newSelection ) )
			return;
		lastSelection = newSelection;

		if( index == -1 && firstEvent )
		{
			// nothing selected yet: pick the row at the current position, else the next one, else the last one before it
			boolean found = false;
			CaptionEditor prev = null;
			CaptionEditor next = null;
			// Rows are scanned in list order. next ends up as the first row starting after the
			// position, and prev as the last row ending before it.
			for( CaptionEditor row : (java.util.List<CaptionEditor>) body.captionRows )
			{
				SpanHolder crs = new SpanHolder( row.getSection().getTimeRange( body.selections ) );
				if( crs.contains3( body.position ) )
				{
					body.scheduleRowSelect( row );
					found = true;
					break;
				}
				if( body.position < crs.getStart() && null == next )
					next = row;
				if( crs.getEnd2() < body.position )
					prev = row;
			}
			// Example: position 5000 with rows spanning 0–2000 and 6000–8000 matches no row, so
			// the second row, held as next, is selected.
			if( !found )
				if( null != next )
					body.scheduleRowSelect( next );
				else if( null != prev )
					body.scheduleRowSelect( prev );
		}
		else if( index == -1 )
			( (CaptionEditor) body.captionRows.get( 0 ) ).highlightRange( -1, -1 );
		else
			java.awt.EventQueue.invokeLater( new CaptionScrollTask( this, index, start, length ) );

		firstEvent = false;
	}
}
