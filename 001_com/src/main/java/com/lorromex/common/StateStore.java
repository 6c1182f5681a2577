package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Named values kept in a file of a temp folder (serialized), such as settings, tokens and the
 * state of a recording. Reads come from memory; save writes the file when something changed.
 * A key may be a string or an enum (its name). PropertyStore and PreferenceStore are other names.
 */
public class StateStore
{
	private static final String SUFFIX = ".s"; // the suffix the screenshot and history scans look for
	private static final Map<String, StateStore> open = new HashMap<String, StateStore>();

	private File file;
	/** Set for a store of a temp folder, whose place can change (a recording's folder moves when it is renamed). */
	private TmpDir dir;
	private String name;
	private Map<String, Object> values;
	private boolean dirty;

	public StateStore(String name)
	{
		this(AppTmpDir.getTmpDir(), name);
	}

	public StateStore(TmpDir dir, String name)
	{
		this(fileFor(dir, name));
		this.dir = dir;
		this.name = name;
	}

	/** The store's file, in its folder's current place. */
	private File file()
	{
		if (dir != null)
			file = fileFor(dir, name);
		return file;
	}

	public StateStore(File file)
	{
		this.file = file;
	}

	/** With load true, the values are read from the file at once rather than on first use. */
	public StateStore(TmpDir dir, String name, boolean load)
	{
		this(dir, name);
		if (load)
			values();
	}

	/** A store kept in memory only (e.g. an editor's undo state); save writes nothing. */
	public StateStore()
	{
		this((File) null);
	}

	public static File getFile(TmpDir dir, String name) { return fileFor(dir, name); }

	/** When the store was last written; 0 when it doesn't exist. */
	public static long lastModified(TmpDir dir, String name)
	{
		return fileFor(dir, name).lastModified();
	}

	/** The store's write time serves as its version; 0 when there is none. */
	public static long getVersion(TmpDir dir, String name)
	{
		return lastModified(dir, name);
	}

	/** The store of name in dir, with its folder created. */
	public static StateStore prepare(TmpDir dir, String name)
	{
		File parent = fileFor(dir, name).getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		return forSelection(dir, name);
	}

	/** True when another file of the same recording (the name up to its first dot) is newer than the store. */
	public static boolean isOutdated(TmpDir dir, String name)
	{
		File own = fileFor(dir, name);
		int dot = name.indexOf('.');
		String base = dot < 0 ? name : name.substring(0, dot);
		for (Object other : dir.listFiles(base + "."))
		{
			File f = new File(dir.getPath() + other);
			if (!f.equals(own) && !f.getName().endsWith("ignore") && f.lastModified() > own.lastModified())
				return true;
		}
		return false;
	}

	/** Clears the stored value of name (e.g. "relaunchId") and writes the store at once. */
	public static void saveProperty(String name)
	{
		StateStore store = open(name);
		store.remove(name);
		store.save(true);
	}

	/** A value kept per site (see AppConstants.siteUrl), so each server keeps its own. */
	public Object getLocationProperty(String key, Object def)
	{
		return get(key + "@" + AppConstants.siteUrl, def);
	}

	public StateStore setLocationProperty(String key, Object value)
	{
		return put(key + "@" + AppConstants.siteUrl, value);
	}

	// ----- stores by name

	/** The store of this name in the app's temp folder; the same object for the same name. */
	public static StateStore open(String name)
	{
		return shared(StateStore.class, fileFor(AppTmpDir.getTmpDir(), name));
	}

	public static StateStore forName(String name) { return open(name); }
	public static StateStore forKey(String name) { return open(name); }
	public static StateStore load(String name) { return open(name); }
	public static StateStore forPrefs(String name) { return open(name); }

	public static StateStore forSelection(TmpDir dir, String name)
	{
		return shared(StateStore.class, fileFor(dir, name));
	}

	static synchronized <T extends StateStore> T shared(Class<T> type, File file)
	{
		String key = type.getName() + ":" + file.getAbsolutePath();
		StateStore store = open.get(key);
		if (store == null)
		{
			try
			{
				store = type.getConstructor(File.class).newInstance(file);
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException("Can't create store: " + type, e);
			}
			open.put(key, store);
		}
		return type.cast(store);
	}

	private static synchronized void forget(File file)
	{
		open.values().removeIf(s -> s.file.equals(file));
	}

	public static File fileFor(TmpDir dir, String name)
	{
		return dir.getFileWithSuffix(name, SUFFIX);
	}

	public static File stateFileFor(TmpDir dir, String name) { return fileFor(dir, name); }

	public static boolean exists(TmpDir dir, String name)
	{
		return fileFor(dir, name).exists();
	}

	public static boolean hasState(TmpDir dir, String name) { return exists(dir, name); }

	public static boolean exists(String name)
	{
		return exists(AppTmpDir.getTmpDir(), name);
	}

	/** Removes the store's file; true when it is gone. */
	public static boolean delete(TmpDir dir, String name)
	{
		File f = fileFor(dir, name);
		forget(f);
		return !f.exists() || f.delete();
	}

	public static boolean remove(TmpDir dir, String name) { return delete(dir, name); }

	public static boolean delete(String name)
	{
		return delete(AppTmpDir.getTmpDir(), name);
	}

	/** Moves the store from one folder to another; true when it was moved. */
	public static boolean transfer(TmpDir fromDir, String fromName, TmpDir toDir, String toName, ProgressListener progress)
	{
		File from = fileFor(fromDir, fromName);
		File to = fileFor(toDir, toName);
		if (!from.exists())
		{
			progress.onProgress(100);
			return false;
		}
		try
		{
			forget(from);
			forget(to);
			FileUtils.copyFile(from, to, progress);
			return from.delete();
		}
		catch (IOException e)
		{
			Logger3.error("Failed to move state from: " + from + " to: " + to, e);
			return false;
		}
	}

	// ----- values

	private static String key(Object key)
	{
		return key instanceof Enum ? ((Enum<?>) key).name() : String.valueOf(key);
	}

	@SuppressWarnings("unchecked")
	private synchronized Map<String, Object> values()
	{
		if (values != null)
			return values;
		values = new LinkedHashMap<String, Object>();
		File file = file();
		if (file != null && file.exists())
		{
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
			{
				values.putAll((Map<String, Object>) in.readObject());
			}
			catch (Exception e)
			{
				Logger3.error("Failed to read state so starting empty: " + file, e);
			}
		}
		return values;
	}

	public synchronized Object get(Object key)
	{
		return values().get(key(key));
	}

	/** The value, or def when there is none. */
	public synchronized Object get(Object key, Object def)
	{
		Object value = get(key);
		return value == null ? def : value;
	}

	public Object getOr(Object key, Object def) { return get(key, def); }
	public Object getOrDefault(Object key, Object def) { return get(key, def); }
	public Object getValueOrDefault(Object key, Object def) { return get(key, def); }
	public Object getState(Object key, Object def) { return get(key, def); }
	public Object getValue(Object key, Object def) { return get(key, def); }
	public Object getObject(Object key, Object def) { return get(key, def); }
	public Object getValue(Object key) { return get(key); }
	public Object lookup(Object key) { return get(key); }
	public Object read(Object key) { return get(key); }

	/** The value, after storing def when there was none. */
	public synchronized Object getOrPut(Object key, Object def)
	{
		Object value = get(key);
		if (value == null)
		{
			put(key, def);
			value = def;
		}
		return value;
	}

	/** The list stored under key, or a new empty one. */
	public List getList(Object key)
	{
		Object value = get(key);
		return value instanceof List ? (List) value : new ArrayList();
	}

	public synchronized boolean contains(Object key)
	{
		return values().containsKey(key(key));
	}

	public synchronized StateStore put(Object key, Object value)
	{
		values().put(key(key), value);
		dirty = true;
		return this;
	}

	public StateStore set(Object key, Object value) { put(key, value); return this; }
	public void setValue(Object key, Object value) { put(key, value); }
	public void putState(Object key, Object value) { put(key, value); }
	public void putValue(Object key, Object value) { put(key, value); }
	public void putObject(Object key, Object value) { put(key, value); }
	public void setParam(Object key, Object value) { put(key, value); }
	public void setProperty(Object key, Object value) { put(key, value); }
	public void write(Object key, Object value) { put(key, value); }

	public synchronized void remove(Object key)
	{
		if (values().remove(key(key)) != null)
			dirty = true;
	}

	public void removeKey(Object key) { remove(key); }
	public Object pref(Object key, Object def) { return get(key, def); }

	/** Forgets unsaved changes; the next read loads the file again. */
	public synchronized void refresh()
	{
		values = null;
		dirty = false;
	}

	public void removeValue(Object key) { remove(key); }

	/** Removes every value, and writes the empty store at once when save is true. */
	public synchronized void clear(boolean save)
	{
		values().clear();
		dirty = true;
		if (save)
			save();
	}

	public synchronized void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	public void setModified(boolean modified) { setDirty(modified); }
	/** The overlay editors call this on Done and then look for the store's file: a change is written at once. */
	public void setChanged(boolean changed) { setDirty(changed); if (changed) save(); }

	public void clear() { clear(false); }

	public long lastModified()
	{
		File file = file();
		return file == null ? 0 : file.lastModified();
	}

	public long getLastModified() { return lastModified(); }

	// ----- writing

	/** Writes the values when something changed since the last write. */
	public void save()
	{
		save(false);
	}

	/** Writes the values when something changed, or always when force is true. */
	public synchronized void save(boolean force)
	{
		if (!dirty && !force)
			return;
		File file = file();
		if (file == null)
		{
			dirty = false;
			return;
		}
		File tmp = new File(file.getPath() + ".new");
		try
		{
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null)
				parent.mkdirs();
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp, false)))
			{
				out.writeObject(new LinkedHashMap<String, Object>(values()));
			}
			if (file.exists() && !file.delete())
				throw new IOException("Can't replace: " + file);
			if (!tmp.renameTo(file))
				throw new IOException("Can't rename: " + tmp + " to: " + file);
			dirty = false;
		}
		catch (IOException e)
		{
			tmp.delete();
			throw new RuntimeException("Failed to save state to: " + file, e);
		}
	}

	/** Writes the values to the stream in the same form as the state file. */
	public synchronized void writeTo(OutputStream output) throws IOException
	{
		ObjectOutputStream out = new ObjectOutputStream(output);
		out.writeObject(new LinkedHashMap<String, Object>(values()));
		out.flush();
	}

	public void flush() { save(); }
	public void flush(boolean force) { save(force); }
	public void commit() { save(); }
	public void apply() { save(); }
	public void commit(boolean force) { save(force); }

	public File getFile()
	{
		return file();
	}
}
