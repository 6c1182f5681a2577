/*
 * Keeps a recording's ordered list of edit selections and its zoom info, stored by Java
 * serialization in a temp file named after the base name and shared per base name through
 * getInstance. A selection's files are named by its list index (base.index). Its type's ModOptions
 * is created once and cached, and maps times across it. The position and range mappers chain
 * getSelectionTime over the selections in list order. Adding, removing, flagging and zoom changes
 * save the whole list and zoom info and clear the ModdedRecording cache.
 */
package com.lorromex.modify;

import com.lorromex.DemoSections;
import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.TmpDir;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SelectionStore {
	/**
	 * One store per base name, kept until release removes it.
	 */
	private static final Map instances = new ConcurrentHashMap();
	/**
	 * Mod per selection type, filled lazily by getModFor.
	 */
	Map modsByType = new HashMap();

	private List selections;
	private String baseName;
	private File selectionFile;
	private ZoomInfo zoomInfo;

	/**
	 * E.g. base "rec" and index 2 give "rec.2", the same form as fileNameAt.
	 */
	public static String indexedName(String baseName, int index) {
		return baseName + "." + index;
	}

	public static String appendIndex(String baseName, int index) {
		return indexedName(baseName, index);
	}

	public static SelectionStore getInstance(String baseName) {
		if (!instances.containsKey(baseName)) {
			instances.put(baseName, new SelectionStore(baseName));
		}

		return (SelectionStore)instances.get(baseName);
	}

	public static void release(String baseName) {
		instances.remove(baseName);
	}

	public SelectionStore(String baseName) {
		this.baseName = baseName;
		selectionFile = TmpDir.suffixedFile(baseName, ".sel.tmp");

		// With no saved file the list starts empty, seeded with one zero-length demosection
		// selection per demo mark, and zoom info is null.
		if (!selectionFile.exists()) {
			selections = new ArrayList();
			zoomInfo = null;

		   if (DemoSections.demoExists(baseName)) {
	            MarkPositions marks = DemoSections.loadPositions(baseName);
	            for (Iterator it = marks.getMarks().iterator(); it.hasNext(); ) {
	                Mark mark = (Mark)it.next();
	                selections.add(new ModSelections.Selection(mark.startMS, 0, ModSelections.Type.demosection));
	            }
	        }

			return;
		}

		// Reading follows the order save writes in: the list first, then the zoom info.
		try {
			FileInputStream fis = new FileInputStream(selectionFile);
			ObjectInputStream ois;
			try {
				ois = new ObjectInputStream(fis);
			}
			catch (Exception exc) {
				fis.close();
				throw exc;
			}
			try {
				selections = (List)ois.readObject();

				// Zoom info is read only when bytes remain, so a file holding just the list loads
				// with null zoom info.
				if (fis.available() > 0) {
					zoomInfo = (ZoomInfo)ois.readObject();
				}
			}
			finally {
				ois.close();
			}
		}
		catch (Exception exc) {
			// Any read or cast failure becomes an unchecked exception, so a damaged file stops
			// construction.
			throw new RuntimeException(
				"Failed to load selections from: " + selectionFile, exc);
		}
	}

	public ZoomInfo getZoomInfo() {
		return zoomInfo;
	}

	public void setZoomInfo(ZoomInfo zi) {
		zoomInfo = zi;
		save();
	}

	public long getLastModified() {
		return selectionFile.lastModified();
	}

	public boolean touch() {
		return selectionFile.setLastModified(System.currentTimeMillis());
	}

	public void addSelection(ModSelections.Selection sel) {
		selections.add(sel);
		save();
	}

	/**
	 * Deletes the last selection's files through its type's mod and drops it from the list even if
	 * that fails, logging a warning. An empty list throws instead of returning false, so a return
	 * is always true.
	 */
	public boolean removeLast() {
		if (selections.isEmpty()) {
			throw new IllegalStateException("No selections in list.");
		}

		int index = selections.size() - 1;
		String name = fileNameAt(index);

		ModOptions mod = getModFor(
				((ModSelections.Selection)selections.get(index)).getType());
		if (!mod.removeMods(name)) {
			Logger.warn(
					"Failed to delete files but still removing from list: " + name);
		}

		selections.remove(index);

		save();
		return true;
	}

	public void setSelectionFlag(
			int index, boolean set)
	{
		((ModSelections.Selection)selections.get(index)).setHide(set);
		save();
	}

	public ModSelections.Selection getLastSelection() {
		if (selections.isEmpty()) return null;
		return (ModSelections.Selection)selections.get(selections.size() - 1);
	}

	/**
	 * Removes each selection's files, clears the list and deletes the store file without saving;
	 * the result reports only whether the store file was deleted.
	 */
	public boolean deleteAll() {
		int index = 0;
		for (Iterator it = selections.iterator(); it.hasNext(); ) {
			ModSelections.Selection sel = (ModSelections.Selection)it.next();
			String name = fileNameAt(index);

			ModOptions mod = getModFor(sel.getType());
			mod.removeMods(name);
			++index;
		}

		selections.clear();
		return selectionFile.delete();
	}

	/**
	 * A missing selection other than the last stays as a deleted marker, so every later selection
	 * keeps the position its files are named by; the last one is dropped.
	 */
	public void removeMissing() {
		ListIterator it = selections.listIterator();
		boolean modified = false;

		int index = 0;
		while (it.hasNext()) {
			ModSelections.Selection sel = (ModSelections.Selection)it.next();

			ModOptions mod = getModFor(sel.getType());
			String name = fileNameAt(index);

			// A selection counts as missing when its mod reports no files under its index name;
			// any leftover files are removed too.
			if (!mod.hasMods(name)) {
				Logger.info((Object)("Removing non-existant mod: " + name));
				mod.removeMods(name);
				// E.g. with three selections, a missing index 1 becomes a deleted marker so index
				// 2 keeps the name base.2, while a missing index 2 is removed.
				if (it.hasNext()) it.set(new ModSelections.Selection(sel.getStartMS(), sel.getLenMS(), ModSelections.Type.deleted));
				else it.remove();
				modified = true;
			}

			++index;
		}

		if (modified) save();
	}

	/**
	 * Returns the live list, so changes made by callers are not saved.
	 */
	public List getSelections() {
		return selections;
	}

	/**
	 * Gives the same name as fileNameAt.
	 */
	public String indexKey(int index) {
		return fileNameAt(index);
	}

	public String fileNameAt(int index) {
		return  baseName + "." + index;
	}

	public String getLastFileName() {
		if (selections.isEmpty()) return null;
		return fileNameAt(selections.size() - 1);
	}

	/**
	 * Passes a source time through each selection in list order, each mod shifting the time the
	 * one before returned; with no selections posMS comes back unchanged.
	 */
	public long mapPosition(long posMS) {
		List selections = getSelections();
		long initMS = posMS;
		int index = 0;
		for (Iterator it = selections.iterator(); it.hasNext(); ++index) {
			ModSelections.Selection sel = (ModSelections.Selection)it.next();
			String sectionName = fileNameAt(index);
			ModOptions mod = getModFor(sel.getType());
			initMS = mod.getSelectionTime(
					sectionName, sel, initMS);
		}
		return initMS;
	}

	/**
	 * Finds where a selection ends up once later selections are applied. The end is start plus
	 * length minus one, extended by the mod's start offset for the selection's name; only
	 * selections after realIndex then shift both ends, in order. E.g. start 2000, length 1000
	 * gives end 2999 before any offset.
	 */
	public SelectionRange getSelectionRange(
			int realIndex, boolean verbose)
	{
		List selections = getSelections();

		if (!(realIndex >= 0 && selections.size() > realIndex)) {
			throw new IllegalArgumentException("Index isn't in bounds:" + selections.size() + " index:" + realIndex);
		}

		ModSelections.Selection target = (ModSelections.Selection)selections.get(realIndex);
		SelectionRange range = new SelectionRange();
		range.startMS = target.getStartMS();
		range.endMS = range.startMS + target.getLenMS() - 1;

		ModOptions mod = getModFor(target.getType());

		range.endMS += mod.getStartMS(fileNameAt(realIndex));

		if (verbose) {
			Logger.info((Object)("Starting with pos: startMS: " + range.startMS + " endMS: " + range.endMS));
		}

		int index = 0;
		for (Iterator it = selections.iterator(); it.hasNext(); ++index){
			ModSelections.Selection sel = (ModSelections.Selection)it.next();
			if (index > realIndex) {
				String name = fileNameAt(index);

				mod = getModFor(sel.getType());

				range.startMS = mod.getSelectionTime(name, sel, range.startMS);
				range.endMS = mod.getSelectionTime(name, sel, range.endMS);

				if (verbose) {
					Logger.info((Object)("Shifting mod: " + name + " type: " +  sel.getType() +
							" startMS: " + range.startMS + " endMS: " + range.endMS));
				}
			}
		}

		return range;
	}

	/**
	 * Maps a source range like mapPosition, but some selection types are skipped or handled
	 * specially below.
	 */
	public SelectionRange mapRange(long startMS, long endMS) {
		List selections = getSelections();
		SelectionRange range = new SelectionRange();
		range.startMS = startMS;
		range.endMS = endMS;

		int index = 0;
		for (Iterator it = selections.iterator(); it.hasNext(); ++index) {
			ModSelections.Selection sel = (ModSelections.Selection)it.next();
			String sectionName = fileNameAt(index);
			ModOptions mod = getModFor(sel.getType());

			// A dropsilence selection that starts exactly at the range start and is longer than
			// the range is skipped. E.g. range 5000 to 5200 with 400 ms of silence at 5000 leaves
			// the range unchanged.
			if (sel.getType() == ModSelections.Type.dropsilence &&
					sel.startMS == range.startMS &&
					sel.lenMS > range.endMS - range.startMS) {
				continue;
			}

			// Demosection selections never shift the range.
			if (sel.getType() == ModSelections.Type.demosection) {
				continue;
			}

			range.startMS = mod.getSelectionTime(
					sectionName, sel, range.startMS);

			// the end of a transition selection is left where it is
			if (sel.getStartMS() != range.endMS || sel.getType() != ModSelections.Type.transition) {
				range.endMS = mod.getSelectionTime(
						sectionName, sel, range.endMS);
			}

			// When a transition starts one ms before the mapped start, the start moves on by that
			// mod's start offset for the section.
			if (sel.getStartMS() + 1 == range.startMS && sel.getType() == ModSelections.Type.transition) {
				range.startMS += mod.getStartMS(sectionName);
			}
		}

		return range;
	}

	/**
	 * Clears the recording cache, overwrites the file with the list and then the zoom info
	 * (possibly null), and turns any failure into an unchecked exception.
	 */
	private void save() {
		ModdedRecording.clearCache();

		ObjectOutputStream oos = null;
		try {
			try {
				oos = new ObjectOutputStream(
						new FileOutputStream(selectionFile, false));
				oos.writeObject(selections);
				oos.writeObject(zoomInfo);
			}
			finally {
				if (oos != null) {
					oos.close();
				}
			}
		}
		catch (Exception exc) {
			throw new RuntimeException(
					"Failed to save selections to: " + selectionFile, exc);
		}
	}

	/**
	 * Creates the mod for a type on first use and reuses it afterwards.
	 */
	public ModOptions getModFor(ModSelections.Type type) {
		ModOptions mod = (ModOptions)modsByType.get(type);
		if (mod == null) {
			mod = createMod(type);
			modsByType.put(type, mod);
		}

		return mod;
	}

	/**
	 * The mod that applies selections of the type to a recording: zoom marks, added audio, a
	 * processed audio override, recorded or inserted media, a hidden mouse or webcam. Other types
	 * change nothing here.
	 */
	static ModOptions createMod(ModSelections.Type type) {
		switch (type) {
		case zoom:
			return new ZoomModifier();
		case audio:
			return new AddAudioModifier();
		case processaudio:
			return new AudioModifier();
		case recmore:
		case insertmore:
			return new MediaModifier();
		case removemouse:
			return new PassThroughMod();
		case hidewebcam:
			return new BlankModifier();
		default:
			return new BaseModOptions();
		}
	}
}
