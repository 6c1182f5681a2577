/*
 * Keeps a demo's ordered list of sections and persists it in the ".demo" file by Java
 * serialization, together with a label, a start time and an optional mic name. Each section has a
 * script text and an id, and the id names its audio file (base name + ".demo." + id) and its
 * snapshot file. Edits such as addSection, insertSection or moveSection change only memory until
 * save is called. removeSection and renewSectionId delete audio files right away. The static
 * helpers work on a recording's marks through MarkPositions, whose meta info holds the demo path:
 * loadPositions builds one mark per section on first use, and remapMarks maps those marks through
 * a selection store.
 */
package com.lorromex;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.modify.SelectionRange;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.TimeRange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javax.sound.sampled.AudioFormat;

/**
 * Maintains the audio and metadata for the sections of a demo.
 */
@SuppressWarnings("unchecked")
public class DemoSections {

	/**
	 * Returns the ".demo" names from the folder whose file exists and is non-empty, in the order
	 * of the listing.
	 */
	public static List listRecorded(com.lorromex.common.TmpDir folder) {
		List scripts = folder.listNames("", ".demo", false);
		List recorded = new ArrayList();
		for (Iterator it = scripts.iterator(); it.hasNext();) {
			String script = (String) it.next();
			if (hasContent(script))
				recorded.add(script);
		}
		return recorded;
	}

	public static boolean hasContent(String path) {
		File pathFile = CaptureTmpDir.fileWithExt(path, ".demo");
		return pathFile.exists() && pathFile.length() > 0;
	}

	/**
	 * Walks the marks in sorted order and sets the label of the i-th one, then saves. A negative
	 * i, or one past the last mark, leaves the file untouched.
	 */
	public static void setMarkLabel(String path, int i, String label) {
		MarkPositions marks = MarkPositions.load(CaptureTmpDir.fileWithExt(path, ".demo"));
		SortedSet<MarkPositions.Mark> set = marks.getMarks();
		for (Iterator<MarkPositions.Mark> it2 = set.iterator(); it2.hasNext();) {
			MarkPositions.Mark m = it2.next();
			if (i == 0) {
				m.obj = label;
				marks.save();
				break;
			}
			i--;
		}
	}

	/**
	 * Returns the recording's marks, building and saving them first when there are none. It adds
	 * one mark per section of the demo named by the meta info. Each mark starts at the running sum
	 * of recorded section lengths, has the demo section's length, and takes the section script as
	 * its label.
	 */
	public static MarkPositions loadPositions(String path) {
		MarkPositions marks = MarkPositions.load(CaptureTmpDir.fileWithExt(path, ".demo"));
		if (marks.getMarks().isEmpty()) {
			long cur = 0;
			DemoSections secs = new DemoSections((String) marks.getMetaInfo());
			int i = 0;
			for (Iterator it2 = secs.getScripts().iterator(); it2.hasNext();) {
				String script = (String) it2.next();
				long secLen = secs.getSectionLength(i);
				String sectionPath = SelectionStore.indexedName(path, i);
				// When the recorded section audio is shorter than the demo section, the written
				// audio and any internal audio copy are both deleted. The demo section's audio is
				// then copied in 8192-byte blocks in their place.
				if (AudioFiles.length(sectionPath) < secLen) {
					Log.info("Script section audio recorded is less than audio in demo section so rewriting with demo audio"
							+ " id: "
							+ i
							+ " (recorded: "
							+ AudioFiles.length(sectionPath)
							+ " section: "
							+ secLen + ").");
					AudioFileWriter.deleteExisting(sectionPath);

					if (AudioFactory.hasAudioFile(sectionPath)) {
						Log.info("Deleting internal audio since complete audio wasn't recorded for section.");
						AudioFactory.deleteAudioFile(sectionPath);
					}

					AudioSource source = secs.openAudioReader(i, 0);
					ByteSink writer = new AudioFileWriter(sectionPath, source.getFormat());
					byte[] buf = new byte[8192];
					int read;
					while ((read = source.read(buf)) > 0)
						writer.write2(buf, read);
					writer.close();
					source.close();
				}
				long recordedLen = AudioFiles.length(sectionPath);
				// The mark's length comes from the demo section, but the next start advances by
				// the recorded length. For example, with secLen 4000 and 5000 recorded, the mark
				// covers 0–4000 and the next mark starts at 5000.
				marks.getMarks().add(new MarkPositions.Mark(cur, secLen, script));
				cur += recordedLen;
				i++;
			}
			marks.save();
		}
		return marks;
	}

	/**
	 * Maps each mark's inclusive range, start to start+len-1, through the selections, and keeps it
	 * only if more than 500 ms remain. For example, a mark at 1000 with length 2000 maps the range
	 * 1000–2999; if that becomes 200–599, its length of 400 is dropped.
	 */
	public static MarkPositions remapMarks(String path, SelectionStore selections) {
		MarkPositions marks = loadPositions(path);
		MarkPositions mapped = MarkPositions.create();
		mapped.setMetaInfo(marks.getMetaInfo());
		for (Iterator it2 = marks.getMarks().iterator(); it2.hasNext();) {
			MarkPositions.Mark m = (MarkPositions.Mark) it2.next();
			SelectionRange remapped = selections.mapRange(m.startMS, m.startMS + m.lenMS - 1);
			long start = remapped.startMS;
			long end = remapped.endMS;
			long len = end - start + 1;
			if (len > 500)
				mapped.getMarks().add(new MarkPositions.Mark(start, len, m.obj));
		}
		return mapped;
	}

	public static boolean demoExists(String path) {
		return CaptureTmpDir.fileWithExt(path, ".demo").exists();
	}

	public static boolean isDemo(String path) {
		return demoExists(path);
	}

	/**
	 * Stores the title as the marks file's meta info, which is the same value loadPositions reads
	 * as the demo path.
	 */
	public static void setTitle(String title, String path) {
		MarkPositions marks = MarkPositions.load(CaptureTmpDir.fileWithExt(path, ".demo"));
		marks.setMetaInfo(title);
		marks.save();
	}

	/** Records the script path in the demo marks of the recording, as setTitle. */
	public static void copyScript(String scriptPath, String path) {
		setTitle(scriptPath, path);
	}

	private String label;
	private String baseName;
	private File file;
	private List sections;
	private long startTime; // ms epoch of when this demo was started.

	/**
	 * Only these class names may be resolved while reading the sections list. Any other class
	 * fails the load with InvalidClassException, which the constructor wraps in a
	 * RuntimeException. A new field type added to Section must also be listed here.
	 */
	private static final Set<String> SECTION_CLASSES = new HashSet<String>(Arrays.asList(
			ArrayList.class.getName(), DemoSections.Section.class.getName(), Rectangle.class.getName()));

	/**
	 * A missing file gives an empty demo whose start time is now. Otherwise the file is read as a
	 * UTF label followed by the serialized section list.
	 */
	public DemoSections(String path) {
		this.baseName = path;
		this.file = CaptureTmpDir.fileWithExt(path, ".demo");

		if (!file.exists()) {
			Log.info("Loading empty demo sections since no file: " + file);
			sections = new ArrayList();
			startTime = System.currentTimeMillis();
			return;
		}

		Log.info("Loading demo sections from file: " + file);
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!SECTION_CLASSES.contains(desc.getName()))
						throw new InvalidClassException(desc.getName(), "Unexpected class in demo sections file");
					return super.resolveClass(desc);
				}
			};
			try {
				label = in.readUTF();
				sections = (List) in.readObject();
				// Files without a start time fall back to the first section's id, which nextId
				// makes a millisecond time. When there are no sections, the file's modified time
				// is used instead.
				if (in.available() > 0) {
					startTime = in.readLong();
					// Files saved with a chosen mic carry its name after the start time.
					if (in.available() > 0)
						micName = in.readUTF();
				} else {
					if (!sections.isEmpty())
						startTime = Long.valueOf(((DemoSections.Section) sections.get(0)).id);
					else
						startTime = file.lastModified();
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("Failed to load demo sections from: " + file, e);
		}

		Log.info("Loaded this many demo sections: " + sections.size());
		for (Iterator it = sections.iterator(); it.hasNext();) {
			Log.info(it.next());
		}
	}

	public long getLastModified() {
		return file.lastModified();
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Truncates and rewrites the whole file in the layout the constructor reads. The start time is
	 * always written, so a reloaded file never needs the fallbacks.
	 */
	public void save() {
		try {
			ObjectOutputStream out = null;
			try {
				out = new ObjectOutputStream(new FileOutputStream(file, false));
				out.writeUTF(label);
				out.writeObject(sections);
				out.writeLong(startTime);
				if (micName != null)
					out.writeUTF(micName);
			} finally {
				if (out != null)
					out.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("Failed to save demo sections to: " + file, e);
		}
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List getScripts() {
		List scripts = new ArrayList();
		for (Iterator it = sections.iterator(); it.hasNext();) {
			DemoSections.Section section = (DemoSections.Section) it.next();
			scripts.add(section.script);
		}
		return scripts;
	}

	public int getSectionCount() {
		return sections.size();
	}

	public String getScript(int index) {
		return ((DemoSections.Section) sections.get(index)).script;
	}

	public String setScript(int index, String script) {
		((DemoSections.Section) sections.get(index)).script = script;
		return script;
	}

	/**
	 * The target index applies after the removal, so moving 0 to 2 in [A,B,C] gives [B,C,A].
	 */
	public void moveSection(int from, int to) {
		sections.add(to, sections.remove(from));
	}

	public boolean isEmpty() {
		return sections.isEmpty();
	}

	public void insertSection(int index, String script) {
		sections.add(index, new DemoSections.Section(script));
	}

	public void addSection(String script) {
		sections.add(new DemoSections.Section(script));
	}

	public long getSectionLength(int index) {
		return AudioFiles.length(audioPath(index));
	}

	/**
	 * The files are deleted before the list entry is removed, because their paths are looked up
	 * through the section at this index.
	 */
	public void removeSection(int index) {
		AudioFileWriter.deleteExisting(audioPath(index));
		snapshotFile(index).delete();
		sections.remove(index);
	}

	/**
	 * Deletes the audio for index i, where -100 means the silence track. If the file still exists
	 * afterwards, a real section gets a fresh id, so later recordings write to a new path. The
	 * silence track always keeps its path.
	 */
	public void renewSectionId(int i) {
		String path = audioPath(i);
		AudioFileWriter.deleteExisting(path);
		if (i != -100 && AudioFiles.exists(path)) {
			String id = nextId();
			Log.info("Failed to remove section audio file for index so getting a new id for index: " + i + " (id: "
					+ ((DemoSections.Section) sections.get(i)).id + ", new id:" + id + ")");
			((DemoSections.Section) sections.get(i)).id = id;
		}
	}

	public void renewAllIds() {
		renewSectionId(-100);
		for (int i = 0; i < sections.size(); i++) {
			renewSectionId(i);
		}
	}

	/**
	 * A section without audio yields a NullAudioSource instead of failing.
	 */
	public AudioSource openAudioReader(int index, long skipMS) {
		if (!hasAudio(index))
			return new NullAudioSource(this);
		return new AudioFiles(audioPath(index), skipMS);
	}

	public ByteSink openAudioWriter(int index, AudioFormat afmt) {
		return new AudioFileWriter(audioPath(index), afmt);
	}

	public void trimAudio(int i, long length) throws IOException {
		AudioFiles.truncateAfter(audioPath(i), length);
	}

	/**
	 * Returns null when there is no snapshot or it can't be read. Otherwise it draws the section's
	 * highlight rectangle, if one is set, as a 2-pixel red outline on the decoded image.
	 */
	public BufferedImage getSnapshot(int index) {
		BufferedImage img = null;
		if (!hasSnapshot(index))
			return img;
		try {
			FileInputStream in = new FileInputStream(snapshotFile(index));
			try {
				SnapshotReader reader = new SnapshotReader(in);
				img = reader.readImage();
				reader.close();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.error("Failed to read snapshot.", e);
		}
		Rectangle rect = ((DemoSections.Section) sections.get(index)).snapShotHighlight;
		if (img != null && rect != null) {
			Graphics2D g = img.createGraphics();
			g.setColor(Color.RED);
			g.setStroke(new BasicStroke(2));
			g.drawRect(rect.x, rect.y, rect.width, rect.height);
		}

		return img;
	}

	public boolean hasSnapshot(int index) {
		return index != -100 && snapshotFile(index).exists();
	}

	private File snapshotFile(int index) {
		return CaptureTmpDir.fileWithExt(sectionPath(index), ".snapshot");
	}

	public boolean hasSilenceAudio() {
		return AudioFiles.exists(silencePath());
	}

	public boolean hasAudio(int index) {
		return AudioFiles.exists(audioPath(index));
	}

	/**
	 * With no sections, both allHaveAudio and noneHaveAudio return true.
	 */
	public boolean allHaveAudio() {
		int i = 0;
		for (Iterator it = sections.iterator(); it.hasNext(); i++) {
			it.next();
			if (!AudioFiles.exists(audioPath(i)))
				return false;
		}
		return true;
	}

	public boolean noneHaveAudio() {
		int i = 0;
		for (Iterator it = sections.iterator(); it.hasNext(); i++) {
			it.next();
			if (AudioFiles.exists(audioPath(i)))
				return false;
		}
		return true;
	}

	public AudioSource openProgressReader(int index, long skipMS, TrackListener sink) {
		return new SequencedAudioReader(this, index, skipMS, sink);
	}

	public AudioSource openAudio(int index, long skipMS, TrackListener sink) {
		return openProgressReader(index, skipMS, sink);
	}

	public int getPageCount() {
		return getSectionCount();
	}

	// index -100 stands for the silence track
	private String audioPath(int index) {
		if (index == -100)
			return silencePath();
		// sectionPath builds the same string; snapshot files add ".snapshot" to it.
		return baseName + ".demo." + ((DemoSections.Section) sections.get(index)).id;
	}

	final String silencePath() {
		return baseName + ".demo" + ".silence";
	}

	private String sectionPath(int index) {
		return baseName + ".demo." + ((DemoSections.Section) sections.get(index)).id;
	}

	// The same operations under the names that the script editor and recorder use.

	private String micName;

	public String getMicName() {
		return micName;
	}

	public void setMicName(String micName) {
		this.micName = micName;
	}

	public void setMic(String micName) {
		setMicName(micName);
	}

	public String getTitle() {
		return getLabel();
	}

	public void setTitle(String title) {
		setLabel(title);
	}

	public List<String> getSections() {
		return getScripts();
	}

	public int size() {
		return getSectionCount();
	}

	public boolean isEmpty2() {
		return isEmpty();
	}

	public String getText(int index) {
		return getScript(index);
	}

	public String getSectionText(int index) {
		return getScript(index);
	}

	public void setText(int index, String script) {
		setScript(index, script);
	}

	public void setSectionText(int index, String script) {
		setScript(index, script);
	}

	public void add(String script) {
		addSection(script);
	}

	public void insert(int index, String script) {
		insertSection(index, script);
	}

	public void move(int from, int to) {
		moveSection(from, to);
	}

	public void remove(int index) {
		removeSection(index);
	}

	public void saveSections() {
		save();
	}

	public void refresh() {
		save();
	}

	public long getDuration(int index) {
		return getSectionLength(index);
	}

	public long getAudioDurationMs(int index) {
		return getSectionLength(index);
	}

	public void setDuration(int index, long length) throws IOException {
		trimAudio(index, length);
	}

	public ByteSink getRecordingStream(int index, AudioFormat afmt) {
		return openAudioWriter(index, afmt);
	}

	public AudioSource getPlaybackStream(int index, long skipMS) {
		return openAudioReader(index, skipMS);
	}

	public void clearSection(int index) {
		renewSectionId(index);
	}

	public void clearSilence(int index) {
		renewSectionId(index);
	}

	/**
	 * Drops the audio of every section, and of the silence sample too unless keepSilence.
	 */
	public void resetAudio(boolean keepSilence) {
		if (keepSilence) {
			for (int i = 0; i < sections.size(); i++)
				renewSectionId(i);
		} else {
			renewAllIds();
		}
		// Saving keeps any ids renewed for files that couldn't be deleted; without it, a reload
		// would point back at the old files.
		save();
	}

	public void clearAudio() {
		renewAllIds();
	}

	public void restartAudio() {
		renewAllIds();
	}

	/**
	 * The last id handed out, seeded with the time the class was loaded.
	 */
	private static long lastIdMillis = System.currentTimeMillis();

	/**
	 * Uses the current millisecond time, but always returns a value greater than the previous one.
	 * With lastIdMillis at 5000 and the clock still at 5000, it returns 5001. Being synchronized
	 * keeps concurrently created sections from sharing an id.
	 */
	static synchronized String nextId() {
		long curTime = System.currentTimeMillis();
		if (lastIdMillis >= curTime)
			curTime = lastIdMillis + 1;
		lastIdMillis = curTime;
		return String.valueOf(curTime);
	}

	/**
	 * One section of a demo: its script text, the id its audio and snapshot files are named by,
	 * and the part of the snapshot to highlight (null for none).
	 */
	static class Section implements java.io.Serializable {
		/**
		 * Changing this value makes every existing ".demo" file fail to deserialize.
		 */
		private static final long serialVersionUID = 1L;

		String id;
		String script;
		Rectangle snapShotHighlight;

		Section(String script) {
			this.script = script;
			this.id = nextId();
		}
	}
}
