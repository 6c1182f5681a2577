/*
 * Builds a strip of playback and recording controls under an optional image in the given
 * container, and tracks the playback position, the total time and a zoomable visible range of the
 * timeline. The constructor makes this the static current player, drops a saved mic path whose
 * line can no longer be opened, builds the items through rebuildControls, lays out the container,
 * then registers its display, key and position listeners. Items are read from the display's
 * numbered item keys, and createControl gives each one actions, decorators and refreshers by type.
 * Mic meters open the saved line and start a MicMonitor on it. dispose stops the monitor, closes
 * the line, removes the listeners and clears current.
 */
package com.lorromex.display;

import com.lorromex.AudioBufferListener;
import com.lorromex.PlayImageContainer;
import com.lorromex.capture.MicLineManager;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.MicMonitor;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.Supplier;
import com.lorromex.common.ValueSink;
import com.lorromex.modify.OverlayActionHolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sound.sampled.TargetDataLine;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ScreencastPlayer{
	public String displayKey;
	/**
	 * Milliseconds from the end within which a ShowPosition item with play enabled shows the end
	 * time rather than the position.
	 */
	static int minVisibleTime = 50;

	/**
	 * Width of the zoomed timeline window in milliseconds: 30 seconds. A TogglePosZoom item is
	 * only added when the total time is at least this long.
	 */
	private static long zoomedWindowMs=30*1000l;
	
	static ToolTipService globalListener;
	public static void setGlobalListener(ToolTipService gl)
	{
		globalListener=gl;
	}
	
	/**
	 * Acts on the current player only, and does nothing when there is none or it has no time
	 * window.
	 */
	public static void setTimeWindowHidden(boolean hidden)
	{
		if(current==null)
			return;
		if(current.timeWindow==null)
			return;
		
		current.timeWindow.setVisible(!hidden);
	}
	
	protected Frame parentFrame;
	protected Container container;
	protected JPanel eastPanel=FormUtils.createPanel();
	protected ScreencastFrameDisplay frameDisplay;
	DisplayLayer timelineBar;
	/**
	 * Spacing after each accepted item, kept at the same length and order as itemLayout's items,
	 * because captureControlsImage and layoutItem read both lists by the same index.
	 */
	List itemSpacings=new ArrayList();
	protected MicLineManager audioLineProvider;
	protected ConfigService configService;
	List pendingItems=new ArrayList();
	
	protected TargetDataLine micLine;
	ScreencastDisplayControl playbackListener;
	/**
	 * The current playback position in milliseconds; getPosition and setPosition read and write
	 * this same field.
	 */
	protected long startTime;
	/**
	 * End of the timeline in milliseconds, taken from the constructor's endTime.
	 */
	long totalTime;
	protected long elapsedTime;
	protected Rectangle bounds;
	protected Runnable pendingAction;
	protected List markers;
	/**
	 * zoomStart and zoomWindow give the visible part of the timeline. A window equal to totalTime
	 * means the full, unzoomed view, and toggleZoom, setEndTime and the TogglePosZoom item all
	 * test that equality.
	 */
	long zoomWindow;
	long zoomStart;
	int zoomFactor=1;
	boolean inZoomMode;
	DisplayLayer zoomOverlay;
	ToolItem zoomToggleItem;
	/**
	 * A value of -1 means no selection start, and ShowPosition then takes the position alone as
	 * its first time.
	 */
	long selectionStart;
	long maxTime;
	private Dimension playerSize;
	List itemRefreshers=new ArrayList();
	ValueSink frameListener;
	/**
	 * Paths of mic lines opened by mic meter items.
	 */
	protected Set usedMics=new HashSet();
	protected AudioLevelListener micMonitor;
	protected MicMonitor micRecorder;
	/**
	 * Set once a mic meter has started a monitor in the current rebuild, and reset at the start of
	 * each rebuild.
	 */
	private boolean micMeterConnected;
	DisplayListener displayStateListener;
	protected ImageItemService itemLayout;
	protected PlayerControlsPanel controlsPanel;
	protected MarkPositions markPositions;
	Rectangle positionBounds;
	boolean visibleFlag;
	boolean timeBarVisible;
	int pendingIndex=0;
	int lastIndex=0;
	long lastSeekTime=-1;
	long accumulatedTime=0;
	boolean seeking=false;
	boolean paused=false;
	long markedTime=-1;
	Rectangle timelineBounds;
	private boolean initialized=false;
	private List startupTasks=new ArrayList();
	boolean selectingRange=false;
	PlayImageContainer imageContainer;
	int markIndex;
	MarkPositions.Mark currentMark;
	MarkPositions.Mark selectedMark;
	boolean dragging;
	boolean playing;
	boolean recording;
	TextSetting zoomMenu;
	AudioBufferListener captureListener=new NullFrameSink(this);
	private KeyListener keyListener;
	boolean pausedForCapture;
	MarkLabelProvider controlHandler;
	ItemSource selectionListener;
	
	public ScreencastPlayer(String displayKey, Frame parentFrame, Container container,
      MicLineManager audioLineProvider, ConfigService configService,
      ScreencastFrameDisplay fd, Component image, long startTime, long endTime, long selectionStart,
      long maxTime, MarkPositions mp, ScreencastDisplayControl listener)
{
// Passes no size, zoom menu, capture listener or zoom control.
this(displayKey, parentFrame, container, audioLineProvider, configService, fd, image,
    startTime, endTime, selectionStart, maxTime, null, (TextSetting)null,mp,null,null,listener);
}

	
	public ScreencastPlayer(String displayKey, Frame parentFrame, Container container,
            MicLineManager audioLineProvider, ConfigService configService,
            ScreencastFrameDisplay fd, Component image, long startTime, long endTime, long selectionStart,
            long maxTime, MarkPositions mp, WindowBounds zoomControl,ScreencastDisplayControl listener)
	{
		// Like the first form, but keeps the zoom control, so the zoom scale items can be added.
		this(displayKey, parentFrame, container, audioLineProvider, configService, fd, image,
              startTime, endTime, selectionStart, maxTime, null, (TextSetting)null,mp,null,zoomControl,listener);
	}
	
	public ScreencastPlayer(String displayKey, Frame parentFrame, Container container,
      MicLineManager audioLineProvider, ConfigService configService,
      ScreencastFrameDisplay fd, Component image, long startTime, long endTime, long selectionStart,
      long maxTime, Dimension size, TextSetting menu, MarkPositions mp, ScreencastDisplayControl listener)
{
// Keeps the size and zoom menu, but has no capture listener and no zoom control.
this(displayKey, parentFrame, container, audioLineProvider, configService, fd, image,
    startTime, endTime, selectionStart, maxTime, size, menu,mp,null,null,listener);
}

	public ScreencastPlayer(String displayKey, Frame parentFrame, Container container, 
	        MicLineManager audioLineProvider, ConfigService configService, 
            ScreencastFrameDisplay fd, Component image, long startTime, long endTime, long selectionStart, 
            long maxTime, Dimension size, TextSetting menu, MarkPositions mp, AudioBufferListener captureListener,
            WindowBounds zoomControl,ScreencastDisplayControl pcl)
	{
	    // Set before anything else, so setTimeWindowHidden reaches this player even while it is
	    // still being built.
	    current=this;
	    try{
	        // Failure to load the system look and feel is only logged, and construction carries
	        // on.
	        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    }catch(Exception e){Logger3.error(e);}
	    
	    // A null listener keeps the default NullFrameSink, so the monitor's level listener is
	    // never null.
	    if(captureListener!=null)
	        this.captureListener=captureListener; 
	    
	    this.zoomer=zoomControl;
	    this.zoomMenu=menu;
		this.displayKey=displayKey;
		this.parentFrame=parentFrame;
		this.container=container;
		this.frameDisplay=fd;
		
		this.audioLineProvider=audioLineProvider;
		this.configService=configService;
		this.timelineBar=fd.getLayer(displayKey, true);
		timeWindowHtml=fd.getValue("modcontrols", "time.window.html");
		
		if(image instanceof PlayImageContainer)
		{
		    Color bc=fd.getColor("modcontrols", "picborder.color");
		    if(bc!=null)
		        ((PlayImageContainer)image).setBorderColor(bc);
		}
		
		this.playbackListener=pcl;
		this.startTime=startTime;
		this.totalTime=endTime;
		// The player starts unzoomed: the window begins at 0 and spans the whole timeline.
		this.zoomStart=0;
		this.zoomWindow=endTime;
		
		this.maxTime=maxTime;
		this.selectionStart=selectionStart;
		this.playerSize=size;
		markPositions=mp;
				
		// The saved mic path is tested by opening and at once closing its line. If no line comes
		// back, the path is cleared, so createControl won't try to open it for a mic meter.
		if(configService!=null && audioLineProvider!=null && configService.getOutputPath()!=null)
		{
			String path=configService.getOutputPath();
			TargetDataLine tdl=audioLineProvider.openLine(path);
			
			if(tdl!=null)
			{
			    audioLineProvider.closeLine(tdl);
			}
			else
			{
				Logger3.info("Removing previous mic since we can no longer get line for it: "+path);
				configService.setOutputPath((String)null);
			}
		}
		
		// The layout must exist before rebuildControls, which fills its item list. The controls
		// panel is made afterwards and needs the bar's height.
		itemLayout=new TimelineLayout(this);
		
		rebuildControls();
		controlsPanel=new PlayerControlsPanel(timelineBar.getSize().height, itemLayout);
		itemLayout.setControlsPanel(controlsPanel);
		keyListener=new SeekKeyListener(this);
		AwtGlobalState.addKeyListener(keyListener);
		
		// The width is held to at least 1. The image gets the height left over: in an 800x600
		// container with a 40-pixel bar, the controls are 800x40 and the image 800x560.
		Dimension cpSize=new Dimension(Math.max(1, container.getWidth()), timelineBar.getSize().height);
		Logger3.info("Player controls size: "+cpSize);
		controlsPanel.setSize(cpSize.width, cpSize.height);
		controlsPanel.setPreferredSize(cpSize);
		if(image!=null)
		{
		    Dimension ps=new Dimension(container.getWidth(), container.getHeight()-cpSize.height);
		    image.setPreferredSize(ps);
		    Logger3.info("Player image size: "+ps);
		}
		
		container.setLayout(new BorderLayout(0,0));
		
		if(image!=null)
		container.add(image, BorderLayout.CENTER);
		// The margin comes from the display's "margin" key (default "0"), goes through
		// Integer.valueOf and is passed as the first padding value around the controls.
		int marg=Integer.valueOf(frameDisplay.getValueOrDefault(this.displayKey,"margin","0"));
		
		JPanel pc=FormUtils.createPanel();
		pc.add(controlsPanel, BorderLayout.CENTER);
		pc.add(eastPanel, BorderLayout.EAST);
		container.add(FormUtils.withPadding(pc, marg,0,0,0), BorderLayout.SOUTH);
		container.validate();
		controlsPanel.repaint();
		
		// The state listener is kept in a field so that dispose can remove the same instance.
		frameDisplay.addStateListener(this.displayStateListener=new PlayerStateRefreshListener(this));
		// One PositionListener is both added to timeListeners and handed to the playback listener
		// as its settings.
		frameListener=new PositionListener(this);
		timeListeners.add(frameListener);
		playbackListener.setSettings(frameListener);
		// Runs a copy of the list, then clears it. Tasks added while the loop runs are cleared
		// without being run.
		for(Iterator it=new ArrayList(afterLayoutTasks).iterator();it.hasNext();)
		{
			Runnable r=(Runnable)it.next();
			r.run();
		}
		afterLayoutTasks.clear();

	}
	
	
    public PlayerControlsPanel getControlsPanel() {
        return controlsPanel;
    }

    public ScreencastDisplayControl getPlaybackListener() {
        return playbackListener;
    }
 

    public MarkState getCurrentMark()
	{
		// The flag passed with the mark is true when the mark has zero length or no recording is
		// going on. With no current mark the result is null.
		return (currentMark!=null ? new MarkState(currentMark, currentMark.lenMS==0L || !recording) : null);
	}
	
	public void setPlaying(boolean playing)
	{
	    this.playing=playing;
	}
	
	public void setControlHandler(MarkLabelProvider m)
	{
		controlHandler=m;
		refreshControls();
	}
	
	public void setSelectionListener(ItemSource l)
	{
		selectionListener=l;
	}
    public Rectangle getPositionBounds() {
        return positionBounds;
    }

    public void setTimeBarVisible(boolean timeBarVisible) {
        this.timeBarVisible = timeBarVisible;
    }
	
 

	public void setImageContainer(PlayImageContainer imageContainer) {
        this.imageContainer = imageContainer;
        String body=frameDisplay.getValueOrDefault(displayKey, "posoverlay.html", "<div style=\"padding:5px; font-weight:bold;\">BODY</div>");
        final int extraWidthHtml=frameDisplay.getInt(displayKey, "posoverlay.paddingWidth",Integer.valueOf(10));
        
        EventQueue.invokeLater(new OverlayTask(this, extraWidthHtml, body));
    }
	
	public void setEditListener(Supplier listener)
	{
	    this.editListener=listener;
	}

	public void setSelectingRange(boolean selectingRange)
	{
	    this.selectingRange=selectingRange;
	}
	
	public void addStartupTask(Runnable r)
	{
	    startupTasks.add(r);
	}
	
    public void resetTimes() {
        accumulatedTime=0;
        lastSeekTime=-1;
    }

    public void setMarkPositions(MarkPositions markPositions) {
        this.markPositions = markPositions;
    }
	
	public long getTotalTime() {
        return totalTime;
    }
	
	public void setEndTime(long t) {
	    // The window follows the new end only while unzoomed. With totalTime 60000 and no zoom,
	    // setEndTime(90000) makes the window 90000, while a zoomed 30000 window stays as it is.
	    if(zoomWindow==totalTime)
	        zoomWindow=t;
	    
        totalTime=t;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setMarkers(List markers) {
        this.markers = markers;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public long getStartTime() {
		return startTime;
	}

	/** Names the editors' capture code uses: the current position, the total time and items. */
	public long getPosition() {
		return startTime;
	}

	public void setPosition(long t) {
		startTime = t;
	}

	public long getDuration() {
		return totalTime;
	}

	public void setDuration(long t) {
		// Goes through setEndTime, so an unzoomed window follows the new duration.
		setEndTime(t);
	}

	public ToolItem getTool(String name) {
		// Names are looked up with the "item." prefix that rebuildControls gives each item.
		return getItem(name);
	}
	
	public boolean clickRecordButton()
	{
	    for(Iterator it=itemLayout.getItems().iterator();it.hasNext();)
	    {
	        ToolItem i=(ToolItem)it.next();
	        // Matches the type exactly and case-sensitively, whereas createControl accepts any
	        // case. The first matching item in layout order is clicked with a null event.
	        if(i.getType().equals("RecordButton"))
	        {
	            i.performAction((InputEvent)null);
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	public boolean togglePause()
	{
	    // In capture state no item is touched: the player only notes the pause and mutes playback,
	    // and reports success.
	    if(frameDisplay.getState()==ScreencastFrameDisplay.State.capture)
	    {
	        pausedForCapture=true;
	        playbackListener.setMuted(true);
	        return true;
	    }
	    
	    for(Iterator it=itemLayout.getItems().iterator();it.hasNext();)
	    {
	        ToolItem i=(ToolItem)it.next();
	        // Clicks whichever PauseButton or PlaybackButton comes first in layout order. The
	        // result is false when there is neither.
	        if(i.getType().equals("PauseButton") || i.getType().equals("PlaybackButton"))
	        {
	            i.performAction((InputEvent)null);
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	public int getDefaultIndex()
	{
	    return -1;
	}

	

    public void dispose()
	{
	    // The release task is only queued on the event thread. The steps after it run at once on
	    // the calling thread.
	    EventQueue.invokeLater(new ReleaseTask(this));
        frameDisplay.removeStateListener(displayStateListener);
		if(micRecorder!=null)
        {
        	micRecorder.stop();
        	micRecorder=null;
        }
		
		Logger3.info("Checking if target line should be closed.");
		if(micLine!=null)
		{
				audioLineProvider.closeLine(micLine);
				micLine=null;
		}
		
		AwtGlobalState.removeKeyListener(this.keyListener);
		
		// Cleared even if a later player has since become current.
		current=null;
	}

    public void refreshControls() {
        controlsPanel.refreshDisplay();
    }


    public ToolItem getItem(String name) {
		return itemLayout.getItem(("item."+name));
	}
	
	public ToolItem findItem(String name) {
        return itemLayout.findItem(name);
    }

    protected Point getItemLocation(ToolItem i)
	{  
	  // The item's location, relative to the controls panel, is moved to screen coordinates. AWT's
	  // getLocationOnScreen needs the panel to be showing.
	  Point containerPos=controlsPanel.getLocationOnScreen();
	  
	  Point loc=itemLayout.getItemLocation(i);
	  loc.translate(containerPos.x, containerPos.y);
	  return loc;
	}
	
	/**
	 * Old items are reset before the lists are cleared. Item ids are read from "item0.id",
	 * "item1.id" and so on, stopping at the first missing index, so a gap ends the list. A
	 * rejected item still uses up its index, and an unknown type throws from createControl,
	 * leaving the rebuild only partly done.
	 */
	private synchronized void rebuildControls()
	{
		for(Iterator it=itemLayout.getItems().iterator();it.hasNext();)
		{
		    ToolItem ci=(ToolItem)it.next();
		    ci.reset();
		}
			
		itemLayout.getItems().clear();
		itemSpacings.clear();
		itemRefreshers.clear();
		micMeterConnected=false;
		
		int spacing;
		String tmp;
		int index=0;
		spacing=Integer.valueOf(frameDisplay.getValueOrDefault(displayKey,"itemspacing","5"));
		while((tmp=frameDisplay.getValue(displayKey,("item"+index+".id")))!=null)
		{
		    ToolItem item=new ToolItem("item."+tmp, frameDisplay);
		    item.setTipProvider(new ConfirmFactory(this));
		    if(createControl(item.getType(), item))
		    {
		        itemLayout.getItems().add(item);
		        // Each item's spacing comes from its own "itemN.space" key, then the display's
		        // "itemspacing" key, then 5. It is added only for accepted items, so the spacing
		        // list stays as long as the item list.
		        itemSpacings.add(Integer.valueOf(frameDisplay.getValueOrDefault(displayKey,("item"+index+".space"),String.valueOf(spacing))));
		    }
			index++;
		}
		
		// startupTasks is still empty while the constructor runs, so these tasks run only on later
		// rebuilds.
		for(Iterator it=startupTasks.iterator();it.hasNext();)
		{
		    Runnable r=(Runnable)it.next();
		    r.run();
		}
	}
	
	/**
	 * Returns false to leave the item out of the strip, and true once it has been set up. Any type
	 * not listed throws IllegalArgumentException.
	 */
	protected boolean createControl(String type, ToolItem item)
	{
		if(type.equalsIgnoreCase("RecordButton")){
			item.setText();
			item.setAction(new PlayAction(this, item));}
		else if(type.equalsIgnoreCase("PlaybackButton")){
			item.setAction(new PlayPauseAction(this));}
		else if(type.equalsIgnoreCase("SeekNextFrame")){
			item.setAction(new NextEventAction(this));}
		else if(type.equalsIgnoreCase("TogglePosZoom")){
		    if(totalTime<zoomedWindowMs)
		    {
		        Logger3.info("Not adding TogglePosZoom since our total time is under the zoomed in time.");
		        return false;
		    }
	        zoomOverlay=frameDisplay.findLayer(item.getName()+".overlay");
	        zoomToggleItem=item;
	        // The toggle state comes from the current window, so a rebuild keeps showing the zoom
	        // as it was.
	        item.setToggled(zoomWindow!=totalTime);
	        item.setAction(new ToggleStateAction(this));}
		else if(type.equalsIgnoreCase("SeekFFButton")){
			item.setAction(new ForwardSecondAction(this));}
		else if(type.equalsIgnoreCase("SeekRWButton")){
			item.setAction(new BackSecondAction(this));}
		else if(type.equalsIgnoreCase("PauseButton")){
			item.setAction(new StartCaptureAction(this));}
		else if(type.equalsIgnoreCase("PositionTime"))
		{
			
		    item.setText(formatCurrentTime(startTime, item), 
		            formatTotalTime(this.totalTime, item));
		    itemRefreshers.add(new SeekRefreshCallback(this, item));
		}
		else if(type.equalsIgnoreCase("ShowPosition"))
		{
			item.setFocusable(true);
			item.setHandled(true);
			// Play mode needs the item's "withplay" flag and also a state other than capture.
			boolean wp=(this.frameDisplay.getBoolean(item.getName(), "withplay", Boolean.valueOf(false)) && frameDisplay.getState()!=ScreencastFrameDisplay.State.capture);
			DisplayLayer highFill=frameDisplay.getLayer(item.getName()+".select", false);
			BufferedImage dragImage=frameDisplay.getImage(item.getName(), "select.drag");
			
			BufferedImage dragHoverImage=frameDisplay.getImage(item.getName(), "select.drag.hover");
			BufferedImage dragFocusImage=frameDisplay.getImage(item.getName(), "select.drag.focus");
			
			BufferedImage controlMarkerImage=frameDisplay.getImage(item.getName(), "marker");
			BufferedImage selectMarkerImage=frameDisplay.getImage(item.getName(), "marker.selected");
			
			// Without play, the first time shown is the earlier of the position and the selection
			// start. With play it is the position, capped at the total time. When the position is
			// within minVisibleTime of the end, the end is shown instead: with total 10000 and
			// position 9970, 30 < 50 gives 10000.
			long minTime=(selectionStart!=-1 ? Math.min(startTime, selectionStart) : startTime);
			if(wp)
			{
			    minTime=Math.min(startTime, totalTime);

			    if(this.totalTime-startTime<minVisibleTime)
			        minTime=totalTime;
			    
			}
			
			item.setText(formatTime(minTime, wp),
					formatTime(totalTime,wp));

			int cth=item.getImages().getSize().height;
			
            int leftControlW=(item.getImages().getLeft()!=null ? item.getImages().getLeft().getWidth() : 0);
            int rightControlW=(item.getImages().getRight()!=null ? item.getImages().getRight().getWidth() : 0);
            int innerLeftOffset=leftControlW;
			
			BufferedImage headImage=frameDisplay.getImage(item.getName(), "head");
			int rangeYOffset=frameDisplay.getInt(item.getName(), "headtime.y", Integer.valueOf(0));
			Font rangeFont=frameDisplay.getFont(item.getName()+".headtime");
			Color rangeColor=frameDisplay.getColor(item.getName(), "headtime.font.color");
			DisplayLayer rangeHighlightFill=frameDisplay.getLayer(item.getName()+".record.fill", false);
			DisplayLayer highlightFill=frameDisplay.getLayer(item.getName()+".record.hold", false);
			DisplayLayer lowFill=frameDisplay.getLayer(item.getName()+".fill", false);
			
			DisplayLayer minorTicks=frameDisplay.getLayer(item.getName()+".timemark.submin", false);
			DisplayLayer majorTicks=frameDisplay.getLayer(item.getName()+".timemark.min", false);
			Font complexFont=frameDisplay.getFont(item.getName()+".timemark.min");
			Color complexColor=frameDisplay.getColor(item.getName(),"timemark.min.font.color");
			int complexYOffset=frameDisplay.getInt(item.getName(), "timemark.min.y", Integer.valueOf(16));
			
			item.setDecorator(new TimelinePainter(this, selectMarkerImage, controlMarkerImage, item, leftControlW, rightControlW, lowFill, innerLeftOffset, rangeHighlightFill, highlightFill, headImage, rangeFont, rangeColor, rangeYOffset, minorTicks,majorTicks,complexFont, complexColor,complexYOffset,cth,dragImage,highFill,dragHoverImage,dragFocusImage));
			itemRefreshers.add(new ItemTimeTextListener(this, item, wp));
			// Clicking and dragging to scrub are only wired up outside capture state, so during
			// capture the timeline is display-only.
			if(frameDisplay.getState()!=ScreencastFrameDisplay.State.capture)
			{
				int controlL=(item.getImages().getLeft()!=null ? item.getImages().getLeft().getWidth() : 0);
	            int controlR=(item.getImages().getRight()!=null ? item.getImages().getRight().getWidth() : 0);
				item.setAction(new ScrubClickHandler(this,item,controlL,controlR));

				
				item.setMouseHandler(new ScrubDragHandler(this,item,controlL,controlR));
				
			} 
			}
		else if(type.equalsIgnoreCase("MicMonitorSelect") || type.equalsIgnoreCase("MicMonitorSelectScript"))
		{
		    // The meter is installed for both variants and in every state, and becomes the
		    // player's audio level listener.
		    AudioLevelMeter meter=new AudioLevelMeter(this, item);
		    item.setDecorator(meter);
		    this.micMonitor=meter;
		    
			// The device menu is offered only in setup state or for the script variant. Missing
			// texts for none-found and detecting fall back to built-in English strings.
			if(this.frameDisplay.getState()==ScreencastFrameDisplay.State.setup || type.equalsIgnoreCase("MicMonitorSelectScript"))
			{
				String baseKey=item.getName();
				String key=baseKey+".menu.entry.noaudio";
				String noAudioText=frameDisplay.getText(key, new String[0]);
				key=baseKey+".menu.entry.nonefound";
				String noneFoundText;
				if(frameDisplay.getText(key, new String[0])!=null)
					noneFoundText=frameDisplay.getText(key, new String[0]);
				else
					noneFoundText="None Found.";
				DisplayLayer noneFoundLayer=frameDisplay.findLayer(key);
				
				key=baseKey+".menu.entry.detecting";
				String detectingText;
				if(frameDisplay.getText(key, new String[0])!=null)
					detectingText=frameDisplay.getText(key, new String[0]);
				else
					detectingText="Detecting...";
				
				DisplayLayer detectingLayer=frameDisplay.findLayer(key);
				item.setAction(new MicMenuAction(this,item,detectingText, detectingLayer,
				     noAudioText, noneFoundText, noneFoundLayer));		    
			}
			
			// Outside capture, a line is opened from the saved path unless it is null or "NONE". A
			// line that is already open is reused rather than opened again.
			if(this.frameDisplay.getState()!=ScreencastFrameDisplay.State.capture)
			{
			    if(micLine==null)
			    {
			        String path=configService.getOutputPath();
			        if(path!=null && !path.equals("NONE"))
			        {
			            micLine=audioLineProvider.openLine(path);
			            usedMics.add(path);
			        }
			    }
			    
			    // Only one monitor is started per rebuild; a second mic meter in the same rebuild
			    // reuses the existing line and monitor. A monitor from an earlier rebuild is
			    // replaced so that it feeds the new meter.
			    if(micLine!=null && !micMeterConnected)
			    {
			        if(micRecorder!=null)
			            micRecorder.stop();
			        micMeterConnected=true;
			        // The meter is given the line's audio format before the monitor starts feeding
			        // it samples.
			        meter.setAudioFormat(micLine.getFormat());
			        micRecorder=new MicMonitor(micLine,meter);
			        micRecorder.setLevelListener(this.captureListener);
			        micRecorder.start();
			    }
			}
		}
		else if(type.equalsIgnoreCase("MicVolume"))
		{
			item.setAction(new MicVolumeClickHandler(this, item));
			
			ToolItem ni=null;
			String diKey=item.getName() + ".noaudio" ;
			// The no-audio painter is only added when the display defines a "<name>.noaudio" item.
			if(ToolItem.isDefined(diKey, frameDisplay))
				ni=new ToolItem(diKey, frameDisplay);

			if(ni!=null)
			{
				item.setDecorator(new NoMicPainter(this, ni, item));
			}
			
		}
		else if(type.equalsIgnoreCase("RestartButton")){
			item.setAction(new StartRecordingHandler(this));
		}
		else if(type.equalsIgnoreCase("DoneButton")){
			// Shown toggled once some time has been recorded, or while capturing.
			item.setToggled(this.elapsedTime>0 || frameDisplay.getState()==ScreencastFrameDisplay.State.capture) ;
			item.setText();
		item.setAction(new TargetLineCloseAction(this));
		}
		else if(type.equalsIgnoreCase("ControlButton"))
		{
			String key=item.getName();
			String controlId= frameDisplay.getValue(key, "controlId");
			
			// A fullscreen toggle is left out whenever OverlayActionHolder reports being enabled.
			if(controlId.equalsIgnoreCase("toggleFullscreen") && OverlayActionHolder.isEnabled())
			{
			    Logger3.info("Not adding toggleFullscreen since ModifyInFullscreenService is ignoring calls.");
			    return false;
			}
			
			// A named display control gets the item registered under its control id.
			if(this.playbackListener instanceof NamedScreencastDisplayControl)
				((NamedScreencastDisplayControl)this.playbackListener).addNamedItem(controlId, item);
			
			item.setText();
			item.setAction(new StringCommandAction(this, controlId));
		}
		else if(type.equalsIgnoreCase("UndoButton")){
		    item.setText();
		    item.setAction(new UndoAction(this, item));
		}
		else if(type.equalsIgnoreCase("RedoButton")){
		    item.setText();
		    item.setAction(new RedoAction(this, item));
		}
		else if(type.equalsIgnoreCase("DeleteMarkButton"))
		{
		    item.setText();
		    item.setAction(new DeleteMarkAction(this));
		    itemRefreshers.add(new MarkStateListener(this, item));
		    
		}
		else if(type.equalsIgnoreCase("ZoomSelect"))
		{
		    if(this.zoomMenu==null)
		    {
		        Logger3.info("Not adding ZoomSelect since there is no zoom menu set.");
		        return false;
		    }
		    
		    Map values=new HashMap();
		    List orderedKeys=new ArrayList();
		    String key;
		    int index=0;
		    // Options are read from "<name>.select0", "<name>.select1" and so on, each with a name
		    // and a size, until a name is missing. orderedKeys keeps that order for the menu,
		    // while the map pairs names with sizes.
		    while((key=frameDisplay.getValue(item.getName()+".select"+index, "name"))!=null)
		    {
		        String val=frameDisplay.getValue(item.getName()+".select"+index, "size");	        
		        index++;
		        
		        values.put(key, val);
		        orderedKeys.add(key);
		    }
		  
		    if(values.isEmpty())
		    {
		        Logger3.info("Not adding ZoomSelect since there are no menu items.");
		        return false;
		    }
		    
		    String cv=this.zoomMenu.getValue();
		    boolean added=false;
		    // The label is the name whose size equals the zoom menu's value. The map's order is
		    // unspecified, so when several names share that size, any one of them may be shown.
		    // With no match, the raw value is shown.
		    for(Iterator it=values.entrySet().iterator(); it.hasNext();)
		    {
		        Map.Entry e=(Map.Entry)it.next();
		        if(((String)e.getValue()).equals(cv))
		        {
		            item.setText((String)e.getKey());
		            added=true;
		        }
		    }
		    
		    if(!added)
		        item.setText(cv);
		    
		    item.setAction(new OptionListHandler(this, item, orderedKeys, values, item));
		 
		    // Menu changes made elsewhere are synced back to this item through the map of names to
		    // sizes.
		    zoomMenu.setListener(new ComboSyncAction(this, values, item));
		}
		else if(type.equalsIgnoreCase("EmptySpace"))
		{
		    item.setFocusable(true);
		}
		else if(type.equalsIgnoreCase("PlaceHolder"))
		{
		    item.setText();
		}
		else if(type.equalsIgnoreCase("ZoomScaleValue"))
		{
		    // Both zoom scale types are only added when a zoom control was passed to the
		    // constructor.
		    if(this.zoomer==null)
		    {
		        Logger3.info("Not adding ZoomScaleSlider since there is no zoomer set");
		        return false;
		    }
		    
		    item.setText(String.valueOf(zoomer.getWidth()));
		}
		else if(type.equalsIgnoreCase("ZoomScaleSlider"))
		{
		    if(this.zoomer==null)
		    {
		        Logger3.info("Not adding ZoomScaleSlider since there is no zoomer set");
		        return false;
		    }
		    
			item.setHandled(true);
		    BufferedImage slider=frameDisplay.getImage(item.getName(), "slider");
			BufferedImage mark=frameDisplay.getImage(item.getName(), "marker100");
			
            int leftControlW=(item.getImages().getLeft()!=null ? item.getImages().getLeft().getWidth() : 0);
            int rightControlW=(item.getImages().getRight()!=null ? item.getImages().getRight().getWidth() : 0);
			
			item.setDecorator(new ScaleRulerPainter(this, item, leftControlW, rightControlW, mark, slider));
			// One handler serves as both the click action and the mouse handler, so clicks and
			// drags on the slider share its state.
			ZoomScaleHandler h=new ZoomScaleHandler(this, item, leftControlW, rightControlW, mark);
			item.setAction(h);
			item.setMouseHandler(h);
		}
		else
			throw new IllegalArgumentException("Control type isn't recognized: "+type);
		
		return true;
	}
	
	/**
	 * Paints the bar background, then each item left to right from the bar's left edge, moving
	 * right by the item's width plus its spacing. When the bar has a center, each item is centered
	 * vertically: a 40-pixel bar and a 24-pixel item give an offset of 8. Focusable items are
	 * resized to fill the free width first. BufferedImage rejects a zero width or height, so the
	 * panel must have a size.
	 */
	protected BufferedImage captureControlsImage() {
	    BufferedImage bi=new BufferedImage(this.controlsPanel.getWidth(), this.controlsPanel.getHeight(), BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2=bi.createGraphics();
	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    
		timelineBar.paint(g2, 0, 0, controlsPanel.getWidth(), controlsPanel.getHeight());
		
		int ox=(timelineBar.getLeft()!=null ? timelineBar.getLeft().getWidth() : 0);
		int spacingIndex=0;
		for(Iterator it=itemLayout.getItems().iterator();it.hasNext();)
		{
            ToolItem ci=(ToolItem)it.next();
            if(ci.getFocusable())
                layoutItem(ci);
            
            int oy=(timelineBar.hasCenter() ? ((timelineBar.getSize().height-ci.getSize3().height)/2) : 0);
            g2.translate(ox, oy);
            ci.paint(g2);
            g2.translate(-ox, -oy);
            ox+=(ci.getSize3().width+((Integer)itemSpacings.get(spacingIndex++)).intValue());
        }

		g2.dispose();
		return bi;
	}
	
	
	// Gives the item whatever width the other items and the bar's edges leave free.
	private void layoutItem(ToolItem ci) {
       // The free width is the panel width less the bar's left and right edges, the widths of all
       // other items and every spacing, this item's own spacing included. Panel 800, edges 10
       // each, other items 300 and five spacings of 5 leave 800 - 345 = 455. The result can be
       // negative when the others are wider than the panel.
       int off=(timelineBar.getLeft()!=null ? timelineBar.getLeft().getWidth() : 0);
        int spacingIndex=0;
        for(Iterator it=itemLayout.getItems().iterator();it.hasNext();)
        {
            ToolItem ti=(ToolItem)it.next();
            if(ti!=ci)
                off+=ti.getSize3().width;
            
              off+=((Integer)itemSpacings.get(spacingIndex++)).intValue();
        }
        
        if(timelineBar.getRight()!=null)
            off+=timelineBar.getRight().getWidth();
        
        int full=this.controlsPanel.getWidth();
        ci.setWidth(full-off);
    }
	
	
	
	String formatTime(long minTime,boolean includeTenths)
	{
		// The cast to int applies to minTime before the division. Hours are only split off when
		// minutes exceed 60, so exactly one hour prints as "60:00". For 3725400 ms: 3725 s, secs
		// 5, mins 62, which becomes 1 hour 2 minutes, so "1:02:05", or "1:02:05.4" with tenths.
		int ts=(int)minTime/1000;
		int secs=(ts%60);
		int mins=ts/60;
		
		int minors=(int)((minTime%1000)/100);
		int hours=0;
		if(mins>60)
		{
			hours=mins/60;
			mins=mins%60;
			return (!includeTenths ? String.format("%d:%02d:%02d", hours, mins, secs) :
			    String.format("%d:%02d:%02d.%d", hours, mins, secs, minors));
		}
		
		return (!includeTenths ? String.format("%d:%02d", mins, secs) :
		    String.format("%d:%02d.%d", mins, secs,minors));
	}
	
    String formatCurrentTime(long minTime, ToolItem ci)
    {
        // Times over one hour use the "format.withhours" pattern under "<item>.current", and other
        // times use "format". Both default to "%d:%02d".
        String k=(minTime>3600*1000 ? "format.withhours" : "format");
        String formatString=frameDisplay.getValueOrDefault(ci.getName()+".current", k, "%d:%02d");
        return formatWithPattern(minTime, formatString);
    }
    
    /**
     * Does the same as formatCurrentTime, but with the caller's own key in place of
     * "<item>.current".
     */
    String formatTimeWithPattern(long minTime,String itemKey)
    {
        String k=(minTime>3600*1000 ? "format.withhours" : "format");
        String formatString=frameDisplay.getValueOrDefault(itemKey, k, "%d:%02d");
        return formatWithPattern(minTime, formatString);
    }
	
	
	String formatTotalTime(long minTime, ToolItem ci)
    {
        String k=(minTime>3600*1000 ? "format.withhours" : "format");
        // Works like formatCurrentTime, but reads the patterns under "<item>.total".
        String formatString=frameDisplay.getValueOrDefault(ci.getName()+".total", k, "%d:%02d");
        return formatWithPattern(minTime, formatString);
    }
    
    /**
     * The same splitting as formatTime, except that hours are split off for any time over one
     * hour, as the pattern key is chosen. Extra arguments beyond what the pattern uses are ignored
     * by String.format, so "%d:%02d" takes only minutes and seconds, or hours and minutes in the
     * hours branch.
     */
    private String formatWithPattern(long minTime,String formatString)
    {
        
        int ts=(int)minTime/1000;
        int secs=(ts%60);
        int mins=ts/60;
        
        int minors=(int)((minTime%1000)/100);
        int hours=0;
        if(minTime>3600*1000)
        {
            hours=mins/60;
            mins=mins%60;
            return String.format(formatString, hours, mins, secs, minors);
        }
        
        return String.format(formatString, mins, secs, minors);
    }
	
	public int showChoiceDialog(String text, String[] vals, int defaultIndex)
	{
	    // With no text, fewer than two values, or a null first or second value, no dialog is shown
	    // and defaultIndex is returned. Otherwise defaultIndex must index vals.
	    if(text==null || vals.length<=1 || vals[0]==null || vals[1]==null)
	        return defaultIndex;
	    
	    Point loc=controlsPanel.getLocationOnScreen();
	    loc.translate(controlsPanel.getSize().width/2, controlsPanel.getSize().height/2);
	    // A temporary undecorated, always-on-top frame at the center of the controls owns the
	    // dialog, so the dialog opens over the player and on top. The frame is disposed in the
	    // finally block however the dialog ends.
	    Frame owner=new Frame();
	    owner.setAlwaysOnTop(true);
	    owner.setResizable(false);
	    owner.setUndecorated(true);
	    owner.setLocation(loc);
	    owner.setVisible(true);
	  
	    try{
	        
	        // Returns the index of the chosen value, or JOptionPane.CLOSED_OPTION when the dialog
	        // is closed without a choice.
	        return JOptionPane.showOptionDialog(owner, text, "", JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE, null, vals, vals[defaultIndex]);
	    }
        finally{
            owner.setVisible(false);
            owner.dispose();
        }
	}
	
	/**
	 * Cached frame times keyed by width. Ints are boxed to Integer for both put and lookup.
	 */
	Map frameTimes=new HashMap();
	WindowBounds zoomer;
	Checkable editHandler;
	HtmlFloatingWindow timeWindow;
	String timeWindowHtml;
	int windowOffset;
	ToolItem hoverItem;
	ActionProvider seekHandler;
	protected boolean active;
	protected List queuedTasks=new ArrayList();
	protected List afterLayoutTasks=new ArrayList();
	/** Run when the player is closed (its menus close themselves through these). */
	List closeTasks=new ArrayList();
	/** Told the new start time when a recording starts over. */
	List timeListeners=new ArrayList();
	/** The end of the played part of the track, kept from the last capture. */
	long playhead;
	boolean modified;
	static ScreencastPlayer current;
	Supplier editListener;
	
	/**
	 * Returns the cached time for width w, or totalTime2 when nothing is cached for that width.
	 */
	long getFrameTime(long totalTime2,int w) {
	    if(frameTimes.containsKey(w))
	        return ((Long)frameTimes.get(w)).longValue();
	    
        return totalTime2;
    }
	
    /** The zoom toggle, as the TogglePosZoom item and the Z key call it. */
    void toggle(ToolItem item) { toggleZoom(item); }

    /** Rebuilds the controls for the display's new state. */
    static void refreshControls(ScreencastPlayer player) { player.rebuildControls(); }

    // Switches between the full timeline and a fixed-size window centered on the start position.
    private void toggleZoom(ToolItem item)
    {
        // Set on every call, whether zooming in or out.
        inZoomMode=true;
        if(zoomWindow==totalTime)
        {
            zoomWindow=zoomedWindowMs;
            // The window is centered on the position but kept inside the timeline. With a total of
            // 120000 and a window of 30000: position 10000 (< 15000) gives a start of 0, 60000
            // gives 45000, and 110000 (> 105000) gives 90000.
            if(startTime>totalTime-zoomWindow/2)
                zoomStart=totalTime-zoomWindow;
            else if(startTime<zoomWindow/2)
                zoomStart=0;
            else
                zoomStart=startTime-zoomWindow/2;
        
            item.setToggled(true);
            
        }
        else 
        {
            // Zooming out restores the full timeline, which is the equality the rest of the class
            // reads as unzoomed.
            zoomStart=0;
            zoomWindow=totalTime;
            item.setToggled(false);
        }
        
        // The panel is redrawn so the timeline shows the new range.
        refreshControls();
    }
}
