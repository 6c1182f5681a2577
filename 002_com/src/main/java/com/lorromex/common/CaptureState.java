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
		sizeByTime,
		chromaKeyFilter,
		recordingType,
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

	/** The state file of capture name in dir (as the constructor with a folder reads it). */
	public static java.io.File fileFor( TmpDir dir, String name ) {
		return StateStore.fileFor( dir, name );
	}

	public SortedSet getPauseAndResumePoints() {
		return getPauseResumePoints();
	}

	/** The pause/resume points, under the editor's name. */
	public SortedSet getPositions() {
		return getPauseResumePoints();
	}

	/** The value kept under key at pause/resume point ts ("size", as setPauseAndResumePoint keeps it); null when none. */
	public Object getValue( long ts, String key ) {
		return "size".equals( key ) ? getSizeByTime().get( ts ) : null;
	}

	/** A pause/resume point at ts; a "size" in props is the webcam's size from then on. */
	public void setPauseAndResumePoint( long ts, java.util.Map props ) {
		Object size = props == null ? null : props.get( "size" );
		if( size instanceof java.awt.Dimension ) {
			java.util.SortedMap sizes = getSizeByTime();
			sizes.put( ts, size );
			store.put( CaptureStateName.sizeByTime, sizes );
		}
		addPauseResumePoint( ts );
	}

	/** The webcam's sizes by the time they took effect. */
	public java.util.SortedMap getSizeByTime() {
		return (java.util.SortedMap)store.getOrDefault( CaptureStateName.sizeByTime, new java.util.TreeMap() );
	}

	/** The webcam's size at the start: the first size kept, else that of the first webcam settings; null when none. */
	public java.awt.Dimension getWebcamSize() {
		java.util.SortedMap sizes = getSizeByTime();
		if( !sizes.isEmpty() ) return (java.awt.Dimension)sizes.get( sizes.firstKey() );
		java.util.SortedMap infos = getWebcamInfoByTime();
		return infos.isEmpty() ? null : ((CaptureSettings)infos.get( infos.firstKey() )).size;
	}

	/** "webcam" for a webcam-only recording, as the recorder stored it; null when not stored. */
	public String getRecordingType() {
		return (String)store.get( CaptureStateName.recordingType );
	}

	public com.lorromex.common.image.ChromaKeyImageFilter getChromaKeyFilter() {
		return (com.lorromex.common.image.ChromaKeyImageFilter)store.get( CaptureStateName.chromaKeyFilter );
	}

	public void setDefaultChromaKeyFilter( com.lorromex.common.image.ChromaKeyImageFilter filter ) {
		if( filter == null ) store.remove( CaptureStateName.chromaKeyFilter );
		else store.put( CaptureStateName.chromaKeyFilter, filter );
		store.save();
	}

	/**
	 * The webcam settings from time on, starting from those in effect before it; the store is
	 * saved at once.
	 */
	private CaptureSettings settingsAt( long time ) {
		java.util.SortedMap infos = getWebcamInfoByTime();
		CaptureSettings settings = (CaptureSettings)infos.get( time );
		if( settings == null ) {
			settings = new CaptureSettings();
			java.util.SortedMap before = infos.headMap( time );
			if( !before.isEmpty() ) {
				CaptureSettings prev = (CaptureSettings)before.get( before.lastKey() );
				settings.location = prev.location;
				settings.size = prev.size;
				settings.webcamMode = prev.webcamMode;
				settings.chromaKeyFilter = prev.chromaKeyFilter;
			}
			infos.put( time, settings );
			store.put( CaptureStateName.webcamInfoByTime, infos );
		}
		return settings;
	}

	public void setWebcamWithScreenType( long time, CaptureWebcamWithScreenType type ) {
		settingsAt( time ).webcamMode = type;
		store.save( true );
	}

	public void setWebCamType( long time, CaptureWebcamWithScreenType type ) {
		setWebcamWithScreenType( time, type );
	}

	/** Where the webcam is within the capture area from time on (noPoint: outside it). */
	public void setLocInCaptureArea( long time, java.awt.Point location ) {
		settingsAt( time ).location = location == null ? null : new java.awt.Point( location );
		store.save( true );
	}

	public void setWebCamLocation( long time, java.awt.Point location ) {
		setLocInCaptureArea( time, location );
	}

	public void setWebCamSize( long time, java.awt.Dimension size ) {
		settingsAt( time ).size = size == null ? null : new java.awt.Dimension( size );
		store.save( true );
	}

	/** The webcam's chroma key filter from time on. */
	public void setChromaKeyFilter( long time, com.lorromex.common.image.ChromaKeyImageFilter filter ) {
		settingsAt( time ).chromaKeyFilter = filter;
		store.save( true );
	}

	/** "webcam", "both" or "screen", as getRecordingType reads it. */
	public void setRecordType( String type ) {
		store.put( CaptureStateName.recordingType, type );
		store.save();
	}

	/** Forgets everything kept for the capture (it starts again from 0). */
	public void clear() {
		store.clear( true );
	}
}
