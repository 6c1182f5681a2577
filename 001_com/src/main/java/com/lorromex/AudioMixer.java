/*
 * Combines several AudioSource2 readers into one stream. Each reader gets a reusable byte buffer
 * paired with its last byte count, kept in the order added; read2 fills the buffer of each enabled
 * reader and hands all pairs to AudioUtils.mixPairs. Readers registered with a type can be
 * replaced by type, and their data is also passed to MonitorAudioReadInThread, tagged as overlay
 * or normal. The mixer's format is that of the last reader mixed in.
 */
package com.lorromex;

import com.lorromex.common.Pair;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.sound.sampled.AudioFormat;

/**
 * Mixes several audio readers into one; readers whose type is disabled in
 * the settings are skipped. All readers must share one 16-bit format.
 */
public class AudioMixer implements AudioSource2 {
	/**
	 * Reader to AudioType; readers added through mixIn() alone have no entry here and are mixed
	 * whatever the settings say.
	 */
	private Map readerTypes = new HashMap();
	/**
	 * Reader to Pair(buffer, bytes read); a LinkedHashMap so readers are read and mixed in the
	 * order added.
	 */
	private Map buffers = new LinkedHashMap();
	private Set overlays = new HashSet();
	private AudioSettings settings;
	private AudioFormat format;

	public AudioMixer putReader(AudioType type, AudioSource2 reader) {
		// Drops any reader already held for this type, so each type maps to at most one reader;
		// the dropped reader is not closed.
		removeReaderByType(type);
		readerTypes.put(reader, type);
		return mixIn(reader);
	}

	public AudioMixer putOverlay(AudioType type, AudioSource2 reader) {
		overlays.add(reader);
		return putReader(type, reader);
	}

	public AudioSource2 removeReaderByType(AudioType type) {
		AudioSource2 reader = findReaderByType(type);
		if (reader != null) {
			readerTypes.remove(reader);
			buffers.remove(reader);
		}
		return reader;
	}

	public AudioMixer mixIn(AudioSource2 reader) {
		checkFormats(reader);
		buffers.put(reader, new Pair(new byte[0], Integer.valueOf(0)));
		format = reader.getFormat(); // Destination format should match.
		return this;
	}

	private void checkFormats(AudioSource2 reader) {
		Iterator readers = buffers.keySet().iterator();
		while (readers.hasNext()) {
			AudioSource2 existingReader = (AudioSource2) readers.next();
			if (!existingReader.getFormat().matches(reader.getFormat()))
				throw new IllegalStateException(
						"Can't mix down audio readers with different formats: new="
								+ reader.getFormat() + " current="
								+ existingReader.getFormat());
			// (bits + 7) / 8 rounds up to whole bytes, e.g. 16 bits gives 2 and passes, 24 bits
			// gives 3 and is rejected.
			if ((reader.getFormat().getSampleSizeInBits() + 7) / 8 != 2)
				throw new IllegalStateException(
						"We only know how to mix sample size of 2 (16bit)");
		}
	}

	public AudioMixer setSettings(AudioSettings settings) {
		this.settings = settings;
		return this;
	}

	public boolean isOverlay(AudioSource2 reader) {
		return overlays.contains(reader);
	}

	public AudioSource2 findReaderByType(AudioType type) {
		Iterator entries = readerTypes.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			if (entry.getValue() == type) return (AudioSource2) entry.getKey();
		}
		return null;
	}

	@Override
	public int read2(byte[] array) {
		int length = array.length;
		boolean found = false;
		Iterator readers = buffers.keySet().iterator();
		while (readers.hasNext()) {
			AudioSource2 reader = (AudioSource2) readers.next();
			AudioType type = (AudioType) readerTypes.get(reader);
			// A reader is read when it has no type, when no settings are set, or when the settings
			// enable its type.
			if (type == null || settings == null
					|| settings.isEnabled(type)) {
				int bytesRead = readFrom(reader, type, length);
				if (bytesRead == -1) continue;
				// The first reader that returns data sets length, and later readers get buffers of
				// that size; e.g. a 4096-byte array whose first read returns 2048 makes the rest
				// read 2048.
				if (!found) length = bytesRead;
				found = true;
			}
		}
		// -1 comes only when no enabled reader returned data; a reader at its end is skipped
		// rather than ending the mix.
		if (!found) return -1;
		return AudioUtils.mixPairs(array, format, buffers.values());
	}

	private int readFrom(AudioSource2 reader, AudioType type, int length) {
		Pair buffer = getBuffer(reader, length);
		int bytesRead = reader.read2((byte[]) buffer.getFirst());
		buffer.setSecond(Integer.valueOf(bytesRead));
		if (type != null) {
			MonitorAudioReadInThread.writeAudio(type, (byte[]) buffer.getFirst(),
					((Integer) buffer.getSecond()).intValue(), format, overlays
							.contains(reader) ? MonitorAudioReadInThread.SetType.overlay
							: MonitorAudioReadInThread.SetType.normal);
		}
		return bytesRead;
	}

	private Pair getBuffer(AudioSource2 reader, int length) {
		Pair buffer = (Pair) buffers.get(reader);
		// The buffer is reallocated only when the requested size changes, so steady reads reuse
		// one array per reader.
		if (((byte[]) buffer.getFirst()).length != length)
			buffer.setFirst(new byte[length]);
		return buffer;
	}

	@Override
	public AudioFormat getFormat() {
		return format;
	}

	@Override
	public void close() {
		// Closes every mixed reader, then forgets all readers, types and overlays; format is kept.
		Iterator readers = buffers.keySet().iterator();
		while (readers.hasNext()) {
			AudioSource2 reader = (AudioSource2) readers.next();
			reader.close();
		}
		readerTypes.clear();
		buffers.clear();
		overlays.clear();
	}
}
