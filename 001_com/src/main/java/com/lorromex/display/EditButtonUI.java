/*
 * Renders and sizes an EditButton as a Swing panel UI delegate. installUI attaches focus and
 * property listeners, space-key press and release actions, a per-button cached style object and a
 * CellRendererPane. paint picks a style layer from the button's enabled, downed, pressed and
 * tabbed flags, then draws background, normal content, a delegate overlay, focus ring and
 * decorator in that order, each optionally clipped. When that layer is circular or semicircular,
 * drawing goes to an offscreen image masked by an ellipse or pill shape and is composited back, so
 * createPaintContext and finishPaint must bracket each paint. Sizes of HTML text-pane content are
 * measured on a shared JTextPane after images become sized placeholders and colors become black,
 * and are cached by state text and insets.
 */
package com.lorromex.display;

import com.lorromex.common.AccessibleTextUtils;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ImageLoader;
import com.lorromex.common.ImageProvider;
import com.lorromex.common.PropertyBufferedImage;
import com.lorromex.common.image.ImageDimensions;
import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.common.util.ExpiringCache;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.CellRendererPane;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicPanelUI;

public class EditButtonUI extends BasicPanelUI {
	/* begin static part */
	public static final String attributesKey =
			EditButtonUI.class.getName() + "#attributes";
	/**
	 * Key of the property stored on the cached background image, recording which DisplayLayer it
	 * was painted from so paintBackground can tell when to repaint it.
	 */
	private static final String usedBackgroundKey =
			EditButtonUI.class.getName() + "#usedBackground";
	public static final String cellRendererPaneKey =
			EditButtonUI.class.getName() + "#cellRendererPane";
	public static final String focusRendererKey =
			EditButtonUI.class.getName() + "#focusRenderer";

	static {
		/* track changes in look and feel, and update this whenever it changes */
		UIManager.addPropertyChangeListener(new LookAndFeelListener());
		// Runs the key-map setup before the remaining statics are assigned; the static fields
		// declared below have no initializers, so the values set in this block are not overwritten
		// afterwards.
		runOnEventThread();
		defaultRenderer = new NoOpPainter();
		htmlSizeCache = new ExpiringCache(10000);
		sizingPane = new JTextPane();
	}
	/* end static part */

	public static ButtonPainter defaultRenderer;
	static void runOnEventThread() {
		/* runs the setup on the event dispatch thread and waits for it */
		Runnable r = new FocusKeyMapInstaller();
		// invokeAndWait throws if called on the dispatch thread itself, so the installer runs
		// directly there and is handed over and waited for anywhere else.
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			try {
				EventQueue.invokeAndWait(r);
			} catch (Exception e) {
				// Failures are only printed, so class initialization carries on even if the
				// installer did not complete.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lazily builds the style set from the button's display properties and type and keeps it as a
	 * client property, so every later call for the same button returns the same object until that
	 * property is replaced.
	 */
	private EditButtonStyles getAttributes(EditButton b) {
		EditButtonStyles attrs = (EditButtonStyles) b.getClientProperty(
				attributesKey);
		if (attrs == null) {
			attrs = new EditButtonStyles(b.getDisplayProperties(), b.getEdpType());
			b.putClientProperty(attributesKey, attrs);
		}
		return attrs;
	}

	PropertyChangeListener attributesListener;
	FocusListener focusListener;

	/**
	 * The listeners are built once per UI instance so installUI and uninstallUI add and remove the
	 * very same objects.
	 */
	public EditButtonUI() {
		super();
		focusListener = new EditButtonFocusListener(this);
		attributesListener = new RepaintListener(this);
		stateListener = new ClientPropertyResetListener(this);
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		c.addFocusListener(focusListener);
		c.addPropertyChangeListener(EditButton.ATTRIBUTES_PROPERTY,
				attributesListener);
		c.addPropertyChangeListener(EditButton.STATE_PROPERTY,
				stateListener);

		/* copy the general focus keys */
		InputMap cFocusMap = c.getInputMap(JComponent.WHEN_FOCUSED);
		InputMap generalFocusMap = (InputMap) UIManager.get(
				"Button.focusInputMap");
		// With a look-and-feel button map every binding is copied; without one, space press and
		// release are bound to the "pressed" and "released" actions defined below.
		if (null != generalFocusMap) {
			for (KeyStroke stroke : generalFocusMap.keys()) {
				cFocusMap.put(stroke, generalFocusMap.get(stroke));
			}
		} else {
			/* handle space key ourselves */
			cFocusMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false),
					"pressed");
			cFocusMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true),
					"released");
		}

		c.getActionMap().put("pressed", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				((EditButton) c).setPressed(true);
			}
		});
		// A release only clicks if the button is still pressed, so a release without a matching
		// press, for example after focus arrived mid-keystroke, does nothing.
		c.getActionMap().put("released", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (((EditButton) c).isPressed()) {
					((EditButton) c).setPressed(false);
					((EditButton) c).click();
				}
			}
		});

		/* force making the atts here */
		getAttributes((EditButton) c);

		/* init renderer pane */
		c.add(getCellRendererPane(c));
	}
	
	/**
	 * One pane per component, kept as a client property, so installUI adds and uninstallUI removes
	 * the same child.
	 */
	private CellRendererPane getCellRendererPane(JComponent c) {
		CellRendererPane result = (CellRendererPane)c.getClientProperty(cellRendererPaneKey);
		if (result == null) {
			result = new CellRendererPane();
			c.putClientProperty(cellRendererPaneKey,result);
		}
		return result;
	}
	
	

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		c.removeFocusListener(focusListener);
		c.removePropertyChangeListener(EditButton.ATTRIBUTES_PROPERTY,
				attributesListener);
		c.removePropertyChangeListener(EditButton.STATE_PROPERTY,
				stateListener);
		/* force the atts to be made */
		getAttributes((EditButton) c);
		c.remove(getCellRendererPane(c));
	}

	PropertyChangeListener stateListener;

	/**
	 * Case order matters. A downed button uses the downed layer only if one exists; pressed and
	 * tabbed gives toggledFocused; not pressed and not downed gives toggled when tabbed, else
	 * normal; every other enabled case, such as pressed but not tabbed, or downed with no downed
	 * layer, gives focused. A disabled button always uses the disabled layer.
	 */
	private DisplayLayer resolveState(EditButton b) {
		DisplayLayer bg;
		EditButtonStyles attrs = getAttributes(b);
		bg = attrs.normal;

		if (b.isEnabled()) {
			if (b.isDowned() && attrs.downed != null) {
				bg = attrs.downed;
			} else if (b.isPressed() && b.isTabbed()) {
				bg = attrs.toggledFocused;
			} else if (!b.isPressed() && 
					(!b.isDowned() || attrs.downed != null)) {
				if (b.isTabbed()) {
					bg = attrs.toggled;
				}
			} else {
				bg = attrs.focused;
			}
		} else {
			bg = attrs.disabled;
		}
		return bg;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		Graphics2D g2 = (Graphics2D) g;
		// When the graphics carries this hint set to TRUE, the whole component is filled black and
		// none of the layers below are drawn.
		if (Boolean.TRUE.equals(
				g2.getRenderingHint(AwtGlobalState.hintKey))) {
			g2.setColor(Color.black);
			g2.fillRect(0, 0, c.getWidth(), c.getHeight());
			return;
		}
		EditButton b = (EditButton) c;
		DisplayLayer bg = resolveState(b);
		Shape s = null;
		
		ShapeSet shapes = b.getPaintLayerClipping();

		// From here on everything goes through the context's graphics, which is either the
		// destination or the masked offscreen image, and must end with finishPaint.
		PaintContext ctx = createPaintContext(b, g2);
		Graphics2D paintG = ctx.screenGraphics;

		/* paint the background */
		if (bg != null && b.getPaintLayers().
				contains(EditButton.PaintLayer.BACKGROUND)) {
			// Each layer saves the current clip, narrows it to its own shape and then restores it,
			// so one layer's clip never leaks into the next.
			if (null != shapes && null != shapes.outer) {
				s = paintG.getClip();
				paintG.clip(shapes.outer);
			}
			paintBackground(paintG, b, bg);
			if (null != shapes && null != shapes.outer) {
				paintG.setClip(s);
			}
		}

		/* paint the normal content of the button */
		super.paint(paintG, b);

		/* paint the custom content of the button */
		JComponent overlay = b.getDelegatePaintComponent();
		if (overlay != null && b.getPaintLayers().
				contains(EditButton.PaintLayer.CONTENT)) {
			boolean opaque = true;
			/* if the button has a background, an image for the content
			 * is generated so that the background shows through
			 * transparent areas. */
			if (hasBackground(b)) {
				// On the offscreen path the graphics composite was set to SrcAtop by
				// createPaintContext, so the cast holds, and the overlay is drawn with that rule
				// and the button's alpha.
				opaque = false;
				AlphaComposite composite = (AlphaComposite)paintG.getComposite();
				AlphaComposite newComposite = b.getAlphaComposite();
				paintG.setComposite(AlphaComposite.getInstance(composite.getRule(), newComposite.getAlpha()));
				SwingUtilities.paintComponent(paintG, overlay,
						c, 0, 0, c.getWidth(), c.getHeight());
				paintG.setComposite(composite);
				// The offscreen result so far is captured and replaces the overlay with a panel
				// that just draws that image, which is then stamped again through the renderer
				// pane as non-opaque.
				BufferedImage newImage = snapshot(ctx);
				final BufferedImage finalImage = newImage;
				overlay = new JPanel() {
					@Override
				    public void paint(Graphics g) {
						g.drawImage(finalImage, 0, 0, null);
				    }
				};
			}
			Graphics2D overlayG = (Graphics2D)paintG.create();
			overlayG.setComposite(b.getAlphaComposite());
			getAttributes(b);
			
			CellRendererPane renderer = getCellRendererPane(b);
			if (null != shapes && null != shapes.inner) {
				s = overlayG.getClip();
				overlayG.clip(shapes.inner);
			}
			// CellRendererPane adds the overlay to itself to paint it; the remove afterwards
			// detaches it again so the component is not left parented to the pane.
			renderer.paintComponent(overlayG, overlay, c, 0, 0, 
					c.getWidth(), c.getHeight(), opaque);
			if (null != shapes && null != shapes.inner) {
				overlayG.setClip(s);
			}
			renderer.remove(overlay);
			
			overlayG.dispose();
		}

		if (b.hasFocus() && b.getPaintLayers().
				contains(EditButton.PaintLayer.FOCUS)) {
			if (null != shapes && null != shapes.focus) {
				s = paintG.getClip();
				paintG.clip(shapes.focus);
			}
			// A button showing focus gets its focus ring only when the FOCUS layer is enabled,
			// clipped to the focus shape if one is given.
			paintFocusRing(paintG, b);
			if (null != shapes && null != shapes.focus) {
				paintG.setClip(s);
			}
		}

		Painter p = b.getDecorator();
		if (p != null && b.getPaintLayers().
				contains(EditButton.PaintLayer.DECORATOR)) {
			if (null != shapes && null != shapes.pressed) {
				s = paintG.getClip();
				paintG.clip(shapes.pressed);
			}
			p.paint(paintG);
			if (null != shapes && null != shapes.pressed) {
				paintG.setClip(s);
			}
		}

		// Composites the offscreen image back onto the destination; on the direct path this
		// returns at once.
		finishPaint(ctx);
	}




	/**
	 * Falls back to the window background color when the style set has no focus color.
	 */
	public Color getOutlineColor(EditButton b) {
		Color c = getAttributes(b).focusColor;
		if (c == null) {
			c = ComponentUtil.getWindowBackgroundColor((Component) b);
		}
		return c;
	}

	/**
	 * This method paints the focus ring around the button when the button has
	 * keyboard focus.
	 */
	protected void paintFocusRing(Graphics g, EditButton b) {
		ButtonPainter p = null;
		p = (ButtonPainter) b.getClientProperty(focusRendererKey);
		// A painter stored under focusRendererKey takes precedence; otherwise a fresh ring painter
		// in the outline color is built on every call.
		if (p == null) {
			p = new FocusRingPainter(getOutlineColor(b));
		}
		p.paint((Graphics2D) g, b);
	}

	/**
	 * Draws an elliptical outline in the outline color.
	 */
	void paintOutline(Graphics2D g, JComponent c) {
		EditButton b = (EditButton) c;
		Color fg = getOutlineColor(b);
		// Uses the same ellipse as the circular mask and hit shape, stroked 4 pixels wide, so half
		// the stroke falls outside the shape.
		Shape s = ellipseShape(b.getWidth(), b.getHeight());
		g.setColor(fg);
		g.setStroke(new BasicStroke(4));
		g.draw(s);
	}

	void paintSegmentedOutline(Graphics2D g, JComponent c) {
		EditButton b = (EditButton) c;
		g.setColor(getOutlineColor(b));
		g.setStroke(new BasicStroke(4));
		// Walks the pill outline segment by segment instead of drawing the whole shape, so
		// individual straight pieces can be left out.
		PathIterator i = pillShape(b.getWidth(), b.getHeight())
				.getPathIterator(null);
		Point2D.Double prev = null;
		Point2D.Double curr = new Point2D.Double();
		double[] coords = new double[6];
		while (!i.isDone()) {
			int segmentType = i.currentSegment(coords);
			switch (segmentType) {
			// A line is skipped when the x of its end point lies within one pixel of half the
			// height; for a height of 40 that is any x strictly between 19 and 21.
			case PathIterator.SEG_LINETO:
				/* skip lines that end around half the height */
				if (!(coords[0] < b.getHeight() / 2.0 + 1.0 && coords[0] > b
						.getHeight() / 2.0 - 1.0)) {
					g.drawLine((int) curr.x, (int) curr.y, (int) coords[0],
							(int) coords[1]);
				}
				curr.setLocation(coords[0], coords[1]);
				break;
			case PathIterator.SEG_QUADTO:
				g.draw(new QuadCurve2D.Double(curr.x, curr.y, coords[0],
						coords[1], coords[2], coords[3]));
				curr.setLocation(coords[2], coords[3]);
				break;
			case PathIterator.SEG_CUBICTO:
				g.draw(new CubicCurve2D.Double(curr.x, curr.y, coords[0],
						coords[1], coords[2], coords[3], coords[4], coords[5]));
				curr.setLocation(coords[4], coords[5]);
				break;
			// Closes the subpath with a line back to the point recorded at its move, then clears
			// that point so the next move records a new start.
			case PathIterator.SEG_CLOSE:
				if (null != prev) {
					g.drawLine((int) curr.x, (int) curr.y, (int) prev.x,
							(int) prev.y);
				}
				prev = null;
				break;
			// Handles the move segment: the current point jumps, and the first point of the
			// subpath is kept for the close.
			default:
				curr.setLocation(coords[0], coords[1]);
				if (null == prev) {
					prev = new Point2D.Double(coords[0], coords[1]);
				}
				break;
			}
			i.next();
		}

	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		return computeSize(c, Size.PREFERRED);
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		return computeSize(c, Size.MINIMUM);
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		return computeSize(c, Size.MAXIMUM);
	}
	
	/**
	 * Selects which of the three sizes computeSize returns; PREFERRED is the default branch in
	 * every switch below.
	 */
	enum Size {PREFERRED, MINIMUM, MAXIMUM};

	private Dimension computeSize(JComponent c, Size type) {
		EditButton b = (EditButton) c;
		JComponent customComponent = b.getDelegatePaintComponent();
		// Text-pane content is sized from its HTML across button states rather than from the
		// pane's own current size.
		if (customComponent instanceof JTextPane) {
			Map textMap = b.stateHtmlMap(true);

			/* keep only the states whose normalized text matches
			 * the text of the primary state */

			Object state = b.stateFor(true);
			// The primary state's text, normalized and trimmed, is the reference; the loop removes
			// from the map every state whose text differs, so only variants that read the same are
			// measured.
			String primary = AccessibleTextUtils.normalize((String) textMap.get(state));
			primary = primary.trim();
			
			Iterator it = textMap.values().iterator();
			while (it.hasNext()) {
				String text = (String)it.next();
				text = AccessibleTextUtils.normalize(text);
				text = text.trim();
				if (!text.equals(primary)) {
					it.remove();
				}
			}

			SizeHolder ret;
			// The cache key combines the filtered state-to-HTML map with the pane insets, so a
			// change to either misses the cache and measures anew.
			List deps = Arrays.asList(new Object[] {textMap, customComponent.getInsets() });
			ret = (SizeHolder) htmlSizeCache.get(deps);
			if (null == ret) {
				Border border = customComponent.getBorder();
				/* textMap is a mapping from state to html representing the content */
				ret = measureAll(textMap.values(), border);
				htmlSizeCache.put(deps, ret);
			}
			switch (type) {
				case MINIMUM:
					return new Dimension(ret.minimum.width, 
							ret.minimum.height);
				case MAXIMUM:
					return new Dimension(ret.maximum.width, 
							ret.maximum.height);
				default:
					return new Dimension(ret.preferred.width, 
							ret.preferred.height);
			}
		}
		// Any other delegate component supplies its own size; with no delegate the panel defaults
		// apply.
		if(customComponent != null) {
			Dimension ret;
			switch(type) {
				case MINIMUM:
					ret = customComponent.getMinimumSize();
					break;
				case MAXIMUM:
					ret = customComponent.getMaximumSize();
					break;
				default:
					ret = customComponent.getPreferredSize();
					break;
			}
			return ret;
		}
		switch(type) {
			case MINIMUM:
				return super.getMinimumSize(c);
			case MAXIMUM:
				return super.getMaximumSize(c);
			default:
				return super.getPreferredSize(c);
		}
	}

	/**
	 * @param htmls is Collection<String>
	 */
	private SizeHolder measureAll(Collection htmls, 
			Border border) {
		// Collecting into a set means HTML strings that become identical after normalization are
		// measured only once.
		SizeHolder ret = new SizeHolder();

		Collection normalizedHtmls = new HashSet();
		for (Object o : htmls) {
			String html = (String) o;
			/* replace all img tags with empty placeholders of the image size */
			html = normalizeImgTags(html);
			
			/* replace all colors with black */
			html = normalizeColors(html);
			
			normalizedHtmls.add(html);
		}
		
		for (Object o: normalizedHtmls) {
			String html = (String) o;
			/* the sizingPane is shared, so guard its use */
			synchronized(sizingPane) {
				FormUtils.setHtml(sizingPane, html);
				sizingPane.setBorder(border);
				Dimension m;
				Dimension target;
				for (Size type: Size.values()) {
					switch(type) {
						case MINIMUM:
							m = sizingPane.getMinimumSize();
							target = ret.minimum;
							break;
						case MAXIMUM:
							m = sizingPane.getMaximumSize();
							target = ret.maximum;
							break;
						default:
							m = sizingPane.getPreferredSize();
							target = ret.preferred;
							break;
					}
					// Each size grows to the widest and tallest over all variants; for preferred
					// sizes 80x20 and 100x18 the result is 100x20.
					target.width = Math.max(target.width, m.width);
					target.height = Math.max(target.height, m.height);
				}
			}
		}

		return ret;
	}

	/*
	 * replaces every rgb(...) value and every color: declaration with black
	 */
	private static String normalizeColors(String html) {
		int next = 0;
		StringBuilder normalizedHtml = new StringBuilder();
		while (true) {
			int rgb = html.indexOf("rgb(", next);
			int color = html.indexOf("color:", next);

			// normalize the first of remaining 'color' and 'rgb'
			// if neither color or rgb are present, return
			if (color == -1 && rgb == -1) {
				normalizedHtml.append(html.substring(next));
				return normalizedHtml.toString();
			}

			boolean rgbNext = false;
			boolean colorNext = false;
			// if either is -1
			if (rgb == -1 && color != -1) {
				// Only one marker was found, so it is the next one; when both are found the lower
				// index wins.
				colorNext = true;
			} else if (rgb != -1 && color == -1) {
				rgbNext = true;
			}
			// if neither is -1
			else if (rgb < color) {
				rgbNext = true;
			} else {
				colorNext = true;
			}

			if (rgbNext) {
				// index of the ')' closing the rgb(xxx,xxx,xxx) part
				int after_rgb = html.indexOf(')', rgb);

				// append stuff up to 'rgb('
				normalizedHtml.append(html.substring(next, rgb));

				// append rgb replacement
				normalizedHtml.append("rgb(0,0,0)");

				// set current parsed index
				next = after_rgb;
			}

			else if (colorNext) {
				// the color ends at the first ; } or "
				int semi = html.indexOf(';', color);
				int curly = html.indexOf('}', color);
				int quote = html.indexOf('"', color);
				// A "color:" with none of ';', '}' or '"' after it cannot be delimited, and the
				// method throws.
				if (semi == -1 && curly == -1 && quote == -1) {
					throw new RuntimeException();
				}

				// find the earliest occurrence of a ;}" marking the end of the
				// color
				int end_of_color = -1;
				// Picks the nearest of the terminators that were found, ignoring the -1 results;
				// for "color:red;}" the ';' wins. The terminator itself is kept in the output
				// because copying resumes at it.
				if (semi == -1 && curly == -1) {
					end_of_color = quote;
				} else if (curly == -1 && quote == -1) {
					end_of_color = semi;
				} else if (semi == -1 && quote == -1) {
					end_of_color = curly;
				} else if (semi == -1) {
					end_of_color = Math.min(curly, quote);
				} else if (curly == -1) {
					end_of_color = Math.min(semi, quote);
				} else if (quote == -1) {
					end_of_color = Math.min(semi, curly);
				} else {
					end_of_color = Math.min(semi, Math.min(curly, quote));
				}

				// add before the color
				normalizedHtml.append(html.substring(next, color));

				// add the color
				normalizedHtml.append("color:black");

				// set the pointer after the end of color
				next = end_of_color;
			}
		}
	}

	/**
	 * Replaces each img tag with an empty placeholder image of the same size.
	 */
	private static String normalizeImgTags(String html) {
		// Each "<img " tag is rewritten as a tag with explicit width, height and a "showEmpty:WxH"
		// source, so measurement depends only on image size, not on pixel content.
		int next = 0;
		while (true) {
			int img = html.indexOf("<img ", next);
			if (img == -1) {
				return html;
			}

			// the end of the img tag
			int end_of_concern = -1;
			int single_tag_end = html.indexOf("/>", img);
			int fancy_tag_end = html.indexOf(">", img);

			// the first of either, if both exist
			if (single_tag_end != -1 && fancy_tag_end != -1) {
				// Of "/>" and ">" after the tag start, the nearer one ends the tag; when "/>" is
				// chosen, two characters are skipped below instead of one.
				end_of_concern = Math.min(single_tag_end, fancy_tag_end);
			} else
			// only one of them exists
			if (single_tag_end != -1) {
				end_of_concern = single_tag_end;
			} else
			if (fancy_tag_end != -1) {
				end_of_concern = fancy_tag_end;
			} else {
				throw new RuntimeException("img tag without closing '>'");
			}

			// the attributes in the body of the img tag
			String attributes = html.substring(img + 5, end_of_concern);
			Map atts = parseAttributes(attributes);

			String width = (String) atts.get("width");
			String height = (String) atts.get("height");
			// if the width or the height are undefined,
			if (width == null || height == null) {

				String src = (String) atts.get("src");
				
				/* get the size using one of our known providers */
				Dimension transformedImageDim = null;
				// A source such as "prefix:arg" is first offered to the image provider registered
				// for "prefix", which can report a size without loading anything.
				int separatorIndex = src.indexOf(":");
				if (separatorIndex != -1) {
					String protocol = src.substring(0, separatorIndex);
					ImageProvider provider = ImageLoader.getProvider(protocol);
					if (provider != null) {
						String arg = src.substring(separatorIndex + 1);
						transformedImageDim = provider.getImageSize(arg);
					}
				}
				
				/* otherwise load the image; paths starting with / are
				 * loaded as class path resources */
				if (null == transformedImageDim) {
					Image sourceImg = null;
					// Paths beginning with "/" are looked up as class-path resources relative to
					// ImageLoader; other sources go straight to the toolkit.
					if (src.startsWith("/")) {
						URL resourceUrl = ImageLoader.class.getResource(src);
						sourceImg = null == resourceUrl? 
								null:
								Toolkit.getDefaultToolkit().getImage(resourceUrl);
					} else {
						sourceImg = Toolkit.getDefaultToolkit().getImage(src);
					}

					//gets pixel dimensions
					transformedImageDim = ImageDimensions.getImageSize(sourceImg);
				}
										
				// and set them to the dimensions of the returned size
				if (width == null) {
					width = Integer.toString(transformedImageDim.width);
				}
				if (height == null) {
					height = Integer.toString(transformedImageDim.height);
				}
			}

			// replace the image tag with an img tag with width, height, and src
			// "showEmpty:widthxheight"
			String newImg = "<img width=\"" + width + "\" " +
					"height=\"" + height + "\" " + "src=\"" +
					"showEmpty:" + width + "x" + height +
					"\">";
			// For <img src="a.png" width="10" height="5"/> the tag becomes <img width="10"
			// height="5" src="showEmpty:10x5">.
			html = html.substring(0, img) + newImg +
					html.substring(end_of_concern == single_tag_end ?
							end_of_concern + 2 : end_of_concern + 1);

			// set next to after the newImg
			next = img + newImg.length();
		}
	}

	/**
	 * Parses name=value pairs, values either double-quoted with backslash escapes or bare up to
	 * the next space; for width=10 src="a b" the result is width to 10 and src to a b.
	 */
	private static Map parseAttributes(String attributes) {
		Map atts = new HashMap();
		int i = 0;
		while (i < attributes.length()) {
			// skip whitespace
			char first = attributes.charAt(i);
			if (Character.isWhitespace(first)) {
				i++;
				continue;
			}

			// key parsing loop, ends with i just past the '='
			StringBuilder aBuilder = new StringBuilder();
			aBuilder.append(first);
			i++;
			while (i < attributes.length()) {
				char c = attributes.charAt(i);
				i++;
				if (c == '=') {
					break;
				}
				aBuilder.append(c);
			}

			// no value follows, so there is nothing more to read
			if (i >= attributes.length()) {
				break;
			}

			// get the quote char, the char just after the =
			char quoteChar = attributes.charAt(i);

			// if its a quote
			if (quoteChar == '"') {
				StringBuilder vBuilder = new StringBuilder();
				vBuilder.append(quoteChar);
				i++;
				// parsing loop will terminate with i one over the closing quote
				while (i < attributes.length()) {
					char c = attributes.charAt(i);
					if (c == '\\') {
						i++;
						vBuilder.append(attributes.charAt(i));
						i++;
						continue;
					}
					vBuilder.append(c);
					i++;
					if (c == '"') {
						break;
					}
				}
				// The surrounding quotes held in the builder are cut off here, leaving just the
				// value; the key is trimmed of spaces.
				atts.put(aBuilder.toString().trim(),
						vBuilder.substring(1, vBuilder.length() - 1));
				continue;
			}
			// its not a quote, so it should be the start of a word
			StringBuilder vBuilder = new StringBuilder();
			// A bare value is wrapped in quotes too, so the same substring call below strips them.
			vBuilder.append('"');
			vBuilder.append(quoteChar);
			i++;
			// parsing loop will terminate with i on the space after the word
			for (; i < attributes.length(); i++) {
				char c = attributes.charAt(i);
				if (c == ' ') {
					vBuilder.append('"');
					break;
				}
				vBuilder.append(c);
			}
			if (i == attributes.length()) {
				// the word ran to the end of the attributes
				vBuilder.append('"');
			}
			atts.put(aBuilder.toString().trim(),
					vBuilder.substring(1, vBuilder.length() - 1));
		}

		return atts;
	}

	/*
	 * without a shaped background, paints straight to the destination
	 * graphics; otherwise to an offscreen image masked by the shape
	 */
	public PaintContext createPaintContext(EditButton b, Graphics2D graphics) {
		// Starts on the direct path, with both graphics fields on the destination and no image;
		// only shaped backgrounds switch to the offscreen image.
		PaintContext ctx = new PaintContext(b, graphics, graphics, 
				null);
		
		if (!hasBackground(b)) {
			return ctx;
		}
		
		BufferedImage offScreenBuffer = graphics.getDeviceConfiguration().
				createCompatibleImage(b.getWidth(), b.getHeight(), 
						Transparency.TRANSLUCENT);
		Graphics2D offScreenGraphics = offScreenBuffer.createGraphics();
		// The buffer is cleared to transparent, then the shape is filled opaque white with
		// antialiasing to act as a mask; if a layer is both semicircular and circular, both shapes
		// are filled.
		offScreenGraphics.setComposite(AlphaComposite.Clear);
		offScreenGraphics.fillRect(0, 0, b.getWidth(), b.getHeight());
		offScreenGraphics.setComposite(AlphaComposite.Src);
		offScreenGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		offScreenGraphics.setColor(Color.WHITE);
		DisplayLayer bg = resolveState(b);
		if (bg.isSemicircular()) {
			Shape s = pillShape(b.getWidth(), b.getHeight());
			offScreenGraphics.fill(s);
		}
		if (bg.isCircular()) {
			Shape s = ellipseShape(b.getWidth(), b.getHeight());
			offScreenGraphics.fill(s);
		}
		// SrcAtop keeps later drawing only where the mask has alpha, so content is cut to the pill
		// or ellipse; antialiasing is turned back off for that content.
		offScreenGraphics.setComposite(AlphaComposite.SrcAtop);
		offScreenGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		ctx.screenGraphics = offScreenGraphics;
		ctx.image = offScreenBuffer;
		return ctx;
	}
	
	/*
	 * draws the offscreen image back to the original graphics
	 */
	public void finishPaint(PaintContext ctx) {
		/* nothing to do when painted straight to the destination */
		if (!hasBackground(ctx.button)) {
			return;
		}
		
		// The offscreen graphics are disposed first, then the image is drawn over the destination
		// with SrcOver and the destination's own composite is restored.
		ctx.screenGraphics.dispose();
		Composite savedComposite = ctx.imageGraphics.getComposite();
		
		ctx.imageGraphics.setComposite(AlphaComposite.SrcOver);
		ctx.imageGraphics.drawImage(ctx.image, 0, 0, null);
		ctx.imageGraphics.setComposite(savedComposite);
	}
	
	public BufferedImage snapshot(PaintContext ctx) {
		/*
		 * copies the offscreen image, sized to the preferred size
		 */
		Dimension p1 = computeSize(ctx.button, Size.PREFERRED);
		BufferedImage snapshot = new BufferedImage(p1.width, p1.height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = snapshot.createGraphics();
		g2.setComposite(AlphaComposite.SrcOver);
		g2.drawImage(ctx.image, 0, 0, null);
		g2.dispose();
		return snapshot;
	}

	protected void paintBackground(Graphics g, EditButton c, DisplayLayer bg) {
		// The cached image is repainted only when the size changes or a different layer object is
		// chosen; the check compares identity, not equality.
		if (paintBuffer == null
				|| paintBuffer.getWidth(null) != c.getWidth()
				|| paintBuffer.getHeight(null) != c.getHeight()
				|| paintBuffer.getProperty(usedBackgroundKey) != bg) {
			paintBuffer = new PropertyBufferedImage(c.getWidth(), c.getHeight(),
					BufferedImage.TYPE_INT_ARGB);
			paintBuffer.setProperty(usedBackgroundKey, bg);

			// The layer is painted inside the button's margins; a 100x40 button with 5-pixel
			// margins gets a 90x30 area at (5, 5).
			bg.paint(paintBuffer.getGraphics(), c.m_margin.getLeft(),
					c.m_margin.getTop(), c.getWidth() - c.m_margin.getLeft() -
							c.m_margin.getRight(),
					c.getHeight() - c.m_margin.getTop() - c.m_margin.getBottom());
		}

		g.drawImage(paintBuffer, 0, 0, null);
	}

	/**
	 * Shaped backgrounds, pill or ellipse, decide whether painting goes offscreen and whether the
	 * overlay is snapshotted.
	 */
	boolean hasBackground(EditButton b) {
		boolean hasBackground = false;
		DisplayLayer bg = resolveState(b);
		if (null != bg) {
			if (bg.isSemicircular() || bg.isCircular()) {
				hasBackground = true;
			}
		}
		return hasBackground;
	}
	
	/**
	 * Of the two shape kinds, only the circular one counts here; hasFill below counts only the
	 * semicircular one.
	 */
	boolean hasOverlay(EditButton b) {
		boolean hasOverlay = false;
		DisplayLayer bg = resolveState(b);
		if (null != bg) {
			if (bg.isCircular()) {
				hasOverlay = true;
			}
		}
		return hasOverlay;
	}
	
	boolean hasFill(EditButton b) {
		boolean hasFill = false;
		DisplayLayer bg = resolveState(b);
		if (null != bg) {
			if (bg.isSemicircular()) {
				hasFill = true;
			}
		}
		return hasFill;
	}

	public boolean hitTest(EditButton b, int x, int y) {
		// The hit shape is computed once and kept on the button while the field is non-null; when
		// a layer is both kinds, the ellipse, assigned last, wins.
		if (null == b.hitMaskShape) {
			DisplayLayer bg;
			bg = resolveState(b);
			if (bg.isSemicircular()) {
				b.hitMaskShape = pillShape(b.getWidth(), b.getHeight());
			}
			if (bg.isCircular()) {
				b.hitMaskShape = ellipseShape(b.getWidth(), b.getHeight());
			}
		}
		Shape s = b.hitMaskShape;
		return s.contains(x, y);
	}

	public static Shape pillShape(int width, int height) {
		// Subtracting one keeps the shape inside the last pixel row and column; for a 101x41
		// button this gives a circle over x 0 to 40, a rectangle over x 20 to 80 and a circle over
		// x 60 to 100.
		width = width - 1;
		height = height - 1;

		Arc2D.Double arc = new Arc2D.Double(0, 0, height, height, 90, 360,
				Arc2D.OPEN);
		Area pill = new Area(arc);
		pill.add(new Area(new Rectangle2D.Double(height / 2.0, 0, width - height,
				height)));
		pill.add(new Area(new Arc2D.Double(width - height, 0, height, height,
				0, 360, Arc2D.OPEN)));

		return pill;
	}

	public static Shape ellipseShape(int width, int height) {
		// Inset by one pixel for the same reason as the pill, so the right and bottom edges stay
		// inside the component.
		return new Ellipse2D.Double(0, 0, width - 1, height - 1);
	}


	/**
	 * Shared across all buttons and keyed by the state-HTML map plus insets, created with an
	 * expiry setting of 10000.
	 */
	static ExpiringCache
		htmlSizeCache;
	/**
	 * The one pane on which all HTML measuring happens, always used under its own lock.
	 */
	private static JTextPane sizingPane;
	/**
	 * Per-UI cache of the last painted background, tagged with the layer it came from.
	 */
	private transient PropertyBufferedImage paintBuffer;

}
