/*
 * Shows a video frame with editable overlays drawn over it, and lays out a zoom button, zoom
 * slider, scroll bars and spacers around the scaled image. When not playing, or when playing while
 * zoomed, onFrameShown draws into an off-screen ARGB image. It looks up the overlays active at the
 * current timeline position, paints each one through its handler, then adds selection or highlight
 * decorations; paint copies that image and then paints the child components. Mouse input goes
 * through a JLayer whose UI first offers each event to an overlay drag handle, then to press,
 * drag, move and release handlers that select, move and resize overlays and call onResize to
 * redraw. The scale and origin getters switch between the fitted scale and the zoom-view scale, so
 * renderers get coordinates that match what is drawn. Many fields are package-private and the
 * nested layer UI reads and writes them directly.
 */
package com.lorromex.edit.display;

import com.lorromex.PreviewPlayImageContainer;
import com.lorromex.ResizeListener;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Log;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.ScaledPosition;
import com.lorromex.common.awt.StackLayout;
import com.lorromex.common.geom.ShapeBounds;
import com.lorromex.display.EditButton;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.TiledBackground;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayDragHandler;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.overlay.dim.DrawerFrame;
import com.lorromex.edit.overlay.dim.TransitionOverlayRenderer;
import com.lorromex.edit.overlay.overlays.BaseOverlay;
import com.lorromex.edit.overlay.overlays.ShadowedOverlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import java.awt.AWTEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import javax.swing.plaf.LayerUI;

public class OverlayPlayImageContainer extends PreviewPlayImageContainer implements ValueSetter, OverlayViewport {
	/**
	 * Buffer that onFrameShown draws into and paint copies to the screen; onResize sets it to null
	 * to force a full redraw, and it is reallocated whenever its size no longer matches the
	 * component.
	 */
	BufferedImage m_offScreen;
	/**
	 * Pixel size of the last frame image passed to renderImage while not playing; it is the
	 * unscaled content size used for fitting, edge snapping and margins.
	 */
	protected Dimension m_origSize;
	
	ScreencastFrameDisplay m_sfd;
	
	/**
	 * Container point of the press that started moving the selected overlay or placing a new one,
	 * and null otherwise; setValue only queues a refresh while it is null.
	 */
	Point m_pressedPoint;
	
	/**
	 * The selected overlay gets selection decorations; overlays drawn after the highlighted
	 * overlay are drawn with m_highlightDimming alpha.
	 */
	Overlay m_selectedOverlay;
	Overlay m_highlightOverlay;

    OverlayPlayImageContainer.OverlayLayerUI m_layerUI;
	JLayer m_layer;

	/**
	 * True while a new overlay is being placed with the mouse; the second flag records whether a
	 * mouse move has been seen since, and until then the placed overlay is not painted.
	 */
	boolean m_positionNewOverlay;
	boolean m_positionNewSeenFirstMouseMove;
	
	/**
	 * Supplies the OverlayedSelection items that are searched for overlays and their owning
	 * selection.
	 */
	OverlayListProvider m_callBack;
	/**
	 * Sorted overlays at the current position, cached together with the effective duration they
	 * were built for; -1 marks the cache stale.
	 */
	private List m_overlaysAtPos = new ArrayList();
	private long m_lastBuiltOverlaysAtPos = -1;
	/**
	 * Both reset requests are consumed by the next onFrameShown, which puts them back to false and
	 * -1.
	 */
	private boolean m_resetAllOverlayDrawers;
	private long m_resetOverlayStyleId = -1;
	
	private OverlayedSelection m_editingOverlayedSelection;
	
	OverlayEventListener m_overlayListener;
	private boolean m_mouseOverUs;
	private boolean m_dragging;
	ResizeListener m_realResizeListener;
	
	
	Timer m_highlightDimmerTimer = null;
	/**
	 * Alpha used for dimmed overlays; 1.0 leaves them fully opaque.
	 */
	float m_highlightDimming = 1.0f;
	/**
	 * Counter passed to every paint2 call and incremented once per off-screen redraw.
	 */
	private long m_drawLoopNum = 0;
	boolean m_noEdit;
	
	boolean m_zoomView = false;
	float m_zoomViewScale = 1.0f;
	/**
	 * Zoom offsets are in unscaled image pixels and are multiplied by m_zoomViewScale to get
	 * scroll bar values and the shifted origin.
	 */
	int m_zoomViewXOffset = 0;
	int m_zoomViewYOffset = 0;
	int m_zoomViewXCenter = 0;
	int m_zoomViewYCenter = 0;
	
	/**
	 * Set while the zoom view is being rescaled, resized or animated towards an overlay;
	 * isAdjusting reports them together.
	 */
	boolean m_zoomScaling = false;
	boolean m_zoomResizing = false;
	boolean m_zoomScrollingToOverlay = false;
	
	JScrollBar m_zoomHBar;
	JScrollBar m_zoomVBar;
	EditButton m_zoomButton;
    EditButton m_snapShotButton;
	SliderScrollBar m_zoomSlider;
	private EditButton m_zoomSpacerEast;
	private EditButton m_zoomSpacerWest;
	private EditButton m_zoomSpacerNorth;
	/**
	 * Timeline whose effective duration is the position used to look up overlays; onFrameShown
	 * sets its duration to the last frame position before each lookup.
	 */
	private Timeline m_overlayPosService;
	private boolean m_forceNoBackground;
	Overlay m_previousOverOverlay;

	static {
        // Installs the custom repaint manager once, when this class is first loaded, and it then
        // applies to every Swing component of the current application context, not only this
        // container.
        RepaintManager.setCurrentManager(new OverlayRepaintManager());
	}

    /**
     * Returns the input handler stored as a client property under overlayEditorKey, or null when
     * the component is not a JComponent or nothing is stored.
     */
    public static OverlayInputHandler editorOf(Component component) {
		if (!(component instanceof JComponent))
			return null;
		return (OverlayInputHandler) ((JComponent) component).getClientProperty(overlayEditorKey);
    }
    
	/**
	 * Maps the event point into this container, then through the inverse of the drag handle's
	 * transform, and shifts the converted event so its location equals that result. Example:
	 * container point (120, 80) with a handle transform that only translates by (100, 50) gives
	 * (20, 30). A non-invertible transform, such as a scale of 0, is rethrown as an unchecked
	 * exception.
	 */
	public MouseEvent toOverlayEvent(MouseEvent me, OverlayDragHandler dragHandle) {
		try {
            Point2D pt = SwingUtilities.convertPoint(me.getComponent(), me.getPoint(), OverlayPlayImageContainer.this);
			
			MouseEvent newEvent = SwingUtilities.convertMouseEvent(me.getComponent(), me, dragHandle.getHandle());
			Point2D pt2 = dragHandle.getTransform(OverlayPlayImageContainer.this).createInverse().transform(pt, null);
			// The int casts truncate, so a fractional result such as 20.7 lands on 20.
			newEvent.translatePoint((int) (pt2.getX() - newEvent.getX()), (int) (pt2.getY() - newEvent.getY()));
			return newEvent;

		} catch (NoninvertibleTransformException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Listeners and the resize listener are installed before buildLayout, which creates the zoom
     * controls and the layer that later handlers reach through fields.
     */
    public OverlayPlayImageContainer(EditorDisplayProperties props, ScreencastFrameDisplay sfd, String resourceKeyBase, Dimension contentSize, Timeline overlayPosService, OverlayListProvider callBack) {
		setOpaque(false);
		m_sfd = sfd;
		m_callBack = callBack;
		m_overlayPosService = overlayPosService;

        m_minSideX = defaultMinSideX;
        m_minSideY = defaultMinSideY;
		
		// Listen to all mouse events on this component.
		LayerMouseForwarder mouseForwarder = new LayerMouseForwarder(this);
		addMouseListener(mouseForwarder);
		addMouseMotionListener(mouseForwarder);

		// Calls the superclass directly because this class's own setResizeListener only stores the
		// caller's listener in m_realResizeListener.
		super.setResizeListener(new ZoomResizeListener(this));

		m_sfd.addStateListener(new PlayStateListener(this));
		
		buildLayout(props, resourceKeyBase);
	}

	/**
	 * Builds the controls around the center: zoom button and slider to the north, optional
	 * screenshot button to the east of them, horizontal bar south and vertical bar east, each with
	 * spacer buttons, and the overlay layer in the center.
	 */
	private void buildLayout(EditorDisplayProperties props, String resourceKeyBase) {
		setLayout(new BorderLayout(0, 0));
		
		// The insets place the center component exactly over the scaled
		// video area.
		setBorder(new EmptyBorder(0,0,0,0) {

			@Override
			public Insets getBorderInsets(Component c, Insets insets) {
                Rectangle scaledBounds = getScaledBounds();
				insets.top = scaledBounds.y - m_zoomButton.getHeight();
				insets.left = scaledBounds.x;
				insets.right = getWidth() - (scaledBounds.x + scaledBounds.width);
				insets.bottom = getHeight() - (scaledBounds.y + scaledBounds.height);
				
				return insets;
			}
		});
		
        m_snapShotButton = EditButton.createIfDefinedWithListener(props, resourceKeyBase + ".screenshot",
            new ScreenshotButtonListener(this, props, resourceKeyBase));

		m_zoomButton = new EditButton(props, resourceKeyBase + ".zoom", new ZoomToggleListener(this));
		
		// Slider values are the scale times 1000, so a block step of 100 changes the zoom by 0.1
		// and a unit step of 2 by 0.002.
		m_zoomSlider = new SliderScrollBar(props, resourceKeyBase + ".zoomslider");
		m_zoomSlider.setBlockIncrement(100);
		m_zoomSlider.setUnitIncrement(2);
		m_zoomSlider.addAdjustmentListener(new ZoomSliderListener(this));
		
		m_zoomSlider.setToolTipValueService(new ZoomLabelFormatter(this));

		JPanel sliderWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		sliderWrapper.setOpaque(false);
		sliderWrapper.add(m_zoomButton);
		sliderWrapper.add(m_zoomSlider);

        JPanel northPanel = FormUtils.createPanel();
		northPanel.add(sliderWrapper, BorderLayout.WEST);
		if (m_snapShotButton != null)
			northPanel.add(m_snapShotButton, BorderLayout.EAST);
		
		JPanel southPanel = FormUtils.createPanel();
		
		// The spacers start with replacement values of 1; updateZoomBars later sets them from the
		// scroll bar sizes.
		m_zoomSpacerWest = new EditButton(props, resourceKeyBase + ".zoom.scrollspacer", FormUtils.mapOf("VW", 1, "HH", 1));
		southPanel.add(m_zoomSpacerWest, BorderLayout.WEST);
		
        JPanel zoomHPanel = FormUtils.padded(m_zoomHBar = new JScrollBar(JScrollBar.HORIZONTAL), 0, 0, 0, 0);
		
		southPanel.add(zoomHPanel, BorderLayout.CENTER);

		m_zoomSpacerEast = new EditButton(props, resourceKeyBase + ".zoom.scrollspacer", FormUtils.mapOf("VW", 1, "HH", 1));
		southPanel.add(m_zoomSpacerEast, BorderLayout.EAST);

        JPanel eastPanel = FormUtils.createPanel();
		
		m_zoomSpacerNorth = new EditButton(props, resourceKeyBase + ".zoom.scrollspacer", FormUtils.mapOf("VW", 1, "HH", 1));
		eastPanel.add(m_zoomSpacerNorth, BorderLayout.NORTH);
		
        JPanel zoomVPanel = FormUtils.padded(m_zoomVBar = new JScrollBar(JScrollBar.VERTICAL), 0, 0, 0, 0);
		
		eastPanel.add(zoomVPanel, BorderLayout.CENTER);
		
		add(northPanel, BorderLayout.NORTH);
		add(eastPanel, BorderLayout.EAST);
		add(southPanel, BorderLayout.SOUTH);

		// The layer intercepts the mouse events over the overlay container.
        JPanel clippedContainer = new JPanel(new StackLayout());
		m_layerUI = new OverlayPlayImageContainer.OverlayLayerUI(this, clippedContainer);
		m_layer = new JLayer(clippedContainer, m_layerUI);

		addPropertyChangeListener(overlaysProperty, new OverlayComponentSync(this, clippedContainer));

		add(m_layer, BorderLayout.CENTER);
		// All zoom controls start hidden; updateScaledImage and selectOverlay show the bars again
		// when the zoom view is active.
		m_zoomSlider.setVisible(false);
		setZoomBarsVisible(false);

		m_zoomHBar.setBlockIncrement(40);
		m_zoomVBar.setBlockIncrement(40);

		ZoomScrollListener zl = new ZoomScrollListener(this);

		ZoomWheelListener wl = new ZoomWheelListener(this);

		TiledBackground vThumb = props.loadBackground("edit2.zoomview.v.scroll.thumb", true);
		TiledBackground vThumbOver = props.loadBackground("edit2.zoomview.v.scroll.thumb.hover", true);
		TiledBackground vThumbDown = props.loadBackground("edit2.zoomview.v.scroll.thumb.down", true);

		TiledBackground hThumb = props.loadBackground("edit2.zoomview.h.scroll.thumb", true);
		TiledBackground hThumbOver = props.loadBackground("edit2.zoomview.h.scroll.thumb.hover", true);
		TiledBackground hThumbDown = props.loadBackground("edit2.zoomview.h.scroll.thumb.down", true);
		
		for (JScrollBar sb : new JScrollBar[] { m_zoomHBar, m_zoomVBar }) {
			sb.addAdjustmentListener(zl);
			sb.addMouseWheelListener(wl);
			sb.setCursor(Cursor.getDefaultCursor());
			sb.setOpaque(false);
			sb.setUI(new ZoomScrollBarUI(this, hThumb, hThumbOver, hThumbDown, vThumb, vThumbOver, vThumbDown));
		}
		
		m_zoomButton.setCursor(Cursor.getDefaultCursor());
		m_zoomSlider.setCursor(Cursor.getDefaultCursor());
		
		// A fixed thickness of 15 with Integer.MAX_VALUE on the other axis lets BorderLayout
		// stretch each bar along its side.
		m_zoomVBar.setPreferredSize(new Dimension(15, Integer.MAX_VALUE));
		m_zoomHBar.setPreferredSize(new Dimension(Integer.MAX_VALUE, 15));
	}

	/**
	 * Shows or hides both scroll bars together with the three spacers, so the layout keeps the
	 * same shape on every side.
	 */
	void setZoomBarsVisible(boolean isZoomViewActive) {
		m_zoomHBar.setVisible(isZoomViewActive);
		m_zoomVBar.setVisible(isZoomViewActive);
		m_zoomSpacerEast.setVisible(isZoomViewActive);
		m_zoomSpacerWest.setVisible(isZoomViewActive);
		m_zoomSpacerNorth.setVisible(isZoomViewActive);
	}
	
	/**
	 * Syncs the spacer sizes, both bars and the slider with the current zoom state. Example:
	 * original width 1000, zoom scale 2.0, visible width 800 and X offset 150 give a content width
	 * of 2000 and a bar value of 300, which is capped at 2000 - 800 = 1200. The slider gets the
	 * zoom scale in thousandths, an extent of 200, the fitted scale in thousandths as minimum and
	 * 16 * 200 as maximum.
	 */
	final void updateZoomBars() {
        int zoom_v_bar_width = m_zoomVBar.getPreferredSize().width;
        int zoom_h_bar_height = m_zoomHBar.getPreferredSize().height;
		
		m_zoomSpacerEast.setReplacements(FormUtils.mapOf("VW", zoom_v_bar_width, "HH", zoom_h_bar_height));
		m_zoomSpacerNorth.setReplacements(FormUtils.mapOf("VW", zoom_v_bar_width, "HH", 2));
		m_zoomSpacerWest.setReplacements(FormUtils.mapOf("VW", 2, "HH", zoom_h_bar_height));
		
        // At the fitted scale the exact fitted size is used instead of recomputing it from the
        // original size, so rounding cannot make the content differ from the visible area.
        int actual_w = m_zoomViewScale == m_scale ? m_scaled.position.width : (int) (m_origSize.width * m_zoomViewScale);
        int actual_h = m_zoomViewScale == m_scale ? m_scaled.position.height : (int) (m_origSize.height * m_zoomViewScale);
			
        int minX = (int) (m_zoomViewXOffset * m_zoomViewScale);
        int minY = (int) (m_zoomViewYOffset * m_zoomViewScale);
		
        // Caps the scroll position so the visible window does not run past the end of the zoomed
        // content.
        minX = Math.min(minX, actual_w - m_scaled.position.width);
        minY = Math.min(minY, actual_h - m_scaled.position.height);
		
		m_zoomHBar.setValues(minX, m_scaled.position.width, 0, actual_w);
		m_zoomVBar.setValues(minY, m_scaled.position.height, 0, actual_h);
		m_zoomSlider.setValues((int) (m_zoomViewScale * 1000), 200, (int) (m_scale * 1000), (16 * 200));
	}

	/**
	 * Only keeps the caller's listener; the superclass still holds the ZoomResizeListener
	 * installed by the constructor.
	 */
	@Override
	public void setResizeListener(ResizeListener listener) {
		m_realResizeListener = listener;
	}
   
	public void setOverlayListener(OverlayEventListener listener) {
		m_overlayListener = listener;
	}
	
	/**
	 * Calls from other threads are re-posted to the event thread. While playing the superclass
	 * handles the resize; otherwise the off-screen buffer is discarded and rebuilt at once by
	 * onFrameShown before a repaint is requested.
	 */
	@Override
	public void onResize() {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new ContainerRepaintTask(this));
			return;
		}
		
		if (isPlaying())
			super.onResize();
		else {
			m_offScreen = null;
			
			onFrameShown();
			repaint();
		}
	}

	/**
	 * Recomputes the side margins first so the redraw uses the new scaled placement.
	 */
	public void repaintParent() {
        updateMinSides(false);
		onResize();
	}

	public boolean isPositionNewOverlay() {
		return m_positionNewOverlay;
	}

	
	/**
	 * Marks the cache stale; getOverlaysAtPosition compares this value with the timeline's
	 * effective duration and rebuilds when they differ.
	 */
	public void invalidateOverlaysAtPos() {
		m_lastBuiltOverlaysAtPos = -1;
	}
	
	public void resetAllOverlayDrawers() {
		m_resetAllOverlayDrawers = true;
	}

	/**
	 * Overlays whose instance has this style id get their handler reset during the next redraw;
	 * the cache is invalidated and the frame redrawn at once.
	 */
	public void setResetOverlayStyleId(long id) {
		m_resetOverlayStyleId = id;
		invalidateOverlaysAtPos();
		onResize();
	}
	
	public void setForceNoBackground(boolean forceNoBackground) {
		m_forceNoBackground = forceNoBackground;
	}
	
	/**
	 * Redraws only when the flag actually changes.
	 */
	public void setNoEdit(boolean noEdit) {
		if (noEdit != m_noEdit) {
			m_noEdit = noEdit;
			onResize();
		}
	}
	
	public boolean isNoEdit() {
		return m_noEdit;
	}

	boolean m_editing;
	boolean m_layering;
	boolean m_controlsCollapsible;
	boolean m_compact;
	Object m_editHandler;

	// Redraws the current frame with its overlays
	public void refresh() {
		onResize();
	}

	// Overlay drawers are rebuilt and the overlays at the position looked up again
	public void refreshOverlays() {
		resetAllOverlayDrawers();
		invalidateOverlaysAtPos();
		onResize();
	}

	public void refreshView() {
		repaintParent();
	}

	public void updateLayout() {
		updateMinSides(true);
		revalidate();
	}

	/**
	 * Redraws only when the flag changes, like setNoEdit.
	 */
	public void setEditing(boolean editing) {
		if (m_editing == editing)
			return;
		m_editing = editing;
		onResize();
	}

	public boolean isEditing() {
		return m_editing;
	}

	public void setEditHandler(Object handler) {
		m_editHandler = handler;
	}

	public void setLayering(boolean layering) {
		m_layering = layering;
		onResize();
	}

	public boolean isLayering() {
		return m_layering;
	}

	// The view is adjusting while the zoom view is scaled, resized or scrolled to an overlay
	public boolean isAdjusting() {
		return m_zoomScaling || m_zoomResizing || m_zoomScrollingToOverlay;
	}

	public void setControlsCollapsible(boolean collapsible) {
		m_controlsCollapsible = collapsible;
	}

	public boolean isControlsCollapsible() {
		return m_controlsCollapsible;
	}

	public void setCompact(boolean compact) {
		m_compact = compact;
	}

	public boolean isCompact() {
		return m_compact;
	}

	/**
	 * Stores the selection used for hit testing, forces a new overlay lookup and redraws.
	 */
	public void showSelection(OverlayedSelection selection) {
		setEditingOverlayedSelection(selection);
		invalidateOverlaysAtPos();
		onResize();
	}

	public Rectangle getContentBounds() {
		return getScaledBounds();
	}

	/**
	 * Clearing the editing selection also drops the selected overlay, through selectOverlay, which
	 * redraws.
	 */
	public void setEditingOverlayedSelection(OverlayedSelection editingOverlayedSelection) {
		m_editingOverlayedSelection = editingOverlayedSelection;
		if (m_editingOverlayedSelection == null)
			selectOverlay(null);
	}
	
	/**
	 * Ignores a repeat of the current highlight; otherwise stores it and redraws through onResize.
	 */
	public void setHighlightOverlay(Overlay highlightOverlay) {
		if (m_highlightOverlay == highlightOverlay)
			return;

		boolean invalidateAll = false;
		m_highlightOverlay = highlightOverlay;
		if (invalidateAll) {
			if (m_highlightDimmerTimer != null) {
				m_highlightDimmerTimer.stop();
				m_highlightDimmerTimer = null;
			}
			
			m_highlightDimming = 1.0f;
			float endDimmer = 0.1f;
			int totalMillis = 2000;
			int steps = 50;
			final float stepper = (endDimmer - m_highlightDimming) / (float) steps;
			m_highlightDimmerTimer = new Timer(totalMillis / steps, new HighlightDimmingAction(this, stepper));
			m_highlightDimmerTimer.start();
		} else
			onResize();
	}
	
	/**
	 * Any pending new-overlay placement ends here, and the zoom bars, hidden or shown, are set to
	 * match the zoom state before the new selection is stored and the frame redrawn.
	 */
	public void selectOverlay(Overlay selectedOverlay) {
		if (m_positionNewOverlay) {
			m_positionNewOverlay = false;
			setZoomBarsVisible(isZoomViewActive());
		}

		setSelectedOverlay(selectedOverlay);
		onResize();
	}
	
	public Overlay getSelectedOverlay() {
		return m_selectedOverlay;
	}
	
    /**
     * getMousePosition is non-null only while the pointer is over that bar, so this is true while
     * the pointer is on either bar or the zoom button is in rollover.
     */
    public boolean isMouseOverZoomControls() {
		return m_zoomHBar.getMousePosition() != null || m_zoomVBar.getMousePosition() != null || m_zoomButton.isRollover();
	}

    /**
     * Keeps the sorted overlay order through the LinkedHashMap and skips overlays that are not
     * selectable or whose shape is null because they lie outside the zoomed viewport.
     */
    public Map getOverlayShapes() {
        Map shapes = new LinkedHashMap();
        for (Object overlay : getOverlaysAtPosition()) {
            Overlay ol = (Overlay) overlay;
            if (!ol.isSelectable())
				continue;

            Shape shape = getOverlayShape(ol);
			if (shape == null)
				continue;
			
			shapes.put(ol, shape);
		}

		return shapes;
	}

	/**
	 * Does nothing when already in the requested state; otherwise it activates the zoom button and
	 * leaves the state change to the button's action, not to this method.
	 */
	public void setZoomView(boolean zoomView) {
		if (m_zoomView == zoomView)
			return;
		
		m_zoomButton.activate();
	}

	public void setZoomButtonHidden(boolean hidden) {
		m_zoomButton.setVisible(!hidden);
	}
	
	/**
	 * Measures the overlay through ZoomScaleTransform of this container.
	 */
	private Rectangle getOverlayBounds(Overlay overlay) {
        return overlay.getRenderer()
            .getBounds5(new ZoomScaleTransform(this));
	}
	
    /**
     * Centers the overlay in the visible area and clamps the result to the bar ranges. Example:
     * overlay x = 900 and width 200 in a view 800 wide gives 900 - (400 - 100) = 600.
     */
    Point getOverlayScrollPosition(Overlay overlay) {
        Rectangle olBounds = getOverlayBounds(overlay);
        Rectangle bounds = getScaledBounds();

        int targetX = olBounds.x - (bounds.width / 2 - olBounds.width / 2);
        int targetY = olBounds.y - (bounds.height / 2 - olBounds.height / 2);

		targetX = Math.max(Math.min(targetX, m_zoomHBar.getMaximum()), m_zoomHBar.getMinimum());
		targetY = Math.max(Math.min(targetY, m_zoomVBar.getMaximum()), m_zoomVBar.getMinimum());
		
		return new Point(targetX, targetY);
	}
	
	/**
	 * Calls the callback at once for a null overlay, when the zoom view is off, or when the
	 * overlay is fully visible. Otherwise it sets m_zoomScrollingToOverlay, so isAdjusting reports
	 * true, and animates both bar values from where they are to the centered target through
	 * ZoomScrollCallback, which gets the callback.
	 */
	public void scrollToOverlay(final Overlay overlay, final Runnable doneCallback) {
		if (null == overlay) {
			doneCallback.run();
			return;
		}
			
		if (!isZoomViewActive()) {
			doneCallback.run();
			return;
		}

        Rectangle olBounds = getOverlayBounds(overlay);
        // The clipped shape bounds are compared with the full bounds; equal sizes mean nothing of
        // the overlay was cut off by the viewport.
        Rectangle shapeBounds = ShapeBounds.of(getOverlayShape(overlay)).getBounds();

		if (shapeBounds != null && shapeBounds.getSize().equals(olBounds.getSize())) {
			// The overlay is fully visible already; just run the callback.
			doneCallback.run();
			return;
		}
		
		Point scrollPosition = getOverlayScrollPosition(overlay);
        int targetX = scrollPosition.x;
        int targetY = scrollPosition.y;
		
		m_zoomScrollingToOverlay = true;
		
		AnimationUtils.startFloatAnimation(300, 50, new float[] { m_zoomHBar.getValue(), m_zoomVBar.getValue() }, new float[] { targetX, targetY }, new ZoomScrollCallback(this, doneCallback));
	}
	
	/**
	 * With the zoom view active this returns null for an overlay entirely outside the viewport.
	 */
	public Shape getOverlayShape(Overlay overlay) {
		return clipOverlayShape(overlay, (Rectangle) null);
	}

	/**
	 * Without zoom the renderer's shape is returned unchanged. With zoom it returns the
	 * intersection of the shape with the scaled bounds as an Area, or fallBack when they do not
	 * intersect.
	 */
	public Shape clipOverlayShape(Overlay overlay, Rectangle fallBack) {
		Shape s = overlay.getRenderer().getShape(this);
		if (isZoomViewActive()) {
			Rectangle r = getScaledBounds();
			if (!s.intersects(r))
				return fallBack;
			else {
				Area a1 = new Area(r);
				Area a2 = new Area(s);
				a1.intersect(a2);
				return a1;
			}
		}
		return s;
	}	

	/**
	 * Rebuilds only when the timeline's effective duration differs from the one the cache was
	 * built for. Every item adds its overlays at that position, the result is sorted with
	 * Overlay.sorted, and an overlaysProperty change carrying the old and new arrays is fired only
	 * when the contents differ. The cached list itself is returned, not a copy.
	 */
	protected List getOverlaysAtPosition() {
		if (m_lastBuiltOverlaysAtPos != m_overlayPosService.getEffectiveDuration()) {
			List newValues = new ArrayList();
			
			for (Object item : m_callBack.getItems()) {
                OverlayedSelection os = (OverlayedSelection) item;
				os.collectOverlaysAt(newValues, m_overlayPosService.getEffectiveDuration());
			}
			
			m_lastBuiltOverlaysAtPos = m_overlayPosService.getEffectiveDuration();

			Overlay[] newList = null;
			Overlay[] existingList = (Overlay[]) m_overlaysAtPos.toArray(new Overlay[m_overlaysAtPos.size()]);
			
			m_overlaysAtPos.clear();
			m_overlaysAtPos.addAll(Overlay.sorted(newValues));
			newList = (Overlay[]) m_overlaysAtPos.toArray(new Overlay[m_overlaysAtPos.size()]);
			
			// List equality compares element by element, so a rebuild that yields the same
			// overlays in the same order fires no event.
			if (!Objects.equals(
					Arrays.asList(existingList),
					Arrays.asList(newList)))
				firePropertyChange(overlaysProperty, existingList, newList);
		}
		
		return m_overlaysAtPos;
	}

	/**
	 * Returns the first overlay of transition type, cast to ShadowedOverlay, or null when there is
	 * none.
	 */
	private ShadowedOverlay findTransitionOverlay(List overlays) {
		for (Object overlay : overlays) {
			Overlay ol = (Overlay) overlay;
			if (ol.getType() == Overlay.Type.transition)
				return (ShadowedOverlay) ol;
		}
		return null;
	}
	
	boolean canDragOverlay(Overlay theOverlay) {
		return false;
	}
	
	/**
	 * Types that are always editable pass at once; other overlays need an owning selection that
	 * either contains the current position or has the overlay active at it.
	 */
	private boolean isOverlayEditable(Overlay overlay) {
		if (overlay == null)
			return false;

		if (overlay.getType().isAlwaysEditable())
			return true;

		OverlayedSelection oSelection = findSelectionOf(overlay);
		if (null == oSelection)
			return false;

		// Editable if the selection or the overlay is active at the current position.
		return oSelection.contains(m_overlayPosService.getEffectiveDuration()) || oSelection.isActiveAt(overlay, m_overlayPosService.getEffectiveDuration());
	}

	/**
	 * Matches by overlay id, not identity, and returns the first selection in item order that
	 * lists the id among its active overlays.
	 */
	private OverlayedSelection findSelectionOf(Overlay overlay) {
		for (Object item : m_callBack.getItems()) {
            OverlayedSelection oSelection = (OverlayedSelection) item;
			
			for (Object activeItem : oSelection.getActiveOverlays()) {
                Overlay selectionOL = (Overlay) activeItem;
				if (overlay.getId() == selectionOL.getId())
					return oSelection;
			}
		}
		return null;
	}
	
	private boolean isInEditingSelection(Overlay overlay) {
		if (m_editingOverlayedSelection == null)
			return false;
		return m_editingOverlayedSelection.containsOverlay(overlay);
	}
	
	/**
	 * The snapshot button is enabled only while not playing and is touched only when its state
	 * disagrees. While not playing, a null image is ignored; a frame whose size differs from the
	 * last one schedules a revalidate for later, and the scaled placement is recomputed.
	 */
	@Override
	protected void renderImage(BufferedImage image) {
		if (m_snapShotButton != null && m_snapShotButton.isEnabled() == isPlaying())
			m_snapShotButton.setEnabled(!isPlaying());
		
		if (isPlaying()) {
			super.renderImage(image);
		} else {
			if (image == null)
				return;
			
			Dimension nuSize = new Dimension(image.getWidth(), image.getHeight());
			
			if (m_origSize != null && !nuSize.equals(m_origSize))
				EventQueue.invokeLater(new RevalidateTask(this));

			m_origSize = nuSize;
			updateScaledImage();
		}
	}
	
	/**
	 * Skips while the component has no size. The frame is fitted into the component; if a side
	 * margin comes out below its minimum the fit is redone in a smaller area and shifted. Example:
	 * width 1000, fitted x = 10, minimum 40: the width becomes 1000 - (20 + 60) = 920, the fit is
	 * redone in that width and the result moved 40 pixels right.
	 */
	protected void updateScaledImage() {
		if (getWidth() <= 0 || getHeight() <= 0)
			return;
		
		// Fit the original image size into the available space.
        ScaledPosition scaled = ImageUtils.computeFitCore(m_origSize.width, m_origSize.height, getWidth(), getHeight(), true, false, false);

		// Keep at least the minimum side margins around the scaled image.
		if (scaled.position.x < m_minSideX || scaled.position.y < m_minSideY) {
			int w = getWidth();
			int h = getHeight();
			
			int insetDiffX = 0;
			int insetDiffY = 0;
			
			if (scaled.position.x < m_minSideX) {
				insetDiffX = m_minSideX;
				w -= scaled.position.x * 2 + (m_minSideX - scaled.position.x) * 2;
			}
			
			if (scaled.position.y < m_minSideY) {
				insetDiffY = m_minSideY;
				h -= scaled.position.y * 2 + (m_minSideY - scaled.position.y) * 2;
			}
			
			scaled = ImageUtils.computeFitCore(m_origSize.width, m_origSize.height, w, h, true, false, false);
			scaled.position.x += insetDiffX;
			scaled.position.y += insetDiffY;
		}
		
		// The superclass scale fields are refreshed together so the getters and the superclass
		// painting agree.
		m_scaled = scaled;
		m_scale = m_scaled.scale;
		m_scaleX = m_scaled.position.x;
		m_scaleY = m_scaled.position.y;
		
		setZoomBarsVisible(isZoomViewActive());
	}

	/**
	 * Zooming to exactly the fitted scale counts as inactive, so the normal fitted drawing path is
	 * used.
	 */
	final boolean isZoomViewActive() {
		return m_zoomView && m_scale != m_zoomViewScale;
	}
	
	@Override
	public float getScale() {
		return isZoomViewActive() ? m_zoomViewScale : m_scale;
	}

	/**
	 * Shifts the origin left by the scroll offset in screen pixels. Example: fitted x 40, offset
	 * 150, zoom 2.0 gives 40 - 300 = -260.
	 */
	@Override
	public int getScaleX() {
		return isZoomViewActive() ? m_scaleX - (int) (m_zoomViewXOffset * m_zoomViewScale) : m_scaleX;
	}

	@Override
	public int getScaleY() {
		return isZoomViewActive() ? m_scaleY - (int) (m_zoomViewYOffset * m_zoomViewScale) : m_scaleY;
	}
	
	/**
	 * A null Graphics is ignored. Playing without zoom uses the superclass painting; otherwise the
	 * buffer is rebuilt if missing or the wrong size, copied, and captions and children are
	 * painted over it.
	 */
	@Override
	public void paint(Graphics g) {
		if (g == null)
			return;
		
		if (isPlaying() && !isZoomViewActive()) {
			super.paint(g);
			return;
		}
		
		if (m_offScreen == null || m_offScreen.getWidth(null) != getWidth() || m_offScreen.getHeight(null) != getHeight())
			onFrameShown();
		
		g.drawImage(m_offScreen, 0, 0, null);
		drawCaptions(g);
		paintChildren(g);
	}
	
	
	@Override
	protected synchronized void onFrameShown() {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new ContainerRefreshTask(this));
			return;
		}

		if (isPlaying() && !isZoomViewActive()) {
			super.onFrameShown();
			return;
		}
		
		try {
			if (getWidth() <= 0 || getHeight() <= 0)
				return;

			if (m_offScreen == null || m_offScreen.getWidth(null) != getWidth() || m_offScreen.getHeight(null) != getHeight())
				m_offScreen = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);

			if (m_offScreen == null)
				return;
			
			Graphics2D offscreenG2d = (Graphics2D) m_offScreen.getGraphics();
			
			Composite comp = offscreenG2d.getComposite();
			// AlphaComposite.Clear makes every pixel fully transparent whatever the color, so the
			// previous frame's drawing does not remain.
			offscreenG2d.setComposite(AlphaComposite.Clear);
			offscreenG2d.setColor(Color.black);
			offscreenG2d.fillRect(0, 0, getWidth(),  getHeight());
			offscreenG2d.setComposite(comp);
			
			// The timeline is moved to the shown frame before the lookup, so the overlay list
			// matches this frame.
			m_overlayPosService.setDuration(m_lastFramePos);

			List overlaysAtPos = getOverlaysAtPosition();

			// Overlays drawn after the highlighted one are dimmed.
			boolean highlightSeen = false;
			
			Rectangle scaledBounds = getScaledBounds();

            DrawerFrame.begin();
			for (Object ovRef : overlaysAtPos) {
				Overlay overlay = (Overlay) ovRef;

				Composite oldComp = null;
				// Overlays after the highlighted one are dimmed unless one of them is the parent
				// of the other, so a highlighted overlay and its parent or child stay at full
				// strength.
				if (highlightSeen && !isPlaying() && m_highlightOverlay != null && overlay != m_highlightOverlay && !(m_highlightOverlay.getParent() == overlay || overlay.getParent() == m_highlightOverlay)) {
					oldComp = offscreenG2d.getComposite();
					offscreenG2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, m_highlightDimming));
				}
				
				if (overlay == m_highlightOverlay)
					highlightSeen = true;
				
				// An editable selected overlay gets its outline drawn before its content; this is
				// skipped during playback, placement and no-edit mode.
				if (overlay == m_selectedOverlay && !isPlaying() && (!m_positionNewOverlay || m_positionNewSeenFirstMouseMove) && m_selectedOverlay != null && m_selectedOverlay.isSelectable() && !m_positionNewOverlay && isOverlayEditable(m_selectedOverlay) && !m_noEdit) {
					if (isZoomViewActive())
						offscreenG2d.setClip(scaledBounds.x, scaledBounds.y, scaledBounds.width, scaledBounds.height);
					overlay.getRenderer().drawOverlay(offscreenG2d, this);
				}
					
				// Registers this container so setValue hears value changes of every overlay that
				// gets drawn.
				overlay.addListener(this);
				try {
					if (m_resetAllOverlayDrawers || m_resetOverlayStyleId == overlay.getInstance().getOverlayStyleId())
						overlay.getHandler().reset();
					
					// Overlays covered by the transition overlay at this position are skipped here
					// and left to the transition's renderer.
					ShadowedOverlay transitionOverlay = findTransitionOverlay(overlaysAtPos);
					if (transitionOverlay != null &&
							((TransitionOverlayRenderer) transitionOverlay.getHandler()).appliesTo(overlay))
						continue;

					boolean selectable = overlay.getHandler().isSelectable();
					// Background overlays are painted unless m_forceNoBackground is set, whatever
					// their handler reports.
					if (overlay.getType() == Overlay.Type.background)
						selectable = !m_forceNoBackground;
					// During placement the selected overlay is not painted until the first mouse
					// move.
					if (selectable && (!m_positionNewOverlay || overlay != m_selectedOverlay || m_positionNewSeenFirstMouseMove)) {
						offscreenG2d.setClip(scaledBounds.x, scaledBounds.y, scaledBounds.width, scaledBounds.height);
						
						// The flag is true while a press is moving the selected overlay, whenever
						// playing zoomed, and for transition overlays.
						boolean punchHolesPainted = m_pressedPoint != null && overlay == m_selectedOverlay;
						if (isPlaying() && isZoomViewActive())
							punchHolesPainted = true;
						if (overlay.getType() == Overlay.Type.transition)
							punchHolesPainted = true;
	                    overlay.getHandler().paint2(offscreenG2d, this, punchHolesPainted, m_drawLoopNum);
						
						// With nothing selected, hidden base overlays also get their outline while
						// not playing.
						if (!isPlaying() && m_selectedOverlay == null && overlay instanceof BaseOverlay && ((BaseOverlay) overlay).isHidden())
							overlay.getRenderer().drawOverlay(offscreenG2d, this);
						
						offscreenG2d.setClip(null);
					}
				} catch (Exception e) {
					// A failing overlay must not stop the others from drawing.
					Log.error("Failed to draw overlay: " + overlay, e);
				}
					
				if (oldComp != null)
					offscreenG2d.setComposite(oldComp);
			}

			// Counts this pass so the next paint2 calls get a new loop number.
			m_drawLoopNum++;
			
			// Reset these on the next cleared offscreen.
			m_resetOverlayStyleId = -1;
			m_resetAllOverlayDrawers = false;
			
			// Decorations go on top of all content: an editable selection gets its selection
			// drawing, otherwise only the outline, and with no selection the highlighted overlay's
			// outline is drawn.
			if (!isPlaying() && (!m_positionNewOverlay || m_positionNewSeenFirstMouseMove)) {
				if (m_selectedOverlay != null && m_selectedOverlay.isSelectable()) {
					if (!m_positionNewOverlay) {
						if (isZoomViewActive())
							offscreenG2d.setClip(scaledBounds.x, scaledBounds.y, scaledBounds.width, scaledBounds.height);
						if (isOverlayEditable(m_selectedOverlay) && !m_noEdit)
							m_selectedOverlay.getRenderer().drawSelection(offscreenG2d, this);
						else
							m_selectedOverlay.getRenderer().drawOverlay(offscreenG2d, this);
					} else
						m_selectedOverlay.getRenderer().drawOverlay(offscreenG2d, this);
				} else if (m_highlightOverlay != null) {
					offscreenG2d.setClip(scaledBounds.x, scaledBounds.y, scaledBounds.width, scaledBounds.height);
					m_highlightOverlay.getRenderer().drawOverlay(offscreenG2d, this);
					offscreenG2d.setClip(null);
				}
			}
			
			// Draws the faint border at 10 percent opacity, with the clip removed so it can sit
			// one pixel outside the scaled bounds.
			offscreenG2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f));
			offscreenG2d.setClip(null);
			
			offscreenG2d.setStroke(new BasicStroke((float) 1));
			offscreenG2d.setColor(new Color(0xDBECFF));
			offscreenG2d.drawRect(scaledBounds.x - 1, scaledBounds.y - 1, scaledBounds.width + 1, scaledBounds.height + 1);

			// With no background forced, the frame area gets a very faint fill so its extent stays
			// visible.
			if (m_forceNoBackground) {
				offscreenG2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.03f));
				offscreenG2d.fillRect(scaledBounds.x - 1, scaledBounds.y - 1, scaledBounds.width + 1, scaledBounds.height + 1);
			}
			
			offscreenG2d.dispose();
			
		} catch (Exception e) {
			Log.error("Failed to updateOffScreen.", e);
		}
	}

	/**
	 * Ignored while a press is moving an overlay, since the drag handlers already redraw through
	 * onResize; otherwise it marks the view dirty and queues m_refreshRunnable on the event
	 * thread.
	 */
	@Override
	public void setValue(Overlay overlay, EditValueType valueType, ValueStore valueStore, Serializable oldValue, Serializable value, boolean undoRedo) {
		if (m_pressedPoint == null) {
			m_refreshDirty = true;
			SwingUtilities.invokeLater(m_refreshRunnable);
		}
	}
	

	Overlay findOverlayAt(MouseEvent e) {
		return findOverlayAt(e.getPoint());
	}
	
	/**
	 * Only overlays in the editing selection count, so the result is null when no editing
	 * selection is set.
	 */
	private Overlay findOverlayAt(Point pt) {
		// Search from the top-most overlay down.
		List l = getOverlaysAtPosition();
		Overlay nuSelection = null;
		for (int i = 0; i < l.size(); i++) {
            Overlay thisOverlay = (Overlay) l.get(l.size() - 1 - i);
			if (isInEditingSelection(thisOverlay) && thisOverlay.getRenderer().containsPoint(pt, this)) {
				nuSelection = thisOverlay;
				break;
			}
		}
		return nuSelection;
	}

	/**
	 * Crosshair while placing a new overlay; when the pointer is over the selected overlay its
	 * renderer chooses the cursor; otherwise the default. setCursor runs only on a change.
	 */
	void updateCursor(MouseEvent e) {
		Cursor cur = Cursor.getDefaultCursor();
		if (!m_noEdit) {
			if (m_positionNewOverlay)
				cur = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
			else {
                Overlay nuSelection = findOverlayAt(e);

				if (m_selectedOverlay != null && nuSelection == m_selectedOverlay && !canDragOverlay(m_selectedOverlay))
					cur = m_selectedOverlay.getRenderer().getCursor(e.getPoint(), this);
			}
		}
		if (!cur.equals(getCursor()))
			setCursor(cur);
	}
	
	
	/**
	 * Ignores a repeat. Otherwise it recomputes the margins, reports the new value, including
	 * null, to the listener, and, if the pointer is over the new selection, starts its editing and
	 * records it as the overlay under the pointer so handleMouseMoved pairs later stopEditing
	 * calls.
	 */
	public final void setSelectedOverlay(Overlay selectedOverlay) {
		if (m_selectedOverlay == selectedOverlay)
			return;
		m_selectedOverlay = selectedOverlay;
        updateMinSides(false);
		if (m_overlayListener != null)
			m_overlayListener.onOverlayAdded(selectedOverlay);

		if (null != selectedOverlay) {
			Point pt = MouseInfo.getPointerInfo().getLocation();
			SwingUtilities.convertPointFromScreen(pt, this);
			
			if (selectedOverlay == findOverlayAt(pt)) {
				m_previousOverOverlay = selectedOverlay;
				selectedOverlay.getRenderer().startEditing();
			}
		}
	}
	
	
	/**
	 * With a selection and not playing, the side margins grow so an overlay reaching past the
	 * frame stays visible. Example: frame 1000 wide with the overlay at x = -100 and width 300
	 * gives a left margin of 0 + 100 + 40 = 140, and the right margin is negative, so 140 is used.
	 * The frame plus both margins is fitted into the component, and the space left beside the
	 * frame at that scale, but at least marginX, becomes the minimum.
	 */
	public void updateMinSides(boolean isDirty) {
		int nuMinSideX = defaultMinSideX;
		int nuMinSideY = defaultMinSideY;
				
		if (m_selectedOverlay != null && !isPlaying()) {
          Rectangle imageWindow = new Rectangle(m_origSize);
          Rectangle overlayWindow = m_selectedOverlay.getRenderer().getBounds5(noOpOverlayListener);
			
          int marginLeft = imageWindow.x - overlayWindow.x + marginX;
          int marginRight = overlayWindow.x + overlayWindow.width - (imageWindow.x + imageWindow.width) + marginX;
          int marginTop = imageWindow.y - overlayWindow.y + marginY;
          int marginBottom = overlayWindow.y + overlayWindow.height - (imageWindow.y + imageWindow.height) + marginY;

			if (marginLeft > nuMinSideX || marginRight > nuMinSideX)
				nuMinSideX = Math.max(marginLeft, marginRight);
			if (marginTop > nuMinSideY || marginBottom > nuMinSideY)
				nuMinSideY = Math.max(marginTop, marginBottom);
			
			ScaledPosition scaledToScale = ImageUtils.computeFitCore(m_origSize.width + nuMinSideX * 2, m_origSize.height + nuMinSideY * 2, getWidth(), getHeight(), true, false, false);
			
			int actW = (int) (scaledToScale.scale * m_origSize.width);
			int actH = (int) (scaledToScale.scale * m_origSize.height);

			int availW = (getWidth() - actW) / 2;
			int availH = (getHeight() - actH) / 2;

			nuMinSideX = Math.max(availW, marginX);
			nuMinSideY = Math.max(availH, marginY);
		}

		if (nuMinSideX != m_minSideX || nuMinSideY != m_minSideY) {
			m_minSideX = nuMinSideX;
			m_minSideY = nuMinSideY;

            // The resize listener runs only when the margins changed, while not playing, and when
            // the caller did not pass isDirty; updateLayout passes true and revalidates instead.
            if (!isPlaying() && !isDirty)
                m_resizeListener.onResize();
        }
    }
	
	/**
	 * Stored as a client property, so putClientProperty fires a property change on each change; an
	 * absent value means not playing.
	 */
	public boolean isPlaying() {
		Boolean playing = (Boolean) getClientProperty(playingProperty);
		if (playing == null)
			return false;
		
		return playing;
	}

	void setPlaying(boolean playing) {
		putClientProperty(playingProperty, playing);
	}
	
	
	void setMouseOverUs(boolean newValue) {
		if (m_mouseOverUs != newValue)
			m_mouseOverUs = newValue;
	}	

	public static final String overlaysProperty = OverlayPlayImageContainer.class.getName() + "#overlays";
	public static final String playingProperty = OverlayPlayImageContainer.class.getName() + "#isPlaying";
	
	protected static int defaultMinSideX = 40;
	protected static int defaultMinSideY = 50;
	// Space kept between the image content and the controls.
	protected static int marginX = defaultMinSideX;
	protected static int marginY = defaultMinSideY;
	protected static final String overlayEditorKey = OverlayPlayImageContainer.class.getSimpleName() + "#overlayEditor";
	/**
	 * Viewport passed when measuring the selected overlay in updateMinSides, so its bounds are
	 * compared directly with m_origSize.
	 */
	private static final OverlayViewport noOpOverlayListener = new IdentityTransform();	
	
	/**
	 * Set by setValue before queuing m_refreshRunnable.
	 */
	boolean m_refreshDirty = false;
	private Runnable m_refreshRunnable = new DirtyRefreshTask(this);
	private javax.swing.Timer m_changeMarginTimer;

    /**
     * JLayer UI that receives mouse, wheel, key and input method events for the overlay panel and
     * routes mouse events to drag handles or to the container's press, drag, move and release
     * handling. Its paint is empty; the overlays come from the container's off-screen image
     * instead.
     */
    static class OverlayLayerUI extends LayerUI {
        public OverlayLayerUI(OverlayPlayImageContainer container, JPanel clippedContainer) {
          super();
          this.container = container;
    		m_center = clippedContainer;
    		m_center.setOpaque(false);
    	}

    	@Override
    	public void paint(Graphics g, JComponent c) {
    	}
	
    	/**
    	 * Events with the same key as the last one are dropped. The layer mask is zeroed while
    	 * handling, so events this handling dispatches to the container, as forwardUnconsumed
    	 * does, are not processed by the layer again; the finally block restores the mask even if
    	 * a handler throws.
    	 */
    	@Override
    	public void eventDispatched(final AWTEvent event, final JLayer l) {
    		// The same event may arrive more than once; handle it only once.
    		Object newKey = keyForEvent(event);
    		if (newKey != null && newKey.equals(m_lastEventKey))
    			return;
		
    		m_lastEventKey = newKey;
		
    		long lastMask = l.getLayerEventMask();
		
    		try {
    			l.setLayerEventMask(0);
    			super.eventDispatched(event, l);
    		} finally {
    			l.setLayerEventMask(lastMask);
    		}
    	}

    	/**
    	 * Joins id, timestamp, screen location, button and modifiers with '#'; non-mouse events
    	 * get null and so are never dropped as duplicates.
    	 */
    	private Object keyForEvent(AWTEvent event) {
    		if (event instanceof MouseEvent) {
    			MouseEvent me = (MouseEvent) event;
    			StringBuilder newKey = new StringBuilder();
    			newKey.append(me.getID() + "#");
    			newKey.append(me.getWhen() + "#");
    			newKey.append(me.getLocationOnScreen() + "#");
    			newKey.append(me.getButton() + "#");
    			newKey.append(me.getModifiers() + "#");
    			return newKey.toString();
    		}
    		return null;
    	}
	
    	/**
    	 * Converts the event to container coordinates. A drag handle under the pointer gets the
    	 * first chance; otherwise the press, release, enter and exit handlers run, the event is
    	 * passed to the container if still unconsumed, and consumption is copied back to the
    	 * original event.
    	 */
    	@Override
    	protected void processMouseEvent(MouseEvent e, JLayer l) {
    		MouseEvent cm = SwingUtilities.convertMouseEvent(e.getComponent(), e, container);
		
    		if (dispatchToOverlayEditor(cm)) {
    			e.consume();
    			return;
    		}
		
    		switch (e.getID()) {
    		case MouseEvent.MOUSE_PRESSED:
    			handleMousePressed(cm);
    			break;
    		case MouseEvent.MOUSE_RELEASED:
    			handleMouseReleased(cm);
    			break;
    		case MouseEvent.MOUSE_ENTERED:
    			handleMouseEntered(cm);
    			break;
    		case MouseEvent.MOUSE_EXITED:
    			handleMouseExited(cm);
    			break;
    		}

    		forwardUnconsumed(cm);
    		if (cm.isConsumed())
    			e.consume();
    	}

    	/**
    	 * Only an overlay in the editing selection under the pointer is asked; the converted event
    	 * goes to the handle component, and true is returned, only when the handle reports a drag
    	 * in progress.
    	 */
    	private boolean dispatchToOverlayEditor(MouseEvent e) {
    		Overlay onScreenOverlay = container.findOverlayAt(e);
    		OverlayInputHandler renderer = onScreenOverlay == null ? null : onScreenOverlay.getRenderer();
    		OverlayDragHandler dragHandle = renderer == null ? null : renderer.getDragHandler();
    		if (dragHandle != null) {
    			MouseEvent rooted = container.toOverlayEvent(e, dragHandle);
    			if (dragHandle.isDragging(e, rooted)) {
    				dragHandle.getHandle().dispatchEvent(rooted);
    				return true;
    			}
    		}
		
    		return false;
    	}
	
    	/**
    	 * Same routing as processMouseEvent for drags and moves, with the cursor also updated when
    	 * a drag handle took the event.
    	 */
    	@Override
    	protected void processMouseMotionEvent(MouseEvent e, JLayer l) {
    		MouseEvent cm = SwingUtilities.convertMouseEvent(e.getComponent(), e, container);
    		if (dispatchToOverlayEditor(cm)) {
    			container.updateCursor(cm);
    			e.consume();
    			return;
    		}
		
    		switch (e.getID()) {
    		case MouseEvent.MOUSE_DRAGGED:
    			handleMouseDragged(cm);
    			break;
    		case MouseEvent.MOUSE_MOVED:
    			handleMouseMoved(cm);
    			break;
    		}
		
    		forwardUnconsumed(cm);
    		if (cm.isConsumed())
    			e.consume();
    	}
	
    	private void forwardUnconsumed(MouseEvent e) {
    		if (e.isConsumed())
    			return;
		
    		container.dispatchEvent(e);
    	}

    	@Override
    	protected void processMouseWheelEvent(MouseWheelEvent e, JLayer l) {
    		super.processMouseWheelEvent(e, l);
    	}

    	@Override
    	protected void processKeyEvent(KeyEvent e, JLayer l) {
    		super.processKeyEvent(e, l);
    	}
	
    	@Override
    	protected void processInputMethodEvent(InputMethodEvent e, JLayer l) {
    		super.processInputMethodEvent(e, l);
    	}

    	/**
    	 * Installing the UI sets the layer's event mask to the five event kinds handled here;
    	 * uninstalling sets it back to 0.
    	 */
    	@Override
    	public void installUI(JComponent c) {
    		super.installUI(c);
    		((JLayer) c).setLayerEventMask(AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.INPUT_METHOD_EVENT_MASK);
    	}
	
    	@Override
    	public void uninstallUI(JComponent c) {
    		super.uninstallUI(c);
    		((JLayer) c).setLayerEventMask(0);
    	}

    	public void handleMouseEntered(MouseEvent e) {
    		container.setMouseOverUs(true);
    	}

    	public void handleMouseExited(MouseEvent e) {
    		container.setMouseOverUs(false);
    	}
	
    	/**
    	 * In no-edit mode a press on no overlay clears the selection. Otherwise, unless playing or
    	 * in no-edit mode: while placing, the press point is stored and the new overlay moved
    	 * there. A press on the selected overlay stores the press point for moving; the overlay
    	 * under the pointer, possibly null, becomes the selection.
    	 */
    	public void handleMousePressed(MouseEvent e) {
    		if (container.m_noEdit) {
                    Overlay nuSelection = container.findOverlayAt(e);
    			if (nuSelection == null) {
    				container.setSelectedOverlay(null);
    				container.onResize();
    				return;
    			}
    		}
		
    		if (container.isPlaying() || container.m_noEdit)
    			return;

    		if (container.m_positionNewOverlay) {
    			container.m_pressedPoint = e.getPoint();
    			container.m_selectedOverlay.getRenderer().moveTo(container.m_pressedPoint, true, container);
    			return;
    		}

            Overlay nuSelection = container.findOverlayAt(e);

    		// A press outside every overlay but on the selected overlay's area
    		// keeps the current selection.
    		if (container.m_selectedOverlay != null && nuSelection == null && container.m_selectedOverlay.getRenderer().containsPoint(e.getPoint(), container))
    			return;

    		if (container.m_selectedOverlay != null && nuSelection == container.m_selectedOverlay && !container.canDragOverlay(container.m_selectedOverlay)) {
    			container.m_pressedPoint = e.getPoint();
    			container.m_selectedOverlay.getRenderer().moveTo(container.m_pressedPoint, container.m_positionNewOverlay, container);
    		}
		
    		container.setSelectedOverlay(nuSelection);
		
    		container.onResize();
    	}

    	/**
    	 * Reports the selected overlay to the listener's onOverlayRemoved on every drag. Screen
    	 * movement is divided by the current scale and rounded to image pixels. Example: 30 pixels
    	 * at scale 2.0 gives 15. Resizing happens only after a press point exists.
    	 */
    	public void handleMouseDragged(MouseEvent e) {
    		if (container.isPlaying() || container.m_noEdit)
    			return;
				
    		if (container.m_overlayListener != null && container.m_selectedOverlay != null)
    			container.m_overlayListener.onOverlayRemoved(container.m_selectedOverlay);
		
    		if (container.m_selectedOverlay != null && container.m_pressedPoint != null) {
    			int dx = Math.round((e.getX() - container.m_pressedPoint.x) / container.getScale());
    			int dy = Math.round((e.getY() - container.m_pressedPoint.y) / container.getScale());
			
    			container.m_selectedOverlay.getRenderer().resize(e.getPoint(), dx, dy, e.isShiftDown());

    			// Snap image overlays to the edges of the video when close to them.
    			if (container.m_selectedOverlay instanceof ImageOverlay) {
    				Point pos = ((ImageOverlay) container.m_selectedOverlay).getPosition();
                    Dimension size = ((ImageOverlay) container.m_selectedOverlay).getSize();
    				((ImageOverlay) container.m_selectedOverlay).getOriginalSize();
				
    				int snapMargin = 5;
    				boolean added = false;
    				if (Math.abs(pos.x) < snapMargin && pos.x != 0) {
    					dx -= pos.x;
    					added = true;
    				} else if (Math.abs(pos.x + size.width - container.m_origSize.width) < snapMargin && pos.x + size.width != container.m_origSize.width) {
    					dx -= pos.x + size.width - container.m_origSize.width;
    					added = true;
    				}
    				if (Math.abs(pos.y) < snapMargin && pos.y != 0) {
    					dy -= pos.y;
    					added = true;
    				} else if (Math.abs(pos.y + size.height - container.m_origSize.height) < snapMargin && pos.y + size.height != container.m_origSize.height) {
    					dy -= pos.y + size.height - container.m_origSize.height;
    					added = true;
    				}
				
    				if (added)
    					container.m_selectedOverlay.getRenderer().resize(e.getPoint(), dx, dy, e.isShiftDown());
    			}
    		}
		
    		container.onResize();
    	}

    	/**
    	 * While placing, the first move is recorded and the overlay follows the pointer through
    	 * the drag handling; otherwise any press point is cleared and the frame redrawn. With a
    	 * selection, the overlay under the pointer is tracked so each change stops editing on the
    	 * old one and starts it on the new one.
    	 */
    	public void handleMouseMoved(MouseEvent e) {
    		if (container.isPlaying() || container.m_noEdit)
    			return;
	
    		container.setMouseOverUs(true);
    		if (container.m_positionNewOverlay) {
    			container.m_positionNewSeenFirstMouseMove = true;
    			handleMouseDragged(e);
    		} else {
    			container.m_pressedPoint = null;
    			container.onResize();
    		}
    		container.updateCursor(e);

    		// Find the highest h order overlay at this position.
    		if (null != container.m_selectedOverlay) {
                Overlay nuSelection = container.findOverlayAt(e);

    			// Tell the renderers when the mouse moves from one overlay to another.
    			if (null != container.m_previousOverOverlay || null != nuSelection) {
    				if (null == container.m_previousOverOverlay) {
    					nuSelection.getRenderer().startEditing();
    				} else if (null == nuSelection) {
    					container.m_previousOverOverlay.getRenderer().stopEditing();
    				} else if (!container.m_previousOverOverlay.equals(nuSelection)) {
    					container.m_previousOverOverlay.getRenderer().stopEditing();
    					nuSelection.getRenderer().startEditing();
    				}
    			}
			
    			if (null != nuSelection)
    				nuSelection.getRenderer().hoverAt(e.getPoint(), container);
    			container.m_previousOverOverlay = nuSelection;
    		}
    	}

    	/**
    	 * Recomputes the margins, reports the selection to the listener, clears the renderer's
    	 * selection after a press-move, then ends both the press and any placement before updating
    	 * the cursor and redrawing.
    	 */
    	public void handleMouseReleased(MouseEvent e) {
    		if (container.isPlaying() || container.m_noEdit)
    			return;

    		container.updateMinSides(false);
		
    		if (container.m_overlayListener != null && container.m_selectedOverlay != null)
    			container.m_overlayListener.onOverlaySelected(container.m_selectedOverlay);
		
    		if (container.m_selectedOverlay != null && container.m_pressedPoint != null) {
    			container.m_selectedOverlay.getRenderer().clearSelection();
    		}
		
    		container.m_pressedPoint = null;
    		container.m_positionNewOverlay = false;
    		container.updateCursor(e);
    		container.onResize();
    	}
	
    	private final OverlayPlayImageContainer container;
        JPanel m_center;
    	/**
    	 * Key of the last handled mouse event, used by eventDispatched to drop repeats.
    	 */
    	Object m_lastEventKey;
    }
}
