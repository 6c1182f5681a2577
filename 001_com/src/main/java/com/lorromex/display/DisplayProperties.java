/*
 * Holds a screen's display settings as flat properties and answers look-ups of a component's
 * attribute against the current state, profile, platform and variant. The first constructor reads
 * a class-path property file and its localized siblings, then an optional fallback file, then
 * som.properties from the home folder, with later loads overriding equal keys; the second
 * constructor copies another instance's values. Look-ups by component and attribute go through
 * resolveValueWithCallers, which tries the most specific key first, expands $(...) references
 * recursively, and then applies the caller's context. The typed getters turn the resolved text
 * into numbers, colors, fonts, sizes, margins, images and backgrounds. State changes notify
 * ValueListener objects, and image backgrounds are cached until clearImageCache.
 */
package com.lorromex.display;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AppSettings;
import com.lorromex.common.CharsetInputStream;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.LocalizedStrings;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.PlatformUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.lorromex.common.Spacing;
import java.awt.Component;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class DisplayProperties implements LocalizedStrings, com.lorromex.common.PropertyProvider {
    /**
     * All loaded values under their full keys, such as "som.MAIN.toolbar.font". Later loads and
     * setProperty overwrite equal keys, and the copying constructor gives each copy its own table.
     */
    protected Properties properties;
    /**
     * Current state. Its name() is the second segment of every state key, so it must be non-null
     * before any look-up, or stateKey and lookupByState throw NullPointerException.
     */
    private Enum state;
    /**
     * Profile number, used in the "pro<profile>" key prefixes that are tried before the plain
     * state and wildcard keys. It is 0 unless set or copied.
     */
    private int profile;
    /**
     * Copy-on-write: addListener and removeListener swap in a new list, so the loop in
     * updateStateAndVariant keeps walking the list it started with even if a listener registers or
     * removes another.
     */
    private List listeners = new ArrayList();
    /**
     * One of ".mac", ".win" or ".linux". It is appended to the attribute name for the
     * platform-specific keys that are tried before the plain ones.
     */
    private String platformSuffix;
    /**
     * Optional variant. When it is set, attribute + "." + variant name is looked up before the
     * plain attribute, and it is part of the background cache key.
     */
    protected Enum variant;
    /**
     * Suffix of the most specific localized file that was found, in lower case, such as "en_us" or
     * "en". It stays "en" when no localized file exists.
     */
    private String locale = "en";
    /**
     * Background cache keyed by state-variant-profile-component. ConcurrentHashMap rejects null
     * values, which is why buildBackground stores only non-null results.
     */
    private Map imageCache = new ConcurrentHashMap();

    /**
     * Shared by all instances and read only while the first constructor loads its files, so
     * setDefaultLocale must run before construction to have any effect.
     */
    private static Locale defaultLocale = Locale.getDefault();

    /**
     * DisplayProperties reads localePropertiesFile for all states and default
     * variants, overriding values with localePropertiesFile values for the
     * default locale, overridden by localePropertiesFile for the specific
     * locale language. The same is done for fallbackPropertiesFile, if given.
     * Then loads som.properties from the user's home directory, if present.
     */

    public DisplayProperties(final String localePropertiesFile,
            final String fallbackPropertiesFile,
            final Enum currentStateClass) {
        state = currentStateClass;
        properties = new Properties();

        // The platform suffix must be set before any look-up, because lookupValue appends it to
        // attribute names.
        if( PlatformUtils.isMac()) {
            platformSuffix = ".mac";
        }
        else if( PlatformUtils.isWindows()) {
            platformSuffix = ".win";
        }
        else {
            platformSuffix = ".linux";
        }

        try {
            // The load order sets precedence. Properties.load overwrites keys already present, so
            // the fallback file overrides the main one and the home-folder file overrides both.
            loadLocalePropertiesWith(localePropertiesFile);
            if ( fallbackPropertiesFile != null ) {
                loadLocalePropertiesWith(fallbackPropertiesFile);
            }

            File userPropFile = new File(System.getProperty("user.home") + File.separator + "som.properties");
            if( userPropFile.exists()) {
                loadFile(userPropFile);
            }
            else {
                Logger3.info("No user properties found at: " + userPropFile);
            }
        } catch (Exception e) {
            // Any failure, including the RuntimeException from loadResource or loadFile, is only
            // logged. The instance keeps whatever was loaded before the failure, and construction
            // still completes.
            Logger3.error( "Failed to load display properties", e);
        }

        // FontLoader is posted to the AWT event queue, so it runs on the event dispatch thread
        // after the constructor has returned.
        scheduleLoadComplete();
    }

    /**
     * Loads one base file and then its localized siblings in rising specificity: the base,
     * "_default", then "_<language>_<country>", or "_<language>" if that one is missing. For a
     * default locale of en_US and "/ui.properties", the candidates after the base are
     * "/ui_default.properties", "/ui_en_us.properties" and then "/ui_en.properties".
     */
    private void loadLocalePropertiesWith( final String localePropertiesFile ) {
        // Load the defaults from localePropertiesFile
        loadResource(localePropertiesFile);

        if (loadLocalizedFile(localePropertiesFile, "default")) {
            Logger3.info("Loaded locale properties for default locale.");
        }

        AppSettings.runWhenReady(new ContrastPropertiesLoader(this,
                localePropertiesFile));

        // Lower-cased to match the sibling file names. A locale with no country yields "en_", and
        // the language-only name is tried when that file is missing.
        String localeString = (defaultLocale.getLanguage() + "_" + defaultLocale
                .getCountry()).toLowerCase();

        // Prefer the language_country properties, then the language-only
        // properties; otherwise the locale stays as it is
        if (loadLocalizedFile(localePropertiesFile, localeString)) {
            // With a fallback file, this method runs a second time, so locale reflects the last
            // call that found a localized file.
            locale = localeString;
        }
        else if (loadLocalizedFile(localePropertiesFile, defaultLocale
                .getLanguage().toLowerCase())) {
            locale = defaultLocale.getLanguage().toLowerCase();
        }
    }

    /**
     * Builds the sibling name by replacing ".properties" with "_<suffix>.properties" and loads it
     * if it is on the class path; returns whether it loaded. String.replace changes every
     * occurrence. A name without ".properties" stays unchanged, so the base file itself is found
     * and loaded again.
     */
    boolean loadLocalizedFile(final String localePropertiesFile,
            final String suffix) {
        String file = localePropertiesFile.replace(".properties", "_" + suffix
                + ".properties");

        if (resourceExists(file)) {
            loadResource(file);

            Logger3.info("Loaded locale properties for \"" + defaultLocale
                    + "\" locale");
            return true;
        }
        Logger3.info("No locale properties found: " + file);
        return false;
    }

    private void scheduleLoadComplete() {
        EventQueue.invokeLater( new FontLoader(this));
    }

    /**
     * Opens the resource only to test for it and closes it at once. Any exception is logged and
     * reported as false.
     */
    public static boolean resourceExists(final String name) {
        boolean exists = false;
        try {
            InputStream stream = ScreencastFrameDisplay.class
                    .getResourceAsStream(name);
            if (stream != null) {
                exists = true;
                stream.close();
            }
        }
        catch (Exception e) {
            Logger3.error(e);
        }

        return exists;
    }

    /**
     * Needed after anything that changes how a background resolves without changing its cache key,
     * such as setProperty or removeProperty on background keys.
     */
    public void clearImageCache() {
        imageCache.clear();
    }

    public static void setDefaultLocale(final Locale locale) {
        defaultLocale = locale;
    }

    /**
     * Copies the profile, the variant and a snapshot of the parent's values under a new state.
     * Listeners, the image cache and locale ("en") start fresh, and later changes to the parent
     * are not seen.
     */
    public DisplayProperties(final DisplayProperties parent, final Enum state) {
        this.state = state;
        profile = parent.profile;
        variant = parent.variant;

        if( PlatformUtils.isMac()) {
            platformSuffix = ".mac";
        }
        else if( PlatformUtils.isWindows()) {
            platformSuffix = ".win";
        }
        else {
            platformSuffix = ".linux";
        }

        properties = new Properties();
        properties.putAll(parent.properties);
    }

    /**
     * Reads a class-path properties file into the table, overwriting equal keys. A missing
     * resource is only logged. An IOException becomes a RuntimeException that carries the file
     * name but not the cause.
     */
    protected void loadResource(final String file) {
        try {
            final InputStream stream = getClass().getResourceAsStream( file );

            if (stream == null) {
                Logger3.info("Failed to find properties at classpath: " + file);
            } else {
                Logger3.info("Loading properties: " + file);
                final CharsetInputStream cinStream = new CharsetInputStream(stream, "UTF8");

                try {
                    properties.load(new InputStreamReader(cinStream, cinStream.getCharset()));
                } finally {
                    // Closing in finally also covers a load that throws.
                    stream.close();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to load properties file: " + file);
        }
    }

    /**
     * Same as loadResource for a file on disk. try-with-resources closes the stream, and a missing
     * or unreadable file raises a RuntimeException, which the constructor logs.
     */
    protected void loadFile(final File file) {
        try {
            try(InputStream stream = new FileInputStream(file)) {
                Logger3.info("Loading properties: " + file);
                final CharsetInputStream cinStream = new CharsetInputStream(stream, "UTF8");

                properties.load(new InputStreamReader(cinStream, cinStream.getCharset()));
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to load properties file: " + file);
        }
    }

    /** The loaded values by their full key names. */
    public Properties getProperties() {
        return properties;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public int getProfile() {
        return profile;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * Later look-ups see the change at once, but backgrounds already cached do not;
     * clearImageCache rebuilds those.
     */
    public void setProperty(final String name, final String value) {
        properties.put(name, value);
    }

    @Override
    public String getStringByKey(final String key) {
        // Raw table access under the full key, with no state, profile, platform or reference
        // resolution. expandReferences uses it as a last resort.
        return (String) properties.get(key);
    }

    public void removeProperty(final String key) {
        properties.remove(key);
    }

    /**
     * Also clears the variant, because it passes null.
     */
    public void setState(final Enum classToSet) {
        setStateAndVariant(classToSet, null);
    }

    public void setStateAndVariant(final Enum classToSet, final Enum variant) {
        updateStateAndVariant(classToSet, variant, false);
    }

    /**
     * The variant is replaced before the check, so it changes even when no listener is told.
     * Listeners are told when the state object differs, when only the variant changed, or when
     * forced, and they receive the state, not the variant. The comparisons use identity, which for
     * enum constants is the same as equality.
     */
    public void updateStateAndVariant(final Enum classToSet, final Enum variant,
            final boolean forceNotification) {
        Enum oldVariant = this.variant;
        this.variant = variant;

        // A changed variant notifies listeners even when the state stays the
        // same
        boolean nameChange = state == classToSet && oldVariant != this.variant;
        if (classToSet != state || nameChange || forceNotification) {
            state = classToSet;
            for (Iterator i = listeners.iterator(); i.hasNext();) {
                ((ValueListener) i.next()).accept(state);
            }
        }
    }

    public Enum getState() {
        return state;
    }

    public Enum getVariant() {
        return variant;
    }

    public void addListener(final ValueListener listener) {
        List newList = new ArrayList(listeners);
        newList.add(listener);
        listeners = newList;
    }

    /**
     * The new listener is called once with the current state right away. addListener does not skip
     * duplicates, so a listener added twice hears each change twice.
     */
    public void addAndNotifyListener(final ValueListener listener) {
        addListener(listener);
        listener.accept(getState());
    }

    public void removeListener(final ValueListener listener) {
        // Replace the list with a copy so an iteration over the old list is
        // not disturbed
        List newList = new ArrayList(listeners);
        // List.remove drops only the first matching entry.
        newList.remove(listener);
        listeners = newList;
    }

    private String stateKey(final String componentName,
            final String attributeName) {
        return buildKey(state.name(), componentName, attributeName);
    }

    /**
     * Full keys have the form som.<state>.<component>.<attribute>. For state MAIN, component
     * "toolbar" and attribute "font", that is "som.MAIN.toolbar.font". The state part may carry a
     * profile, as in "pro2.MAIN" or "pro2.*".
     */
    private String buildKey(final String state, final String componentName,
            final String attributeName) {
        return "som." + state + "." + componentName + "." + attributeName;
    }

    /**
     * Returns the value unchanged unless it is null and required. buildBackground uses it to name
     * the missing state key in the exception.
     */
    private Object requireValue(final Object value, final boolean required,
            final String keyName) {
        if (value == null && required) {
            throw new IllegalStateException(
                    "Missing required display property: " + keyName);
        }
        return value;
    }

    /**
     * Splits a dotted name at its last dot: "toolbar.background.color" looks up component
     * "toolbar.background" with attribute "color". A name without a dot makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public String getValue(final String keyName) {

        int split = keyName.lastIndexOf(".");
        return getStringWithDefault(keyName.substring(0, split), keyName
                .substring(split + 1), null);
    }

    /**
     * Same split as getValue, with def returned when nothing resolves.
     */
    public String getValueOr(final String keyName, final String def) {
        int split = keyName.lastIndexOf(".");
        return getStringWithDefault(keyName.substring(0, split), keyName
                .substring(split + 1), def);
    }

    @Override
    public String getOptionalString(final String componentName,
            final String attributeName) {
        return getStringWithDefault(componentName, attributeName, null);
    }

    /**
     * Throws when neither the variant key nor any plain key resolves. The message includes the
     * current state's name.
     */
    @Override
    public String getString(final String componentName,
            final String attributeName) {
        String value = getStringWithDefault(componentName, attributeName, null);

        if (value == null) {
            throw new IllegalStateException(
                    "Missing required display property: " + componentName + "."
                            + attributeName + " (state:" + state.name() + ")");
        }
        return value;
    }

    /**
     * Resolves the required value, then fills the context's placeholders through
     * FormUtils.substitute. A missing value throws before any substitution happens.
     */
    public String getFormattedValue(final String componentName,
            final String attributeName, final Map context) {
        return FormUtils.substitute(getString(componentName, attributeName), context);
    }

    @Override
    public String getStringWithDefault(final String componentName,
            final String attributeName, final String defaultValue) {
        return resolveValue(componentName, attributeName, defaultValue, null);
    }

    public String resolveValue(final String componentName,
            final String attributeName, final String defaultValue,
            final Map context) {
        return resolveValueWithCallers(componentName, attributeName,
                defaultValue, context, null);
    }

    /**
     * The steps run in this order: the variant-specific attribute, then the plain attribute, each
     * through the eight-key search in lookupValue. A value that itself starts with "som." is
     * treated as a whole reference, and any "$(...)" inside is expanded. The default fills in if
     * the result is still null, and then the context and DEFAULTHOST are applied. callers carries
     * the chain of keys being resolved, so that "-callerN" references can look back along it.
     */
    public String resolveValueWithCallers(final String componentName,
            final String attributeName, final String defaultValue,
            final Map context, ArrayList callers) {
        String value = null;
        // For variant DARK, attribute "font" is first sought as "font.DARK". A variant value
        // therefore wins over every plain key, even a state-specific or platform-specific one.
        if (variant != null) {
            value = lookupValue(componentName, attributeName + "."
                    + variant.name());
        }

        if (value == null) {
            value = lookupValue(componentName, attributeName);
        }

        // A value such as "som.OTHER.toolbar.font" is a pointer. It is wrapped as "$(...)" and
        // expanded, which keeps only the component and attribute, so the target is read under the
        // current state, not OTHER.
        if (value != null && value.startsWith("som.")) {
            String addr = FormUtils.substitute(value, context);

            value = expandReferences("$(" + addr + ")", componentName + "."
                    + attributeName, context, callers);
        }

        // Runs on every found value, including one just produced from a pointer. Text without "$("
        // comes back unchanged.
        if (value != null) {
            value = expandReferences(value, componentName + "."
                    + attributeName, context, callers);
        }

        // The default is used as is: references in it are not expanded, but the context
        // substitution and the DEFAULTHOST replacement below still apply.
        if (value == null) {
            value = defaultValue;
        }
        if (value != null) {
            // Apply the context to the final value
            value = FormUtils.substitute(value, context);
        }

        if (value != null) {
            // Every "DEFAULTHOST" in the result becomes AppConstants.siteUrl, whether it came from
            // a property or from the default.
            value = value.replace("DEFAULTHOST", AppConstants.siteUrl);
        }

        return value;
    }

    /**
     * Expands "$(...)" references in free text with an empty context. Unlike resolveValue, it
     * applies no default, no context substitution of the whole text and no DEFAULTHOST
     * replacement. Null is returned as null.
     */
    public String resolveTemplate(final String template) {
        if (template == null) {
            return template;
        }

        String resolvedTemplate = expandReferences(template, "",
                Collections.emptyMap(), null);

        return resolvedTemplate;
    }

    /**
     * Replaces each "$(...)" in value with its resolved target. The pattern is non-greedy, so a
     * match ends at the first ")" and a target name cannot contain ")". References that cannot be
     * resolved stay in the text as written, and the same value object is returned when nothing
     * matched.
     */
    private String expandReferences(final String value,
            final String resolveKey, final Map context, ArrayList callers) {
        Pattern pattern = Pattern.compile("\\$\\(.+?\\)");
        Matcher matcher = pattern.matcher(value);

        boolean found = false;

        String newValue;
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            found = true;

            if (null == callers) {
                callers = new ArrayList();
            }

            // resolveKey is pushed so that nested look-ups can see who referred to them, and it is
            // popped after the nested resolve. callers thus lists the chain from the outermost key
            // to the current one.
            callers.add(resolveKey);

            String valueString = matcher.group();
            String auxSubstring = valueString.substring(2, valueString.length()
                    - 1);

            String refComponentName;
            String refAttributeName;
            // Full-key form: "som.STATE.toolbar.background.color" splits into at most four parts,
            // giving component "toolbar" and attribute "background.color"; the state part is
            // ignored. Fewer than four parts throws ArrayIndexOutOfBoundsException.
            if (auxSubstring.startsWith("som.")) {
                String[] subValue = auxSubstring.split("\\.", 4);
                refComponentName = subValue[2];
                refAttributeName = subValue[3];
            } else if (auxSubstring.equalsIgnoreCase("som-text")) {
                refComponentName = resolveKey;
                refAttributeName = "text";
            } else if (auxSubstring.toLowerCase().startsWith("som-text")) {
                Pair tuple = resolveCaller("text", auxSubstring, callers);

                refComponentName = (String) tuple.getFirst();
                refAttributeName = (String) tuple.getSecond();
            } else if (auxSubstring.toLowerCase().startsWith("som-resource")) {
                Pair tuple = resolveCaller("resource", auxSubstring, callers);

                refComponentName = (String) tuple.getFirst();
                refAttributeName = (String) tuple.getSecond();
            } else if (auxSubstring.toLowerCase().startsWith("som-style")) {
                Pair tuple = resolveCaller("style", auxSubstring, callers);

                refComponentName = (String) tuple.getFirst();
                refAttributeName = (String) tuple.getSecond();
            } else {
                // The plain form splits at the first dot: "toolbar.font" gives component "toolbar"
                // and attribute "font", and "a.b.c" gives "a" and "b.c". A name with no dot throws
                // ArrayIndexOutOfBoundsException.
                String[] subValue = auxSubstring.split("\\.", 2);
                refComponentName = subValue[0];
                refAttributeName = subValue[1];
            }

            // Placeholders in the target name are filled from the context, so a name can be built
            // at look-up time. Nested resolves pass a null context here.
            refComponentName = FormUtils.substitute(refComponentName, context);
            refAttributeName = FormUtils.substitute(refAttributeName, context);

            // The target is resolved with no default and no context, and its own references
            // recurse with the same callers list.
            newValue = resolveValueWithCallers(refComponentName,
                    refAttributeName, null, null, callers);

            callers.remove(resolveKey);

            if (newValue == null) {
                // Falls back to the raw table key without the "som." prefix and state, for example
                // "toolbar.font" read directly.
                newValue = getStringByKey(refComponentName + "."
                        + refAttributeName);
            }

            if (newValue == null) {
                newValue = valueString;
            }

            // Quote the value so appendReplacement keeps it literally
            newValue = Matcher.quoteReplacement(newValue);

            matcher.appendReplacement(buffer, newValue);
        }
        matcher.appendTail(buffer);

        return found ? buffer.toString() : value;
    }

    /**
     * Parses "som-<type><M>-caller<N>" and returns the pair (caller key, attribute). M is optional
     * and selects "type.M"; N defaults to 1 and counts back along callers from the current key.
     * Example: "som-text2-caller1" with callers ["dialog.title", "common.header"] gives M=2, N=1
     * and index 2-1-1=0, so the pair is ("dialog.title", "text.2"). "som-text-caller" gives M=-1
     * and N=1, so the attribute is plain "text".
     */
    private Pair resolveCaller(final String aType, final String auxSubstring,
            ArrayList callers) {
        int M = -1;
        // The "-caller" part is required. Without a "-" after the type, the end index falls before
        // the start and substring throws StringIndexOutOfBoundsException; non-digit M or N text
        // throws NumberFormatException.
        String strM = auxSubstring.toLowerCase().substring(
                ("som-" + aType).length(), auxSubstring.lastIndexOf("-"));
        if (!strM.isEmpty()) {
            M = Integer.parseInt(strM);
        }

        int N = 1;
        String strN = auxSubstring.toLowerCase().substring(
                auxSubstring.lastIndexOf("caller") + "caller".length());
        if (!strN.isEmpty()) {
            N = Integer.parseInt(strN);
        }

        String resolvedKey = aType + (-1 == M ? "" : "." + M);
        // callers always holds at least the key pushed by expandReferences, so get(0) is the
        // outermost key, used only in the error message.
        String parent = (String) callers.get(0);
        String caller;

        // N=0 names the current key itself (the last entry), and N=1 the key that referred to it.
        // The index must fall inside the list, or the error is logged and thrown.
        int index = callers.size() - 1 - N;

        if( index < 0 || index >= callers.size())
        {
            RuntimeException e = new RuntimeException(
                    "Invalid 'N' for \"som-" + aType + "M-callerN\".  type and name \""
                            + auxSubstring + "\" and root caller \"" + parent + "\".");
            Logger3.error(e);
            throw e;
        }

        caller = (String) callers.get(index);

        return new Pair(caller, resolvedKey);
    }

    /**
     * With state MAIN, profile 0, platform ".win" and attribute "font" of component "toolbar", the
     * keys tried are som.pro0.MAIN.toolbar.font.win, som.MAIN.toolbar.font.win,
     * som.pro0.MAIN.toolbar.font and som.MAIN.toolbar.font, then the same four with "*" in place
     * of MAIN. A state key therefore beats a platform-specific wildcard.
     */
    private String lookupValue(final String componentName,
            final String attributeName) {
        // Look for a property with the platform suffix, then without, then with
        // "*" key, then without.
        String platformValue = lookupByState(componentName, attributeName
                + platformSuffix);
        if (platformValue == null) {
            platformValue = lookupByState(componentName, attributeName);
        }
        if (platformValue == null) {
            platformValue = lookupWildcard(componentName,
                    attributeName + platformSuffix);
        }

        return platformValue == null ? lookupWildcard(componentName,
                attributeName) : platformValue;
    }

    private String lookupByState(final String componentName,
            final String attributeName) {
        String profileStateResult = properties.getProperty(buildKey("pro"
                + profile + "." + state.name(), componentName, attributeName));
        return profileStateResult != null ? profileStateResult : properties
                .getProperty(stateKey(componentName, attributeName));
    }

    private String lookupWildcard(final String componentName,
            final String attributeName) {
        String profileResult = properties.getProperty(buildKey("pro" + profile
                + ".*", componentName, attributeName));
        return profileResult != null ? profileResult : properties
                .getProperty(buildKey("*", componentName, attributeName));
    }

    /**
     * defaultValue must not be null, because its toString() is taken before the look-up. A value
     * that is not a number throws NumberFormatException.
     */
    public Double getDouble(final String componentName,
            final String attributeName, final Double defaultValue) {
        String string = getStringWithDefault(componentName, attributeName,
                defaultValue.toString());
        return Double.valueOf(string);
    }

    /**
     * Same as getDouble, for integers; decimal text such as "1.5" throws NumberFormatException.
     */
    public Integer getInt(final String componentName,
            final String attributeName, final Integer defaultValue) {
        String string = getStringWithDefault(componentName, attributeName,
                defaultValue.toString());
        return Integer.parseInt(string);
    }

    /**
     * A leading "!" negates the rest as parsed by Boolean.parseBoolean: "!true" gives false and
     * "!yes" gives true, since "yes" parses as false. Otherwise "true" or "false" in any case is
     * parsed, and any other text returns defaultValue. As in getInt, defaultValue must not be
     * null.
     */
    public boolean getBoolean(final String componentName,
            final String attributeName, final Boolean defaultValue) {
        String string = getStringWithDefault(componentName, attributeName,
                defaultValue.toString());

        if (string != null && string.startsWith("!")) {
            return !Boolean.parseBoolean(string.substring(1));
        }

        return string == null || (string.toLowerCase().equals("true") || string
                .toLowerCase().equals("false")) ? Boolean
                .parseBoolean(string) : defaultValue;
    }

    /**
     * Accepts "WIDTHxHEIGHT" with optional spaces around the x, such as "800 x 600", or
     * "FULLSCREEN" in any case for the screen size; a missing value returns defaultValue. An
     * uppercase "X" is not a separator, so "800X600" throws.
     */
    public Dimension getDimension(final String componentName,
            final String attributeName, final Dimension defaultValue) {
        String string = getOptionalString(componentName, attributeName);
        if (string == null) {
            return defaultValue;
        }

        final Dimension screenSize = Toolkit.getDefaultToolkit()
                .getScreenSize();

        String[] parts = string.equalsIgnoreCase("FULLSCREEN") ? new String[] {
                String.valueOf(screenSize.width),
                String.valueOf(screenSize.height) } : string
                .split("\\s*x\\s*");
        return new Dimension(Integer.parseInt(parts[0]), Integer
                .parseInt(parts[1]));
    }

    /**
     * A missing margin gives a new all-zero Margin, never null. A malformed one, or any failure
     * during the look-up, becomes an IllegalArgumentException without the original cause.
     */
    public DisplayProperties.Margin getMargin(final String componentName) {
        try {
            return DisplayProperties.Margin.parse(getOptionalString(componentName, "margin"));
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "Failed to get margin from: " + componentName);
        }
    }

    /**
     * Only a missing value returns defaultMargin; malformed text still throws.
     */
    public DisplayProperties.Margin getMarginOr(final String componentName,
            final DisplayProperties.Margin defaultMargin) {
        try {
            String string = getOptionalString(componentName, "margin");

            return string == null ? defaultMargin : DisplayProperties.Margin.parse(string);
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "Failed to get margin from: " + componentName);
        }
    }

    public PositionSpec getPosition(final String componentName) {
        // PositionSpec.parse receives the raw "position" value, or null when it is missing.
        return PositionSpec.parse(getOptionalString(componentName, "position"));
    }

    /**
     * Never throws for a missing background, since required is false; the result can be null.
     */
    public TiledBackground getBackground(final String componentName) {
        return loadBackground(componentName, false);
    }

    public TiledBackground getBackgroundOr(final String componentName,
            final TiledBackground defaultBg) {
        TiledBackground background = loadBackground(componentName, false);
        return background == null ? defaultBg : background;
    }

    /** For the callers that keep their skins as NinePatchBorder. */
    public NinePatchBorder getBackgroundOr(final String componentName,
            final NinePatchBorder defaultBg) {
        TiledBackground background = loadBackground(componentName, false);
        return background == null ? defaultBg : background;
    }

    /**
     * The center image of the background, or null when there is none and required is false.
     */
    public Image getBackgroundImage(final String componentName,
            final boolean required) {
        TiledBackground background = loadBackground(componentName, required);
        return background == null ? null : background.getCenter();
    }

    public TiledBackground loadBackground(final String componentName,
            final boolean required) {
        return buildBackground(componentName, required, false);
    }

    /**
     * Builds the background for the current state and variant. Image backgrounds are cached per
     * instance, keyed by state, variant, profile and component, so platform and contrast changes
     * need clearImageCache. textOnly skips the cache read but still stores the result.
     */
    public TiledBackground buildBackground(final String componentName,
            final boolean required, final boolean textOnly) {
        // A null variant becomes the text "null" in the key, for example "MAIN-null-0-toolbar".
        final String bgName = getState().name() + "-" + variant + "-"
                + profile + "-" + componentName;
        TiledBackground imageObject = (TiledBackground) imageCache.get(bgName);

        if (imageObject != null && !textOnly) {
            return imageObject;
        }

        // The background image can use any loadImage form. When the component has text, that text
        // is drawn onto this image, or onto a larger copy of it.
        BufferedImage image = getImageResource(componentName, "background");

        if (image != null) {
            // The text comes from attribute "text" of component "<component>.background", for
            // example key som.MAIN.toolbar.background.text. maxwidth, font, position, margin and
            // lineheight are read under component "<component>.background.text", and the color
            // under "<component>.background.text.font".
            String text = getText(componentName + ".background");

            if (text != null) {
                int maxWidth = getInt(componentName + ".background.text",
                        "maxwidth", 0);
                Font font = getFont(componentName + ".background.text");
                Color fontColor = getColor(
                        componentName + ".background.text.font", "color");

                PositionSpec textPosition = getPosition(componentName
                        + ".background.text");
                DisplayProperties.Margin textMargin = getMargin(componentName
                        + ".background.text");

                // A missing position leaves the text at the margin's top-left corner.
                int xOffset = textPosition != null ? textPosition
                        .getHorizontal() : 0, yOffset = textPosition != null ? textPosition
                        .getVertical() : 0;
                int x = xOffset + textMargin.getLeft();
                int y = yOffset + textMargin.getTop();

                Graphics g = image.getGraphics();
                ((Graphics2D) g).setRenderingHint(
                        RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g.setFont(font);

                if (fontColor != null) {
                    g.setColor(fontColor);
                }

                FontMetrics fontMetrics = g.getFontMetrics();
                // Without a "lineheight" setting, the line height is the font's height from
                // FontMetrics.
                int lineHeight = getInt(componentName
                        + ".background.text", "lineheight", fontMetrics
                        .getHeight());

                List lines = Arrays.asList(text.split("\n"));
                // Greedy word wrap per paragraph: a word joins the current line unless the joined
                // line is wider than maxwidth, and a single word wider than maxwidth still gets a
                // line of its own. With maxwidth 100 and a 5-pixel space, "alpha"(40), "beta"(35)
                // and "gamma"(45) give "alpha beta" (80) and then "gamma", because adding gamma
                // would reach 130. An empty paragraph adds an empty line.
                if (maxWidth > 0) {
                    lines = new ArrayList();
                    Iterator iter = Arrays.asList(text.split("\n")).iterator();
                    while (iter.hasNext()) {
                        String paragraph = (String) iter.next();
                        StringTokenizer words = new StringTokenizer(paragraph,
                                " ");
                        String line = "";
                        while (words.hasMoreTokens()) {
                            String word = words.nextToken();
                            String newLine = line.length() > 0 ? line + " "
                                    + word : word;
                            if (fontMetrics.stringWidth(newLine) > maxWidth && line.length() > 0) {
                                lines.add(line);
                                line = word;
                            } else {
                                line = newLine;
                            }
                        }
                        lines.add(line);
                    }
                }

                // The needed height is the top offset plus the bottom margin plus one lineHeight
                // per line; the needed width is the widest line plus the left offset and right
                // margin. For y=10, a bottom margin of 5 and 3 lines of 16, the height is 63.
                int height = y + textMargin.getBottom() + lines.size()
                        * lineHeight;
                int width = 0;
                String line;
                Iterator iter = lines.iterator();
                while (iter.hasNext()) {
                    line = (String) iter.next();

                    width = Math.max(width, x + textMargin.getRight()
                            + fontMetrics.stringWidth(line));
                }

                // When the text does not fit, an opaque TYPE_INT_RGB image takes the original's
                // place. It is never smaller than the original, and it is filled by repeating the
                // original across the width along the top only, so any extra height below is not
                // covered by it. The old Graphics is disposed first.
                if (image.getWidth(null) < width || image.getHeight(null) < height) {
                    // Grow the image to fit the text, tiling the original
                    // image horizontally
                    g.dispose();
                    width = Math.max(width, image.getWidth(null));
                    height = Math.max(height, image.getHeight(null));
                    BufferedImage grownImage = new BufferedImage(width, height,
                            BufferedImage.TYPE_INT_RGB);
                    g = grownImage.getGraphics();

                    ((Graphics2D) g).setRenderingHint(
                            RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
                    g.setFont(font);

                    for (int x1 = 0; x1 < width; x1 += image.getWidth(null)) {
                        g.drawImage(image, x1, 0, null);
                    }

                    if (fontColor != null) {
                        g.setColor(fontColor);
                    }

                    image = grownImage;
                }

                // Moves to the first baseline: lineHeight minus the descent puts the bottom of the
                // first line's descenders at y + lineHeight.
                y += lineHeight - fontMetrics.getDescent();
                iter = lines.iterator();
                while (iter.hasNext()) {
                    line = (String) iter.next();

                    g.drawString(line, x, y);
                    y += lineHeight;

                }
                g.dispose();
            }
        }

        // The corner radius is shared by all three kinds of background built below.
        int radius = getInt(componentName, "background.rounded", 0);

        // Without an image, a gradient needs both top and bottom colors; otherwise a rounded
        // rectangle needs both border and background colors. These two kinds are returned
        // directly, skip the cache and the required check, and are rebuilt on each call.
        if (image == null) {
            Color topColor = getColor(componentName, "background.gradient.top");
            Color bottomColor = getColor(componentName,
                    "background.gradient.bottom");

            if (topColor == null || bottomColor == null) {
                Color borderColor = getColor(componentName,
                        "background.border.color");
                Color backgroundColor = getColor(componentName,
                        "background.color");
                int thickness = getInt(componentName,
                        "background.border.thickness", 1);

                if (borderColor != null && backgroundColor != null) {
                    return new RoundedRectBackground(componentName, borderColor,
                            backgroundColor, radius, thickness);
                }
            } else {
                return new GradientBackground(topColor, bottomColor, radius);
            }
        }

        boolean semicircleSides = getBoolean(componentName,
                "background.semicircleSides", false);
        boolean filledEllipse = getBoolean(componentName,
                "background.filledEllipse", false);

        // Reached with an image, or without one when neither color pair is complete.
        // TiledBackground.create then gets the image, which may be null, the edge and corner
        // images, the background color, the opacity (default "1.0"; non-numeric text throws
        // NumberFormatException) and the flags.
        imageObject = TiledBackground.create(componentName, getColor(
                componentName, "background.color"), image,
                getImageResource(componentName, "background.left"),
                getImageResource(componentName, "background.right"),
                getImageResource(componentName, "background.bottom"),
                getImageResource(componentName, "background.bottom.left"),
                getImageResource(componentName, "background.bottom.right"),
                getImageResource(componentName, "background.top"),
                Float.parseFloat(getStringWithDefault(componentName,
                        "background.opacity", "1.0")), radius,
                getBoolean(componentName, "background.stretch.top", false),
                semicircleSides, filledEllipse);

        if (imageObject != null) {
            imageCache.put(bgName, imageObject);
        }

        // With required true, a null result throws IllegalStateException naming the state key, for
        // example som.MAIN.toolbar.background.
        return (TiledBackground) requireValue(imageObject, required, stateKey(
                componentName, "background"));
    }

    /**
     * Any loadImage form, with no context; a missing value gives null.
     */
    public BufferedImage getImageResource(final String componentName,
            final String attributeName) {
        return loadImage(componentName, attributeName, null,
                Collections.emptyMap());
    }

    public BufferedImage getImageOr(final String componentName,
            final String attributeName, final BufferedImage def) {
        return loadImage(componentName, attributeName, def,
                Collections.emptyMap());
    }

    /**
     * Turns a value into an image according to its form: "empty(w,h[,color])", "url(...)",
     * "rgb(...)" or "rgba(...)", or "resource(path)". A missing value or the text "null" in any
     * case gives def, but any other unrecognized form gives null, not def.
     */
    public BufferedImage loadImage(final String componentName,
            final String attributeName, final BufferedImage def, final Map context) {
        String value = getOptionalString(componentName, attributeName);

        if (value == null) {
            return def;
        }

        if (value.equalsIgnoreCase("null")) {
            return def;
        }

        if (value.startsWith("empty(") && value.endsWith(")")) {
            // The parameters are split on commas and not trimmed, so "empty(10, 20)" throws
            // NumberFormatException. Because the color is split too, only a hex color such as
            // "#FF0000" fits the third slot; a decimal color adds parts and fails the count check.
            String[] params = value.substring(6, value.length() - 1).split(",");

            if (params.length != 2 && params.length != 3) {
                throw new IllegalArgumentException(
                        "Empty image value doesn't have right value: " + value);
            }

            BufferedImage emptyImage = new BufferedImage(Integer
                    .parseInt(params[0]), Integer.parseInt(params[1]),
                    BufferedImage.TYPE_INT_ARGB);

            Graphics g = emptyImage.getGraphics();
            // The new ARGB image starts fully transparent and stays so when there is no third
            // parameter.
            g.setColor(new Color(0, 0, 0, 0));

            if (params.length > 2) {
                g.setColor(parseColorValue(params[2]));
            }

            g.fillRect(0, 0, emptyImage.getWidth(), emptyImage.getHeight());
            return emptyImage;
        } else if (value.startsWith("url(") && value.endsWith(")")) {
            // The image type is the URL's last three characters, so "url(images/logo.png)" reads
            // as "png".
            String urlName = value.substring("url(".length(), value.length() - 1);

            return ImageUtils.readResourceImage(urlName
                    .substring(urlName.length() - 3), DownloadUrl
                    .resolve(urlName));
        } else if ((value.startsWith("rgb(") || value.startsWith("rgba("))
                && value.endsWith(")")) {
            // Takes exactly three or four trimmed integer channels from 0 to 255 and makes a 1x1
            // image of that color; for example, "rgba(255, 0, 0, 128)" gives a red pixel with
            // alpha 128. Hex values and fractional alpha are not accepted here, unlike
            // parseColorValue.
            String range = value.substring(value.indexOf("(") + 1,
                    value.length() - 1);
            String[] channelValues = range.split(",");

            int[] rgb = new int[channelValues.length];
            int i = 0;
            while (i < channelValues.length) {
                rgb[i] = Integer.parseInt(channelValues[i].trim());
                i++;
            }

            Color c;
            if (rgb.length == 3) {
                c = new Color(rgb[0], rgb[1], rgb[2]);
            } else if (rgb.length == 4) {
                c = new Color(rgb[0], rgb[1], rgb[2], rgb[3]);
            } else
                throw new RuntimeException("Unsupported parameters: "
                        + Arrays.asList(channelValues));

            BufferedImage newBufferedImage = new BufferedImage(1, 1,
                    BufferedImage.TYPE_INT_ARGB);
            newBufferedImage.setRGB(0, 0, c.getRGB());

            return newBufferedImage;
        } else if (value.startsWith("resource(") && value.endsWith(")")) {
            String localImageName = value.substring("resource(".length(),
                    value.length() - 1);

            // Context placeholders in the path are filled first. The type is the text after the
            // last dot, for example "png" for "/img/bg.png".
            String substitutedLocalImageName = FormUtils.substitute(
                    localImageName, context);
            String imageType = substitutedLocalImageName
                    .substring(substitutedLocalImageName.lastIndexOf('.') + 1);

            // In high-contrast mode, "/img/bg.png" becomes "/img/bg_contrast.png" when that
            // resource exists; otherwise the normal image is kept.
            if (AppSettings.isHighContrast()) {
                String suffix = "_contrast";
                String highContrastImageName = substitutedLocalImageName
                        .substring(0, substitutedLocalImageName.length() - 1
                                - imageType.length())
                        + suffix + "." + imageType;
                if (ImageUtils.class
                        .getResource(highContrastImageName) != null) {
                    substitutedLocalImageName = highContrastImageName;
                }
            }

            BufferedImage image;
            try {
                // An IllegalArgumentException while reading gives def instead of failing.
                image = ImageUtils.readResourceImage(imageType,
                        substitutedLocalImageName);
            } catch (IllegalArgumentException e) {
                return def;
            }

            // A ".dim" flag under the same component, for example attribute "background.dim",
            // redraws the image at 40% opacity.
            if (getBoolean(componentName, attributeName + ".dim", false)) {
                double opacity = 0.4f;
                BufferedImage newImage = new BufferedImage(image.getWidth(),
                        image.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = newImage.createGraphics();
                g2d.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, (float) opacity));
                g2d.drawImage(image, 0, 0, null);
                g2d.dispose();

                image = newImage;
            }

            // Padding comes from component "<component>.<attribute>" with attribute "margin", for
            // example som.MAIN.toolbar.background.margin. The order is top, right, bottom, left:
            // "2,4,2,4" turns a 32x32 image into 40x36, with the image at (4,2) and transparent
            // edges.
            DisplayProperties.Margin pad = getMargin(componentName + "." + attributeName);

            if (!pad.isEmpty()) {
                BufferedImage newImage = new BufferedImage(image.getWidth()
                        + pad.left + pad.right, image.getHeight() + pad.top
                        + pad.bottom, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = newImage.createGraphics();
                g2d.drawImage(image, pad.left, pad.top, null);
                g2d.dispose();

                image = newImage;
            }

            // The crop is read from "<attribute>.crop" with attribute "margin" and applies to the
            // already padded image. A crop of "1" on 40x36 yields 38x34, drawn at (-1,-1). A crop
            // as large as the image gives a zero or negative size, which BufferedImage rejects
            // with IllegalArgumentException.
            DisplayProperties.Margin crop = getMargin(componentName + "." + attributeName
                    + ".crop");
            if (!crop.isEmpty()) {
                BufferedImage newImage = new BufferedImage(image.getWidth()
                        - crop.left - crop.right, image.getHeight() - crop.top
                        - crop.bottom, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = newImage.createGraphics();
                g2d.drawImage(image, -crop.left, -crop.top, null);
                g2d.dispose();

                image = newImage;
            }

            return image;
        } else
            return null;
    }

    public Color getColor(final String component, final String property) {
        // Null when the value is missing or not in "rgb(...)" form.
        return getColorOr(component, property, (Color) null);
    }

    /**
     * Only values starting with "rgb(" and ending with ")" are parsed; "rgba(...)" or any other
     * text returns defaultColor. The inner part may be "#RRGGBB", "#AARRGGBB" or decimals, as
     * handled by parseColorValue.
     */
    public Color getColorOr(final String component, final String property,
            final Color defaultColor) {
        String value = getOptionalString(component, property);

        if (value == null) {
            return defaultColor;
        } else if (value.startsWith("rgb(") && value.endsWith(")")) {
            return parseColorValue(stripRgbPrefix(value));
        }

        return defaultColor;
    }

    /**
     * Strips four leading characters and one trailing character without checking them, so the
     * argument must be in "rgb(...)" form.
     */
    public static Color parseRgbColor(final String value) {
        return parseColorValue(stripRgbPrefix(value));
    }

    private static String stripRgbPrefix(final String value) {
        return value.substring(4, value.length() - 1);
    }

    /**
     * Hex: "#FF8800" is decoded through Long, so eight digits do not overflow, and more than six
     * digits make the top byte the alpha: "#80FF8800" is orange with alpha 128. Decimal: "255,
     * 136, 0" is opaque. A fourth part containing a dot is a 0..1 fraction scaled by 255 and
     * truncated, so "0.5" gives 127; otherwise it is taken as 0..255. Parts after the fourth are
     * ignored.
     */
    private static Color parseColorValue(final String value) {
        if (value.startsWith("#")) {
            // Hex.
            return new Color(Long.decode("0x" + value.substring(1))
                    .intValue(), value.length() > 7);
        }

        // Otherwise RGB(A) decimal value.
        String[] components = value.split("\\s*,\\s*");
        if (components.length < 3) {
            throw new IllegalArgumentException(
                    "Rgb value doesn't have at least 3 comma delimited numbers: "
                            + value);
        } else if (components.length == 3) {
            return new Color(Integer.parseInt(components[0]), Integer
                    .parseInt(components[1]), Integer.parseInt(components[2]));
        } else {
            int a;
            if (components[3].contains(".")) {
                // It is an alpha value between 0 and 1
                a = (int) (255 * Double.parseDouble(components[3]));
            } else {
                a = Integer.parseInt(components[3]);
            }

            return new Color(Integer.parseInt(components[0]), Integer
                    .parseInt(components[1]), Integer.parseInt(components[2]),
                    a);
        }
    }

    /**
     * Gets text for the specified component. If text is not found, it uses
     * defaultText.
     */
    public String getTextOr(final String component, final String defaultText,
            final String... arguments) {
        // Called with two Strings, only this varargs overload fits; with three Strings, Java
        // prefers getTextOr(component, attribute, default), which reads another attribute. A null
        // defaultText together with one or more arguments throws NullPointerException in
        // formatText.
        String text = getText(component, arguments);

        if (text == null) {
            text = formatText(defaultText, arguments);
        }

        return text;
    }

    /**
     * Gets text for the specified component. Allows for %1 formatting, where
     * arguments correspond to %1, %2, etc. Example usage: <br/>
     * <ul>
     * <li>getText(component) // no formatting</li> <li>getText(component, arg1,
     * arg2, arg3) or getText(component, new String[] {arg1})</li>
     * </ul>
     * The value may be surrounded by quotes, these are not included in the
     * output For example if "text = 'Hello %1!'", getText(component,
     * new String[] {"World"}) returns "Hello World!"
     * 
     */
    public String getText(final String component, final String... arguments) {
        // Reads attribute "text". When the value starts with a quote, the first and last
        // characters are dropped without checking the last one, so a value that is a single quote
        // throws StringIndexOutOfBoundsException; getOptionalText checks the length first.
        String text = getOptionalString(component, "text");
        if (text == null)
            return null;

        // Strip quotes if there are any.
        if (text.startsWith("\""))
            text = text.substring(1, text.length() - 1);

        return formatText(text, arguments);
    }

    /**
     * Replaces "%1" with the first argument, "%2" with the second, and so on. A null array returns
     * the text unchanged, and an empty array changes nothing. For example, "Hello %1, %2 items"
     * with ["World", "3"] gives "Hello World, 3 items".
     */
    public static String formatText(String text, final String... arguments) {
        if (arguments == null)
            return text;

        int argumentIndex = 1;
        // Replaced in order through regex replaceAll, with the argument quoted so it stays literal. Text
        // inserted by an earlier argument can itself be matched by a later "%n".
        for (String argument : arguments) {
            if (argument == null) { argumentIndex++; continue; } // a missing argument leaves its "%n"
            String sanitizedArgument = Matcher.quoteReplacement(argument);
            text = text.replaceAll("%" + argumentIndex++, sanitizedArgument);
        }

        return text;
    }

    /**
     * The fallback chain is the component's "font", then "global"'s "font", then Arial plain 11.
     * The global look-up runs on every call, even when the component has its own font, so a
     * malformed global font throws even then.
     */
    public Font getFont(final String componentName) {
        return getFontOr(componentName, getFontOr("global", new Font("Arial",
                Font.PLAIN, 11)));
    }

    public Font getFontOr(final String componentName, final Font defaultFont) {
        String value = getOptionalString(componentName, "font");

        if (value == null) {
            return defaultFont;
        } else {
            return parseFont(value);
        }
    }

    /**
     * "Arial, bold, 12" gives bold Arial at size 12. Any style word other than "plain"
     * (case-insensitive), such as "italic", gives bold. The value needs exactly three parts or an
     * IllegalArgumentException is thrown, and a non-number size throws NumberFormatException.
     */
    private static Font parseFont(final String value) {
        String[] components = value.split(",");

        if (components.length != 3) {
            throw new IllegalArgumentException(
                    "Font value doesn't have 3 parts like \"font-name,plain/bold,size\":"
                            + value);
        }

        return new Font(components[0].trim(), components[1].trim()
                .equalsIgnoreCase("plain") ? Font.PLAIN : Font.BOLD, Integer
                .parseInt(components[2].trim()));
    }

    /**
     * Uses the component's "font.color", then global "font.color", then white. Only "rgb(...)"
     * values count, as in getColorOr.
     */
    public Color getFontColor(final String componentName) {
        return getColorOr(componentName, "font.color", getColorOr("global",
                "font.color", Color.WHITE));
    }

    public Color getFontColorOr(final String componentName, final Color def) {
        return getColorOr(componentName, "font.color", def);
    }

    /**
     * Gets the size as "WIDTHxHEIGHT", or the screen size for "FULLSCREEN".
     */
    public Dimension getSize(final String componentName) {
        // Same format as getDimension, read from attribute "size", with null when it is missing.
        String value = getOptionalString(componentName, "size");

        if (value == null) {
            return null;
        }

        final Dimension screenSize = Toolkit.getDefaultToolkit()
                .getScreenSize();

        String[] parts = value.equalsIgnoreCase("FULLSCREEN") ? new String[] {
                String.valueOf(screenSize.width),
                String.valueOf(screenSize.height) } : value
                .split("\\s*x\\s*");

        return new Dimension(Integer.parseInt(parts[0]), Integer
                .parseInt(parts[1]));
    }

    public Dimension getSizeOr(final String componentName,
            final Dimension defaultSize) {
        Dimension dimension = getSize(componentName);
        if (null == dimension) {
            dimension = defaultSize;
        }

        return dimension;
    }

    /**
     * A missing "lineBorder" returns defaultValue. Any parse failure is rethrown as an
     * IllegalArgumentException that keeps the cause.
     */
    public LineBorderSpec getLineBorder(final String componentName,
            final LineBorderSpec defaultValue) {
        try {
            String string = getOptionalString(componentName, "lineBorder");
            if (null == string)
                return defaultValue;

            return LineBorderSpec.parse(string);
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to get LineBorder from: "
                    + componentName, e);
        }
    }

	/**
	 * Insets with CSS-style ordering. The public constructor and the text form take top, right,
	 * bottom, left, while Insets stores top, left, bottom, right, so the four-argument constructor
	 * reorders them when calling super.
	 */
	public static class Margin extends Insets implements Spacing {
	    public static final DisplayProperties.Margin EMPTY = new Margin();

	    /**
	     * Null gives a new zero margin, not the shared EMPTY instance.
	     */
	    public static DisplayProperties.Margin parse(final String value) {
	        return value == null ? new Margin() : new Margin(value);
	    }

	    public Margin(final int size) {
	        this(size, size, size, size);
	    }

	    public Margin(final int top, final int right, final int bottom,
	            final int left) {
	        super(top, left, bottom, right);
	    }

	    private Margin() {
	        super(0, 0, 0, 0);
	    }

	    /**
	     * "5" sets all four sides to 5, and "1,2,3,4" sets top 1, right 2, bottom 3, left 4. The
	     * parts are not trimmed, so spaces after commas throw NumberFormatException, and two or
	     * three parts throw IllegalArgumentException without a message.
	     */
	    private Margin(final String value) {
	        this();

	        String[] parts = value.split(",");
	        if (parts.length == 1) {
	            left = bottom = right = top = Integer.parseInt(parts[0]);
	        } else if (parts.length == 4) {
	            top = Integer.parseInt(parts[0]);
	            right = Integer.parseInt(parts[1]);
	            bottom = Integer.parseInt(parts[2]);
	            left = Integer.parseInt(parts[3]);
	        } else {
	            throw new IllegalArgumentException();
	        }
	    }

	    /**
	     * loadImage skips padding and cropping when this returns true.
	     */
	    public boolean isEmpty() {
	        return top == 0 && bottom == 0 && right == 0 && left == 0;
	    }

	    public int getTop() {
	        return top;
	    }

	    public int getRight() {
	        return right;
	    }

	    public int getBottom() {
	        return bottom;
	    }

	    public int getLeft() {
	        return left;
	    }

	    /**
	     * Spacing's accessors, which return the same fields as the getters above.
	     */
	    @Override
	    public int top() {
	        return top;
	    }

	    @Override
	    public int right() {
	        return right;
	    }

	    @Override
	    public int bottom() {
	        return bottom;
	    }

	    @Override
	    public int left() {
	        return left;
	    }

	    public Border createBorder() {
	        // BorderFactory takes top, left, bottom, right, which matches Insets' own order.
	        return BorderFactory
	                .createEmptyBorder(top, left, bottom, right);
	    }

	    public JPanel wrapInPanel(final Component component) {
	        // FormUtils.wrapWithMargin receives the sides in top, right, bottom, left order.
	        return FormUtils.wrapWithMargin(component, top, right, bottom, left);
	    }

	    /**
	     * A rigid filler whose minimum, preferred and maximum sizes all equal the summed sides:
	     * margin "2,4,2,4" gives 8x4.
	     */
	    public Box.Filler createFiller() {
	        final Dimension size = new Dimension(left + right, top + bottom);
	        return new Box.Filler(size, size, size);
	    }
	}

    // Look-ups under the names that the other parts' callers use. Each reads the same keys as the
    // method it forwards to.

    /** The value of component.attribute, or null. */
    public String getValue(final String componentName, final String attributeName) {
        return getOptionalString(componentName, attributeName);
    }

    /**
     * The overloads with String, Integer and Boolean defaults share this name, so the default's
     * static type picks the overload. A bare null third argument does not compile, because it fits
     * more than one.
     */
    public String getValue(final String componentName, final String attributeName,
            final String defaultValue) {
        return getStringWithDefault(componentName, attributeName, defaultValue);
    }

    public String getValueOr(final String componentName, final String attributeName,
            final String defaultValue) {
        return getStringWithDefault(componentName, attributeName, defaultValue);
    }

    public String getValueOrDefault(final String componentName, final String attributeName,
            final String defaultValue) {
        return getStringWithDefault(componentName, attributeName, defaultValue);
    }

    public String getString(final String componentName, final String attributeName,
            final String defaultValue) {
        return getStringWithDefault(componentName, attributeName, defaultValue);
    }

    public String resolveString(final String componentName, final String attributeName,
            final String defaultValue) {
        return getStringWithDefault(componentName, attributeName, defaultValue);
    }

    /** Like getString: a missing value throws IllegalStateException. */
    public String getRequiredString(final String componentName, final String attributeName) {
        return getString(componentName, attributeName);
    }

    public String getRequiredValue(final String componentName, final String attributeName) {
        return getString(componentName, attributeName);
    }

    /**
     * The replacements map serves as the context: it fills placeholders in the resolved text and
     * in referenced names at this level.
     */
    public String getStringWithReplacements(final String componentName,
            final String attributeName, final Map replacements) {
        return resolveValue(componentName, attributeName, null, replacements);
    }

    /** The raw value stored under a full key, without state or profile fallback. */
    public String getProperty(final String key) {
        // No "som." prefix is added, so pass the full key, such as "som.MAIN.toolbar.font".
        return properties.getProperty(key);
    }

    public String getProperty(final String componentName, final String attributeName) {
        return getOptionalString(componentName, attributeName);
    }

    public Integer getValue(final String componentName, final String attributeName,
            final Integer defaultValue) {
        // Parses through getInt, so defaultValue must not be null.
        return getInt(componentName, attributeName, defaultValue);
    }

    public Integer getIntValue(final String componentName, final String attributeName,
            final Integer defaultValue) {
        return getInt(componentName, attributeName, defaultValue);
    }

    public Integer getInteger(final String componentName, final String attributeName,
            final Integer defaultValue) {
        return getInt(componentName, attributeName, defaultValue);
    }

    public Boolean getValue(final String componentName, final String attributeName,
            final Boolean defaultValue) {
        // Boxes getBoolean's primitive result, so the returned Boolean is never null.
        return getBoolean(componentName, attributeName, defaultValue);
    }

    public boolean getBooleanValue(final String componentName, final String attributeName,
            final Boolean defaultValue) {
        return getBoolean(componentName, attributeName, defaultValue);
    }

    public boolean getFlag(final String componentName, final String attributeName,
            final Boolean defaultValue) {
        return getBoolean(componentName, attributeName, defaultValue);
    }

    public boolean getBooleanOption(final String componentName, final String attributeName,
            final Boolean defaultValue) {
        return getBoolean(componentName, attributeName, defaultValue);
    }

    public boolean getBooleanProperty(final String componentName, final String attributeName,
            final Boolean defaultValue) {
        return getBoolean(componentName, attributeName, defaultValue);
    }

    public Dimension getDimension(final String componentName) {
        // Reads attribute "size" and returns null when it is missing, unlike
        // getDimension(component, attribute, default).
        return getSize(componentName);
    }

    public Color getColor(final String componentName, final String attributeName,
            final Color defaultColor) {
        return getColorOr(componentName, attributeName, defaultColor);
    }

    // texts and html

    /**
     * The text stored under component.attribute (html snippets, tips, messages); surrounding
     * quotes are stripped and "%1".. take the arguments. Null when missing.
     */
    public String getOptionalText(final String componentName, final String attributeName,
            final String... arguments) {
        String text = getOptionalString(componentName, attributeName);
        if (text == null) {
            return null;
        }
        // Requires at least two characters before stripping quotes, so a lone quote character is
        // returned unchanged.
        if (text.length() > 1 && text.startsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        return formatText(text, arguments);
    }

    /**
     * The text of component.attribute; the look-up that callers write as
     * properties.formatText(component, attribute). Null when missing.
     */
    public String formatText(final String componentName, final String attributeName) {
        // This instance method, not the static formatText(String, String...), receives any call
        // with exactly two Strings, because Java picks the fixed-arity method first. So
        // formatText(text, arg) with a single argument looks up a property instead of formatting.
        return getOptionalText(componentName, attributeName);
    }

    /** The text of component.attribute with the context's placeholders replaced, else the default. */
    public String formatText(final String componentName, final String attributeName,
            final String defaultText, final Map context) {
        // The context fills the placeholders, and defaultText applies when nothing resolves.
        return resolveValue(componentName, attributeName, defaultText, context);
    }

    public String findText(final String componentName, final String attributeName) {
        return getOptionalText(componentName, attributeName);
    }

    public String getHtml(final String componentName, final String attributeName) {
        return getOptionalText(componentName, attributeName);
    }

    public String getTextOrDefault(final String componentName, final String attributeName,
            final String defaultText) {
        String text = getOptionalText(componentName, attributeName);
        return text == null ? defaultText : text;
    }

    /**
     * Callers write getText(component, attribute) [, default] and getTextOr(component, attribute,
     * default) for the text of component.attribute; one or two format arguments go in a String[].
     */
    public String getText(final String componentName, final String attributeName) {
        return getOptionalText(componentName, attributeName);
    }

    public String getText(final String componentName, final String attributeName,
            final String defaultText) {
        return getTextOrDefault(componentName, attributeName, defaultText);
    }

    public String getTextOr(final String componentName, final String attributeName,
            final String defaultText) {
        return getTextOrDefault(componentName, attributeName, defaultText);
    }

    /** The text of component.attribute with the context's placeholders replaced. */
    public String getText(final String componentName, final String attributeName,
            final Map context) {
        // A null third argument would fit this overload, the String overload and the varargs one,
        // so it must be typed.
        return resolveValue(componentName, attributeName, null, context);
    }

    public String getTextOr(final String componentName, final String attributeName,
            final Map context) {
        return resolveValue(componentName, attributeName, null, context);
    }

    public String getTextOr(final String componentName, final String attributeName,
            final String defaultText, final Map context) {
        return resolveValue(componentName, attributeName, defaultText, context);
    }

    /** The component's "text" formatted with the arguments, else the default formatted so. */
    public String getFormattedTextOr(final String componentName, final String defaultText,
            final String... arguments) {
        // Differs from getTextOr(component, default, arguments) only in skipping formatting when
        // the default is null, so that case returns null.
        String text = getText(componentName, arguments);
        if (text == null && defaultText != null) {
            text = formatText(defaultText, arguments);
        }
        return text;
    }

    /** The component's "text" (see getText), or null. */
    public String getFormattedText(final String componentName) {
        // The empty array selects getText(String, String...), reading attribute "text" without
        // formatting.
        return getText(componentName, new String[0]);
    }

    public String getFormattedText(final String componentName, final String attributeName,
            final String... arguments) {
        return getOptionalText(componentName, attributeName, arguments);
    }

    // images and layers

    public BufferedImage getImage(final String componentName, final String attributeName) {
        // These three read an image of any loadImage form and return null when it is missing.
        return getImageResource(componentName, attributeName);
    }

    public BufferedImage loadImage(final String componentName, final String attributeName) {
        return getImageResource(componentName, attributeName);
    }

    public BufferedImage getIcon(final String componentName, final String attributeName) {
        return getImageResource(componentName, attributeName);
    }

    /**
     * The center image of the component's background; with required, a missing one throws.
     */
    public BufferedImage loadImage(final String componentName, final boolean required) {
        // Reads the background's center image, not the attribute image that loadImage(component,
        // attribute) returns.
        TiledBackground background = loadBackground(componentName, required);
        return background == null ? null : background.getCenter();
    }

    public TiledBackground getLayer(final String componentName) {
        return getBackground(componentName);
    }

    public TiledBackground getLayer(final String componentName, final boolean required) {
        return loadBackground(componentName, required);
    }

    /** textOnly rebuilds the layer (for example after its text changed) instead of reusing it. */
    public TiledBackground getLayer(final String componentName, final boolean required,
            final boolean textOnly) {
        return buildBackground(componentName, required, textOnly);
    }

    public TiledBackground loadLayer(final String componentName, final boolean required) {
        return loadBackground(componentName, required);
    }

    public TiledBackground findLayer(final String componentName) {
        return getBackground(componentName);
    }

    public DisplayLayer getLayerOrDefault(final String componentName,
            final DisplayLayer defaultLayer) {
        // getBackground never requires a value, so a missing background gives defaultLayer rather
        // than an exception.
        TiledBackground background = getBackground(componentName);
        return background == null ? defaultLayer : background;
    }

    // state

    public void setState(final Enum state, final Enum variant) {
        // A null variant clears it. Listeners are notified only if the state or the variant
        // changed.
        setStateAndVariant(state, variant);
    }

    public void addStateListener(final ValueListener listener) {
        addListener(listener);
    }

    public void removeStateListener(final ValueListener listener) {
        removeListener(listener);
    }
}
