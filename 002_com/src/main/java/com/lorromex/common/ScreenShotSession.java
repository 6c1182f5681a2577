/*
 * Keeps one screenshot session in three PropertyStores named from its id. "ss-<id>" holds area,
 * resize, time, the ready flag and the upload URL. "ss-<id>-s" holds the captured screen image,
 * and "ss-<id>-l" holds the last uploaded image. The image stores are saved as soon as they are
 * written, while the main store is written when save is called; clear deletes all three.
 */
package com.lorromex.common;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

public class ScreenShotSession
{
	/** Keys of a screenshot's stored values. */
	public enum Params {
		shot,
		area,
		resize,
		time,
		wasReady,
		lastImgUpload,
		lastImgUploadUrl,
	}

	private String sessionId;
	private PropertyStore store;

	public static boolean exists( String sessionId )
	{
		// Only the main store is checked, not the image stores.
		return PropertyStore.exists( "ss-" + sessionId );
	}

	public static boolean clear( String sessionId )
	{
		PropertyStore.delete( "ss-" + sessionId + "-s" );
		PropertyStore.delete( "ss-" + sessionId + "-l" );
		// The result reports only whether the main store was deleted.
		return PropertyStore.delete( "ss-" + sessionId );
	}

	public ScreenShotSession() {
		// Uses the current time in milliseconds, as text, for the id.
		this( String.valueOf( System.currentTimeMillis() ) );
	}

	public ScreenShotSession( String sessionId )
	{
		this.sessionId = sessionId;
		store = PropertyStore.open( "ss-" + this.sessionId );
	}

	public String getSessionId() {
		return sessionId;
	}

	public void takeScreenShot()
	{
		long sessionStartTime = System.currentTimeMillis();
		try
		{
			// Captures one rectangle from the origin, sized to the default toolkit's screen size.
			BufferedImage image = new Robot().createScreenCapture( new Rectangle( Toolkit.getDefaultToolkit().getScreenSize() ) );
			// Use a separate store for the screen shot.
			PropertyStore ssStore = PropertyStore.open( "ss-" + sessionId + "-s" );
			ssStore.put( Params.shot, new StoredImage( image ) );
			ssStore.save();
		}
		catch( AWTException e ) {
			// On failure no time is recorded, because the exception leaves before that step.
			throw new RuntimeException( "Failed to take screen shot.", e );
		}
		// The time is the moment before capture, and it goes into the main store, not the shot
		// store.
		store.put( Params.time, sessionStartTime );
	}

	public BufferedImage getScreenShot()
	{
		PropertyStore ssStore = PropertyStore.open( "ss-" + sessionId + "-s" );
		// Expects takeScreenShot to have stored a shot for this id.
		return ( (StoredImage)ssStore.get( Params.shot ) ).getImage();
	}

	public PropertyStore getStore() {
		return store;
	}

	public void setArea( Rectangle area )
	{
		// Passing null removes the key, so getArea then returns null.
		if( area == null ) store.remove( Params.area );
		else store.put( Params.area, area );
	}

	public Rectangle getArea() {
		return (Rectangle)store.get( Params.area );
	}

	public void setResize( Dimension dim )
	{
		if( dim == null ) store.remove( Params.resize );
		else store.put( Params.resize, dim );
	}

	public Dimension getResize() {
		return (Dimension)store.get( Params.resize );
	}

	public void setLastImage( BufferedImage ssLastImage )
	{
		PropertyStore ssStore = PropertyStore.open( "ss-" + sessionId + "-l" );
		ssStore.put( Params.lastImgUpload, new StoredImage( ssLastImage ) );
		ssStore.save();
	}

	public BufferedImage getLastImage()
	{
		PropertyStore ssStore = PropertyStore.open( "ss-" + sessionId + "-l" );
		StoredImage si = (StoredImage)ssStore.get( Params.lastImgUpload );
		// Returns null when no image was stored for this id.
		return si == null ? null : si.getImage();
	}

	public void setLastImageUrl( String ssLastImageUrl )
	{
		if( ssLastImageUrl == null ) store.remove( Params.lastImgUploadUrl );
		else store.put( Params.lastImgUploadUrl, ssLastImageUrl );
	}

	public String getLastImageUrl() {
		return (String)store.get( Params.lastImgUploadUrl );
	}

	public void setReady( boolean ready ) {
		store.put( Params.wasReady, ready );
	}

	public boolean isReady() {
		// Stays false until setReady is called.
		return (boolean)store.getOrDefault( Params.wasReady, false );
	}

	/** Saves the store. */
	public void save() {
		store.save();
	}
}
