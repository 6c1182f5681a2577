/*
 * Skin configuration for the display, read from a classpath properties file and queried by section
 * and key. A lookup tries a variant-specific key before the plain key. For each key,
 * state-specific entries (profile-qualified first) beat wildcard entries, and within each group
 * the platform-suffixed key is tried before the plain one. Values can name another full key or
 * embed $(section.key) references, and typed getters parse colors, fonts, images, sizes and
 * margins from the strings. Backgrounds are built into a NinePatchBorder, optionally with text
 * drawn on them, and cached per state, variant, profile and section, while state changes are
 * reported to registered ValueCallback listeners.
 */
package com.lorromex.display;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayProperties {

	/**
	 * Holds every entry under its full "som.<prefix>.<section>.<key>" name.
	 */
	protected Properties properties;
	/**
	 * Its name forms the prefix of state keys, so it must be non-null before any lookup, since
	 * buildStateKey and findStateValue call state.name().
	 */
	private Enum state;
	/**
	 * removeListener replaces this list with a copy, so an iteration already running in
	 * updateState keeps going over the old list.
	 */
	private List listeners = new ArrayList();
	private String platformSuffix;
	/**
	 * When set, keys with "." plus the variant name appended are looked up before the plain key;
	 * it is also part of the background cache key.
	 */
	protected Enum variant;
	/**
	 * Adds the "pro<profile>." lookups; it starts at 0, giving prefixes such as "pro0.pause".
	 */
	private int profile;
	
	/**
	 * Kept per instance and keyed by state name, variant, profile and section.
	 */
	private Map backgroundCache = new ConcurrentHashMap();

	/**
	 * Opens the stream only to test for it, resolving the path against the FrameDisplaySettings
	 * class, then closes it; any exception is logged and reported as false.
	 */
	public static boolean resourceExists(String path) {
		boolean ret = false;
		try {
			InputStream stream = FrameDisplaySettings.class.getResourceAsStream(path);
			if (stream != null) {
				ret = true;
				stream.close();
			}
		}
		catch (Exception ex) {Log.logException(ex);}
		
		return ret;
	}
	
	/**
	 * A missing or unreadable file is logged and leaves the properties empty rather than throwing,
	 * so every lookup then falls back to its default.
	 */
	public DisplayProperties(String localPath,Enum state) {
		this.state = state;
		properties = new Properties();
		if (Platform.isMac())
			platformSuffix = ".mac";
		else if (Platform.isWindows())
			platformSuffix = ".win";
		else
			platformSuffix = ".linux";			
		
		try {
			InputStream stream = getClass().getResourceAsStream(localPath);
			if (stream == null) {
				Log.info("Failed to find properties at classpath: " + localPath);
				return;
			}
				
			properties.load(stream);
		}
		catch (Exception ex) {Log.info("Failed to load default properties at: " + localPath);Log.logException(ex);}
	}
	
	/**
	 * The entries are copied into a new Properties object, so later setProperty calls on either
	 * instance do not change the other; listeners and the background cache start empty.
	 */
	public DisplayProperties(DisplayProperties other, Enum state) {
		this.state = state;
		this.profile = other.profile;
		this.variant = other.variant;
		
		if (Platform.isMac())
			platformSuffix = ".mac";
		else if (Platform.isWindows())
			platformSuffix = ".win";
		else
			platformSuffix = ".linux";

		properties = new Properties();
		properties.putAll(other.properties);
	}
	
	public void setProfile(int profile) {
		this.profile = profile;
	}

	public int getProfile() {
		return profile;
	}
	
	public void setProperty(String key, String value) {
		this.properties.put(key,value);
	}
	
	public String getProperty(String key) {
		return (String)properties.get(key);
	}
	
	public void removeProperty(String key) {
		this.properties.remove(key);
	}
	
	public void setState(Enum state) {
		updateState(state,null);
	}
	
	/**
	 * variant is always replaced by defaultVariant, so setState clears it. Listeners hear the new
	 * state only when the state or the variant changed, compared by identity; for example, calling
	 * setState(play) while already in play with no variant notifies nobody.
	 */
	public void updateState(Enum newState,Enum defaultVariant) {
		Enum oldVariant = variant;
		variant = defaultVariant;
		if (newState != this.state || oldVariant != variant) {
			this.state = newState;
			Iterator i = listeners.iterator();
			while(i.hasNext()) {
				ValueCallback listener = (ValueCallback)i.next();
				listener.accept(this.state);
			}
		}
	}

	public Enum getState() {
		return state;
	}

	public void addListener(ValueCallback listener) {
		listeners.add(listener);
	}

	/**
	 * Copies the list before removing, so a listener can remove itself from inside accept while
	 * updateState iterates.
	 */
	public void removeListener(ValueCallback listener) {
		Collection clone = new ArrayList(listeners);
		clone.remove(listener);
		listeners = (List)clone;
	}

	/**
	 * For example, section "bar" and key "height" in state pause give "som.pause.bar.height".
	 */
	private String buildStateKey(String section,String key) {
		return buildPropertyKey(state.name(),section,key);
	}
	
	private String buildPropertyKey(String prefix,String section,String key) {
		return "som." + prefix + "." + section + "." + key;
	}
	
	private Object requireValue(Object o,boolean require,String key) {
		if (o == null && require)
			throw new IllegalStateException("Missing required display property: " + key);
		return o;
	}
	
	public String getValue(String section,String key) {
		return getValueOr(section,key,null);
	}
	
	/**
	 * Unlike getValue, a missing value throws, and the message names the section, the key and the
	 * current state.
	 */
	public String getRequiredValue(String section,String key) {
		String value = getValueOr(section,key,null);
		if (value == null)
			throw new IllegalStateException("Missing required display property: " + section + "." + key + " (state:" + state.name() + ")");
		
		return value;
	}
	
	/**
	 * Each map key is replaced literally everywhere it occurs, in the map's iteration order, so
	 * text produced by one replacement can be replaced again by a later entry.
	 */
	public String getFormattedValue(String section,String key,Map substitutions) {
		
		String result = getRequiredValue(section,key);
		Iterator replaceIterator = substitutions.entrySet().iterator();
		
		while (replaceIterator.hasNext()) {
			Map.Entry pair = (Map.Entry)replaceIterator.next();				
			result = result.replace((CharSequence)pair.getKey(),(CharSequence)pair.getValue());
		}
		
		return result;
	}
	
	/**
	 * With variant "hover", key "color" first tries "color.hover" and then "color", each through
	 * the full findValue chain.
	 */
	public String getValueOr(String section,String key,String defaultValue) {
		String value = null;
		if (variant != null)
			value = findValue(section,key + "." + variant.name());
		
		if (value == null)
			value = findValue(section,key);
			

		String result;
		// A value starting with "som." is a full key that is read directly, without $(...)
		// expansion, and falls back to defaultValue when that key is absent.
		if (value != null && value.startsWith("som.")) {
			result = properties.getProperty(value,defaultValue);
		}
		else {
			if (value != null)
				value = resolveReferences(value);

			if (value == null)
				value = defaultValue;

			result = value;
		}
		
		return result;
	}
	
	private String resolveReferences(String input) {
		// The non-greedy match makes "$(a.b)x$(c.d)" two references. A reference is either
		// "section.key", split at the first dot so "a.b.c" means section "a" and key "b.c", or
		// "som.prefix.section.key", whose prefix is dropped so the current state and profile
		// apply. Referenced values go through getValueOr, so references nest. An unresolved
		// reference keeps its original $(...) text, because the group is passed as the default.
		Pattern p = Pattern.compile("\\$\\(.+?\\)");
		Matcher m = p.matcher(input);
		
		boolean replaced = false;
		StringBuffer newValue = new StringBuffer();
		while (m.find()) {
			replaced = true;
			String group = m.group();
			String substring = group.substring(2,group.length()-1);
			
			String subSection;
			String subKey;
			if (substring.startsWith("som.")) {
				String[] parts = substring.split("\\.",4);
				subSection = parts[2];
				subKey = parts[3];
			}
			else {
				String[] parts = substring.split("\\.",2);
				subSection = parts[0];
				subKey = parts[1];
			}
			
			String currentValue = getValueOr(subSection,subKey,group);
			// The value is quoted so appendReplacement inserts it literally instead of reading
			// "$" and "\" as group references and escapes.
			m.appendReplacement(newValue,Matcher.quoteReplacement(currentValue));
		}
		m.appendTail(newValue);
		
		// When nothing matched, the input string itself is returned.
		return replaced?newValue.toString():input;
	}
	
	/**
	 * The order is state key with platform suffix, state key, default key with platform suffix,
	 * then default key; the first non-null value wins.
	 */
	private String findValue(String section,String key) {
		String result = findStateValue(section,key + platformSuffix);

		if (result == null)
			result = findStateValue(section, key);
		
		if (result == null)
			result = findDefaultValue(section,key + platformSuffix);
		
		if (result == null)
			result = findDefaultValue(section, key);
		
		return result;
	}
	
	/**
	 * With profile 2, state pause, section "bar" and key "height", this tries
	 * "som.pro2.pause.bar.height" and then "som.pause.bar.height".
	 */
	private String findStateValue(String section,String key) {
		String result = properties.getProperty(buildPropertyKey("pro" + profile + "." + state.name(), section, key));
		if (result != null)
			return result;
		else
			return properties.getProperty(buildStateKey(section, key));
	}

	/**
	 * The same example gives "som.pro2.*.bar.height" and then "som.*.bar.height".
	 */
	private String findDefaultValue(String section,String key) {
		String result = properties.getProperty(buildPropertyKey("pro" + profile + ".*", section, key));
		if (result != null)
			return result;
		else
			return properties.getProperty(buildPropertyKey("*", section, key));
	}

	/**
	 * defaultValue must be non-null, because its text is the fallback; a non-numeric value throws
	 * NumberFormatException.
	 */
	public Integer getIntValue(String section,String key,Integer defaultValue) {
		String result = getValueOr(section,key,defaultValue.toString());
		return Integer.valueOf(result);
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any case, so any other stored text reads as
	 * false.
	 */
	public boolean getBooleanValue(String section,String key,Boolean defaultValue) {
		String result = getValueOr(section,key,defaultValue.toString());
		return Boolean.valueOf(result);
	}
	
	/**
	 * Any exception from parsing becomes an IllegalArgumentException naming the section, without
	 * the original cause attached.
	 */
	public Margin getMargin(String section) {
		Margin margin = null;
		try {
			margin = Margin.parse(getValue(section,"margin"));
		}
		catch (Exception ex) {
			throw new IllegalArgumentException("Failed to get margin from: " + section);
		}
		
		return margin;			
	}
	
	public ScreenPosition getPosition(String section) {
		return ScreenPosition.parse(getValue(section,"position"));
	}
	
	public NinePatchBorder getBackground(String section) {
		return loadBackground(section,false);
	}

	public NinePatchBorder getBackgroundOr(String section,NinePatchBorder defaultBackground) {
		NinePatchBorder result = loadBackground(section,false);
		if (result == null)
			result = defaultBackground;
		
		return result;
	}

	/**
	 * Only the center fill of the border is returned, not its edges.
	 */
	public Image getBackgroundImage(String section,boolean require) {
		NinePatchBorder background = loadBackground(section,require);
		return background == null ? null: background.getCenterFill();
	}
	
	/**
	 * A cache hit returns before require is checked. A null result is never cached, so a missing
	 * background is looked up again on every call.
	 */
	public NinePatchBorder loadBackground(String section,boolean require) {
		NinePatchBorder result = (NinePatchBorder)backgroundCache.get(getState().name() + "-" + variant + "-" + profile + "-" + section);
		if (result != null)
			return result;
			
		// The center comes from the section's "background" key; when section + ".background" has a
		// "text" value, that text is drawn onto it.
		Image centerImage = loadImage(section,"background");
		if (centerImage != null) {
			String backgroundText = getText(section + ".background");
			if (backgroundText != null) {
				// A maxwidth of 0, the default, turns off word wrapping.
				int maxWidth = getIntValue(section + ".background.text","maxwidth",0).intValue();
				Font font = getFont(section + ".background.text");
				Color color = getColor(section + ".background.text.font","color");
				ScreenPosition textPosition = getPosition(section + ".background.text");
				Margin textMargin = getMargin(section + ".background.text");

				// A missing position puts the text at 0,0 before the margin offsets are added.
				int x = (textPosition != null) ? textPosition.getX(): 0;
				int y = (textPosition != null) ? textPosition.getY(): 0;

				//Adjust ScreenPosition with textMargin
				x = x + textMargin.getLeft();
				y = y + textMargin.getTop();

				// The text is drawn onto the image that loadImage returned, not onto a copy.
				Graphics g = centerImage.getGraphics();
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.setFont(font);
				
				if (color != null)
					g.setColor(color);
				
				FontMetrics metrics = g.getFontMetrics();
				int lineHeight = metrics.getHeight();
				List lines = Arrays.asList(backgroundText.split("\n"));

				// Greedy word wrap: words join the current line while it still fits maxWidth, and
				// a word wider than maxWidth still gets its own line because a break needs a
				// non-empty current line. For example, if "aa bb" measures 120 with maxWidth 100,
				// the result is "aa" and "bb". Runs of spaces collapse, because StringTokenizer
				// skips empty tokens.
				if (maxWidth > 0) {
					List wrappedLines = new ArrayList();
					Iterator i = lines.iterator();
					while(i.hasNext()) {
						String next = (String)i.next();

						StringTokenizer tokenizer = new StringTokenizer(next," ");

						String currentLine = "";
						while (tokenizer.hasMoreTokens()) {
							String word = tokenizer.nextToken();
							
							String newLine = currentLine.length() > 0? (currentLine + " " + word):word;
							if(metrics.stringWidth(newLine) > maxWidth && currentLine.length() > 0)
							{
								wrappedLines.add(currentLine);
								currentLine = word;
							}
							else
							{
								currentLine = newLine;
							}
						}

						wrappedLines.add(currentLine);
					}

					lines = wrappedLines;
				}

				// x and y already include the left and top margins. With top and bottom margins of
				// 5 and two lines of height 14, the height is 5 + 5 + 28 = 38.
				int backgroundHeight = y + textMargin.getBottom() + lines.size() * lineHeight;
				int backgroundWidth = 0;
				Iterator i = lines.iterator();
				while (i.hasNext()) {
					String line = (String)i.next();
					// The width is the widest line plus x and the right margin.
					backgroundWidth = Math.max(backgroundWidth,x + textMargin.getRight() + metrics.stringWidth(line));
				}

				// When the text does not fit, a new RGB image sized exactly to the text bounds, in
				// both dimensions, replaces the old one. The old image is tiled across it only
				// horizontally, at y 0, and the new image has no alpha.
				if (centerImage.getWidth(null) < backgroundWidth || centerImage.getHeight(null) < backgroundHeight) {
					g.dispose();

					Image newImage = new BufferedImage(backgroundWidth,backgroundHeight,BufferedImage.TYPE_INT_RGB);
					g = newImage.getGraphics();
					((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					g.setFont(font);

					if (color != null)
						g.setColor(color);

					//Repaint the background
					int xOffs = 0;
					while (xOffs < backgroundWidth) {
						g.drawImage(centerImage,xOffs,0,null);
						xOffs += centerImage.getWidth(null);
					}
					centerImage = newImage;
				}

				// The first baseline is y plus lineHeight minus descent, so the bottom of the
				// first line, descent included, lies lineHeight below y.
				int textY = y + (lineHeight - metrics.getDescent());

				i = lines.iterator();
				while (i.hasNext()) {
					String line = (String)i.next();

					g.drawString(line, x, textY);
					textY += lineHeight;
				}

				g.dispose();
			}
		}
	
		//This can be a frame with a background
		//The background can be a tag for Image 
		//and a resource for image left, top,left again etc
		NinePatchBorder newResult = NinePatchBorder.create(
				getColor(section,"background.color"),
				centerImage,
				loadImage(section,"background.left"),
				loadImage(section,"background.right"),
				loadImage(section,"background.bottom"),
				loadImage(section,"background.bottom.left"),
				loadImage(section,"background.bottom.right"),
				loadImage(section,"background.top"));
		
		// The cache key is built the same way as in the lookup above, so a change to one must be
		// matched in the other.
		if (newResult != null)
			backgroundCache.put(getState().name() + "-" + variant + "-" + profile + "-" + section,newResult);

		// With require true, a missing background throws, naming the state key of the section's
		// background.
		return (NinePatchBorder)requireValue(newResult,require,buildStateKey(section,"background"));
	}
	
	/**
	 * "null" in any case gives null. "empty(w,h)" gives a fully transparent ARGB image of that
	 * size. "resource(path)" loads through ImageUtils, using the last three characters of the path
	 * as the type, e.g. "png" for "a/b.png". Any other text also gives null.
	 */
	public Image loadImage(String section,String key) {
		String value = getValue(section,key);
		
		Image result = null;
		if (value == null)
			result = null;
		else if (value.equalsIgnoreCase("null"))
			result = null;
		else if (value.startsWith("empty(") && value.endsWith(")")) {
			String sizeValue = value.substring(6,value.length()-1);
			String[] sizeParts = sizeValue.split(",");

			if (sizeParts.length != 2)
				throw new IllegalArgumentException("Empty image value doesn't have 2 comma delimited numbers: " + value);

			// Integer.valueOf does not trim, so "empty(10, 20)" throws NumberFormatException.
			BufferedImage newImage = new BufferedImage(Integer.valueOf(sizeParts[0]).intValue(),Integer.valueOf(sizeParts[1]).intValue(),BufferedImage.TYPE_INT_ARGB);

			Graphics g = newImage.getGraphics();
			g.setColor(new Color(0,0,0,0));
			g.fillRect(0, 0, newImage.getWidth(), newImage.getHeight());

			result = newImage;
		}
		else if (value.startsWith("resource(") && value.endsWith(")")) {
			String path = value.substring("resource(".length(), value.length()-1);
			result = ImageUtils.load(path.substring(path.length()-3,path.length()),path);
		}
		
		return result;
	}
	
	public Color getColor(String section,String key) {
		return getColorOr(section,key,(Color)null);
	}

	/**
	 * Accepts "rgb(r,g,b)" or "rgb(r,g,b,a)", ignoring parts after the fourth; spaces after commas
	 * throw NumberFormatException, and any other form gives defaultColor.
	 */
	public Color getColorOr(String section,String key,Color defaultColor) {
		Color result = null;
		
		String value = getValue(section,key);
		if (value == null)
			result = defaultColor;
		else if (value.startsWith("rgb(") && value.endsWith(")")) {
			String colorValue = value.substring(4,value.length()-1);
			String[] colorParts = colorValue.split(",");
			
			if (colorParts.length < 3)
				throw new IllegalArgumentException("Rgb value doesn't have at least 3 comma delimited numbers: " + value);
			
			if (colorParts.length == 3)
				result = new Color(Integer.valueOf(colorParts[0]).intValue(), Integer.valueOf(colorParts[1]).intValue(),Integer.valueOf(colorParts[2]).intValue());
			else
				result = new Color(Integer.valueOf(colorParts[0]).intValue(), Integer.valueOf(colorParts[1]).intValue(),Integer.valueOf(colorParts[2]).intValue(),Integer.valueOf(colorParts[3]).intValue());
		}
		else
			result = defaultColor;
		
		return result;
	}

	/**
	 * When the section has no text, the key itself is formatted and returned, so it doubles as
	 * literal default text.
	 */
	public String getTextOr(String section,String key,String... substitutions) {
		String result = getText(section,substitutions);
		if (result == null)
			result = formatText(key,substitutions);
		
		return result;
	}

	/**
	 * A leading quote strips the first and the last character, whether or not the last one is a
	 * quote.
	 */
	public String getText(String section,String... substitutions) {
		String result = getValue(section,"text");
		if (result == null)
			return null;
		
		if (result.startsWith("\""))
			result = result.substring(1, result.length()-1);
		
		return formatText(result,substitutions);
	}
	
	/**
	 * %1 takes the first substitution, %2 the second, and so on. Each is quoted so replaceAll
	 * inserts it literally.
	 */
	public static String formatText(String value,String... substitutions) {
		String result = value;
		int index = 1;
		for(String substition:substitutions) {
			String nextValue = Matcher.quoteReplacement(substition);
			result = result.replaceAll("%" + index++,nextValue);
		}
		
		return result;
	}
	
	/**
	 * Falls back to the "global" section's font, then to Arial plain 11.
	 */
	public Font getFont(String section) {
		return getFontOr(section,getFontOr("global",new Font("Arial",Font.PLAIN,11)));
	}
	
	public Font getFontOr(String section,Font defaultFont) {
		String fontValue = getValue(section,"font");
		if (fontValue == null)
			return defaultFont;
		
		String[] parts = fontValue.split(",");
		if (parts.length != 3)
			throw new IllegalArgumentException("Font value doesn't have 3 parts like \"font-name,plain/bold,size\":" + fontValue);
			
		// Any style other than "plain", ignoring case, gives bold.
		return new Font(parts[0],parts[1].equalsIgnoreCase("plain")? Font.PLAIN:Font.BOLD,Integer.valueOf(parts[2]).intValue());
	}
	
	/**
	 * Falls back to the "global" font color, then to white.
	 */
	public Color getFontColor(String section) {
		return getColorOr(section,"font.color",getColorOr("global","font.color",Color.WHITE));
	}

	/**
	 * Accepts "W x H" with optional spaces around the x, so "640 x 480" gives 640 by 480, or
	 * FULLSCREEN in any case for the default screen size.
	 */
	public Dimension getSize(String section) {
		String value = getValue(section,"size");
		if (value == null)
			return null;
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		String[] parts;
		if (value.equalsIgnoreCase("FULLSCREEN"))
			parts = new String[]{String.valueOf(screenSize.width),String.valueOf(screenSize.height)};
		else
			parts = value.split("\\s*x\\s*");
		
		return new Dimension(Integer.valueOf(parts[0]).intValue(),Integer.valueOf(parts[1]).intValue());
	}
}
