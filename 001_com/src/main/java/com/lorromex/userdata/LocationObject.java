/*
 * Manages the per-object folders that a Location holds on disk. Each object is a directory with a
 * hidden .id state file, a data subfolder and optional bracketed marker files. load and createNew
 * read or write that state, derive the full id from filesystem creation times, build the instance
 * through Type and register it in a static id map. Markers record in-progress states such as
 * copying or importing as files and notify the registered listeners. Export, copy, move and delete
 * all work on these directories, and delete first consults the registered predicates.
 */
package com.lorromex.userdata;

import com.lorromex.MediaInfo;
import com.lorromex.common.AppConfig;
import com.lorromex.common.FileUtils;
import com.lorromex.common.KeyMapper;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.Platform;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.ShellCommand;
import com.lorromex.common.StateStore;
import com.lorromex.common.StreamUtils;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.common.UniqueIdGenerator;
import com.lorromex.common.ZipUtils;
import com.lorromex.editor.Editor;
import com.lorromex.editor.VideoImporter;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LocationObject {

	private static String idSeparator = "+";
	/**
	 * String.split takes a regex, and a bare + is a quantifier there, so this escaped form must be
	 * used to split full ids on idSeparator.
	 */
	static String idSeparatorRegex = "\\+";
	/**
	 * A marker file name wraps a marker's display name in these brackets, e.g. "[Will be
	 * deleted]".
	 */
	static String markerOpen = "[";
	static String markerClose = "]";

	/**
	 * State file in every object dir holding the id suffix, type and optional trial; the leading
	 * dot hides it on Unix-like systems.
	 */
	static String idFileName = ".id";

	/**
	 * Loaded objects keyed by full id, so loading the same folder again returns the existing
	 * instance; load and createNew both add to it.
	 */
	private static Map objectsById = new ConcurrentHashMap();
	/**
	 * Predicates consulted by delete; the copy-on-write list lets checks be added while a delete
	 * is iterating.
	 */
	private static List deleteChecks = new CopyOnWriteArrayList();
	/**
	 * Once set, it is written into the state of every object created afterwards; nothing here
	 * clears it.
	 */
	private static String pendingTrial;

	public static void setTrial (String trial)
	{
		pendingTrial = trial;
	}

	/**
	 * One shared key mapper for every TmpDir this class builds, both through createTmpDir and per
	 * object.
	 */
	private static KeyMapper tmpDirListener = new SuffixStripper();

	public static TmpDir createTmpDir (String root) {
		TmpDir tmp = new TmpDir(root);
		tmp.setKeyMapper(tmpDirListener);
		return tmp;
	}

	public static void addDeleteCheck (LocationPredicate check)
	{
		deleteChecks.add(check);
	}

	/**
	 * Returns null when the .id file is missing or lacks an id or type, so callers can skip
	 * folders that are not objects; a missing data folder is an error instead. The full id is
	 * rebuilt from create times, and an already registered id returns the existing instance, with
	 * a warning if its path differs.
	 */
	public static synchronized LocationObject load (Location loc, String dir) {
		File idFile = getIdFile(dir);
		if(!idFile.exists()) return null;
		StateStore state = getStateStore(idFile);
		String idCreatedOn = (String) state.get(LocationObject.StateValue.id);
		LocationObject.Type type = (LocationObject.Type) state.get(LocationObject.StateValue.type);
		if(idCreatedOn == null || type == null) return null;
		if(!new File(getDataPath(dir)).exists())
			throw new IllegalStateException("No data folder for object so can't load it! (id: " + idCreatedOn + ")");

		Pair pair = idFromCreateTime(idFile,idCreatedOn);
		String id = (String) pair.getFirst();
		LocationObject existing = (LocationObject) objectsById.get(id);
		if(existing != null) {
			if(!existing.dir.getPath().equals(dir))
				Logger3.warn("Unique id for location object isn't unique! id: " + id + " path1: " + existing.dir.getPath() + " path2: " + dir);
			return existing;
		}
		LocationObject obj = type.createObject(loc, dir, id);
		obj.unzipped = (Boolean) pair.getSecond();
		obj.trial = (String) state.get(LocationObject.StateValue.trial);
		LocationObject.Marker marker = obj.getMarker();
		// A recording marker found at load is treated as stale; clearMarkers removes every marker,
		// not only that one.
		if(marker == LocationObject.Marker.recording) {
			obj.clearMarkers();
		}

		// Runs before the object is returned so hasICloudFiles already reflects the data folder.
		obj.checkICloudFiles();

		objectsById.put(id, obj);

		return obj;
	}

	static LocationObject create (LocationObject.Type type, Location loc, LocationObject.Marker marker) {
		return createNew(null, type, loc, null, marker);
	}

	/**
	 * Chooses a "<name> #n" folder, asking Editor.nextNumber for another number until no such
	 * folder exists. Then it writes the .id state and only afterwards derives the full id.
	 */
	static synchronized LocationObject createNew (String idSuffix, LocationObject.Type type, Location loc, String name,
												  LocationObject.Marker marker)
	{
		String typeName = name == null ? type.getTypeName() : name;
		if(idSuffix == null)
			idSuffix = generateId();
		String newIdSuffix = idSuffix;

		// The location's id suffix is used directly as its directory path.
		FileUtils.ensureDirectory(loc.getIdSuffix());
		File parent = FileUtils.ensureDirectory(getTypeDirPath(loc.getIdSuffix(), type));

		String numberedName = String.format(typeName + " #%d", Editor.nextNumber(type));
		String dirName = parent.getPath() + File.separator + FileUtils.sanitizeBaseName(numberedName);
		while(new File(dirName).exists()) {
			Logger3.info((Object) ("This dir already exists so looping until we get a new one: " + dirName));
			numberedName = String.format(typeName + " #%d", Editor.nextNumber(type));
			dirName = parent.getPath() + File.separator + FileUtils.sanitizeBaseName(numberedName);
		}

		// Create rec or snip dir
		Logger3.info((Object) ("Creating new object: id=" + newIdSuffix + " dir:" + dirName));
		File dir = FileUtils.ensureDirectory(dirName);
		FileUtils.ensureDirectory(getDataPath(dir.getPath()));
		File idFile = getIdFile(dir.getPath());
		StateStore state = getStateStore(idFile);
		state.set(LocationObject.StateValue.id,newIdSuffix);
		state.set(LocationObject.StateValue.type,type);
		if (pendingTrial != null)
			state.set(LocationObject.StateValue.trial,pendingTrial);

		// Must precede idFromCreateTime: readCreateTime throws when the .id file does not exist
		// yet.
		state.save();

		Pair idResult = idFromCreateTime(idFile,idSuffix);
		idSuffix = (String) idResult.getFirst();
		String id = idSuffix;

		createOpenFile(dir, type, numberedName);
		LocationObject obj = type.createObject(loc, dir.getPath(), id);
		obj.unzipped = (Boolean) idResult.getSecond();
		obj.initialize();
		if(marker != null)
			obj.setMarker(marker);
		objectsById.put(id, obj);
		return obj;
	}

	/**
	 * Creates an empty recording marked importing, renames it to the exporter's type name and runs
	 * the exporter. A failed or invalid import deletes the partial object. The importing marker is
	 * cleared only on success. ImportInvalidException passes through unwrapped, and other
	 * exceptions are wrapped in a RuntimeException.
	 */
	static LocationObject importFrom (Exporter ex, Location loc, ProgressListener listener)
	{
		// Create an empty recording object.
		LocationObject obj = create(LocationObject.Type.recording, loc, LocationObject.Marker.importing);

		// Ensure the object name is the same as the export name.
		obj.rename(ex.getTypeName());

		// Import the data
		try {
			try {
				ex.exportTo(obj, listener);
			} catch (Exception e) {
				if (e instanceof InterruptedException) {
					Logger3.info((Object) ("Import was interrupted so deleting it: " + obj));
				} else {
					Logger3.error("Import had exception so deleting it: " + obj, e);
				}

				obj.delete();
				throw e;
			}

			// Verify it's still valid, if not, the file is invalid & cannot to be imported.
			if (!obj.isValid()) {
				Logger3.info((Object) ("Imported location is invalid so deleting it: " + obj));
				obj.delete();
				// The exception's type is the exporter's extension plus ".invalid".
				throw new LocationObject.ImportInvalidException(ex.getExtension()+".invalid");
			}

			// Ensure the object name matches the name read from disk.
			if (obj.needsRename()) {
				obj.rename(obj.getFileNameFromDir());
			}

			// Reset the date modified
			if (obj instanceof Recording) {
				// Failing to reset the times is only logged and does not fail the import.
				try {
					((Recording) obj).info.computeLastModified();
					((Recording) obj).info.touchCreateTime();
					((Recording) obj).info.saveInfo();
				} catch (Exception e) {
					Logger3.error("Failed to reset last modified time on the recorder object.",e);
				}
			}

			obj.clearMarker(LocationObject.Marker.importing);
			return obj;
		} catch (LocationObject.ImportInvalidException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Failed to import!", e);
		}
	}

	/**
	 * Temporary directory whose keys are mapped through the shared key mapper.
	 */
	private TmpDir tmpDir = new TmpDir(new LocationIdProvider(this)).setKeyMapper(tmpDirListener);

	/**
	 * Prefixes the stored suffix with the later of the .id file's and its folder's create times.
	 * Example: file 1000, folder 5000 gives "5000+<origId>" with the unzipped flag true. Because
	 * the prefix comes from the filesystem, the same suffix in a recreated folder yields a
	 * different full id.
	 */
	private static Pair idFromCreateTime(File idFile, String origId) {
		long modificationTime = readCreateTime(idFile);

		long parentTime = readCreateTime(idFile.getParentFile());

		long createTime = modificationTime;
		boolean wasUnzipped = false;

		if (parentTime > modificationTime) {
			createTime = parentTime;
			wasUnzipped = true;
		}

		String id = createTime + idSeparator + origId;

		return new Pair(id, wasUnzipped);
	}

	protected LocationObject (String id, LocationObject.Type type, Location loc, String dir)
	{
		this.location = loc;
		this.id = id;
		this.type = type;
		this.dir = new File(dir);
	}

	public TmpDir getTmpDir() {
		return tmpDir;
	}

	public Location getLocation() {
		return location;
	}

	public LocationObject.Type getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getTrial() {
		return trial;
	}

	/**
	 * Full id is <time-created>+<original id>. Returns the <original id>.
	 */
	public String getIdSuffix () {
		return extractIdSuffix(id);
	}

	/**
	 * The limit of 2 splits only at the first "+": "5000+42-7" gives "42-7", and a string without
	 * "+" is returned whole.
	 */
	public static String extractIdSuffix (String id) {
		String[] parts = id.split(LocationObject.idSeparatorRegex, 2);

		if (parts.length == 1)
			return parts[0];

		return parts[1];
	}

	public String getDirName() {
		return dir.getName();
	}

	/**
	 * readName returns null when the names already match, so any non-null result means a rename is
	 * needed.
	 */
	public boolean needsRename () {
		return readName((String) null) != null;
	}

	public String getFileNameFromDir () {
		return readName(getDirName());
	}

	/**
	 * Returns null if the dir name and name on disk are the same
	 */
	public abstract String readName (String dirName);

	public abstract void writeName (String dirName);

	public abstract Image getThumbnail();

	public abstract boolean isValid ();

	public abstract long getDuration ();

	public abstract long getSize ();

	public abstract long getLastModified ();

	public abstract void initialize ();

	/**
	 * Reads the .id file's create time, which can differ from the id prefix when the folder is
	 * newer.
	 */
	public long getCreateTime () {
		return readCreateTime(getIdFile(getDir().getPath()));
	}

	/**
	 * Returns the first marker file found in enum order; setMarkerOn clears the others, so
	 * normally at most one exists.
	 */
	public LocationObject.Marker getMarker() {
		return LocationObject.Marker.getActiveMarker(getDir());
	}

	public void setMarker(LocationObject.Marker marker) {
		marker.setMarkerOn(this, getDir());
	}

	public void clearMarkers() {
		LocationObject.Marker.clearAllMarkers(this, getDir());
	}

	public void clearMarker(LocationObject.Marker marker) {
		marker.clearMarkerOn(this, getDir());
	}

	public boolean hasMarker() {
		return getMarker() != null;
	}

	public boolean isDeleted() {
		LocationObject.Marker marker = getMarker();
		return marker == LocationObject.Marker.deleted ||
				marker == LocationObject.Marker.deletedqueued;
	}

	public boolean hasICloudFiles () {
		return iCloudFilesPresent;
	}

	/**
	 * Walks the whole folder summing file sizes, then truncates with integer division, so 1.9 MB
	 * reports 1; returns -1 if the walk fails.
	 */
	public long getSizeInMb () {
		final long[] size = new long[1];

		try {
			Files.walkFileTree(getDir().toPath(), new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile (Path path, BasicFileAttributes attrs)
						throws IOException
				{
					size[0] += attrs.size();

					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			Logger3.error("Failed to get size for dir: " + getDir(), e);
			return -1;
		}

		return size[0] / 1024 / 1024;
	}

	/**
	 * Uses the folder name, adding the export extension unless the lowercased path already ends
	 * with it; the candidate then goes through nextAvailableFile.
	 */
	public File getExportFile (File dir) {
		String ext = AppConfig.getExportExtension();
		String filename = getDir().getName();

		String exportPath = dir.getPath() + File.separator + filename;
		if(!exportPath.toLowerCase().endsWith(ext)) {
			exportPath += ext;
		}
		return FileUtils.nextAvailableFile(new File(exportPath));
	}

	/**
	 * Refuses when iCloud placeholders are present. The data folder is zipped to "<output>.tmp"
	 * and renamed at the end, so an interrupted export never leaves a partial file under the final
	 * name.
	 */
	public void exportTo(File dir, ProgressListener listener) {
		if (hasICloudFiles())
			throw new LocationObject.ICloudTookFilesException();

		File output = getExportFile(dir);

		String tempPath = output.getPath() + ".tmp";
		File tempFile = new File(tempPath);
		if (tempFile.exists()) {
			if (!tempFile.delete())
				throw new RuntimeException("Failed to delete an existing tmp file in the way of our " +
						"export: " + tempFile);
		}

		try (FileOutputStream stream = new FileOutputStream(tempFile)) {

			ZipUtils.zipFolder(getDataPath(getDir().getPath()), getIdSuffix(), stream, listener);
			stream.close();
		} catch (IOException e) {
			throw new RuntimeException("Failed while writing export to temp file: " + tempPath, e);
		}

		// Move temp to final.
		if (!tempFile.renameTo(output)) {
			throw new RuntimeException("Failed to rename temp file to real file for export: " +
					tempPath + " -> " + output);
		}
	}

	/**
	 * Copies this object into the given location, marking the target as copying until it is loaded.
	 * Returns null if the copy can't be loaded.
	 */
	public LocationObject copyTo (Location loc, ProgressListener listener) {
		if (hasICloudFiles())
			throw new LocationObject.ICloudTookFilesException();

		File targetDirPath1 = getMoveTarget(loc);

		FileUtils.ensureDirectory(targetDirPath1.getPath());
		// The target is marked copying before any data arrives, so an interrupted copy leaves the
		// marker behind. Listeners receive this source object, even though the marker file is in
		// the target folder.
		LocationObject.Marker.copying.setMarkerOn(this, targetDirPath1);
		copyDataTo(targetDirPath1, listener);
		// load reads the .id file that copyDataTo wrote; the marker is cleared and the copy
		// registered only when loading succeeds.
		LocationObject loadedObject = LocationObject.load(loc, targetDirPath1.getPath());
		if (null != loadedObject) {
			loadedObject.clearMarker(LocationObject.Marker.copying);
			loc.registerObject(loadedObject);
		}

		return loadedObject;
	}

	/**
	 * First tries moving the whole folder with one Files.move. On IOException it falls back to a
	 * copy, which carries a new id, and then deletes the original. The original is marked deleted
	 * first, so it stays flagged if a delete check or a failure blocks removal.
	 */
	public LocationObject moveTo (Location loc, ProgressListener listener) {
		if (hasICloudFiles())
			throw new LocationObject.ICloudTookFilesException();

		try {
			Logger3.info((Object) ("Moving from: " + location + " to: " + loc));
			File targetDirPath = getMoveTarget(loc);

			location.removeObject(this);

			// getDir and rename lock this same monitor, so readers never see dir mid-update.
			synchronized (this) {
				Logger3.info((Object) ("Attempting move: " + getDir().toPath() + " to: " + targetDirPath.toPath()));

				Files.move(getDir().toPath(), targetDirPath.toPath());
				dir = targetDirPath;
			}

			location = loc;
			loc.registerObject(this);
			clearMarkers();
			listener.onProgress(100);

			return this;
		} catch (IOException e) {
			Logger3.error("Failed to move directory so going to copy instead then remove original.", e);
		}

		// Move failed so copy then remove original.
		LocationObject copiedObject = copyTo(loc, listener);

		copiedObject.clearMarkers();

		Logger3.info((Object) "Copy complete so deleting original.");
		setMarker(LocationObject.Marker.deleted);
		try {
			delete();
		} catch (Exception e) {
			Logger3.error("Something blocking the delete but its marked as deleted so should be cleaned up later.",e);
		}

		return copiedObject;
	}

	public void deleteQuietly () {
		try {
			delete();
		} catch (Throwable e) {
			Logger3.error("Failed to delete: " + this, e);
		}
	}

	/**
	 * Any predicate returning false cancels the delete silently. Otherwise the object leaves its
	 * location, then the data folder and the object folder are removed.
	 */
	public void delete () {
		for (LocationPredicate check : (List<LocationPredicate>) deleteChecks) {
			if (!check.matches(this)) {
				Logger3.info((Object) "Not deleting object since check says not to delete yet.");
				return; // A check said to keep this object for now.
			}
		}

		location.removeObject(this);

		FileUtils.deleteDirectory(new File(getDataPath(getDir().getPath())));
		FileUtils.deleteDirectory(getDir());
	}

	/**
	 * Null or an unchanged sanitized path is a no-op. Otherwise the next available name is used,
	 * and dir changes only if renameDir succeeds. The open file is recreated in whichever folder
	 * results, even after a failed rename.
	 */
	protected synchronized void rename (String newName) {
		if(newName == null)
			return;
		File _dir = new File(dir.getParent() + File.separator + FileUtils.sanitizeBaseName(newName));
		if(_dir.getPath().equals(dir.getPath()))
			return;
		_dir = FileUtils.nextAvailableFile(_dir);
		if (renameDir(_dir)) {
			dir = _dir;
		}
		createOpenFile(dir, getType(), newName);
	}

	public synchronized File getDir() {
		return dir;
	}

	/**
	 * Target is <location>/<TypeName>s/<current folder name>, adjusted by nextAvailableFile; the
	 * type folder is created so the move or copy has a parent.
	 */
	private File getMoveTarget(Location loc) {
		FileUtils.ensureDirectory(loc.getIdSuffix());
		File targetdir = FileUtils.nextAvailableFile(new File(getTypeDirPath(loc.getIdSuffix(), type)
				+ File.separator + getDir().getName()));
		File targetDirPath = targetdir;
		FileUtils.ensureDirectory(getTypeDirPath(loc.getIdSuffix(), getType()));
		return targetDirPath;
	}

	/**
	 * The tree walk only collects the file writes into fileWritesToDo; the .id state with a fresh
	 * id and the type is written before those writes run. Progress is done*100/total, so four
	 * writes report 25, 50, 75, 100, and with none the loop never divides.
	 */
	private void copyDataTo(File targetDirPath, ProgressListener listener)
	{
		try {
			// Copies get a new id.
			String newId = generateId();

			List<Runnable> fileWritesToDo = new ArrayList();
			Path targetRoot = targetDirPath.toPath();
			Path source = getDir().toPath();
			Files.walkFileTree(getDir().toPath(),
					new CopyTreeVisitor(this, targetRoot, source, fileWritesToDo, newId));

			// Write the new id to the copied version.
			File idFile = getIdFile(targetDirPath.getPath());
			StateStore state = getStateStore(idFile);
			state.set(LocationObject.StateValue.id, newId);
			state.set(LocationObject.StateValue.type, getType());
			state.save();

			int total = fileWritesToDo.size();
			int done = 0;
			Logger3.info((Object) ("Copying files... (total: " + total + ")"));
			for (Runnable r : fileWritesToDo) {
				r.run();
				done++;
				listener.onProgress(done * 100 / total);
			}
			Logger3.info((Object) "Copying files done.");
		} catch (IOException e) {
			Logger3.error("Failed to copy to new dir: " + targetDirPath, e);
			throw new RuntimeException("Failed to copy!", e);
		}
	}

	private boolean renameDir(File target)
	{
		// Up to ten attempts 100 ms apart, about one second in total, before giving up and
		// returning false.
		for (int i = 0; i < 10; i++) {
			try {
				Files.move(getDir().toPath(), target.toPath());

				// No exception so the rename succeeded.
				return true;
			} catch (IOException e) {
				Logger3.warn("Failed to rename object dir so sleeping to try again: " + getDir() + " to " + target);
				ThreadUtils.sleepQuietly(100);
			}
		}

		Logger3.warn("Failed to all rename attempts so can't rename: " + getDir() + " to " + target);
		return false;
	}

	/**
	 * Location "L" with a recording gives "L/Recordings".
	 */
	private static String getTypeDirPath(String loc, LocationObject.Type type) {
		return loc + File.separator + type.getTypeName() + "s";
	}

	public static String getDataPath(String obj) {
		return obj + File.separator + "data";
	}

	private static File getIdFile(String dir) {
		return new File(dir + File.separator + idFileName);
	}

	private static StateStore getStateStore(File idFile) {
		return new StateStore(idFile);
	}

	private static String generateId() {
		// Produces "<nextId>-<0..99999>", the suffix form stored in .id files.
		return UniqueIdGenerator.nextId() + "-" + (int) (Math.random() * 100000);
	}

	/**
	 * Matches a full id of digits, "+", digits, "-", digits, e.g. "5000+42-123".
	 */
	public static String getIdPattern() {
		return "\\d+\\+\\d+-\\d+";
	}

	/**
	 * Does nothing unless the config enables it. The folder is scanned with StaleFileFilter, and
	 * errors there are only logged. An empty "Open this <type><ext>" file is then written.
	 */
	private static void createOpenFile(File dir, LocationObject.Type type, String name) {
		if (!AppConfig.shouldCreateOpenFile()) {
			return;
		}

		// Clean up any stale open file; failures are only logged.
		try {
			dir.list(new StaleFileFilter());
		} catch (Exception e) {
			Logger3.error("Failed while trying to look for old " +
				AppConfig.getOpenFileExtension() + " file.", e);
		}

		// Actually create the new one.
		String fileName = dir.getPath() + File.separator + "Open this "
				+ type.getTypeName().toLowerCase() + AppConfig.getOpenFileExtension();
		File openFile = new File(fileName);
		try {

			new FileOutputStream(openFile).close();
		} catch (IOException e) {
			Logger3.error("Failed to create " +
					AppConfig.getOpenFileExtension() + " file: " + openFile, e);
		}
	}

	/**
	 * Equality and hashCode use only the full id, so two instances with the same id are equal
	 * whatever their paths.
	 */
	public boolean equals(Object other) {
		if(this == other) return true;
		if(!(other instanceof LocationObject)) return false;
		LocationObject that = (LocationObject) other;
		return this.id.equals(that.id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return "LocationObject{" +
				"id='" + id + ((unzipped)?(" (UNZIPPED)"):("")) + '\'' +
				", marker='" + LocationObject.Marker.getActiveMarker(getDir()) + '\'' +
				", path=" + getDir() +
				", location=" + location +
				'}';
	}

	public MediaInfo convertTo (File dest, ProgressListener listener) throws IOException {
		return new VideoImporter(Editor.getDisplayProperties(), getTmpDir(),
				getId(), dest).importFile(listener);
	}

	public void importDataFile (File source, ProgressListener listener) throws IOException {
		try (FileInputStream fin = new FileInputStream(source)) {
			ZipUtils.unzipFiltered(fin, getDataPath(getDir().getPath()), new TmpNameReplacer(this), listener);
		}
	}

	/**
	 * Differs from importDataFile only in the entry filter applied while unzipping into the data
	 * folder.
	 */
	public void importMediaFile (File source, ProgressListener listener) throws IOException {
		try (FileInputStream fin = new FileInputStream(source)) {
			ZipUtils.unzipFiltered(fin, getDataPath(getDir().getPath()), new TmpNameCleaner(this), listener);
		}
	}

	/**
	 * On macOS, stat -f %B gives the birth time in seconds, so "1700" becomes 1700000 ms. An
	 * IOException is logged as info and other exceptions as errors, and both fall back to Java's
	 * creationTime, which throws a RuntimeException if it fails.
	 */
	private static long readCreateTime (File file) {
		// On mac, try stat first and fall back to readAttributes.
		if (Platform.isMac()) {
			try {
				String line = StreamUtils.readString(new ShellCommand("stat -f %B " + ShellCommand.quote(
						file.getPath()), null, false, false, true).runForOutput()).trim();

				// Time is in seconds on mac. Convert to millis
				return Long.parseLong(line) * 1000;
			} catch (IOException e) {
				Logger3.info((Object) ("Ignoring failure to check create time with stat since id must be new." +
						" (error: " + e.getMessage() + ")"));
			} catch (Exception e) {
				Logger3.error("Failed to check for create time with stat so using java readAttributes",
						e);
			}
		}

		try {
			return Files.readAttributes(file.toPath(), BasicFileAttributes.class).
					creationTime().toMillis();
		} catch (IOException e) {
			throw new RuntimeException("Failed to get createtime for file: " + file, e);
		}
	}

	/**
	 * macOS only. The glob ".*.icloud" matches hidden names ending in .icloud directly inside the
	 * data folder. On failure the flag keeps its previous value.
	 */
	private void checkICloudFiles () {
		if (!Platform.isMac())
			return;

		Path listPath = new File(getDataPath(getDir().getPath())).toPath();
		try (DirectoryStream<Path> pathStream = Files.newDirectoryStream(listPath, ".*.icloud")) {
			iCloudFilesPresent = pathStream.iterator().hasNext();
		} catch (Exception e) {
			Logger3.error("Failed to check for icloud files in data path: " + listPath, e);
		}
	}

	/**
	 * Iteration over this synchronized list is wrapped in synchronized blocks, as synchronizedList
	 * requires for traversal.
	 */
	static final List markerListeners = Collections.synchronizedList(new ArrayList());

	public static void addMarkerListener (LocationMarkListener listener) {
		markerListeners.add(listener);
	}

	/**
	 * Full id "<create time>+<suffix>"; the key in objectsById and the basis of equals.
	 */
	private String id;
	private LocationObject.Type type;
	private Location location;
	/**
	 * Changes when moveTo or rename relocates the folder; read through getDir.
	 */
	private File dir;
	private boolean iCloudFilesPresent;
	private boolean unzipped;
	private String trial;

    public static class ICloudTookFilesException extends RuntimeException {

    }

    public static class ImportInvalidException extends RuntimeException {
    	String type;

    	public ImportInvalidException (String type)
    	{
    		super(type);
    		this.type = type;
    	}

    	public String getInvalidType () {
    		return type;
    	}
    }

    /**
     * Each marker is an empty-content file named "[display name]" in the object folder;
     * declaration order sets priority in getActiveMarker.
     */
    public enum Marker {

    	deleted("Will be deleted"),
    	deletedqueued("Queued for deleted"),
    	moving("Moving in progress"),
    	copying("Copying in progress"),
    	recording("Recording in progress"),
    	importing("Import in progress"),
    	invalid("Invalid");

    	private String m_displayName;

    	Marker (String displayName) {
    		m_displayName = displayName;
    	}

    	public static Marker getActiveMarker (File path) {
    		for (Marker marker : values()) {
    			if (marker.getMarkerFile(path).exists())
    				return marker;
    		}

    		return null;
    	}

    	public static void clearAllMarkers (LocationObject obj, File path) {
    		for (Marker marker : values()) {
    			marker.clearMarkerOn(obj, path);
    		}
    	}

    	/**
    	 * Does nothing, without notifying, if this marker already exists. Otherwise it clears
    	 * every marker, each removal firing onUnmarked, writes a placeholder entry so the file
    	 * exists, then fires onMarked.
    	 */
    	void setMarkerOn (LocationObject obj, File path) {
    		if (getMarkerFile(path).exists()) {
    			return;
    		}

    		Logger3.info((Object) ("Setting marker: " + this + " for dir: " + path));
    		clearAllMarkers(obj, path);
    		new StateStore(getMarkerFile(path))
    				.put("nothing", "nothing")
    				.save();

    		synchronized (LocationObject.markerListeners) {
    			for (LocationMarkListener listener : (List<LocationMarkListener>) LocationObject.markerListeners) {
    				listener.onMarked(obj, this);
    			}
    		}
    	}

    	/**
    	 * Listeners are told even when the file delete fails and only a warning is logged.
    	 */
    	void clearMarkerOn (LocationObject obj, File path) {
    		File file = getMarkerFile(path);
    		if (file.exists()) {
    			Logger3.info((Object) ("Clearing marker: " + this + " for dir: " + path));
    			if (!file.delete())
    				Logger3.warn("FAILED to clear marker: " + this + " for dir: " + path);

    			synchronized (LocationObject.markerListeners) {
    				for (LocationMarkListener listener : (List<LocationMarkListener>) LocationObject.markerListeners) {
    					listener.onUnmarked(obj, this);
    				}
    			}
    		}
    	}

    	private File getMarkerFile (File dir) {
    		return new File(dir.getPath() + File.separator +
    				LocationObject.markerOpen + m_displayName + LocationObject.markerClose);
    	}
    }

    /**
     * Keys stored in each object's .id state file.
     */
    enum StateValue {
    	id,
    	type,
    	trial
    }

    /** The kinds of object a location holds; each keeps its objects in a folder named after it. */
    public enum Type {
        recording("Recording");

        private final String typeName;

        Type(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }

        /** Builds the object of this type kept in dir under the given full id. */
        LocationObject createObject(Location loc, String dir, String id) {
            return new Recording(id, this, loc, dir);
        }
    }
}
