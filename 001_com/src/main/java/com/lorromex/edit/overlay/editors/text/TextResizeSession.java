/*
 * Scopes one resize or fit interaction on a rich text overlay editor, opened with a multi-edit
 * operation and closed with try-with-resources. The constructor notifies the edit context and
 * snapshots the per-character font sizes, a copy of the styled document, the overlay's position,
 * size, rotation and rotated bounds, and the initial text fit. resizeByHandle restores that
 * document copy on each drag, may scale every font by the square root of the area ratio while
 * keeping the original line count, then resizes around an anchor handle. layout, relayout, refit
 * and fitToContent instead size the box to its text. After close reports the undo name, layout and
 * resizeByHandle throw IllegalStateException.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.TextImageHelper;
import com.lorromex.common.awt.Quadrilateral.ControlPointType;
import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.edit.overlay.OverlayCallback;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.value.type.RichTextValueType;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

class TextResizeSession implements AutoCloseable {
	// Owning editor, used to look up the edit context, pane and overlay.
	RichTextOverlayEditor host;
	TextMultiEditOperation editOperation;
	boolean closed = false;

	/**
	 * Maps each character index to its font size at session start; scaling always starts from
	 * these values, so repeated drags don't compound.
	 */
	Map charFontSizes = new HashMap();
	int charCount;
	boolean sizeChanged = false;
	/**
	 * Fit measured at session start; its line count is the target that later fits are compared
	 * against with sameLinesAs.
	 */
	ValidationResult initialFit;
	int minFontSize;
	int maxFontSize;
	Point location;
	Dimension size;
	RotatedRectangle rotatedBounds;
	DefaultStyledDocument richDocument;
	int baseValue;

	// -------------------------------------------------------------
	//  Accessors delegating to the owning editor.
	// -------------------------------------------------------------

	protected ValidationResult currentFit() {
		return host.computeTextBounds();
	}

	protected RichTextEditorPane getEditorPane() {
		return (RichTextEditorPane) host.getHandle();
	}

	protected RichTextOverlay getOverlay() {
		return (RichTextOverlay) host.getOverlay();
	}

	protected RichTextHandles getPositioningSource() {
		return host.getTextHandler();
	}

	/**
	 * Both arguments must be non-null. The edit context is notified before any snapshot is taken.
	 */
	TextResizeSession(RichTextOverlayEditor host, TextMultiEditOperation op) {
		Objects.requireNonNull(host);
		Objects.requireNonNull(op);
		this.host = host;
		final OverlayCallback el = this.host.getEditContext();
		if (el != null) {
			el.onStart();
		}
		this.editOperation = op;

		final DefaultStyledDocument doc = (DefaultStyledDocument) getEditorPane()
				.getDocument();

		this.charCount = doc.getLength();
		for (int i = 0; i < charCount; i++) {
			Element ce = doc.getCharacterElement(i);
			int fs = StyleConstants.getFontSize(ce.getAttributes());
			charFontSizes.put(i, fs);
			// The first character seeds both the minimum and the maximum. An empty document leaves
			// both at zero.
			if (i == 0 || fs > maxFontSize) {
				maxFontSize = fs;
			}
			if (i == 0 || fs < minFontSize) {
				minFontSize = fs;
			}
		}
		// A private copy of the document, so each resize can start again from unscaled text.
		this.richDocument = RichTextOverlay.copyDocument(doc);

		// Snapshot of the overlay's current location, size and rotation
		// at session start.
		this.location = (Point) getOverlay().getPosition().clone();

		this.size = (Dimension) getOverlay().getSize().clone();

		this.baseValue = getOverlay().getRotation();

		// Measured after the pane document is read but before any resizing, so it describes the
		// text as it was when the session opened.
		this.initialFit = currentFit();

		this.rotatedBounds = getOverlay().getRotatedBounds();

	}

	// ---------------------------------------------------------------
	// Validation and fitting helpers
	// ---------------------------------------------------------------

	public void refit() {
		this.layout(false, false);
	}

	// Resizes the overlay to its text; when the text no longer fits, the
	// callout positioning decides which edge stays in place.
	protected void layout(boolean fit, boolean toBounds) {

		if (isClosed()) {
			throw new IllegalStateException();
		}

		if (fit) {
			fitToBounds();
		}

		ValidationResult fits = currentFit();
		boolean fitChange = false;
		ControlPointType rotateHandle = null;
		// When the width is marked as not user-modified (explicit FALSE, not null), the box takes
		// the pane's preferred size, centred, and is then measured again.
		if (Boolean.FALSE
				.equals(getOverlay().getValue(RichTextValueType.user_modified_width))) {
			getEditorPane().invalidate();
			getEditorPane().validate();
			Dimension ps = getEditorPane().getPreferredSize();
			applySize(ps.width, ps.height, null);
			fits = currentFit();
			fitChange = true;
		} else if (!fits.isValid() || toBounds) {
			// With absolute callout placement, the anchor edge is the side the callout sits on.
			// The width check runs second, so for left or right positioning its choice overrides
			// the height check.
			if (getOverlay().isCalloutPlacementAbsolute()) {
				if (fits.getSize().height > getEditorPane().getHeight()
						|| toBounds) {
					if (getPositioningSource()
							.getPositioning() == TextImageHelper.Positioning.bottom) {
						rotateHandle = ControlPointType.SOUTH;
					} else if (getPositioningSource()
							.getPositioning() == TextImageHelper.Positioning.top) {
						rotateHandle = ControlPointType.NORTH;
					}
				}
				if (fits.getSize().width > getEditorPane().getWidth()
						|| toBounds) {
					if (getPositioningSource()
							.getPositioning() == TextImageHelper.Positioning.right) {
						rotateHandle = ControlPointType.EAST;
					} else if (getPositioningSource()
							.getPositioning() == TextImageHelper.Positioning.left) {
						rotateHandle = ControlPointType.WEST;
					}
				}
			}
			fitChange = true;
		}
		// A new size is applied in fit-background mode, or otherwise only when it is larger than
		// the session-start area. Example: 100×50 (5000) against a fit of 120×40 (4800) is
		// skipped.
		if (fitChange
				&& (getOverlay().isFitBackground() || (this.size
						.width
						* this.size
								.height) < (fits.getSize().width
										* fits.getSize().height))) {
			applySize(fits.getSize().width, fits.getSize().height,
					rotateHandle);
		}

		finishLayout(fits);
	}

	/**
	 * Common tail for layout(): refreshes the editor's bounds when the
	 * background is hidden or when the fit result's line count differs from
	 * the one at session start.
	 */
	private void finishLayout(ValidationResult fit) {
		// A null fit refreshes only when the background is hidden, because the null check guards
		// only the line comparison.
		if (!host.isBackgroundVisible()
				|| fit != null && !fit.sameLinesAs(initialFit)) {
			host.refreshBounds();
		}
	}

	// Snap the overlay to the axis-aligned rectangle of the rotated bounds
	private void fitToBounds() {
		Rectangle2D r = rotatedBounds.getRectangle();
		// Minimum edges are truncated and maximum edges rounded, so 10.7 to 50.6 becomes 10 to 51,
		// a width of 41.
		int minX = (int) r.getMinX();
		int maxX = (int) (r.getMaxX() + .5);
		int minY = (int) r.getMinY();
		int maxY = (int) (r.getMaxY() + .5);
		applyBounds(minX, minY, maxX - minX, maxY - minY);
	}

	// Mutate position/size as a rotated quad anchored at center, N, S, E, W,
	// or a corner.
	private void applySize(double width, double height, ControlPointType handle) {
		// All sizing is measured from the rotated bounds captured at session start, not from the
		// overlay's latest bounds.
		Rectangle2D r = rotatedBounds.getRectangle();
		final Rectangle2D q;
		final Point2D p0;
		final Point2D p1;
		// With no handle, q is centred on r, so p0 and p1 coincide and the shift below is zero.
		if (handle == null) {
			q = new Rectangle2D.Double(r.getCenterX() - (width * 0.5),
					r.getCenterY() - (height * 0.5), width, height);
			p0 = new Point2D.Double(r.getCenterX(), r.getCenterY());
			p1 = new Point2D.Double(q.getCenterX(), q.getCenterY());
		} else {
			switch (handle) {
				case NORTH :
					q = new Rectangle2D.Double(r.getCenterX() - (width * 0.5),
							r.getMinY(), width, height);
					break;
				case SOUTH :
					q = new Rectangle2D.Double(r.getCenterX() - (width * 0.5),
							r.getMaxY() - height, width, height);
					break;
				case EAST :
					q = new Rectangle2D.Double(r.getMaxX() - width,
							r.getCenterY() - (height * 0.5), width, height);
					break;
				case WEST :
					q = new Rectangle2D.Double(r.getMinX(),
							r.getCenterY() - (height * 0.5), width, height);
					break;
				case NORTH_EAST :
					q = new Rectangle2D.Double(r.getMaxX() - width,
							r.getMinY(), width, height);
					break;
				case NORTH_WEST :
					q = new Rectangle2D.Double(r.getMinX(), r.getMinY(), width,
							height);
					break;
				case SOUTH_WEST :
					q = new Rectangle2D.Double(r.getMinX(),
							r.getMaxY() - height, width, height);
					break;
				case SOUTH_EAST :
					q = new Rectangle2D.Double(r.getMaxX() - width,
							r.getMaxY() - height, width, height);
					break;
				default :
					throw new IllegalArgumentException("handle: " + handle);
			}
			// The new rectangle is rotated like the original, and q is then shifted so that its
			// rotated control point lands exactly on the original one; that handle stays fixed on
			// screen.
			p0 = rotatedBounds.getQuadrilateral().getControlPoint(handle);
			RotatedRectangle t = new RotatedRectangle(q, 0.0);
			t = t.rotate(rotatedBounds.getRotation());
			p1 = t.getQuadrilateral().getControlPoint(handle);
		}
		double dx = p0.getX() - p1.getX();
		double dy = p0.getY() - p1.getY();
		q.setFrame(q.getX() + dx, q.getY() + dy, q.getWidth(), q.getHeight());

		int minX = (int) q.getMinX();
		int maxX = (int) (q.getMaxX() + .5);
		int minY = (int) q.getMinY();
		int maxY = (int) (q.getMaxY() + .5);

		applyBounds(minX, minY, maxX - minX, maxY - minY);
	}

	// Push new bounds through the overlay and editor pane.
	private void applyBounds(int minX, int minY, int width, int height) {

		final Point position = new Point(minX, minY);
		final Dimension size = new Dimension(width, height);

		// Overlay setters are called only on real changes; the pane bounds are always set.
		if (!position.equals(getOverlay().getPosition())) {
			getOverlay().setPosition(position, true);
		}
		if (!size.equals(getOverlay().getSize())) {
			getOverlay().setSize(size, true);
		}
		getEditorPane().setBounds(minX, minY, width, height);
	}

	/**
	 * Snaps the overlay to its rotated bounds, then lays it out again.
	 */
	public void relayout() {
		this.layout(true, getOverlay().isFitBackground());
	}

	// ---------------------------------------------------------------
	// Drag handlers
	// ---------------------------------------------------------------

	public void resizeByHandle(Object handle,
			RotatedRectangle candidateRect) {

		if (isClosed()) {
			throw new IllegalStateException();
		}

		// Only control-point handles resize; the rotate handle is ignored.
		if (!(handle instanceof ControlPointType)) {
			return;
		}
		ControlPointType cpHandle = (ControlPointType) handle;
		if (cpHandle == ControlPointType.ROTATE) {
			return;
		}

		// User-driven resize: it is possible we were in fit-background mode
		boolean fit = getOverlay().isFitBackground();

		// Handle that stays in place while the dragged one moves
		ControlPointType fitHandle = null;
		// An edge handle dragged across the callout side anchors the corner on the callout side;
		// otherwise the opposite handle stays fixed. In fit mode, north corners anchor SOUTH and
		// south corners anchor NORTH. Outside fit mode, corners fall through to the default and
		// anchor their opposite.
		switch (cpHandle) {
			case NORTH :
				if (getPositioningSource()
						.getPositioning() == TextImageHelper.Positioning.left) {
					fitHandle = ControlPointType.SOUTH_WEST;
				} else if (getPositioningSource()
						.getPositioning() == TextImageHelper.Positioning.right) {
					fitHandle = ControlPointType.SOUTH_EAST;
				} else {
					fitHandle = cpHandle.getOpposite();
				}
				break;
			case SOUTH :
				if (getPositioningSource()
						.getPositioning() == TextImageHelper.Positioning.left) {
					fitHandle = ControlPointType.NORTH_WEST;
				} else if (getPositioningSource()
						.getPositioning() == TextImageHelper.Positioning.right) {
					fitHandle = ControlPointType.NORTH_EAST;
				} else {
					fitHandle = cpHandle.getOpposite();
				}
				break;
			case EAST :
				if (getPositioningSource()
						.getPositioning() == TextImageHelper.Positioning.bottom) {
					fitHandle = ControlPointType.SOUTH_WEST;
				} else if (getPositioningSource()
						.getPositioning() == TextImageHelper.Positioning.top) {
					fitHandle = ControlPointType.NORTH_WEST;
				} else {
					fitHandle = cpHandle.getOpposite();
				}
				break;
			case WEST :
				if (getPositioningSource()
						.getPositioning() == TextImageHelper.Positioning.bottom) {
					fitHandle = ControlPointType.SOUTH_EAST;
				} else if (getPositioningSource()
						.getPositioning() == TextImageHelper.Positioning.top) {
					fitHandle = ControlPointType.NORTH_EAST;
				} else {
					fitHandle = cpHandle.getOpposite();
				}
				break;
			case NORTH_EAST :
			case NORTH_WEST :
				if (fit) {
					fitHandle = ControlPointType.SOUTH;
					break;
				}
			case SOUTH_WEST :
			case SOUTH_EAST :
				if (fit) {
					fitHandle = ControlPointType.NORTH;
					break;
				}
			default :
				fitHandle = cpHandle.getOpposite();
				break;
		}

		candidateRect.getQuadrilateral().getControlPoint(
				fitHandle);

		try (ListenerSuspender batch = new ListenerSuspender(host, false, true)) {
			// Fonts are scaled only for corner handles while the text fits
			// the background
			boolean fitAxisWidth = fit;
			if (handle instanceof ControlPointType
					&& !((ControlPointType) handle).isCorner()) {
				fitAxisWidth = false;
			}
			// Compares the session-start area with the overlay's current size. Example: 100×50 to
			// 200×100 gives a scale of sqrt(20000/5000) = 2.
			double oldArea = this.size.width * this.size.height;
			double newArea = getOverlay().getSize().width
					* getOverlay().getSize().height;
			Double scale = !fitAxisWidth ? null
					: Math.sqrt(newArea / oldArea);
			// The limits keep every scaled size inside the overlay's global range, with a 0.01
			// margin. For example, a global minimum of 8 and a smallest character of 16 give a
			// minScale of 0.51.
			double minScale = ((double) RichTextOverlay.minFontSize / (double)
					this.minFontSize) + .01;
			double maxScale = ((double) RichTextOverlay.maxFontSize / (double)
					this.maxFontSize) - .01;
			if (scale != null) {
				// An exact scale of 1 changes no font, so scaling is dropped.
				if (scale == 1) {
					scale = null;
					fitAxisWidth = false;
				} else {
					scale = Math.max(minScale,
							Math.min(scale, maxScale));
				}
			}
			Dimension size = getOverlay().getSize();
			Point pos = getOverlay().getPosition();
			// use fresh document each time
			DefaultStyledDocument doc = RichTextOverlay
					.copyDocument(richDocument);
			getEditorPane().setDocument(doc);

			ValidationResult fits;
			if (scale == null) {
				fits = currentFit();
			} else {
				fits = applyFontScale(doc, scale);

				// match number of lines with original at beginning of session
				boolean grew = scale > 1;
				// Tries nearby scales in steps of about 0.01, up to 0.2 away: first the smaller
				// one if it is above minScale, then the larger one if it is below maxScale. The
				// first scale that restores the session-start line count wins; each try uses a
				// fresh copy of the document.
				if (!initialFit.sameLinesAs(fits)) {
					// try nearby scales, smaller one first, until the line
					// count matches
					double lastAcceptableScale = -1;
					Object x = null;
					ValidationResult acceptableFit = null;
					for (double offset = .01; offset <= .2; offset += .01) {
						double candidateScale = scale - offset;
						if (candidateScale > minScale) {
							// use fresh document each time
							DefaultStyledDocument doc2 = RichTextOverlay
									.copyDocument(richDocument);
							getEditorPane().setDocument(doc2);
							ValidationResult fits2 = applyFontScale(doc2,
									candidateScale);
							if (initialFit.sameLinesAs(fits2)) {
								lastAcceptableScale = offset;
								acceptableFit = fits2;
								break;
							}
						}
						candidateScale = scale + offset;
						if (!(candidateScale < maxScale)) {
							continue;
						}
						// use fresh document each time
						DefaultStyledDocument doc2 = RichTextOverlay
								.copyDocument(richDocument);
						getEditorPane().setDocument(doc2);
						ValidationResult fits2 = applyFontScale(doc2,
								candidateScale);
						if (initialFit.sameLinesAs(fits2)) {
							lastAcceptableScale = offset;
							acceptableFit = fits2;
							break;
						}
					}
					// If no nearby scale matches, the pane returns to the document scaled by the
					// original scale, and that fit is kept.
					if (lastAcceptableScale == -1) {
						getEditorPane().setDocument(doc);
					} else {
						fits = acceptableFit;
					}
				}
			}
			int newWidth = size.width;
			int newHeight = size.height;

			Dimension fitDim = fits.getSize();
			// When the text does not fit, the box grows to at least the fitted size and is never
			// smaller than 1×1.
			if (!fits.isValid()) {
				host.applyFontMargins(getEditorPane());
				int needWidth = Math.max(size.width, fitDim.width);
				int needHeight = Math.max(size.height, fitDim.height);

				newWidth = Math.max(1, needWidth);
				newHeight = Math.max(1, needHeight);
			}
			if (false && fitDim.width < size.width) {
				newWidth = fitDim.width;
			}
			// In fit mode the height shrinks to the text height.
			if (fit) {
				if (fitDim.height < size.height) {
					newHeight = fitDim.height;
				}
			}
			applySize(newWidth, newHeight, fitHandle);
			// A scaled document is committed to the overlay only after the final size is applied.
			if (scale != null) {
				getOverlay().setDocument(
						(DefaultStyledDocument) getEditorPane().getDocument(),
						true);
				host.syncInputAttributes(true, false);
			}
			finishLayout(fits);
		}

	}

	/**
	 * Resize the overlay to exactly fit its text
	 */
	public void fitToContent() {
		ValidationResult fits = null;
		// Works only in fit-background mode. The height starts at the fitted height and grows one
		// pixel per try, up to 20 tries, until the text fits; failure throws and lands in the
		// catch below.
		if (getOverlay().isFitBackground()) {
			try {
				ValidationResult current = currentFit();
				if (current.isValid()) {
					Dimension size2 = current.getSize();
					getEditorPane().setSize(getEditorPane().getWidth(),
							size2.height);
					for (int i = 0; i < 20; i++) {
						current = currentFit();
						if (current.isValid()) {
							break;
						}
						getEditorPane().setSize(getEditorPane().getWidth(),
								size2.height + i);
					}
					if (!current.isValid()) {
						throw new IllegalStateException();
					}

					// For single-line text, the width shrinks one pixel at a time, never to 10 or
					// below. At the first width that no longer fits, it steps back one pixel.
					if (current.lineCount() == 1) {
						// if only 1 line, shrink box width further
						while (true) {
							if (getEditorPane().getWidth() <= 10) {
								break;
							}
							getEditorPane().setSize(
									getEditorPane().getWidth() - 1,
									getEditorPane().getHeight());
							if (!currentFit().isValid()) {
								// text area too small to contain text
								getEditorPane().setSize(
										getEditorPane().getWidth() + 1,
										getEditorPane().getHeight());
								currentFit();
								break;
							}
						}
					}

					Dimension size3 = getEditorPane().getSize();
					getOverlay().setSize(size3);
					// Recentres on the session-start centre. Example: location (100,100), size
					// 200×80, new size 150×40 gives the position (125,120).
					getOverlay().setPosition(
							new Point(
									location.x + size.width / 2 - size3.width
											/ 2,
									location.y + size.height / 2 - size3.height
											/ 2));
					getEditorPane().setBounds(
							new Rectangle(getOverlay().getPosition(),
									getOverlay().getSize()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				getOverlay().setSize(size);
				getOverlay().setPosition(location);
				getEditorPane().setBounds(new Rectangle(location, size));
			}
		}
		finishLayout(fits);
	}

	private ValidationResult applyFontScale(DefaultStyledDocument doc,
			double scale) {
		// Groups consecutive characters whose scaled size is the same and styles each group with
		// one merging setCharacterAttributes call. Example: sizes 10,10,20 at scale 1.5 become one
		// run of 15 and one of 30.
		int start = 0;
		if (charCount > 0) {
			while (start <= charCount) {
				int df = (Integer) charFontSizes.get(start);
				int newFontSize = (int) ((df * scale) + 0.5);
				// The first character of a run throws when its scaled size is out of range; the
				// later characters are clamped only to decide where the run ends.
				if (newFontSize > RichTextOverlay.maxFontSize) {
					throw new IllegalStateException(
							"newFontSize = " + newFontSize + ", max = "
									+ RichTextOverlay.maxFontSize);
				}
				if (newFontSize < RichTextOverlay.minFontSize) {
					throw new IllegalStateException(
							"newFontSize = " + newFontSize + ", min = "
									+ RichTextOverlay.minFontSize);
				}
				int end = start + 1;
				while (end < charCount) {
					int currentFontSize = (Integer) charFontSizes.get(end);
					int currentNewFontSize = Math.max(
							RichTextOverlay.minFontSize,
							(int) (currentFontSize * scale + 0.5));
					currentNewFontSize = Math.min(RichTextOverlay.maxFontSize,
							currentNewFontSize);
					if (currentNewFontSize != newFontSize) {
						end--;
						break;
					}
					end++;
				}
				SimpleAttributeSet attr = new SimpleAttributeSet();
				StyleConstants.setFontSize(attr, newFontSize);
				doc.setCharacterAttributes(start, end - start + 1, attr, false);
				start = end + 1;
			}
		}
		// Margins are reapplied before measuring, so the returned fit reflects the new font sizes.
		host.applyFontMargins(getEditorPane());
		return currentFit();
	}

	@Override
	public void close() {
		// Reports the operation's undo name to the edit context before marking the session closed.
		final OverlayCallback el = host.getEditContext();
		if (el != null) {
			el.onStatus(editOperation
					.getUndoName());
		}

		this.closed = true;
		getEditorPane().setPaintHighlightFrameOnly(false);
	}

	public boolean isClosed() {
		return closed;
	}
}
