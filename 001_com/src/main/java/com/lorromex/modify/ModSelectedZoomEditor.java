/*
 * Runs an interactive editor for zoom rectangles over a screencast. For a section whose name ends
 * in followMouse, it instead computes those rectangles from recorded mouse positions without
 * showing any window. Rectangles are stored as marks keyed by start time in a MarkPositions file,
 * whose meta info is a ZoomInfo holding the full and target sizes. Interactive edits all go
 * through applyZoom, which writes either the first zoom (at position 0) or a mark at the play
 * position, then saves and refreshes the player. The inner image container paints a minimap with
 * the current rectangle, eight handles and a scale bar, and turns drags and double clicks into
 * rectangles for applyZoom. isApplicable blocks on the editor's monitor until another thread
 * notifies it, then stops playback and closes the window.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.CursorRenderer;
import com.lorromex.FollowMouseCaptureArea;
import com.lorromex.FrameSource2;
import com.lorromex.MediaPlayer;
import com.lorromex.MouseState;
import com.lorromex.PlayImageContainer;
import com.lorromex.TimedValue;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.display.MainFrame;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastPlayer;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModSelectedZoomEditor implements SectionFilter {


	ModSelections selections;
	EditorContext context;
	MediaPlayer player;
	ScreencastPlayer playbackFrame;  
	/**
	 * Read after the wait in isApplicable, which returns false only when this is true and the
	 * context is not editing.
	 */
	boolean completed=false;
	/**
	 * Marks whose obj is a Zoom, with a ZoomInfo as meta info; every change made here is followed
	 * by save, so the file stays current.
	 */
	MarkPositions zoomMarks;
	MarkPositions previewMarks;
	/**
	 * Start time used by applyZoom; at 0 a rectangle becomes ZoomInfo.firstZoom instead of a mark.
	 */
	long playPositionMS=0;
	PlayImageContainer imageContainer;
	
	/**
	 * Frame shown in the minimap; its zoom area supplies the rectangle until a zoom has been
	 * applied.
	 */
	LazyZoomedFrame sourceFrame;
	/**
	 * When set, its pre-zoom mouse state is drawn on the minimap.
	 */
	LazyZoomedFrame overlayFrame;
	Zoom currentZoom;    //reference only - do not alter
	long currentZoomStartMS;
	String scaleTitle;
	Image scaleIcon;
	

	
	/**
	 * Top-left of the last applied rectangle that was not at the origin; zoomAround adds half of
	 * newSize to it to get a center when it has no point.
	 */
	private Point zoomCenter = new Point();
	
	/**
	 * Minimap bounds in container pixels, written by the paused branch of redrawOffScreen and read
	 * by zoomAround and mouseDragged to map pointer positions into full-size units.
	 */
	int miniWidth;
	int miniHeight;
	int miniX;
	int miniY;
	
	/**
	 * Registered globally only while isApplicable waits.
	 */
	private KeyListener keyListener = new ZoomKeyHandler(this);

	@Override
	public boolean isApplicable(EditorContext context) {
		this.context=context;
		
		selections = ModSelections.getOrCreate(this.context.getTempDir(),this.context.getName());

		scaleTitle= context.getFrameDisplay().getString("modaddzoom","scale.title","Scale");
		scaleIcon = context.getFrameDisplay().getImage("modaddzoom","scale.icon");
		// The frame display is paused so the editor starts on a still frame.
		context.getFrameDisplay().setState(ScreencastFrameDisplay.State.pause);
		zoomMarks = MarkPositions.load( ZoomTrackFactory.zoomFile(this.context.getTempDir(),this.context.getName()) );
		
		// A file with no meta info gets a copy of the context's ZoomInfo with firstZoom cleared,
		// and is saved at once so the ZoomInfo casts below have a value.
		if(zoomMarks.getMetaInfo()==null) {
			ZoomInfo zoomInfo = new ZoomInfo(this.context.getZoomInfo());
			zoomInfo.firstZoom=null;
			zoomMarks.setMetaInfo(zoomInfo);
			zoomMarks.save();
		} else {
			previewMarks = MarkPositions.load( ZoomTrackFactory.zoomFile(this.context.getTempDir(),this.context.getName()) );
		}
			
		// When the capture size no longer matches, the meta info is replaced by the context's
		// current one, but the saved firstZoom is carried over.
		if(!((ZoomInfo)zoomMarks.getMetaInfo()).fullSize.equals(this.context.getZoomInfo().fullSize)) {
			ZoomInfo zoomInfo = new ZoomInfo(this.context.getZoomInfo());
			zoomInfo.firstZoom = ((ZoomInfo)zoomMarks.getMetaInfo()).firstZoom;
			zoomMarks.setMetaInfo(zoomInfo);
			zoomMarks.save();
		}
		
		// Follow-mouse mode computes marks from the cursor track and returns without opening the
		// editor.
		if(this.context.getSectionName()!=null && this.context.getSectionName().endsWith("followMouse")) {
			ZoomInfo zoomInfo = (ZoomInfo) zoomMarks.getMetaInfo();
			zoomInfo.animate=false;
			
			//apply follow mouse
			FrameSource2 source = (FrameSource2) this.context.getCursorSource().valueAt(0);
			Point last=new Point();
			FollowMouseCaptureArea area=null;
			Dimension newSize = zoomInfo.newSize;
			Dimension srcSize = zoomInfo.fullSize;
			Rectangle lastRect=null;
			long lastTime=-1;
			TimedValue check;
			boolean firstZoom=true;
			long lastMS=0;
			int lastProg=-1;
			try {
			while((check=source.nextFrame())!=null) {
				// The capture area is built from the first frame; a LazyZoomedFrame reports its
				// own source size, which may differ from zoomInfo.fullSize.
				if(area==null) {
					if(check instanceof LazyZoomedFrame) {
						srcSize = ((LazyZoomedFrame)check).getZoomInfo().fullSize;
					}
					// No mark can follow the mouse when the target equals the source or is larger
					// in either dimension; the progress option is reset to -1, and the finally
					// below still closes the source.
					if(newSize.equals(srcSize) || srcSize.width<newSize.width || srcSize.height<newSize.height) {
						//nothing to do!
						this.context.setOption("followmouse", -1);  //reset progress
						return false;
					}
					// The area is given the same Point object that is updated below before each
					// getRegion call.
					area = new FollowMouseCaptureArea(newSize,srcSize,new EditorPointSupplier(this,last));
				}
				MouseState mouse=null;
				// For a lazily zoomed frame the mouse comes from its pre-zoom frame, which may be
				// absent.
				if(check instanceof LazyZoomedFrame) {
					LazyZoomedFrame zf = (LazyZoomedFrame) check;
					if(zf.getPreZoomFrame()!=null) {
						mouse = (MouseState) zf.getPreZoomFrame().getValue();
					}
				} else {
					mouse = (MouseState) check.getValue();
				}
				if(mouse!=null && !mouse.isInvalid()) {
					last.x = mouse.xCoord;
					last.y = mouse.yCoord;
					Rectangle rect = area.getRegion();
					// A mark is written only when the region changed and either it is the first,
					// more than 100 ms passed since the last mark, or a button action occurred;
					// e.g. changes at 1000 and 1050 ms give one mark, at 1000 and 1101 ms two.
					if((lastRect==null || !lastRect.equals(rect)) && (lastTime==-1 || check.getTime()>lastTime+(1000/10) || ((MouseState)check.getValue()).buttonAction!=CapturedMouse.ButtonAction.noAction)) {
						// The first mark starts at 0 so it covers the section from its start; each
						// rectangle is scaled from the source size into the stored full size.
						MarkPositions.Mark mark = new MarkPositions.Mark(firstZoom ? 0 : check.getTime(),lastMS,new Zoom(scaleRectangle(zoomInfo.fullSize, rect,srcSize)));
						zoomMarks.addMark(mark);
						lastRect = rect;
						lastTime = check.getTime();
						firstZoom=false;
					}
					// Progress percent of the section; e.g. a frame at 30000 ms of 120000 gives
					// 25, published only when it changes.
					int prog = (int) ((check.getTime()*100)/context.getCurrentTime());
					if(lastProg!=prog) {
						this.context.setOption("followmouse", prog);
						lastProg=prog;
					}
				}
				
			}
			} finally {
			source.close();
			}
			zoomMarks.save();
			return true;
		}

		
		// Interactive mode: the player plays over the mark file, and the editor's own image
		// container draws and edits the rectangles.
		imageContainer = new ZoomPlayImageContainer(this);
		context.getFrameDisplay().addListener(new ZoomEditorNoopListener(this));
		playbackFrame = new ScreencastPlayer("modaddzoom",new MainFrame(),this.context.getContainer(),null,this.context.getConfig(),
											context.getFrameDisplay(),imageContainer,
											0,context.getCurrentTime()-1,context.getDelayMS(),0,null,null,
											zoomMarks,new ZoomPlaybackHandler(this ));
		
		// The fullscreen menu item, when present, mirrors the overlay listener's state.
		if(playbackFrame.getItem("toggleFullscreen")!=null) {
			playbackFrame.getItem("toggleFullscreen").setSelected(OverlayActionHolder.getListener().isEnabled());
		}
		playbackFrame.setImageContainer(imageContainer);
		playbackFrame.setSelectingRange(false);
		playbackFrame.setControlHandler(new ZoomMarkLabels(this));
		AwtGlobalState.addKeyListener(keyListener);

		// Blocks the calling thread until other code calls notify on this editor; an interrupt is
		// logged and treated as the signal to stop as well.
		synchronized(this) {
			try {
				wait();
			} catch (InterruptedException e) {
				Logger3.info((Object) "Interrupted ModSelectedAudio so must be time to stop.");
			}
		}
		// The key listener is removed before stopPlay disposes the playback window.
		AwtGlobalState.removeKeyListener(keyListener);
		stopPlay();
		
		// Any pending overlay action runs before the overlay listener is switched off.
		OverlayActionHolder.runPendingAction();
		if(OverlayActionHolder.getListener().isEnabled()) {
			OverlayActionHolder.getListener().setEnabled(false);
		}
		
		// Returns false only when completed is set and the context is not editing; every other
		// combination returns true.
		if(this.context.isEditing() && completed) {
			return true;
		} else if(!completed) {
			return true;
		}
		
		return false;

	}

	/**
	 * Stops the player and disposes the playback window; isApplicable calls it once the wait ends.
	 */
	private void stopPlay() {
		Logger3.info((Object) "Stopping play.");
		player.stop();
		playbackFrame.dispose();
		
		
	}

	/**
	 * Synchronized on the editor, the monitor isApplicable waits on. It resumes from the playback
	 * frame's start time, but starts over at 0 when that is within one second of the end; e.g.
	 * total 60000 and start 59500 give 60500 >= 60000, so play starts at 0. Exceptions are logged,
	 * not rethrown.
	 */
	synchronized final void startPlay() {
		try {
			if(player.isPlaying()) {
				Logger3.warn("Asking to start play but we're already playing");
				return;
			}
			long initialSkip = playbackFrame.getStartTime();
			
			//start at beginning if we were at end
			if((playbackFrame.getStartTime()+1000)>=playbackFrame.getTotalTime()) {
				initialSkip=0;
			}
			Logger3.info((Object) ("Starting play. (ms: " + initialSkip + ")"));
			player.seekTo(initialSkip);
			player.play();

		} catch(Exception e) {
			Logger3.error(e);
		}

	}

	/** The zoom in effect before the last applyZoom, which undoLastChange puts back. */
	Zoom previousZoom;

	/** Applies rect, or with null the zoom in effect before the last change. */
	void undoLastChange(Rectangle rect) {
		// applyZoom sets previousZoom to the zoom it replaces, so two undos with null swap between
		// the last two rectangles rather than stepping further back.
		Rectangle back = rect != null ? rect : previousZoom;
		if (back != null) {
			applyZoom(back);
		}
	}

	/**
	 * Stores rect as the zoom at the current play position, keeps the replaced zoom for undo,
	 * saves the file and makes the player and controls show the change.
	 */
	void applyZoom(Rectangle rect) {

		long startMS = playPositionMS;
		
		// Only a rectangle away from the origin moves zoomCenter, so a reset to the full frame
		// keeps the last center for zoomAround.
		if(rect.x>0 || rect.y>0) {
			zoomCenter = new Point(rect.x,rect.y);
		}
		Zoom zoom = new Zoom(rect);
		
		//clamp to positive values
		zoom.width=Math.max(0, zoom.width);
		zoom.height=Math.max(0, zoom.height);
		
		// At a nonzero position the zoom becomes a mark; at 0 it is stored as ZoomInfo.firstZoom.
		if(playPositionMS!=0) {
			//double check that this does not match next mark
			boolean next=false;
			
			// A mark ending exactly at the play position gets its zoom replaced in place. Marks
			// added below have lenMS 0, so a later edit at the same position matches here instead
			// of adding a second mark.
			for(MarkPositions.Mark mark: zoomMarks.getMarks()) {
				if(mark.startMS+mark.lenMS==playPositionMS) {  //reverse alter/create zoom at next mark
					mark.obj=zoom;
					next=true;
					break;
				}
			}
			
			if(!next) {
				MarkPositions.Mark nextMark = new MarkPositions.Mark(startMS,0,zoom);
				zoomMarks.addMark(nextMark);	
				MarkPositions.Mark last=null;
				// After adding, the first mark whose zoom equals the one before it is dropped as
				// redundant; the loop stops right after the removal, so at most one mark goes per
				// call.
				for(MarkPositions.Mark mark : zoomMarks.getMarks()) {
					if(last!=null) {
						if(mark.obj!=null && ((Zoom)mark.obj).equals(last.obj)) {
							
							zoomMarks.getMarks().remove(mark);
							break;
						}
					}
					last = mark;
				}
				
			}
		} else {
			((ZoomInfo)zoomMarks.getMetaInfo()).firstZoom=zoom;
		}
		// Undo state, current zoom and its start time are updated before saving.
		previousZoom = currentZoom;
		currentZoom = zoom;
		currentZoomStartMS = startMS;
		zoomMarks.save();

		player.seekTo(playPositionMS); //update label
		if(playbackFrame!=null) {
			playbackFrame.refreshControls();
		}


	}
	

	// Fits width x height inside maxWidth x maxHeight, keeping the aspect ratio, centered.
	final Rectangle fitRectangle(int width,int height,int maxWidth,int maxHeight) {

		float origARatio=(((float)width)/((float)height));
		float aRatio=1;
		float wRatio=(((float)maxWidth)/((float)width));
		float hRatio=(((float)maxHeight)/((float)height));

		int scaledW;
		int scaledH;
		
		// Only shrinks: when both ratios are at least 1, the size is kept and just centered.
		if(hRatio<1.0 || wRatio<1.0 ) {
			// Ratios are compared at thousandths, and the smaller wins so both sides fit. Example:
			// 1920x1080 into 250x140 gives hRatio 129 against wRatio 130, width 248, height
			// 248/1.778 = 139, result (1,0,248,139).
			if(((int)(hRatio*1000f))<((int)(wRatio*1000f))) {  //don't base on y alone
				scaledW = (int) (width*hRatio);
				// A size one pixel short of the limit after float truncation is snapped to the
				// limit.
				if(scaledW==maxWidth-1) {
					scaledW = maxWidth;
				}
				scaledH = (int)(scaledW/origARatio);
				aRatio = hRatio;
			} else {
				scaledH = (int) (height*wRatio);
				if(scaledH==maxHeight-1) {
					scaledH = maxHeight;
				}
				scaledW = (int)(scaledH*origARatio);
				aRatio = wRatio;
			}
		} else {
			scaledW = width;
			scaledH = height;

		}
		int scaledX = (maxWidth - scaledW) /2;
		int scaledY = (maxHeight - scaledH) / 2;
			
		Rectangle bounds =  new Rectangle(scaledX,scaledY,scaledW,scaledH);
		return bounds;

	}
	
	/**
	 * The currentZoom branch returns a new Rectangle, so callers may change it without touching
	 * currentZoom. Before any zoom exists, it uses the source frame's zoom area scaled into the
	 * stored full size.
	 */
	final Rectangle currentRect() {
		if(currentZoom!=null) {
			return new Rectangle(currentZoom);
		}
		return scaleRectangle(((ZoomInfo)zoomMarks.getMetaInfo()).fullSize,sourceFrame.getZoomArea(),sourceFrame.getZoomInfo().fullSize);
		
	}
	
	/**
	 * Maps rect from fullSize into newFullSize, rounding each component, and treats null as the
	 * whole fullSize; e.g. (100,50,400,300) from 800x600 into 1600x1200 gives (200,100,800,600).
	 * With equal sizes rect itself is returned.
	 */
	private Rectangle scaleRectangle(Dimension newFullSize,Rectangle rect,Dimension fullSize) {
		 Rectangle scaled = rect;
		if(scaled==null) {
			scaled = new Rectangle(fullSize);
		}
		if(!newFullSize.equals(fullSize)) {
			int scaledX = Math.round((scaled.x * newFullSize.width*1.0f)/fullSize.width);
			int scaledY = Math.round((scaled.y * newFullSize.height*1.0f)/fullSize.height);	
			int scaledW = Math.round((scaled.width * newFullSize.width*1.0f)/fullSize.width);
			int scaledH = Math.round((scaled.height * newFullSize.height*1.0f)/fullSize.height);
			return new Rectangle(scaledX,scaledY,scaledW,scaledH);
		}
		return scaled;
	}
	/**
	 * Double-click action. When the current rectangle is wider than newSize, it zooms to exactly
	 * newSize around the point; otherwise it resets to the full frame. Repeated calls therefore
	 * toggle between the two.
	 */
	final private void zoomAround(Point point) {
		//anything to do?
		Rectangle rect = currentRect();
		ZoomInfo info=((ZoomInfo)zoomMarks.getMetaInfo());
		
		// Nothing to do when the target is the full size and the full frame is already shown.
		if(info.fullSize.equals(info.newSize) && info.fullSize.equals(rect.getSize())) {
			return;
		}
		
		if(rect.width>info.newSize.width) {
			int xcenter;
			int ycenter;
			if(point!=null) {
				// A point right of and below the minimap's top-left corner is read as a minimap
				// position; any other point is read as a position on the whole container.
				if(point.x>miniX && point.y>miniY ) {
					int x = point.x-miniX;
					int y = point.y - miniY;
					xcenter=(x*info.fullSize.width)/miniWidth;
					ycenter=(y*info.fullSize.height)/miniHeight;
					
				} else {
					xcenter = (point.x*info.fullSize.width)/imageContainer.getWidth();
					ycenter = (point.y*info.fullSize.height)/imageContainer.getHeight();
				}
				

			} else {	
				xcenter = zoomCenter.x + info.newSize.width/2;
				ycenter = zoomCenter.y + info.newSize.height/2;
			}
			// Clamps keep the rectangle inside the frame; e.g. fullSize 1920x1080, newSize
			// 1280x720 and a click at (400,225) in an 800x450 container give center (960,540) and
			// rect (320,180,1280,720).
			rect.x= Math.min(info.fullSize.width-info.newSize.width, Math.max(0, xcenter - info.newSize.width/2));
			rect.y= Math.min(info.fullSize.height-info.newSize.height, Math.max(0, ycenter - info.newSize.height/2));
			rect.width=info.newSize.width;
			rect.height=info.newSize.height;
			
			
		} else {
			rect.x=0;
			rect.y=0;
			rect.width=info.fullSize.width;
			rect.height=info.fullSize.height;
			
		}
		applyZoom(rect);

		
	}
	
	/**
	 * Playback surface that also paints the minimap and scale bar and converts pointer input into
	 * rectangles passed to the editor's applyZoom.
	 */
	class ZoomPlayImageContainer extends PlayImageContainer implements MouseListener,MouseMotionListener {

		/**
		 * Alpha for the shading outside the rectangle, the red handles and the scale bar
		 * background, in that order.
		 */
		private final Composite m_transparent = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		private final Composite m_redTransparent = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f);
		private final Composite m_scaleControlsTransparent = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f);
		
		Rectangle scaleControlsRect;
		
		/**
		 * Hit areas in container pixels mapped to ZoomCursorHandle; rebuilt on each paused redraw
		 * and searched by mouseMoved.
		 */
		Map resizers = new HashMap();
		Dimension resizerSize = new Dimension(7,7);
		/**
		 * Pointer position of the previous move or drag event; drags are applied as the difference
		 * from it.
		 */
		Point m_lastPoint;
		ZoomCursorHandle m_resizer;
		/**
		 * Drag mode chosen on the first drag event and kept until mouseMoved clears the flags, so
		 * a drag that leaves the minimap stays in its mode.
		 */
		boolean m_draggingResize;
		boolean m_draggingMiniMove;
		boolean m_draggingFullMove;
		/**
		 * Time and point of the previous click, used to detect a double click.
		 */
		long m_lastClickTime=0;
		Point m_lastClickPoint=null;
		
		private CursorRenderer m_zoomMiniDrawMouse = new CursorRenderer();

		ZoomPlayImageContainer(ModSelectedZoomEditor parent) {
			super();
			this.editor=parent;
			
			addMouseMotionListener(this);
			addMouseListener(this);
			this.m_scale=1.0f;
			m_zoomMiniDrawMouse.setHighlightEnabled(false);
			m_zoomMiniDrawMouse.setClickEffectsEnabled(false);
			addComponentListener(new ZoomImageResizeListener(this,editor));
		}
		
		
		final ModSelectedZoomEditor editor;

		
		@Override
		public void redrawOffScreen() {
			if(editor.player==null || !editor.player.isPlaying()) {
				m_needsFullDraw=true;
			}
			super.redrawOffScreen();
			
			if(m_image==null) {
				return;
			}
			ZoomInfo info = (ZoomInfo)editor.zoomMarks.getMetaInfo();
		
			// The minimap is at most 250 px or a quarter of the container width, and never wider
			// than newSize.
			editor.miniWidth = Math.min(250, getWidth()/4);
			
			if(editor.miniWidth>info.newSize.width) {
				editor.miniWidth = info.newSize.width;
			}
			
			if(editor.player==null || !editor.player.isPlaying()) {
				Graphics2D g = m_offScreen.createGraphics();
				int height = 30;
				int spacing = 5;
				int padding = 15;
				// Example: a 1200x800 container and newSize 1280x720 give miniWidth 250,
				// miniHeight 140, miniX 935, miniY 610, leaving 5 px spacing, a 30 px bar and 15
				// px padding below.
				editor.miniHeight =(editor.miniWidth*info.newSize.height)/info.newSize.width;
				editor.miniX = getWidth()-padding-editor.miniWidth;
				editor.miniY = getHeight()-padding-editor.miniHeight-height-spacing;

				Composite originalComposite = g.getComposite();
				
				
				Rectangle rect = editor.currentRect();
				BufferedImage image ;
				if(editor.sourceFrame.getPreZoomFrame()!=null) {
					image = ((BufferedImage)( editor.sourceFrame.getPreZoomFrame()).getValue());
				} else {
					image = ((BufferedImage)( editor.sourceFrame).getValue());
				}
				// The current rectangle is mapped from fullSize into minimap pixels with integer
				// division.
				int x = rect.x*editor.miniWidth/info.fullSize.width;
				int y = rect.y*editor.miniHeight/info.fullSize.height;
				int width = (editor.miniWidth*rect.width/info.fullSize.width);
				int rectHeight = (editor.miniHeight*rect.height/info.fullSize.height);
				
				g.setColor(((ZoomInfo) editor.zoomMarks.getMetaInfo()).backgroundColor);
				g.fillRect(editor.miniX,editor.miniY,editor.miniWidth,editor.miniHeight);
				Rectangle bounds=editor.fitRectangle(image.getWidth(),image.getHeight(),editor.miniWidth,editor.miniHeight);
			
				g.drawImage(image, bounds.x+editor.miniX, bounds.y+editor.miniY, bounds.width+bounds.x+editor.miniX, bounds.height+bounds.y+editor.miniY, 0,0,image.getWidth(),image.getHeight(), null);

				g.setColor(Color.BLACK);
				g.drawRect(editor.miniX-1, editor.miniY-1, editor.miniWidth+1, editor.miniHeight+1);

				scaleControlsRect = new Rectangle(editor.miniX-1,editor.miniY+editor.miniHeight+spacing,editor.miniWidth+1,height);
	            g.setColor(Color.BLACK);
				g.setComposite( m_scaleControlsTransparent);
				g.fillRect(scaleControlsRect.x, scaleControlsRect.y, scaleControlsRect.width, scaleControlsRect.height);
	            g.setComposite(originalComposite);
				g.setColor(Color.WHITE);
				g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.setFont(new Font("Arial", Font.BOLD, 14));
				g.drawString(editor.scaleTitle, scaleControlsRect.x+10,scaleControlsRect.y+height-10);
				if(editor.scaleIcon!=null) {
					g.drawImage(editor.scaleIcon,scaleControlsRect.x+scaleControlsRect.width/2-editor.scaleIcon.getWidth(null)/2,scaleControlsRect.y+scaleControlsRect.height/2-editor.scaleIcon.getHeight(null)/2,null);
				}
				// Zoom label: rect width as a share of newSize, or of fullSize when the frame is
				// narrower than newSize; e.g. a 1920 wide rect with newSize 1280 shows 150%.
				int percent = info.fullSize.width<info.newSize.width ? rect.width*100/info.fullSize.width : rect.width*100/info.newSize.width;
				String str = String.format("%d%%",percent);
				
				FontMetrics fm = g.getFontMetrics();
				int w = fm.stringWidth(str);
				
				g.drawString(str,scaleControlsRect.x+scaleControlsRect.width-w-10, scaleControlsRect.y+height-10);
				
	            resizers.clear();
	            // Handles are placed clockwise from the top-left corner, each step moving piece by
	            // about half the rectangle's width or height, so they land on the four corners and
	            // four edge midpoints.
	            Point piece = new Point(editor.miniX+x-resizerSize.width/2-1,editor.miniY+y-resizerSize.height/2-1);
	            resizers.put(new Rectangle(new Point(piece),resizerSize), new ZoomCursorHandle(this,Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR),new RectTopHeightAdjuster(this,info)));
				piece.x += (width/2-resizerSize.width/2)+resizerSize.width/2+1; 
				resizers.put(new Rectangle(new Point(piece),resizerSize), new ZoomCursorHandle(this,Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR),new RectLeftWidthAdjuster(this,info)));
				piece.x += (width/2-resizerSize.width/2)+resizerSize.width/2+1; 
				resizers.put(new Rectangle(new Point(piece),resizerSize), new ZoomCursorHandle(this,Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),new RectTopAdjuster(this,info)));
				piece.y += (rectHeight/2-resizerSize.height/2)+resizerSize.height/2+1;
				resizers.put(new Rectangle(new Point(piece),resizerSize), new ZoomCursorHandle(this,Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),new RectWidthYCenterAdjuster(this,info)));
				piece.y += (rectHeight/2-resizerSize.height/2)+resizerSize.height/2;
				resizers.put(new Rectangle(new Point(piece),resizerSize), new ZoomCursorHandle(this,Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR),new RectWidthOnlyAdjuster(this,info)));
				piece.x -= (width/2-resizerSize.width/2)+resizerSize.width/2+1; 
				resizers.put(new Rectangle(new Point(piece),resizerSize), new ZoomCursorHandle(this,Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),new RectLeftHeightAdjuster(this,info)));
				piece.x -= (width/2-resizerSize.width/2)+resizerSize.width/2+1; 
				resizers.put(new Rectangle(new Point(piece),resizerSize), new ZoomCursorHandle(this,Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR),new RectLeftAdjuster(this,info)));
				piece.y -= (rectHeight/2-resizerSize.height/2)+3;
				resizers.put(new Rectangle(new Point(piece),resizerSize), new ZoomCursorHandle(this,Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),new RectLeftCenteredAdjuster(this,info)));
				// The whole scale bar is also a hit area; its flag keeps it from being painted as
				// a handle.
				resizers.put(scaleControlsRect, new ZoomCursorHandle(this,Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),new RectWidthCenterAdjuster(this,info)).setFlag(true));
				
				if(editor.overlayFrame!=null) {
					ZoomInfo overlayInfo = editor.overlayFrame.getZoomInfo();
					int diffYMini = Math.max(0, overlayInfo.transY)*editor.miniHeight/overlayInfo.newSize.height;
					int diffXMini = Math.max(0, overlayInfo.transX)*editor.miniWidth/overlayInfo.newSize.width;
					
					TimedValue check = editor.overlayFrame.getPreZoomFrame();
					if(check!=null) {
						// The overlay's mouse is scaled to minimap size and drawn after
						// translating by the overlay offset; the translation is undone so later
						// drawing stays in container coordinates.
						MouseState mouse = ((MouseState)check.getValue()).scaleBy((editor.miniWidth*1.0f)/(overlayInfo.fullSize.width*1.0f));
						g.translate(editor.miniX+diffXMini, editor.miniY+diffYMini);
						m_zoomMiniDrawMouse.draw(g, new CapturedMouse(mouse,editor.overlayFrame.getTime()));
						g.translate(-(editor.miniX+diffXMini), -(editor.miniY+diffYMini));
					}
				}
				// Four strips, above, left, right and below the rectangle, darken everything
				// outside it.
				g.setColor(Color.BLACK);
				g.setComposite( m_transparent);
				g.fillRect(editor.miniX, editor.miniY, editor.miniWidth, y);
				g.fillRect(editor.miniX, editor.miniY+y, x, rectHeight);
				g.fillRect(editor.miniX+x+width, editor.miniY+y, editor.miniWidth-(x+width), rectHeight);
				g.fillRect(editor.miniX, editor.miniY+y+rectHeight, editor.miniWidth, editor.miniHeight-(y+rectHeight));
				g.setComposite(originalComposite);
				g.setColor(Color.RED);
				g.setComposite( m_redTransparent);
				// Handles are hidden while the source frame animates, when the mouse handlers also
				// ignore input.
				if(editor.sourceFrame==null || !editor.sourceFrame.isAnimating()) {
					Iterator it = resizers.entrySet().iterator();
					while(it.hasNext()) {
						Map.Entry handle = (Map.Entry) it.next();
						if(((ZoomCursorHandle)handle.getValue()).flag) {
							continue;
						} else if(((ZoomCursorHandle)handle.getValue()).image!=null) {
							g.drawImage(((ZoomCursorHandle)handle.getValue()).image, ((Rectangle)handle.getKey()).x,((Rectangle)handle.getKey()).y, null);
						} else  {
							
							g.fillRect(((Rectangle)handle.getKey()).x,((Rectangle)handle.getKey()).y,((Rectangle)handle.getKey()).width,((Rectangle)handle.getKey()).height);
						} 
					}
				}
				// The rectangle is outlined with a dashed line, 4 px on and 4 px off.
				Stroke ds = new BasicStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10f,new float[] {4,4},0f);
				g.setStroke(ds);
				g.drawRect(editor.miniX+x-1, editor.miniY+y-1, width+1, rectHeight+1);
				g.dispose();
				
				
			}
		}
		

		@Override
		public void mouseDragged(MouseEvent e) {
			
			if(editor.playbackFrame!=null && editor.playbackFrame.getPositionBounds()!=null && editor.playbackFrame.getPositionBounds().contains(e.getPoint())) {
				return;
			} else if(editor.sourceFrame!=null && editor.sourceFrame.isAnimating()) {
				return;
			}
			Point drag = e.getPoint();
			ZoomInfo info = (ZoomInfo) editor.zoomMarks.getMetaInfo();
			if (!m_draggingMiniMove && !m_draggingFullMove && (m_draggingResize || m_resizer!=null)){
				
				if(m_lastPoint!=null) {
					int diffy = m_lastPoint.y-drag.y;
					int diffx = m_lastPoint.x-drag.x;
					// Minimap pixel deltas become fullSize units; e.g. 10 px on a 250 px minimap
					// of a 1920 wide frame is 76.
					int diffYMini = diffy*info.fullSize.height/editor.miniHeight;
					int diffXMini = diffx*info.fullSize.width/editor.miniWidth;
					Rectangle rect = editor.currentRect();
					Rectangle updateRect = m_resizer.adjuster.adjustRect(diffXMini, diffYMini, rect);
					// A rectangle pushed past the left or top edge is cut back to the edge, and
					// its other side is recomputed from the fullSize aspect ratio.
					if(updateRect.x<0) {
						updateRect.width -=Math.abs(updateRect.x);
						updateRect.x=0;
						updateRect.height=(updateRect.width*info.fullSize.height)/info.fullSize.width;
					}
					if(updateRect.y<0) {
						updateRect.height -= Math.abs(updateRect.y);
						updateRect.y=0;
						updateRect.width=(updateRect.height*info.fullSize.width)/info.fullSize.height;
					}
					// A rectangle under 10 units wide is rejected, leaving the zoom unchanged.
					if(updateRect.width<10) {
						return;
					}
					// One that runs past the right or bottom edge is shrunk to fit, keeping the
					// aspect ratio.
					if(updateRect.x>info.fullSize.width-updateRect.width) {
						
						updateRect.width=info.fullSize.width-updateRect.x;
						updateRect.height=(updateRect.width*info.fullSize.height)/info.fullSize.width;
					}
					if(updateRect.y>info.fullSize.height-updateRect.height) {
						
						updateRect.height=info.fullSize.height-updateRect.y;
						updateRect.width=(updateRect.height*info.fullSize.width)/info.fullSize.height;
					}
					editor.applyZoom(updateRect);
				}
				m_draggingResize=true;
				
			} else {
				if(!m_draggingFullMove && (m_draggingMiniMove || (drag.x>editor.miniX && drag.x<editor.miniX+editor.miniWidth && drag.y>editor.miniY && drag.y<editor.miniY+editor.miniHeight))) {
					
					m_draggingMiniMove=true;
					if(m_lastPoint!=null) {
						int diffy = m_lastPoint.y-drag.y;
						int diffx = m_lastPoint.x-drag.x;
						int diffYMini = diffy*info.fullSize.height/editor.miniHeight;
						int diffXMini = diffx*info.fullSize.width/editor.miniWidth;
						Rectangle rect = editor.currentRect();
						
						// Subtracting last minus current moves the rectangle the same way as the
						// pointer; the clamps keep its size and slide it back inside the frame.
						rect.x-=diffXMini;
						rect.y-=diffYMini;
						if(rect.x<0) {
							rect.x=0;
						}
						if(rect.y<0) {
							rect.y=0;
						}
						if(rect.x>info.fullSize.width-rect.width) {
							rect.x = info.fullSize.width-rect.width;
						}
						if(rect.y>info.fullSize.height-rect.height) {
							rect.y = info.fullSize.height-rect.height;
						}
						
						
						editor.applyZoom(rect);
						
						
					}	
				} else {

					if(m_lastPoint!=null) {
						int diffy = m_lastPoint.y-drag.y;
						int diffx = m_lastPoint.x-drag.x;
						// Here the delta is scaled by the whole container size instead of the
						// minimap.
						int diffYMini = diffy*info.fullSize.height/getHeight();
						int diffXMini = diffx*info.fullSize.width/getWidth();
						Rectangle rect = editor.currentRect();
						
						rect.x-=diffXMini;
						rect.y-=diffYMini;
						if(rect.x<0) {
							rect.x=0;
						}
						if(rect.y<0) {
							rect.y=0;
						}
						if(rect.x>info.fullSize.width-rect.width) {
							rect.x = info.fullSize.width-rect.width;
						}
						if(rect.y>info.fullSize.height-rect.height) {
							rect.y = info.fullSize.height-rect.height;
						}

						editor.applyZoom(rect);

					}	
					
					
					m_draggingFullMove=true;
				}
				
				
				
				
			}
			
			// Updated after every drag event, so each event applies only its own movement.
			m_lastPoint = e.getPoint();
		}

		@Override
		public void mouseMoved(MouseEvent e) {

			if(editor.playbackFrame!=null && editor.playbackFrame.getPositionBounds()!=null && editor.playbackFrame.getPositionBounds().contains(e.getPoint())) {
				return;
			} else if(editor.sourceFrame!=null && editor.sourceFrame.isAnimating()) {
				return;
			}
			Point point = e.getPoint();
			
			Iterator it = resizers.entrySet().iterator();
			boolean gotRect=false;
			while(it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				if(((Rectangle)entry.getKey()).contains(point)) {
					gotRect=true;
					m_lastPoint=point;
					m_resizer=(ZoomCursorHandle) entry.getValue();
					setCursor(((ZoomCursorHandle) entry.getValue()).cursor);
				}
			}
			if(!gotRect) {
				m_resizer=null;
				m_lastPoint = point;
				setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}
			
			m_draggingResize=false;
			m_draggingMiniMove=false;
			m_draggingFullMove=false;
			
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if(editor.playbackFrame!=null && editor.playbackFrame.getPositionBounds()!=null && editor.playbackFrame.getPositionBounds().contains(e.getPoint())) {
				return;
			} else if(editor.sourceFrame!=null && editor.sourceFrame.isAnimating()) {
				return;
			}

			long now = System.currentTimeMillis();
			if(m_lastClickTime>0 && (now-m_lastClickTime)<=500 && m_lastClickPoint.equals(e.getPoint())) {
				editor.zoomAround(e.getPoint());
			}
			m_lastClickTime = now;
			m_lastClickPoint=e.getPoint();
		}
		@Override
		public void mousePressed(MouseEvent e) {
		}
		@Override
		public void mouseReleased(MouseEvent e) {
		}
		@Override
		public void mouseEntered(MouseEvent e) {
		}
		@Override
		public void mouseExited(MouseEvent e) {
		}
		
		
		

	}
	
	
	
	

}
