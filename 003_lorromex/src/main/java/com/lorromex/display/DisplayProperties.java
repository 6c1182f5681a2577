/*
 * Resolves display settings for UI components from a Properties table and parses them into
 * strings, numbers, colors, fonts, sizes, images and backgrounds. The table is loaded from a
 * classpath resource or copied from another instance. Every lookup goes resolveString, then
 * findValue, then findByState and findWildcard, trying keys of the form
 * "som.<category>.<component>.<property>" built from the current state, variant, profile number
 * and platform. A value may point at another key ("som." prefix) or embed "$(component.property)"
 * references, resolved through the same path. setState and setStateAndVariant switch the key set
 * and notify StateListeners; built backgrounds stay cached until clearCache is called.
 */
package com.lorromex.display;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lorromex.common.ImageLoader;
import com.lorromex.common.Logger;
import com.lorromex.common.Platform;

public class DisplayProperties
    {
    /**
     * Kept per instance and keyed by state, variant, profile and component.
     */
    final private Map cache = new ConcurrentHashMap();

    /**
     * Its name is the category in state keys, and lookups call state.name(), so it must not be
     * null.
     */
    private Enum state;
    /**
     * When set, resolveString tries "<property>.<variant name>" before the plain property.
     */
    protected Enum variant;
    private List listeners = new ArrayList();
    /**
     * Appended to property names so that platform keys win over plain ones, e.g. "font.win" before
     * "font".
     */
    private String platformSuffix;
    /**
     * Forms the "pro<profile>" category, e.g. profile 2 gives "som.pro2.play.toolbar.font", tried
     * before the plain state key; it is 0 unless set.
     */
    private int profile;
    protected Properties properties;

    /**
     * 
     * @param baseState UI state the properties are to be configured for.
     */

    public DisplayProperties(String path, Enum<?> baseState)
        {
        this.state = baseState;
        properties = new Properties();
        // The suffix is ".mac" or ".win" for those platforms and ".linux" for every other.
        if (Platform.isMac())
            platformSuffix = ".mac";
        else
            if (Platform.isWindows())
                platformSuffix = ".win";
            else
                platformSuffix = ".linux";

        // try-with-resources closes the stream. A missing resource or a failed load is only
        // logged: the object is still built, and lookups of absent keys return their defaults.
        try (InputStream dispProps = getClass().getResourceAsStream(path))
            {
            if (dispProps == null)
                {
                Logger.info((Object) ("Failed to find properties at classpath: " + path));
                return;
                }
            properties.load(dispProps);
            }
        catch (Exception ex)
            {
            Logger.info((Object) ("Failed to load default properties at: " + path));
            Logger.error(ex);
            }
        }

    /**
     * Copies profile, variant and all entries into a new Properties table, but not the listeners
     * or the background cache, so a later setProperty on either instance does not affect the
     * other.
     */
    public DisplayProperties(DisplayProperties baseProps, Enum baseState)
        {
        this.state = baseState;
        this.profile = baseProps.profile;
        this.variant = baseProps.variant;

        if (Platform.isMac())
            platformSuffix = ".mac";
        else
            if (Platform.isWindows())
                platformSuffix = ".win";
            else
                platformSuffix = ".linux";
        properties = new Properties();
        properties.putAll(baseProps.properties);
        }

    public void setProfile(int profile)
        {
        this.profile = profile;
        }

    public int getProfile()
        {
        return this.profile;
        }

    /**
     * Changes made here do not reach backgrounds already cached; clearCache, or buildBackground
     * with force, rebuilds them.
     */
    public void setProperty(String key, String value)
        {
        properties.put(key, value);
        }

    public String getProperty(String key)
        {
        return (String) properties.get(key);
        }

    public void removeProperty(String key)
        {
        properties.remove(key);
        }

    /** call to tell the property obj to look up other values for a given state change */
    public void setState(Enum<?> newState)
        {
        // Passing null as the variant means setState also clears any variant set earlier.
        setStateAndVariant(newState, null);
        }

    /** call to tell the property obj to look up other values for a given state change */
    public void setStateAndVariant(Enum<?> newState, Enum<?> variant)
        {
        // The variant is stored before the comparison, so it is updated even when nothing else
        // changes. Listeners run only when the state or the variant differs by identity, and they
        // receive only the state.
        Enum oldVariant = this.variant;
        this.variant = variant;
        if (newState == state && oldVariant == this.variant)
            return;
        state = newState;
        for (Iterator iter = listeners.iterator(); iter.hasNext();)
            {
            StateListener listener = (StateListener) iter.next();
            listener.stateChanged(state);
            }
        }

    /** Return the current state */
    public Enum<?> getState()
        {
        return state;
        }

    public Enum<?> getVariant()
        {
        return this.variant;
        }

    public void addListener(StateListener listener)
        {
        // Copy-on-write: setStateAndVariant iterates the list it started with, so a listener can
        // add or remove listeners during notification without a ConcurrentModificationException.
        List listenersCopy = new ArrayList(listeners);
        listenersCopy.add(listener);
        listeners = listenersCopy;
        }

    public void removeListener(StateListener listener)
        {
        List listenersCopy = new ArrayList(listeners);
        listenersCopy.remove(listener);
        listeners = listenersCopy;
        }

    private String qualifiedKey(String component, String key)
        {
        // E.g. state play, component "toolbar" and key "font" give "som.play.toolbar.font".
        return buildKey(state.name(), component, key);
        }

    private String buildKey(String category, String component, String key)
        {
        return "som." + category + "." + component + "." + key;
        }

    /**
     * Returns the value unchanged unless it is null and required, in which case it throws.
     */
    private Object requireValue(Object loaded, boolean required, String key)
        {
        if (loaded == null && required)
            throw new IllegalStateException("Missing required display property: " + key);

        return loaded;
        }

    public String getString(String componentName, String propertyName)
        {
        return resolveString(componentName, propertyName, (String) null);
        }

    public String getRequiredString(String componentName, String propertyName)
        {
        String value = resolveString(componentName, propertyName, (String) null);
        if (value == null)
            throw new IllegalStateException("Missing required display property: " + componentName + "." + propertyName + " (state:" + state.name() + ")");
        return value;
        }

    public String getStringWithReplacements(String componentName, String propertyName, Map replacements)
        {
        // Each entry is applied literally, in the map's iteration order, to the result of the
        // replacements before it, so later keys can match text that earlier values inserted.
        String value = getRequiredString(componentName, propertyName);
        for (Iterator iter = replacements.entrySet().iterator(); iter.hasNext();)
            {
            Map.Entry entry = (Map.Entry) iter.next();
            value = value.replace((CharSequence) entry.getKey(), (CharSequence) entry.getValue());
            }
        return value;
        }

    public String resolveString(String componentName, String propertyName, String defaultValue)
        {
        String raw = null;
        // The variant name runs through the whole findValue chain, wildcard keys included, before
        // the plain name is tried, so a wildcard variant key beats a state key without the
        // variant.
        if (variant != null)
            raw = findValue(componentName, propertyName + "." + variant.name());
        if (raw == null)
            raw = findValue(componentName, propertyName);

        // A value starting with "som." is read as a full key and looked up directly, with no
        // platform, variant or reference handling on the target. Any other value has its "$(...)"
        // references expanded.
        if (raw != null && raw.startsWith("som."))
            return properties.getProperty(raw, defaultValue);
        else
            if (raw != null)
                raw = expandReferences(raw);

        return raw == null ? defaultValue : raw;
        }

    // replaces "$(component.property)" references with their resolved values
    private String expandReferences(String raw)
        {
        Pattern pattern = Pattern.compile("\\$\\(.+?\\)");
        Matcher matcher = pattern.matcher(raw);
        boolean replaced = false;
        StringBuffer result = new StringBuffer();
        while (matcher.find())
            {
            replaced = true;
            String match = matcher.group();
            String ref = match.substring(2, match.length() - 1);
            String refComponent, refProperty;
            if (ref.startsWith("som."))
                {
                // The four parts are "som", category, component and property; the category is
                // ignored and the reference resolves under the current state, e.g.
                // "som.idle.toolbar.font.color" gives component "toolbar" and property
                // "font.color".
                String[] arr = ref.split("\\.", 4);
                refComponent = arr[2];
                refProperty = arr[3];
                }
            else
                {
                // Only the first dot splits, so "toolbar.font.color" gives component "toolbar" and
                // property "font.color".
                String[] arr = ref.split("\\.", 2);
                refComponent = arr[0];
                refProperty = arr[1];
                }

            // The whole match is the default, so a reference that cannot be resolved stays in the
            // text verbatim. Because this calls back into resolveString, a resolved value has its
            // own references expanded as well.
            String value = resolveString(refComponent, refProperty, match);
            // appendReplacement would read "$" and "\" specially, hence the quoting.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
            }
        matcher.appendTail(result);
        // When no reference was found, the original string comes back as it was.
        return replaced ? result.toString() : raw;
        }

    /**
     * For component "toolbar", property "font", state play and profile 0 on Windows, the keys
     * tried are som.pro0.play.toolbar.font.win, som.play.toolbar.font.win,
     * som.pro0.play.toolbar.font, som.play.toolbar.font, som.pro0.*.toolbar.font.win,
     * som.*.toolbar.font.win, som.pro0.*.toolbar.font and som.*.toolbar.font; the first non-null
     * value wins.
     */
    private String findValue(String component, String propertyName)
        {
        String result = findByState(component, propertyName + platformSuffix);
        if (result == null)
            result = findByState(component, propertyName);
        if (result == null)
            result = findWildcard(component, propertyName + platformSuffix);
        if (result == null)
            result = findWildcard(component, propertyName);
        return result;
        }

    private String findByState(String component, String propertyName)
        {
        String value = properties.getProperty(buildKey("pro" + profile + "." + state.name(), component, propertyName));
        if (value != null)
            return value;

        value = properties.getProperty(qualifiedKey(component, propertyName));
        return value;
        }

    private String findWildcard(String component, String propertyName)
        {
        String value = properties.getProperty(buildKey("pro" + profile + ".*", component, propertyName));
        if (value != null)
            return value;

        value = properties.getProperty(buildKey("*", component, propertyName));
        return value;
        }

    public Integer getInteger(String component, String propertyName, Integer defaultValue)
        {
        // The default is turned to text and parsed like a found value, so defaultValue must not be
        // null, and a found value must be a plain integer or NumberFormatException is thrown.
        return Integer.valueOf(resolveString(component, propertyName, defaultValue.toString()));
        }

    public boolean getBoolean(String component, String propertyName, Boolean defaultValue)
        {
        // Boolean.valueOf gives true only for "true" in any case, so any other found value reads
        // as false.
        return Boolean.valueOf(resolveString(component, propertyName, defaultValue.toString())).booleanValue();
        }

    public Rectangle getRectangle(String component, String propertyName, Rectangle defaultValue)
        {
        String raw = getString(component, propertyName);
        if (raw == null)
            return defaultValue;
        // Expects "x,y,width,height", e.g. "10,20,300,40"; Integer.valueOf does not trim, so
        // spaces around the numbers throw NumberFormatException.
        String[] coordinates = raw.split(",");
        return new Rectangle(Integer.valueOf(coordinates[0]).intValue(), Integer.valueOf(coordinates[1]).intValue(), Integer.valueOf(coordinates[2]).intValue(), Integer.valueOf(coordinates[3]).intValue());
        }

    public Margin getMargin(String componentName)
        {
        String raw;
        try
            {
            raw = getString(componentName, "margin");
            return Margin.parse(raw);
            }
        catch (Exception ex)
            {
            // Any failure, parse errors included, is rethrown as IllegalArgumentException naming
            // the component.
            throw new IllegalArgumentException("Failed to get margin from: " + componentName);
            }
        }

    public Margin getMarginOr(String componentName, Margin defaultValue)
        {
        String raw;
        try
            {
            raw = getString(componentName, "margin");
            // A missing margin gives the default, while a margin that is present but malformed
            // still throws.
            if (raw == null)
                return defaultValue;
            return Margin.parse(raw);
            }
        catch (Exception ex)
            {
            throw new IllegalArgumentException("Failed to get margin from: " + componentName);
            }
        }

    public Position2 getPosition(String componentName)
        {
        return Position2.parse(getString(componentName, "position"));
        }

    public Background getBackground(String componentName)
        {
        return loadBackground(componentName, false);
        }

    public Background getBackgroundOr(String componentName, Background defaultValue)
        {
        Background value = loadBackground(componentName, false);
        if (value == null)
            return defaultValue;
        return value;
        }

    public Image getBackgroundImage(String componentName, boolean required)
        {
        // With required true, a missing background throws in buildBackground instead of reaching
        // the null return here.
        Background background = loadBackground(componentName, required);
        if (background == null)
            return null;
        return background.getImage();
        }

    public Background loadBackground(String componentName, boolean required)
        {
        return buildBackground(componentName, required, false);
        }

    /**
     * The cache key is "<state>-<variant>-<profile>-<component>", for example
     * "play-null-0-toolbar" when no variant is set. force skips the cache read but still stores the
     * new result. Null results are never cached.
     */
    public Background buildBackground(String componentName, boolean required, boolean force)
        {
        String cacheKey = getState().name() + "-" + variant + "-" + profile + "-" + componentName;

        Background cached = (Background) cache.get(cacheKey);
        if (cached != null && !force)
            return cached;

        // The base image comes from the "background" property. Text is drawn only when that image
        // exists and the component "<component>.background" has a text property.
        Image background = getImage(componentName, "background");
        if (background != null)
            {
            String dynamicText = getFormattedText(componentName + ".background");
            if (dynamicText != null)
                {

                // Layout settings come from the sub-component "<component>.background.text"; a
                // maxwidth of 0, the default, turns wrapping off.
                int maxWidth = getInteger(componentName + ".background.text", "maxwidth", Integer.valueOf(0)).intValue();
                Font font = getFont(componentName + ".background.text");
                Color fontColor = getColor(componentName + ".background.text.font", "color");
                Position2 pos = getPosition(componentName + ".background.text");
                Margin margin = getMargin(componentName + ".background.text");

                // A missing position counts as offset 0, and margin and position add up, e.g. left
                // margin 4 and x 6 start the text at x 10.
                int positionMarginX = pos == null ? 0 : pos.getX();
                int positionMarginY = pos == null ? 0 : pos.getY();
                int finalMarginX = margin.getLeft() + positionMarginX;
                int finalMarginY = margin.getTop() + positionMarginY;
                Graphics g = background.getGraphics();
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setFont(font);

                if (fontColor != null)
                    g.setColor(fontColor);

                FontMetrics metrics = g.getFontMetrics();
                // The line height defaults to the font's own height from its metrics.
                int lineHeight = getInteger(componentName + ".background.text", "lineheight", Integer.valueOf(metrics.getHeight())).intValue();

                List lines = Arrays.asList(dynamicText.split("\n"));
                // Each "\n" line is wrapped on its own, word by word on spaces. A word starts a
                // new line only if adding it would pass maxWidth and the current line is not
                // empty, so a single word wider than maxWidth keeps a line to itself. E.g. with
                // maxWidth 100, words 40 px wide and a 5 px space, "aa bb" is 85 and "aa bb cc" is
                // 130, giving the lines "aa bb" and "cc".
                if (maxWidth > 0)
                    {
                    List newLines = new ArrayList();
                    for (Iterator iter = lines.iterator(); iter.hasNext();)
                        {
                        String line = (String) iter.next();
                        StringTokenizer tok = new StringTokenizer(line, " ");
                        String currentLine = "";
                        while (tok.hasMoreTokens())
                            {
                            String word = tok.nextToken();
                            String testLine = currentLine.length() > 0 ? currentLine + " " + word : word;
                            if (metrics.stringWidth(testLine) > maxWidth && currentLine.length() > 0)
                                {
                                newLines.add(currentLine);
                                currentLine = word;
                                }
                            else
                                currentLine = testLine;
                            }
                        newLines.add(currentLine);
                        }
                    lines = newLines;
                    }

                // how big should the image be after adding the dynamic text
                int newHeight = finalMarginY + margin.getBottom() + lines.size() * lineHeight;
                // E.g. top margin 5, position y 0, bottom margin 5 and three lines of 14 give
                // height 52; the width is the widest line plus left margin, position x and right
                // margin.
                int newWidth = 0;
                for (Iterator iter = lines.iterator(); iter.hasNext();)
                    {
                    String line = (String) iter.next();
                    newWidth = Math.max(newWidth, finalMarginX + margin.getRight() + metrics.stringWidth(line));
                    }

                // The replacement takes exactly the computed size, so it can be smaller than the
                // source in the dimension that already fitted. The source is tiled only
                // horizontally at y 0, and the new image has no alpha channel.
                if (background.getWidth(null) < newWidth || background.getHeight(null) < newHeight)
                    {
                    // the provided image is not big enough, we have to resize, and draw the background image in multiple places as necessary to fit bigger picture
                    g.dispose();
                    Image srcImage = background;
                    background = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
                    g = background.getGraphics();
                    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g.setFont(font);
                    if (fontColor != null)
                        g.setColor(fontColor);
                    for (int x = 0; x < newWidth; x += srcImage.getWidth(null))
                        g.drawImage(srcImage, x, 0, null);
                    }
                // The first baseline is one line height below the top offset, raised by the
                // descent so that descenders stay inside the line, e.g. offset 5, line height 14
                // and descent 3 give baselines 16, 30 and 44.
                int y = finalMarginY + (lineHeight - metrics.getDescent());

                for (Iterator iter = lines.iterator(); iter.hasNext();)
                    {
                    String line = (String) iter.next();
                    g.drawString(line, finalMarginX, y);
                    y += lineHeight;
                    }

                g.dispose();
                }
            }

        // The fill color and the edge and corner images are optional lookups; if Background.create
        // returns null, nothing is cached.
        Background result = Background.create(getColor(componentName, "background.color"), background, getImage(componentName, "background.left"), getImage(componentName, "background.right"), getImage(componentName, "background.bottom"), getImage(componentName, "background.bottom.left"), getImage(componentName, "background.bottom.right"), getImage(componentName, "background.top"));
        if (result != null)
            cache.put(cacheKey, result);

        // The required check runs after caching, so a missing required background throws each time
        // it is requested.
        return (Background) requireValue(result, required, qualifiedKey(componentName, "background"));
        }

    /** Get a value from the properties file and create an Image object, uses "empty(width,height)" for the value of empty images
     *  and "resource(name)" for images that are resources. You can optionally include a dim=true property to darken the loaded resource image */
    public Image getImage(String component, String propertyName)
        {
        String raw = getString(component, propertyName);
        if (raw == null)
            return null;
        // The literal value "null", in any case, stands for no image.
        if (raw.equalsIgnoreCase("null"))
            return null;
        if (raw.startsWith("empty(") && raw.endsWith(")"))
            {
            // E.g. "empty(16,8)" gives a fully transparent 16×8 ARGB image; anything other than
            // two numbers throws.
            String sub = raw.substring(6, raw.length() - 1);
            String[] coordinates = sub.split(",");
            if (coordinates.length != 2)
                throw new IllegalArgumentException("Empty image value doesn't have 2 comma delimited numbers: " + raw);

            BufferedImage bitmap = new BufferedImage(Integer.valueOf(coordinates[0]).intValue(), Integer.valueOf(coordinates[1]).intValue(), BufferedImage.TYPE_INT_ARGB);
            Graphics g = bitmap.getGraphics();
            g.setColor(new Color(0, 0, 0, 0));
            g.fillRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return bitmap;
            }
        if (raw.startsWith("resource(") && raw.endsWith(")"))
            {
            String value = raw.substring("resource(".length(), raw.length() - 1);
            // The type passed to ImageLoader is the last three characters of the path, e.g.
            // "resource(/img/bar.png)" passes "png". With "<property>.dim" true, a 50% black layer
            // is painted onto the loaded image.
            BufferedImage img = ImageLoader.loadImage(value.substring(value.length() - 3), value);
            if (getBoolean(component, propertyName + ".dim", Boolean.valueOf(false)))
                {
                Graphics2D graphics = img.createGraphics();
                graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                graphics.setColor(Color.BLACK);
                graphics.fillRect(0, 0, img.getWidth(), img.getHeight());
                }
            return img;
            }
        // A value in any other form gives null rather than an error.
        return null;
        }

    public Color getColor(String componentName, String propertyName)
        {
        return getColorOr(componentName, propertyName, (Color) null);
        }

    public Color getColorOr(String componentName, String propertyName, Color defaultValue)
        {
        String raw = getString(componentName, propertyName);
        if (raw == null)
            return defaultValue;
        if (raw.startsWith("rgb(") && raw.endsWith(")"))
            {
            // "rgb(255,0,0)" gives opaque red and "rgb(255,0,0,128)" gives red with alpha 128.
            // Parts beyond the fourth are ignored, and components outside 0–255 make the Color
            // constructor throw.
            String[] colors = raw.substring(4, raw.length() - 1).split(",");
            if (colors.length < 3)
                throw new IllegalArgumentException("Rgb value doesn't have at least 3 comma delimited numbers: " + raw);
            if (colors.length == 3)
                return new Color(Integer.valueOf(colors[0]).intValue(), Integer.valueOf(colors[1]).intValue(), Integer.valueOf(colors[2]).intValue());
            else
                return new Color(Integer.valueOf(colors[0]).intValue(), Integer.valueOf(colors[1]).intValue(), Integer.valueOf(colors[2]).intValue(), Integer.valueOf(colors[3]).intValue());
            }

        // A value not in rgb(...) form falls back to the default.
        return defaultValue;
        }

    public String getTextWithFallback(String primaryComponent, String fallbackComponent, String... formattingArguments)
        {
        String result = getFormattedText(primaryComponent, formattingArguments);
        // The fallback argument is formatted as literal text, not looked up as a component.
        if (result == null)
            result = formatArgs(fallbackComponent, formattingArguments);
        return result;
        }

    public String getFormattedText(String componentName, String... formattingArguments)
        {
        String value = getString(componentName, "text");
        if (value == null)
            return null;
        if (value.startsWith("\""))
            value = value.substring(1, value.length() - 1);

        return formatArgs(value, formattingArguments);
        }

    /** Replaces "%1, %2.." parameters in value string with other extra arguments */
    public static String formatArgs(String lhs, String... rhs)
        {
        // Arguments are replaced in order, so "%2" inside the text inserted for "%1" is replaced
        // on the next pass. replaceAll treats "$" and "\" in the replacement as a group reference
        // and an escape, hence the quoting.
        int index = 1;
        // E.g. formatArgs("%1 of %2", "3", "10") gives "3 of 10".
        for (int i = 0; i < rhs.length; i++)
            {
            String value = Matcher.quoteReplacement(rhs[i]);
            lhs = lhs.replaceAll("%" + index++, value);
            }
        return lhs;
        }

    public Font getFont(String name)
        {
        // The global font is evaluated as the argument even when the component has its own, so a
        // malformed global font throws here too.
        return getFontOr(name, getFontOr("global", new Font("Arial", Font.PLAIN, 11)));
        }

    public Font getFontOr(String componentName, Font defaultValue)
        {
        String raw = getString(componentName, "font");
        if (raw == null)
            return defaultValue;
        String[] colors = raw.split(",");
        // E.g. "Arial,bold,12"; any style word other than "plain", in any case, gives bold.
        if (colors.length != 3)
            throw new IllegalArgumentException("Font value doesn't have 3 parts like \"font-name,plain/bold,size\":" + raw);
        return new Font(colors[0], colors[1].equalsIgnoreCase("plain") ? Font.PLAIN : Font.BOLD, Integer.valueOf(colors[2]).intValue());
        }

    public Color getFontColor(String name)
        {
        // Falls back from the component's font.color to the global one, then to white.
        return getColorOr(name, "font.color", getColorOr("global", "font.color", Color.WHITE));
        }

    public Dimension getSize(String name)
        {
        String raw = getString(name, "size");
        if (raw == null)
            return null;
        Dimension itemToPlay = Toolkit.getDefaultToolkit().getScreenSize();
        // "FULLSCREEN", in any case, uses the screen size; otherwise width and height split on "x"
        // with optional spaces, e.g. "800 x 600" gives 800×600. The screen size is queried in both
        // cases.
        String[] coords = raw.equalsIgnoreCase("FULLSCREEN") ? new String[]
            { String.valueOf(itemToPlay.width), String.valueOf(itemToPlay.height) } : raw.split("\\s*x\\s*");
        return new Dimension(Integer.valueOf(coords[0]).intValue(), Integer.valueOf(coords[1]).intValue());
        }

    public void clearCache()
        {
        // Only cached backgrounds are dropped; properties and state are left as they are.
        cache.clear();
        }

    public static boolean resourceExists(String path)
        {
        boolean result = false;
        try
            {
            // Resolves against ResourceRoot's class, so a path without a leading "/" is relative
            // to that class's package, while the constructor resolves against the runtime class of
            // the instance.
            InputStream in = ResourceRoot.class.getResourceAsStream(path);
            if (in != null)
                {
                result = true;
                in.close();
                }
            }
        catch (Exception ex)
            {
            // Errors are only logged, and the method then reports false.
            Logger.error(ex);
            }

        return result;
        }
    }
