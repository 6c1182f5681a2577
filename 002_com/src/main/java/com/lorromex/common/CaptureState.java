package com.lorromex.common;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/** Holds info about the state of a capture. */
public class CaptureState
{
	/** Stands for "no location": a webcam preview outside the capture area has none. */
	public static final java.awt.Point noPoint = new java.awt.Point(Integer.MIN_VALUE, Integer.MIN_VALUE);

	/** Keys of the values kept for a capture. */
	public enum CaptureStateName {
		pauseAndResumePoints,
		webCamUsed,
		doneType,
		webcamInfoByTime,
	}

	/** Where the webcam goes with the screen: large, small or not shown. */
	public enum CaptureWebcamWithScreenType {
		big,
		small,
		hide,
	}

	/** What the user chose to do after a recording. */
	public enum DoneType {
		quick,
		preview,
		edit,
		close,
	}

	private PropertyStore store;

	public CaptureState( String sessionId ) {
		this.store = new PropertyStore( sessionId );
	}

	public CaptureState( TmpDir dir, String sessionId ) {
		this.store = new PropertyStore( StateStore.fileFor( dir, sessionId ) );
	}

	/** The webcam settings (CaptureSettings) by the time they took effect; empty when none were kept. */
	public java.util.SortedMap getWebcamInfoByTime() {
		return (java.util.SortedMap)store.getOrDefault( CaptureStateName.webcamInfoByTime, new java.util.TreeMap() );
	}

	public SortedSet getPauseResumePoints() {
		// When the key is absent, this returns a new empty set that is not stored.
		return (SortedSet)store.getOrDefault( CaptureStateName.pauseAndResumePoints, new TreeSet() );
	}

	public void addPauseResumePoint( long ts )
	{
		TreeSet pauseResumePointsObj = (TreeSet)store.get( CaptureStateName.pauseAndResumePoints );
		if( pauseResumePointsObj == null )
		{
			pauseResumePointsObj = new TreeSet();
			store.put( CaptureStateName.pauseAndResumePoints, pauseResumePointsObj );
		}
		// Points later than ts are dropped so ts ends last: {100,200,300} plus 250 gives
		// {100,200,250}.
		Iterator it = pauseResumePointsObj.iterator();
		while( it.hasNext() ) {
			if( (Long)it.next() > ts ) it.remove();
		}
		// A ts of 0 or less only truncates; 0 clears every positive point.
		if( ts > 0 ) pauseResumePointsObj.add( ts );
		// Save immediately.
		store.commit( true );
	}

	public void setWebCamUsed( String cam ) {
		if( cam == null ) store.remove( CaptureStateName.webCamUsed );
		else store.put( CaptureStateName.webCamUsed, cam );
		// Null clears the camera; either way the store is saved at once.
		store.save();
	}

	public String getWebCamUsed() {
		return (String)store.get( CaptureStateName.webCamUsed );
	}

	public void setDoneType( DoneType type ) {
		if( type == null ) store.remove( CaptureStateName.doneType );
		else store.put( CaptureStateName.doneType, type.name() );
		store.save();
	}

	/** The choice made after the recording, or null before one is made. */
	public DoneType getDoneType() {
		String name = (String)store.get( CaptureStateName.doneType );
		return name == null ? null : DoneType.valueOf( name );
	}
}
