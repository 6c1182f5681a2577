package com.lorromex.common;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseWheelListener;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;

import com.lorromex.display.Painter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.text.StyleConstants;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Builds the program's Swing forms: transparent panels, margins, HTML panes whose form controls
 * are remembered, and the name/value maps that fill text templates. HtmlUtils and HtmlPanes are
 * other names for it.
 */
public class FormUtils
{
	/** Form controls of the HTML pane built last. */
	public static final List<Component> controls = new ArrayList<Component>();
	public static final List<JTextComponent> textInputs = new ArrayList<JTextComponent>();
	public static final Map<String, Component> namedControls = new HashMap<String, Component>();
	public static FormSubmitCallback submitCallback;
	public static TooltipController linkListener;
	/** Custom hover events; none are defined unless a pane fires them. */
	public static HyperlinkEvent.EventType hoverEnterType;
	public static HyperlinkEvent.EventType hoverExitType;
	/** A div with an "if" attribute shows only when it names this platform: mac, windows or other. */
	public static StringMatcher hiddenCondition = new StringMatcher()
	{
		public boolean matches(String text)
		{
			String platform = PlatformUtils.isMac() ? "mac" : PlatformUtils.isWindows() ? "windows" : "other";
			return text.trim().equalsIgnoreCase(platform);
		}
	};
	private static String styleRules;
	private static MouseWheelListener globalWheelListener;
	private static final List<JTextPane> htmlPanes = new ArrayList<JTextPane>();
	private static final List<HyperlinkListener> linkHandlers = new ArrayList<HyperlinkListener>();

	protected FormUtils()
	{
	}

	/** Gives the component the hint as its tooltip and returns it. */
	public static JComponent withHint(JComponent component, String hint)
	{
		component.setToolTipText(hint);
		return component;
	}

	// ----- maps of names and values

	/** "A", 1, "B", 2 gives {A=1, B=2}, in that order. */
	public static Map mapOf(Object... pairs)
	{
		Map result = new LinkedHashMap();
		for (int i = 0; i + 1 < pairs.length; i += 2)
			result.put(pairs[i], pairs[i + 1]);
		return result;
	}

	public static Map toMap(Object... pairs) { return mapOf(pairs); }
	public static Map createMap(Object... pairs) { return mapOf(pairs); }
	public static Map params(Object... pairs) { return mapOf(pairs); }
	public static Map param(Object... pairs) { return mapOf(pairs); }
	public static Map of(Object... pairs) { return mapOf(pairs); }
	public static Map replacement(Object... pairs) { return mapOf(pairs); }
	public static Map replacements(Object... pairs) { return mapOf(pairs); }
	public static Map replacementMap(Object... pairs) { return mapOf(pairs); }
	public static Map buildMap(Object... pairs) { return mapOf(pairs); }
	public static Map map(Object... pairs) { return mapOf(pairs); }
	public static Map asMap(Object... pairs) { return mapOf(pairs); }
	public static Map keyValue(Object... pairs) { return mapOf(pairs); }
	public static Map keyValues(Object... pairs) { return mapOf(pairs); }
	public static Map entry(Object... pairs) { return mapOf(pairs); }
	public static Map textVars(Object... pairs) { return mapOf(pairs); }
	public static Map textParam(Object... pairs) { return mapOf(pairs); }
	public static Map attributes(Object... pairs) { return mapOf(pairs); }
	public static Map messageStyle(Object... pairs) { return mapOf(pairs); }
	public static Map toParamMap(Object... pairs) { return mapOf(pairs); }
	public static Map toParams(Object... pairs) { return mapOf(pairs); }
	public static Map placeholder(Object... pairs) { return mapOf(pairs); }
	public static Map formatValue(Object... pairs) { return mapOf(pairs); }
	public static Map getStringOr(Object... pairs) { return mapOf(pairs); }
	public static Map wrapHtml(Object... pairs) { return mapOf(pairs); }
	public static Map replaceVariable(Object... pairs) { return mapOf(pairs); }
	public static Map fillTemplate(Object... pairs) { return mapOf(pairs); }
	public static Map format(Object... pairs) { return mapOf(pairs); }

	public static Map fromPairs(String[] pairs)
	{
		return mapOf((Object[]) pairs);
	}

	/**
	 * Replaces every key of values that stands in text by its value; longer keys go first so that
	 * "REPLACE_NAME" is not cut by "NAME". A null map leaves the text as it is.
	 */
	public static String substitute(String text, Map values)
	{
		if (text == null || values == null)
			return text;
		List<Object> keys = new ArrayList<Object>(values.keySet());
		Collections.sort(keys, (a, b) -> String.valueOf(b).length() - String.valueOf(a).length());
		for (Object key : keys)
		{
			Object value = values.get(key);
			text = text.replace(String.valueOf(key), value == null ? "" : String.valueOf(value));
		}
		return text;
	}

	public static String fillTemplate(String text, Map values) { return substitute(text, values); }
	public static String format(String text, Map values) { return substitute(text, values); }
	public static String replaceTokens(String text, Map values) { return substitute(text, values); }
	public static String replaceMacros(String text, Map values) { return substitute(text, values); }
	public static String applyReplacements(String text, Map values) { return substitute(text, values); }

	// ----- text

	/** Cuts text longer than max to max characters, the last three being "...". */
	public static String truncate(String text, int max)
	{
		if (text == null || text.length() <= max)
			return text;
		if (max <= 3)
			return text.substring(0, max);
		return text.substring(0, max - 3) + "...";
	}

	public static String truncateText(String text, int max) { return truncate(text, max); }
	public static String abbreviate(String text, int max) { return truncate(text, max); }

	/** Shortened to max characters and made safe to place in HTML. */
	public static String escape(String text, int max)
	{
		return escapeHtml(truncate(text, max));
	}

	public static String escapeHtml(String text)
	{
		if (text == null)
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Made safe for HTML, with line breaks kept as &lt;br&gt;. */
	public static String formatLabel(String text)
	{
		return escapeHtml(text).replace("\n", "<br>");
	}

	public static String urlEncode(String text)
	{
		try
		{
			return URLEncoder.encode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static String encodeParam(String text) { return urlEncode(text); }

	public static String urlDecode(String text)
	{
		try
		{
			return URLDecoder.decode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static String decode(String text) { return urlDecode(text); }

	/** "a=1&b=x%20y" gives {a=1, b=x y}; a name without "=" gets "". */
	public static Map<String, String> parseQuery(String query)
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty())
			return result;
		if (query.startsWith("?"))
			query = query.substring(1);
		for (String part : query.split("&"))
		{
			if (part.isEmpty())
				continue;
			int eq = part.indexOf('=');
			if (eq == -1)
				result.put(urlDecode(part), "");
			else
				result.put(urlDecode(part.substring(0, eq)), urlDecode(part.substring(eq + 1)));
		}
		return result;
	}

	public static Map<String, String> parseParams(String query) { return parseQuery(query); }
	public static Map<String, String> parseFormData(String data) { return parseQuery(data); }
	public static Map<String, String> parseForm(String data) { return parseQuery(data); }

	// ----- fonts

	/** The largest size of font, at most its own, at which text fits in width pixels. */
	public static TextMetrics fitFont(Font font, int width, String text)
	{
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		try
		{
			Font f = font;
			FontMetrics fm = g.getFontMetrics(f);
			while (f.getSize2D() > 1 && fm.stringWidth(text) > width)
			{
				f = f.deriveFont(f.getSize2D() - 1);
				fm = g.getFontMetrics(f);
			}
			TextMetrics result = new TextMetrics();
			result.font = f;
			result.ascent = fm.getAscent();
			result.descent = fm.getDescent();
			result.width = fm.stringWidth(text);
			result.height = fm.getAscent();
			return result;
		}
		finally
		{
			g.dispose();
		}
	}

	public static TextMetrics fitText(Font font, int width, String text) { return fitFont(font, width, text); }

	/** The largest size of font, at most its own, at which text fits in frame (width and height). */
	// Starts from the named font at the frame height, the largest size whose line could fit
	public static FittedFont fitFont(Graphics2D g, Rectangle frame, String fontName, String text)
	{
		return fitFont(g, frame, new Font(fontName, Font.PLAIN, Math.max(1, frame.height)), text);
	}

	public static FittedFont fitFont(Graphics2D g, Rectangle frame, Font font, String text)
	{
		Font f = font;
		FontMetrics fm = g.getFontMetrics(f);
		while (f.getSize2D() > 1 && (fm.stringWidth(text) > frame.width || fm.getHeight() > frame.height))
		{
			f = f.deriveFont(f.getSize2D() - 1);
			fm = g.getFontMetrics(f);
		}
		FittedFont result = new FittedFont();
		result.font = f;
		result.width = fm.stringWidth(text);
		result.height = fm.getHeight();
		return result;
	}

	/** As fitFont, with where to draw the text (its baseline) to centre it in box. */
	// Starts from the named font at the box height, the largest size whose line could fit
	public static FittedText fitText(Graphics2D g, Rectangle box, String fontName, String text)
	{
		return fitText(g, box, new Font(fontName, Font.PLAIN, Math.max(1, box.height)), text);
	}

	public static FittedText fitText(Graphics2D g, Rectangle box, Font font, String text)
	{
		FittedFont fitted = fitFont(g, box, font, text);
		FontMetrics fm = g.getFontMetrics(fitted.font);
		FittedText result = new FittedText();
		result.font = fitted.font;
		result.offset = new java.awt.Point((box.width - fitted.width) / 2, (box.height - fitted.height) / 2 + fm.getAscent());
		return result;
	}

	/** The font in which text shows: the font itself, or a fallback that can show every character. */
	public static Font fontForText(Font font, String text)
	{
		if (text == null || font.canDisplayUpTo(text) == -1)
			return font;
		return new Font(Font.DIALOG, font.getStyle(), font.getSize());
	}

	// ----- panels

	private static JPanel transparent(JPanel panel)
	{
		panel.setOpaque(false);
		return panel;
	}

	private static JPanel box(int axis, Component... components)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, axis));
		transparent(panel);
		for (Component c : components)
		{
			if (c == null)
				continue;
			if (c instanceof JComponent)
			{
				if (axis == BoxLayout.Y_AXIS)
					((JComponent) c).setAlignmentX(Component.LEFT_ALIGNMENT);
				else
					((JComponent) c).setAlignmentY(Component.CENTER_ALIGNMENT);
			}
			panel.add(c);
		}
		return panel;
	}

	/** A transparent panel with a BorderLayout. */
	public static JPanel createBorderPanel()
	{
		return transparent(new JPanel(new BorderLayout()));
	}

	public static JPanel createPanel() { return createBorderPanel(); }
	public static JPanel borderPanel() { return createBorderPanel(); }
	public static JPanel newBorderPanel() { return createBorderPanel(); }
	public static JPanel createBorderLayoutPanel() { return createBorderPanel(); }

	/** A transparent panel that stacks the components from top to bottom, left aligned. */
	public static JPanel createVerticalPanel(Component... components)
	{
		return box(BoxLayout.Y_AXIS, components);
	}

	public static JPanel createPanel(Component... components) { return createVerticalPanel(components); }
	public static JPanel verticalPanel(Component... components) { return createVerticalPanel(components); }
	public static JPanel createColumn(Component... components) { return createVerticalPanel(components); }
	public static JPanel createColumnPanel(Component... components) { return createVerticalPanel(components); }
	public static JPanel column(Component... components) { return createVerticalPanel(components); }
	public static JPanel createStackPanel(Component... components) { return createVerticalPanel(components); }
	public static JPanel stackVertically(Component... components) { return createVerticalPanel(components); }
	public static JPanel panelOf(Component... components) { return createVerticalPanel(components); }

	/** A transparent panel that lines the components up from left to right. */
	public static JPanel createHorizontalPanel(Component... components)
	{
		return box(BoxLayout.X_AXIS, components);
	}

	public static JPanel createRow(Component... components) { return createHorizontalPanel(components); }
	public static JPanel createRowPanel(Component... components) { return createHorizontalPanel(components); }
	public static JPanel horizontalPanel(Component... components) { return createHorizontalPanel(components); }
	public static JPanel createBoxPanel(Component... components) { return createHorizontalPanel(components); }
	public static JPanel createGroup(Component... components) { return createHorizontalPanel(components); }
	public static JPanel wrapComponents(Component... components) { return createHorizontalPanel(components); }
	public static JPanel createPair(Component first, Component second) { return createHorizontalPanel(first, second); }
	public static JPanel newPanel() { return createHorizontalPanel(); }

	/** A transparent left-aligned flow panel without gaps. */
	public static JPanel createFlowPanel(Component... components)
	{
		JPanel panel = transparent(new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)));
		for (Component c : components)
			panel.add(c);
		return panel;
	}

	public static JPanel newFlowPanel(Component... components) { return createFlowPanel(components); }

	/** The component in the centre of a transparent border panel, so it fills the panel. */
	public static JPanel wrap(Component component)
	{
		JPanel panel = createBorderPanel();
		panel.add(component, BorderLayout.CENTER);
		return panel;
	}

	public static JPanel wrapPanel(Component component) { return wrap(component); }
	public static JPanel wrapInPanel(Component component) { return wrap(component); }
	public static JPanel wrapComponent(Component component) { return wrap(component); }

	/** The component at the left of a transparent panel, at its preferred width. */
	public static JPanel wrapLeft(Component component)
	{
		JPanel panel = createBorderPanel();
		panel.add(component, BorderLayout.WEST);
		return panel;
	}

	/** The component wrapped in an empty border; the sides go top, left, bottom, right as in Insets. */
	public static JPanel withMargin(Component component, int top, int left, int bottom, int right)
	{
		JPanel panel = wrap(component);
		panel.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
		return panel;
	}

	public static JPanel withMargin(Component component, Insets margin)
	{
		if (margin == null)
			return wrap(component);
		return withMargin(component, margin.top, margin.left, margin.bottom, margin.right);
	}

	public static JPanel withMargin(Component component, int margin)
	{
		return withMargin(component, margin, margin, margin, margin);
	}

	public static JPanel withMargin(Component component, String margin)
	{
		return withMargin(component, parseMargin(margin));
	}

	/** "n" for every side or "top,right,bottom,left", as display properties write margins. */
	private static Insets parseMargin(String margin)
	{
		if (margin == null || margin.trim().isEmpty())
			return new Insets(0, 0, 0, 0);
		String[] parts = margin.split(",");
		if (parts.length == 4)
			return new Insets(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[3].trim()),
					Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[1].trim()));
		int all = Integer.parseInt(parts[0].trim());
		return new Insets(all, all, all, all);
	}

	public static JPanel wrapWithMargin(Component component, int top, int left, int bottom, int right) { return withMargin(component, top, left, bottom, right); }
	public static JPanel wrapWithMargin(Component component, Insets margin) { return withMargin(component, margin); }
	public static JPanel wrapWithMargin(Component component, int margin) { return withMargin(component, margin); }
	public static JPanel wrapWithMargin(Component component, String margin) { return withMargin(component, margin); }
	public static JPanel withMargins(Component component, int top, int left, int bottom, int right) { return withMargin(component, top, left, bottom, right); }
	public static JPanel withPadding(Component component, int top, int left, int bottom, int right) { return withMargin(component, top, left, bottom, right); }
	public static JPanel withPadding(Component component, Insets margin) { return withMargin(component, margin); }
	public static JPanel withInsets(Component component, int top, int left, int bottom, int right) { return withMargin(component, top, left, bottom, right); }
	public static JPanel wrapWithInsets(Component component, int top, int left, int bottom, int right) { return withMargin(component, top, left, bottom, right); }
	public static JPanel wrapWithBorder(Component component, int top, int left, int bottom, int right) { return withMargin(component, top, left, bottom, right); }
	public static JPanel wrapWithPadding(Component component, int top, int left, int bottom, int right) { return withMargin(component, top, left, bottom, right); }
	public static JPanel wrapWithPadding(Component component, int margin) { return withMargin(component, margin); }
	public static JPanel withBorder(Component component, int top, int left, int bottom, int right) { return withMargin(component, top, left, bottom, right); }
	public static JPanel withBorder(Component component, int margin) { return withMargin(component, margin); }
	public static JPanel pad(Component component, int top, int left, int bottom, int right) { return withMargin(component, top, left, bottom, right); }
	public static JPanel padded(Component component, int top, int left, int bottom, int right) { return withMargin(component, top, left, bottom, right); }
	public static JPanel addPadding(Component component, int top, int left, int bottom, int right) { return withMargin(component, top, left, bottom, right); }
	public static JPanel wrapInPanel(Component component, int top, int left, int bottom, int right) { return withMargin(component, top, left, bottom, right); }
	public static JPanel wrapInPanel(Component component, int margin) { return withMargin(component, margin); }
	public static JPanel wrap(Component component, Insets margin) { return withMargin(component, margin); }
	public static JPanel wrap(Component component, int margin) { return withMargin(component, margin); }
	public static JPanel addMargin(Component component, Insets margin) { return withMargin(component, margin); }
	public static JPanel createMarginPanel(Component component, Insets margin) { return withMargin(component, margin); }

	/** Indented from the left by indent pixels. */
	public static JPanel withIndent(Component component, int indent)
	{
		return withMargin(component, 0, indent, 0, 0);
	}

	/** The component under a label with the title. */
	public static JPanel withTitle(Component component, String title)
	{
		JPanel panel = createBorderPanel();
		panel.add(new JLabel(title), BorderLayout.NORTH);
		panel.add(component, BorderLayout.CENTER);
		return panel;
	}

	/** Puts component alone in the centre of container, in place of what was there. */
	public static void setContent(Container container, Component component)
	{
		container.removeAll();
		if (!(container.getLayout() instanceof BorderLayout))
			container.setLayout(new BorderLayout());
		if (component != null)
			container.add(component, BorderLayout.CENTER);
		container.revalidate();
		container.repaint();
	}

	public static void replaceContent(Container container, Component component) { setContent(container, component); }

	/** Adds the component; a one-cell designer grid takes it in its cell, filling it. */
	public static void addToPanel(Container container, Component component)
	{
		if (container.getLayout() instanceof com.intellij.uiDesigner.core.GridLayoutManager)
			container.add(component, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		else
			container.add(component);
		container.revalidate();
	}

	public static void addRow(Container container, Component component) { addToPanel(container, component); }
	public static void addLabel(Container container, Component component) { addToPanel(container, component); }

	public static void addComponents(Container container, Component... components)
	{
		for (Component c : components)
			container.add(c);
		container.revalidate();
	}

	/** Whether child is one of the components of parent. */
	public static boolean contains(Component child, Container parent)
	{
		return indexOf(child, parent) != -1;
	}

	/** Position of child among the components of parent, or -1. */
	public static int indexOf(Component child, Container parent)
	{
		for (int i = 0; i < parent.getComponentCount(); i++)
			if (parent.getComponent(i) == child)
				return i;
		return -1;
	}

	/** Panel showing one of the named cards at a time. */
	public static class CardLayoutPanel extends JPanel
	{
		private final CardLayout cards = new CardLayout();

		public CardLayoutPanel()
		{
			setLayout(cards);
			setOpaque(false);
		}

		public void addCard(String name, Component card)
		{
			add(card, name);
		}

		public void showCard(String name)
		{
			cards.show(this, name);
		}

		public void show(String name)
		{
			showCard(name);
		}
	}

	/** "name1", card1, "name2", card2 ...; the first card shows. */
	public static CardLayoutPanel createCardLayoutPanel(Object... namesAndCards)
	{
		CardLayoutPanel panel = new CardLayoutPanel();
		for (int i = 0; i + 1 < namesAndCards.length; i += 2)
			panel.addCard((String) namesAndCards[i], (Component) namesAndCards[i + 1]);
		return panel;
	}

	public static CardLayoutPanel createCardPanel(Object... namesAndCards) { return createCardLayoutPanel(namesAndCards); }

	/** component1, constraints1, component2, constraints2 ... stacked in a StackPane. */
	public static StackPane createStackPane(Object... componentsAndConstraints)
	{
		return fillStack(new StackPane(), componentsAndConstraints);
	}

	public static StackPane createBackgroundStackPane(Painter background, Object[] componentsAndConstraints)
	{
		return fillStack(new StackPane(background), componentsAndConstraints);
	}

	private static StackPane fillStack(StackPane pane, Object[] componentsAndConstraints)
	{
		for (int i = 0; i + 1 < componentsAndConstraints.length; i += 2)
		{
			Component c = (Component) componentsAndConstraints[i];
			Object constraints = componentsAndConstraints[i + 1];
			if (c instanceof JComponent && constraints instanceof StackPaneConstraints)
			{
				StackPane.setPosition((JComponent) c, ((StackPaneConstraints) constraints).position);
				StackPane.setMargin((JComponent) c, ((StackPaneConstraints) constraints).margin);
			}
			pane.add(c);
		}
		return pane;
	}

	// ----- text fields and documents

	/** Accepts only what still reads as a whole number, optionally within min and max. */
	@SuppressWarnings("serial")
	public static class IntTextDocument extends PlainDocument
	{
		private final Integer min;
		private final Integer max;

		public IntTextDocument()
		{
			this(null, null);
		}

		public IntTextDocument(Integer min, Integer max)
		{
			this.min = min;
			this.max = max;
		}

		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			if (str == null)
				return;
			// Checks the full prospective text; with the appended zero, any 10 digits overflow int, so
			// at most 9 digits are accepted.
			String oldString = getText(0, getLength());
			String newString = oldString.substring(0, offs) + str + oldString.substring(offs);
			// appending zero so that empty text or a lone minus sign still parses.
			try
			{
				Integer.parseInt(newString + "0");
				if (max != null && !newString.isEmpty() && !newString.equals("-") && Integer.parseInt(newString) > max)
					return;
				if (min != null && min >= 0 && newString.startsWith("-"))
					return;
				super.insertString(offs, str, a);
			}
			catch (NumberFormatException e)
			{
			}
		}
	}

	/** Accepts letters, digits, "-" and "_" only. */
	@SuppressWarnings("serial")
	public static class AlphaNumericTextDocument extends PlainDocument
	{
		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			if (str != null && str.matches("[A-Za-z0-9_-]*"))
				super.insertString(offs, str, a);
		}
	}

	/** Accepts only characters that can stand in a file name on every system. */
	@SuppressWarnings("serial")
	public static class FilenameTextDocument extends PlainDocument
	{
		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			if (str != null && !str.matches(".*[\\\\/:*?\"<>|].*"))
				super.insertString(offs, str, a);
		}
	}

	/** Accepts up to six hex digits after an optional "#". */
	@SuppressWarnings("serial")
	public static class HexTextDocument extends PlainDocument
	{
		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			if (str == null)
				return;
			String oldString = getText(0, getLength());
			String newString = oldString.substring(0, offs) + str + oldString.substring(offs);
			if (newString.matches("#?[0-9A-Fa-f]{0,6}"))
				super.insertString(offs, str, a);
		}
	}

	public static class JTextFieldLimit extends PlainDocument
	{
		private int limit;
		private boolean toUppercase = false;

		public JTextFieldLimit(int limit)
		{
			super();
			this.limit = limit;
		}

		/** With upper, typed text is turned to upper case. */
		public JTextFieldLimit(int limit, boolean upper)
		{
			this(limit);
			this.toUppercase = upper;
		}

		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
		{
			if (str == null)
				return;
			// An insert that would exceed limit is dropped whole, not truncated: at limit 4, pasting
			// "xyz" after "ab" inserts nothing.
			if ((getLength() + str.length()) <= limit)
			{
				if (toUppercase)
					str = str.toUpperCase();
				super.insertString(offset, str, attr);
			}
		}
	}

	/** A text field that shows a grey placeholder while it is empty and without focus. */
	@SuppressWarnings("serial")
	public static class JTextFieldWithPlaceHolder extends JTextField
	{
		private String placeholder;

		public JTextFieldWithPlaceHolder(String placeholder)
		{
			this.placeholder = placeholder;
			addFocusListener(new TextFieldFocusListener(this));
		}

		public void setPlaceholder(String placeholder)
		{
			this.placeholder = placeholder;
			repaint();
		}

		public String getPlaceholder()
		{
			return placeholder;
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			if (placeholder != null && getText().isEmpty() && !hasFocus())
				paintPlaceholder(this, g, placeholder);
		}
	}

	/** A text pane that shows a grey placeholder while it is empty and without focus. */
	@SuppressWarnings("serial")
	public static class JTextPaneWithPlaceHolder extends JTextPane
	{
		private String placeholder;

		public JTextPaneWithPlaceHolder(String placeholder)
		{
			this.placeholder = placeholder;
			addFocusListener(new TextPaneFocusListener(this));
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			if (placeholder != null && getDocument().getLength() == 0 && !hasFocus())
				paintPlaceholder(this, g, placeholder);
		}
	}

	private static void paintPlaceholder(JTextComponent field, Graphics g, String placeholder)
	{
		Insets insets = field.getInsets();
		g.setColor(Color.GRAY);
		g.setFont(field.getFont());
		g.drawString(placeholder, insets.left, insets.top + g.getFontMetrics().getAscent());
	}

	public static JTextFieldWithPlaceHolder createPlaceholderTextField(String placeholder)
	{
		return new JTextFieldWithPlaceHolder(placeholder);
	}

	public static JTextFieldWithPlaceHolder createTextFieldWithPlaceHolder(String text, Document document)
	{
		JTextFieldWithPlaceHolder field = new JTextFieldWithPlaceHolder(null);
		field.setDocument(document);
		field.setText(text);
		return field;
	}

	/** Wrapping, word-broken text area with the form's font and margin. */
	public static void configureTextArea(JTextArea area)
	{
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setMargin(new Insets(5, 5, 5, 5));
		applyTextAreaStyle(area);
	}

	public static void setupTextArea(JTextArea area) { configureTextArea(area); }

	/** Plain Arial at the component's size, in black. */
	public static void applyTextAreaStyle(Component area)
	{
		area.setFont(new Font("Arial", Font.PLAIN, area.getFont().getSize()));
		area.setForeground(Color.BLACK);
	}

	public static void styleField(JComponent field)
	{
		applyTextAreaStyle(field);
		if (field instanceof JTextField && !PlatformUtils.isMac())
			((JTextField) field).setMargin(new Insets(3, 5, 4, 5));
	}

	/** A thin scroll bar that scrolls a fair step per wheel notch. */
	public static void styleScrollBar(JScrollBar bar)
	{
		bar.setUnitIncrement(16);
		bar.setOpaque(false);
		if (bar.getOrientation() == JScrollBar.VERTICAL)
			bar.setPreferredSize(new java.awt.Dimension(8, bar.getPreferredSize().height));
		else
			bar.setPreferredSize(new java.awt.Dimension(bar.getPreferredSize().width, 8));
	}

	// ----- HTML panes

	/** The editor kit of HTML panes: its views remember the form controls in this class. */
	@SuppressWarnings("serial")
	static class FormHtmlEditorKit extends HTMLEditorKit
	{
		public ViewFactory getViewFactory()
		{
			return new FormHtmlFactory(this);
		}
	}

	public static HTMLEditorKit createHtmlEditorKit()
	{
		HTMLEditorKit kit = new FormHtmlEditorKit();
		return kit;
	}

	/** Style rules added to every HTML pane made from now on. */
	public static void setStyle(String rules)
	{
		styleRules = rules;
	}

	/**
	 * Shows html in pane: transparent, read only, links handled, form controls remembered. The
	 * first call on a pane sets it up.
	 */
	public static void setHtml(JTextPane pane, String html)
	{
		if (!(pane.getEditorKit() instanceof FormHtmlEditorKit))
		{
			HTMLEditorKit kit = createHtmlEditorKit();
			pane.setEditorKit(kit);
			if (styleRules != null)
				((HTMLDocument) pane.getDocument()).getStyleSheet().addRule(styleRules);
			pane.setEditable(false);
			pane.setOpaque(false);
			pane.setBorder(BorderFactory.createEmptyBorder());
			pane.putClientProperty(JTextPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
			HyperlinkHandler handler = new HyperlinkHandler(pane);
			pane.addHyperlinkListener(handler);
			pane.addMouseListener(handler);
			if (globalWheelListener != null)
				pane.addMouseWheelListener(globalWheelListener);
			synchronized (linkHandlers)
			{
				for (HyperlinkListener l : linkHandlers)
				{
					pane.addHyperlinkListener(l);
					if (l instanceof java.awt.event.MouseListener)
						pane.addMouseListener((java.awt.event.MouseListener) l);
				}
			}
			synchronized (htmlPanes)
			{
				htmlPanes.add(pane);
			}
		}
		pane.setText(html);
	}

	/** As setHtml, in the given font. */
	public static void setHtml(JTextPane pane, String html, Font font)
	{
		pane.setFont(font);
		setHtml(pane, html);
	}

	public static void setHtmlText(JTextPane pane, String html) { setHtml(pane, html); }
	public static void setPaneText(JTextPane pane, String html) { setHtml(pane, html); }
	public static void setLinkedHtml(JTextPane pane, String html) { setHtml(pane, html); }
	public static void update(JTextPane pane, String html) { setHtml(pane, html); }

	public static void setText(JTextComponent component, String text)
	{
		if (component instanceof JTextPane && component.getDocument() instanceof HTMLDocument)
			setHtml((JTextPane) component, text);
		else
			component.setText(text);
	}

	public static JTextPane createHtmlPane(String html)
	{
		JTextPane pane = new JTextPane();
		setHtml(pane, html);
		return pane;
	}

	public static JTextPane createTextPane(String html) { return createHtmlPane(html); }
	public static JComponent createTextComponent(String html) { return createHtmlPane(html); }

	/** Controls of the HTML form shown last, by their name attribute. */
	public static Map<String, Component> getComponents()
	{
		return namedControls;
	}

	public static Map<String, Component> getNamedComponents() { return namedControls; }

	public static List<JTextComponent> getTextFields()
	{
		return textInputs;
	}

	public static Map<String, Component> getFields() { return namedControls; }

	/** The checkboxes of the HTML form shown last, by their name attribute. */
	public static Map<String, JCheckBox> getCheckBoxes()
	{
		Map<String, JCheckBox> result = new LinkedHashMap<String, JCheckBox>();
		for (Map.Entry<String, Component> e : namedControls.entrySet())
			if (e.getValue() instanceof JCheckBox)
				result.put(e.getKey(), (JCheckBox) e.getValue());
		return result;
	}

	/** A link handler that every HTML pane made from now on gets. */
	public static void addHandler(HyperlinkListener handler)
	{
		synchronized (linkHandlers)
		{
			linkHandlers.add(handler);
		}
	}

	/** Where submits of HTML forms go. */
	public static void addSubmitCallback(FormSubmitCallback callback)
	{
		submitCallback = callback;
	}

	/** Where submits of HTML forms go, as action and data. */
	public static void addListener(EntryListener listener)
	{
		submitCallback = listener::routeEvent;
	}

	/** Every HTML pane, made now or later, passes wheel events to listener (null: none). */
	public static void setGlobalMouseWheelListener(MouseWheelListener listener)
	{
		synchronized (htmlPanes)
		{
			for (JTextPane pane : htmlPanes)
			{
				if (globalWheelListener != null)
					pane.removeMouseWheelListener(globalWheelListener);
				if (listener != null)
					pane.addMouseWheelListener(listener);
			}
		}
		globalWheelListener = listener;
	}

	public static void registerMouseWheelListener(MouseWheelListener listener) { setGlobalMouseWheelListener(listener); }

	public static void addMouseWheelListener(Component component, MouseWheelListener listener)
	{
		for (MouseWheelListener l : component.getMouseWheelListeners())
			component.removeMouseWheelListener(l);
		if (listener != null)
			component.addMouseWheelListener(listener);
	}

	public static void addWheelListener(Component component, MouseWheelListener listener) { addMouseWheelListener(component, listener); }

	/** Runs the job on the Swing thread after the events waiting now. */
	public static void runLater(Runnable job)
	{
		SwingUtilities.invokeLater(job);
	}

	public static void schedule(Runnable job) { runLater(job); }

	/**
	 * A link "label:name" selects the form control named name in the document (a checkbox is
	 * toggled, a field takes the focus).
	 */
	public static void handleLabel(String name, HTMLDocument document)
	{
		Component c = namedControls.get(name);
		if (c == null)
			return;
		if (c instanceof JCheckBox)
			((JCheckBox) c).doClick();
		else
			c.requestFocusInWindow();
	}

	public static void showLabel(String name, HTMLDocument document) { handleLabel(name, document); }

	/** Selects the option with value in the SELECT elements of the document. */
	public static void selectElement(String value, HTMLDocument document)
	{
		ElementIterator it = new ElementIterator(document);
		Element e;
		while ((e = it.next()) != null)
		{
			AttributeSet attrs = e.getAttributes();
			Object model = attrs.getAttribute(StyleConstants.ModelAttribute);
			if (model instanceof javax.swing.ComboBoxModel && attrs.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.SELECT)
			{
				javax.swing.ComboBoxModel combo = (javax.swing.ComboBoxModel) model;
				for (int i = 0; i < combo.getSize(); i++)
				{
					Object option = combo.getElementAt(i);
					if (option instanceof javax.swing.text.html.Option && value.equals(((javax.swing.text.html.Option) option).getValue()))
						combo.setSelectedItem(option);
				}
			}
		}
	}

	public static void select(String value, HTMLDocument document) { selectElement(value, document); }
}
