/*
 * Keeps the current list of overlay styles for one name and stores it as numbered versions in a
 * VersionedDataCache file with an ".ostyle" suffix. The constructor loads the version recorded by
 * the current undo point, or starts with an empty list and version -1 when the cache holds
 * nothing. Callers add styles or look them up by id. saveVersion compares the list with the stored
 * version and appends a new version under a fresh id only when a style is new, has changed or is
 * no longer used. isStyleUsed iterates overlaySelections, so setOverlaySelections must be called
 * before saveVersion reaches an unchanged style.
 */
package com.lorromex.edit.overlay;

import com.lorromex.VersionedDataCache;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.TmpDir;
import com.lorromex.common.UniqueIdGenerator;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.OverlayStyleHistory;
import com.lorromex.modify.ModSelections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores styles used in overlays.  The styles are saved as versions in a cache
 * and a new version is written whenever the styles change.
 */
public class OverlayStyleService {

/**
 * Writes the given list as the style version named by the current undo point into this name's
 * cache file. A version of 0 or below writes nothing.
 */
public static void saveStyles(List a_styles, ModSelections a_mod)
{
    TmpDir projectDirectory_ = a_mod.getTmpDir();
    String name_ = a_mod.getName3();
    long version_ = a_mod.getCurrentUndoPoint().getStyleVersion();

    if (version_ > 0)
    {
        VersionedDataCache cache_ = new VersionedDataCache(projectDirectory_, name_ + ".ostyle");
        cache_.addVersionTo(a_styles, version_);
    }
}

private VersionedDataCache cache;
private long version;
private ArrayList styles;
private ModSelections selections;
private List overlaySelections;

public OverlayStyleService(String name, ModSelections selections)
{
    cache = new VersionedDataCache(selections.getTmpDir(), name + ".ostyle");
    this.selections = selections;
    // An empty cache means nothing was saved yet; version -1 marks that state, and saveVersion
    // checks for it.
    if (cache.isEmpty())
    {
        styles = new ArrayList();
        version = -1;
    }
    else
    {
        loadStyles();
    }
}

public void setOverlaySelections(List overlaySelections) {
    this.overlaySelections = overlaySelections;
}

/**
 * The publish type of the current undo point, so a new undo point keeps it; null before the first
 * undo point of a new recording.
 */
public String getPublishType()
{
    ModSelections.UndoPoint current = selections.getCurrentUndoPoint();
    return current == null ? null : current.getPublishType();
}

public long getVersion()
{
    return version;
}

/**
 * Reloads the styles from the current undo point's style version; a version of 0 or less gives an
 * empty list. With an empty cache, both the version and the list are left as they were.
 */
public void loadStyles()
{
    if (cache.isEmpty())
    {
        // There are no styles.
        return;
    }

    try
    {
        version = selections.getCurrentUndoPoint().getStyleVersion();
        Logger3.debug("STYLES - Loading style version: " + version);
        if (version > 0)
        {
            styles = (ArrayList) cache.readVersion(version);
            Logger3.debug("STYLES - Loaded styles: " + Arrays.toString(styles.toArray()));
        }
        else
        {
            styles = new ArrayList();
        }
    }
    catch (Exception e)
    {
        // Read failures, including a stored object that is not an ArrayList, surface as an
        // unchecked exception.
        throw new RuntimeException("Failed to load styles.", e);
    }
}

public void addStyle(OverlayStyle a_style)
{
    styles.add(a_style);
}

public boolean hasStyle(long styleId)
{
    for (Object style : styles)
    {
        OverlayStyle s = (OverlayStyle) style;
        if (s.getTime() == styleId)
        {
            return true;
        }
    }
    return false;
}

/**
 * A linear search by id that throws NoStyleFoundException rather than returning null.
 */
public OverlayStyle getStyle(long styleId)
{
    for (Object style : styles)
    {
        OverlayStyle s = (OverlayStyle) style;
        if (s.getTime() == styleId)
        {
            return s;
        }
    }
    throw new NoStyleFoundException(styleId);
}

/**
 * Falls back to an empty style that carries the overlay's recorded style id. The style is added to
 * the list, so later lookups find it and the next saveVersion treats it as new.
 */
public OverlayStyle getOrCreateStyle(Overlay overlay)
{
    long styleId = overlay.getInstance().getOverlayStyleId();
    try
    {
        return getStyle(styleId);
    }
    catch (NoStyleFoundException e)
    {
        // It wasn't found so we use an empty one instead.
        Logger3.warn("Creating empty style since we failed to find one for id.", e);
        OverlayStyle style = OverlayStyle.withId(overlay.getType(), styleId);
        addStyle(style);
        return style;
    }
}

public void saveVersion()
{
    // Read-only selections are never written.
    if (selections.isReadOnly())
    {
        return;
    }

    try
    {
        // Nothing was ever loaded or added, so there is no earlier version to compare against.
        if (version == -1 && styles.isEmpty())
        {
            // We have no styles so no reason to save anything.
            Logger3.debug("STYLES - No version so not saving.");
            return;
        }
        ArrayList previousStyles = (ArrayList) cache.readVersion(version);
        boolean newVersion = false;
        List<OverlayStyle> styleToRemove = new ArrayList<OverlayStyle>();
        // Each style is classed as new (its id is absent from the last version), changed (same id
        // but not equal) or unchanged. Only unchanged styles are checked for use and may be
        // dropped. Copies of new and changed styles, each with a fresh id, go to the shared
        // history.
        for (Object style : styles)
        {
            OverlayStyle s = (OverlayStyle) style;
            Pair pair = s.findWithIndex(previousStyles);
            if (pair == null)
            {
                // This is a new style.
                newVersion = true;
                Logger3.debug("STYLES - Saving new style: " + s);
                OverlayStyleHistory.getInstance().addFirstUnique(OverlayStyle.copyOf(s));
            }
            else if (!((OverlayStyle) pair.getSecond()).equals(s))
            {
                // This style is different.
                newVersion = true;
                Logger3.debug("STYLES - Updating style: " + s);
                OverlayStyleHistory.getInstance().addFirstUnique(OverlayStyle.copyOf(s));
            }
            else if (!isStyleUsed(s))
            {
                // This style hasn't changed but is no longer used by any overlay.
                newVersion = true;
                Logger3.debug("STYLES - Removing unused style: " + s);
                styleToRemove.add(s);
            }
        }

        if (!newVersion)
        {
            // Nothing new so don't bother saving.
            Logger3.debug("STYLES - Staying at current version since no diff from last version: " + version + ")");
            return;
        }

        // Remove the styles not used.
        for (OverlayStyle s : styleToRemove)
        {
            styles.remove(s);
        }

        OverlayStyleHistory.getInstance().save();
        // A fresh unique id becomes the new version number, and the list is appended as that
        // version alongside the earlier ones.
        version = UniqueIdGenerator.nextId();
        Logger3.debug("STYLES - Saving new version: " + version + " " + Arrays.toString(styles.toArray()));
        cache.appendVersion(version, styles);
    }
    catch (Exception e)
    {
        throw new RuntimeException("Failed to save new version.", e);
    }
}

/**
 * True if any active overlay in any selection refers to this style's id.
 */
private boolean isStyleUsed(OverlayStyle s)
{
    for (Object os : overlaySelections)
    {
        OverlayedSelection selection = (OverlayedSelection) os;
        for (Overlay ov : selection.getActiveOverlays())
        {
            if (ov.getInstance().getOverlayStyleId() == s.getTime())
            {
                return true;
            }
        }
    }
    return false;
}

public class NoStyleFoundException extends RuntimeException
{

public NoStyleFoundException(long styleId)
{
    super("No overlay style found for id: " + styleId);
}

}
}
