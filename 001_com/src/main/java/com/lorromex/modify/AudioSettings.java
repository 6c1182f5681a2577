/*
 * Holds per-recording audio choices (which of mic, computer and music audio are used, plus
 * per-type amplification, ducking, normalizing, noise removal and music looping and fades) and
 * applies them by wrapping audio sources in gain-controlled readers inside an AudioMixer. A value
 * not set on an instance falls back to a per-type "last used" value, read through a static
 * StateStore and cached in a static table, and setters can write back to that store. A copy made
 * with copyFrom keeps a link to the original, so several getters and the selection markers go
 * through that original. Thread-local suppression counts and an override flag decide whether a
 * type is enabled before the per-instance flags do.
 */
package com.lorromex.modify;

import com.lorromex.AudioMixer;
import com.lorromex.AudioSource2;
import com.lorromex.AudioUtils;
import com.lorromex.FadeAudioReader;
import com.lorromex.NativeAudioHelper;
import com.lorromex.ResampleAudioReader;
import com.lorromex.SeekableAudioSource;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The serialized form holds the use flags, the four per-type maps, the noise, loop and fade values
 * and the imported files; everything transient is per-session and is lost on serialization.
 */
public class AudioSettings implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Per-type use flags read by isUsed; all start true, so a new instance uses every type until
     * setUsed turns one off.
     */
    private boolean m_useMic = true;
    private boolean m_useComputerAudio = true;
    private boolean m_useMusicAudio = true;

    /**
     * Per-type amplification; a type missing here falls back to its last used value in
     * getAmpLevel, not to a fixed default.
     */
    private Map m_audioTypeFloatMap = new HashMap();
    /**
     * Ducking flag, normalizing flag and ducking percent per type; each getter checks its map
     * first and only then the last used store, so an entry put here shadows the stored value.
     */
    private Map m_audioTypeToDucking = new HashMap();
    private Map m_audioTypeToNormalizing = new HashMap();
    private Map m_audioTypeToDuckingPercent = new HashMap();

    /**
     * These initializers run on every construction and read the static last used store, so
     * setLastUsedStore must be called before instances are created for stored values to apply;
     * with no store, the literal defaults shown are used.
     */
    private boolean m_removeNoise = (Boolean)getLastUsed(AudioType.mic,
            LastUsedTypes.removeNoise, true);
    private boolean m_loopMusic = (Boolean)getLastUsed(AudioType.music,
            LastUsedTypes.loopingMusic, true);
    private int m_fadeInMusicMS = (Integer)getLastUsed(AudioType.music,
            LastUsedTypes.fadeInMusicMS, 2000);
    private int m_fadeOutMusicMS = (Integer)getLastUsed(AudioType.music,
            LastUsedTypes.fadeOutMusicMS, 2000);
    // not saved
    private transient boolean computerSelected, micSelected, musicSelected;
    /**
     * Set through setMusicService on the original settings object, not on a copy.
     */
    private transient TimedValueSource musicService;
    private transient AudioMusicProperties musicProperties;
    // the settings this one was copied from; getters delegate to it
    transient AudioSettings sourceSettings;
    /**
     * Supplies sampling for ducking; shouldDuck and getTypeSource reach it through
     * getSelectionProvider, which prefers the original's provider.
     */
    private transient AudioSampler selectionProvider;
    /**
     * One MicDuckCalculator per type, created lazily by getTypeSource and dropped by
     * clearTypeSources and initialize.
     */
    private transient Map typeSources = new HashMap();
    transient ModSelections modSelections;
    /**
     * initialize sets this to -1, meaning no fixed divisor, so computeGain uses the normalizing
     * setting; 0 leaves gain untouched; a positive value scales by max sample value over this
     * divisor.
     */
    private transient int normalizeDivisor;

    /**
     * Passed to every setter: save also writes the value to the last used store and cache, while
     * ignore changes only this instance.
     */
    public enum SaveAsLastUsed {
        save, ignore
    };

    /**
     * Kinds of remembered values; their ordinals index the first dimension of lastUsedCache.
     */
    enum LastUsedTypes {
        ampLevel, isDucking, duckingPercent, normalizing, removeNoise, loopingMusic, fadeInMusicMS, fadeOutMusicMS;

        /**
         * The key combines both enum names; for example, ampLevel for music gives
         * AudioSettings-lastused-ampLevel-music.
         */
        String buildKey(AudioType audioType) {
            return "AudioSettings-lastused-" + name() + "-" + audioType.name();
        }
    }

    private static StateStore lastUsedStore;
    /**
     * One row per LastUsedTypes and one column per AudioType; null means not yet read. It is
     * static, so every instance shares it.
     */
    private static Object[][] lastUsedCache = new Object[LastUsedTypes.values().length][AudioType
            .values().length];

    /**
     * Replacing the store does not clear lastUsedCache, so values already cached from the old
     * store keep being returned.
     */
    public static void setLastUsedStore(StateStore store) {
        lastUsedStore = store;
    }

    /**
     * Returns dflt without caching when no store is set. Otherwise the first read of a key goes to
     * the store and its result is cached, so later calls for that key never return to the store. A
     * failing read logs a warning and returns dflt without caching it, so the next call tries the
     * store again.
     */
    private static Object getLastUsed(AudioType audioType, LastUsedTypes type,
            Object dflt) {
        if (lastUsedStore == null) {
            return dflt;
        }

        Object cached = lastUsedCache[type.ordinal()][audioType.ordinal()];
        if (cached != null) {
            return cached;
        }
        try {
            cached = lastUsedStore.get(type.buildKey(audioType), dflt);
            lastUsedCache[type.ordinal()][audioType.ordinal()] = cached;
            return cached;
        } catch (Exception e) {
            Logger3.warn(
                    "Failed to get last used setting for: "
                            + type.buildKey(audioType) + " using default: "
                            + dflt);
            return dflt;
        }
    }

    /**
     * The cache is updated before the store is written, so getLastUsed sees the new value even if
     * the put or commit throws; with no store nothing is recorded, not even in the cache.
     */
    private static void setLastUsed(AudioType audioType, LastUsedTypes type,
            Object value) {
        if (lastUsedStore == null) {
            return;
        }
        lastUsedCache[type.ordinal()][audioType.ordinal()] = value;
        try {
            lastUsedStore.put(type.buildKey(audioType), (Serializable)value)
                    .commit();
        } catch (Exception e) {
            Logger3.warn("Failed to set last used setting for: "
                    + type.buildKey(audioType) + " with value: " + value);
        }
    }

    /**
     * Thread-local; when true, isEnabled passes every unsuppressed type, getAmpLevel returns 1 and
     * copyFrom does not link the copy to its original.
     */
    static ThreadLocal overrideEnabled = new ThreadLocalBoolean(); // should
                                                                   // everything
                                                                   // be enabled?
    // counting semantics - allow suppressing multiple types
    private static ThreadLocal suppressionCounts = new ThreadLocalMap();

    /**
     * Sets the override for the calling thread only; nothing in this class sets it back to false.
     */
    public static void enableOverride() {
        overrideEnabled.set(true);
    }

    /**
     * Counts nest: after two increments, two decrements are needed before isEnabled can report the
     * type enabled again. Counts are kept in a thread-local map.
     */
    public static void incrementSuppression(AudioType type) {
        int count = 0;
        if (((Map)suppressionCounts.get()).containsKey(type)) {
            count = ((Integer)((Map)suppressionCounts.get()).get(type))
                    .intValue();
        }
        ((Map)suppressionCounts.get()).put(type, count + 1);
    }

    /**
     * Clamped at zero, so an unmatched decrement leaves the count at 0 rather than going negative
     * and cannot cancel a later increment; for example, decrement then increment from 0 leaves 1,
     * and the type is suppressed.
     */
    public static void decrementSuppression(AudioType type) {
        int count = 0;
        if (((Map)suppressionCounts.get()).containsKey(type)) {
            count = ((Integer)((Map)suppressionCounts.get()).get(type))
                    .intValue();
        }
        ((Map)suppressionCounts.get()).put(type, Math.max(0, count - 1));
    }

    /**
     * Field initializers have already read the last used values by the time initialize runs.
     */
    public AudioSettings() {
        initialize();
    }

    public void clearTypeSources() {
        typeSources.clear();
    }

    /**
     * Creates any missing maps and resets the transient state.
     */
    public void initialize() {
        if (this.m_audioTypeFloatMap == null) {
            this.m_audioTypeFloatMap = new HashMap();
        }
        if (this.m_audioTypeToDucking == null) {
            this.m_audioTypeToDucking = new HashMap();
        }
        if (this.m_audioTypeToNormalizing == null) {
            this.m_audioTypeToNormalizing = new HashMap();
        }
        if (this.m_audioTypeToDuckingPercent == null) {
            this.m_audioTypeToDuckingPercent = new HashMap();
        }
        // Any cached duck calculators are dropped, so the next getTypeSource builds new ones with
        // the current selection provider.
        this.typeSources = new HashMap();
        normalizeDivisor = -1;
    }

    /**
     * The ducking, ducking-percent and normalizing maps are shared by reference with other, so
     * later setDucking, setDuckingPercent or setNormalizing calls on either object change both;
     * the amplification map and imported files are not copied. Selection flags are reset, and
     * unless override is on for this thread, other becomes sourceSettings so the delegating
     * getters read its values.
     */
    public void copyFrom(AudioSettings other) {
        this.m_useMic = other.m_useMic;
        this.m_useComputerAudio = other.m_useComputerAudio;
        this.m_useMusicAudio = other.m_useMusicAudio;
        this.m_removeNoise = other.m_removeNoise;
        this.m_loopMusic = other.m_loopMusic;
        this.m_fadeInMusicMS = other.m_fadeInMusicMS;
        this.m_fadeOutMusicMS = other.m_fadeOutMusicMS;
        // do not copy selection - fetch anew
        computerSelected = false;
        micSelected = false;
        musicSelected = false;

        selectionProvider = other.selectionProvider;
        this.m_audioTypeToDucking = other.m_audioTypeToDucking;
        this.m_audioTypeToNormalizing = other.m_audioTypeToNormalizing;
        this.m_audioTypeToDuckingPercent = other.m_audioTypeToDuckingPercent;
        if (!((Boolean)overrideEnabled.get())) // if we're forcing audio to be
                                               // enabled then only use this
                                               // setting for getters/setters
            this.sourceSettings = other;
    }

    public void setModSelections(ModSelections modSelections) {
        this.modSelections = modSelections;
    }

    // the project's audio file per type that an import wrote over; null when none
    private Map m_importedFiles;

    /** Whether the recording has audio of that type: imported, or its own (mic: its audio file; computer: the .ia beside it). */
    public boolean hasSource(AudioType type) {
        // An imported file counts first, even for music. Without one, finding the recording's own
        // files needs modSelections for its temp dir and name, and music has no own source, so it
        // ends false.
        if (getImportedFile(type) != null)
            return true;
        if (modSelections == null)
            return false;
        if (type == AudioType.mic)
            return ResampleAudioReader.hasAudio(modSelections.getTmpDir(), modSelections.getName());
        return type == AudioType.computer && NativeAudioHelper.hasSource(modSelections.getTmpDir(), modSelections.getName());
    }

    /**
     * Null when nothing was imported for the type or no import was ever recorded.
     */
    public String getImportedFile(AudioType type) {
        return m_importedFiles == null ? null : (String)m_importedFiles.get(type);
    }

    /**
     * Putting null for a type makes getImportedFile return null for it again, as if nothing had
     * been imported.
     */
    public void setImportedFile(AudioType type, String file) {
        if (m_importedFiles == null)
            m_importedFiles = new HashMap();
        m_importedFiles.put(type, file);
    }

    /**
     * Any negative value makes computeGain fall back to the normalizing setting, 0 turns scaling
     * off, and a positive value scales by max sample value over it.
     */
    public void setNormalizeDivisor(int normalizeDivisor) {
        this.normalizeDivisor = normalizeDivisor;
    }

    public void setSelectionProvider(AudioSampler sel) {
        selectionProvider = sel;
    }

    public void clearSelectedTypes() {
        computerSelected = false;
        musicSelected = false;
        micSelected = false;
    }

    /**
     * Replaces all three flags: a type absent from used is cleared, not left as it was.
     */
    public void setSelectedTypes(Set used) {
        this.micSelected = used.contains(AudioType.mic);
        this.computerSelected = used.contains(AudioType.computer);
        this.musicSelected = used.contains(AudioType.music);
    }

    /**
     * Read from the original when this is a copy; the setter writes this object's own field.
     */
    public boolean isRemoveNoise() {
        return sourceSettings != null ? sourceSettings.isRemoveNoise()
                : m_removeNoise;
    }

    /**
     * With save, the value is remembered under the mic type, which is where the m_removeNoise
     * initializer reads it back for new instances.
     */
    public void setRemoveNoise(boolean removeNoise, SaveAsLastUsed save) {

        this.m_removeNoise = removeNoise;
        if (save == SaveAsLastUsed.save) {
            setLastUsed(AudioType.mic, LastUsedTypes.removeNoise, removeNoise);
        }
    }

    public boolean isLoopMusic() {
        return sourceSettings != null ? sourceSettings.isLoopMusic()
                : m_loopMusic;
    }

    /**
     * Remembered under the music type, matching the m_loopMusic initializer.
     */
    public void setLoopMusic(boolean loopMusic, SaveAsLastUsed save) {

        this.m_loopMusic = loopMusic;
        if (save == SaveAsLastUsed.save) {
            setLastUsed(AudioType.music, LastUsedTypes.loopingMusic,
                    loopMusic);
        }
    }

    public int getFadeInMusicMS() {
        return sourceSettings != null ? sourceSettings.getFadeInMusicMS()
                : m_fadeInMusicMS;
    }

    /**
     * Milliseconds, stored as given with no range check; saved under music like the loop flag.
     */
    public void setFadeInMusicMS(int fadeInMusicMS,
            SaveAsLastUsed save) {

        this.m_fadeInMusicMS = fadeInMusicMS;
        if (save == SaveAsLastUsed.save) {
            setLastUsed(AudioType.music, LastUsedTypes.fadeInMusicMS,
                    fadeInMusicMS);
        }

    }

    public int getFadeOutMusicMS() {
        return sourceSettings != null ? sourceSettings.getFadeOutMusicMS()
                : m_fadeOutMusicMS;
    }

    /**
     * Milliseconds, stored as given; read back by the m_fadeOutMusicMS initializer when saved.
     */
    public void setFadeOutMusicMS(int fadeOutMusicMS,
            SaveAsLastUsed save) {

        this.m_fadeOutMusicMS = fadeOutMusicMS;
        if (save == SaveAsLastUsed.save) {
            setLastUsed(AudioType.music, LastUsedTypes.fadeOutMusicMS,
                    fadeOutMusicMS);
        }
    }

    /**
     * Order matters: a positive suppression count on this thread disables the type even when
     * override is on; only then does override enable everything, and otherwise the per-instance
     * use flag decides. Unlike the value getters, this does not go through sourceSettings.
     */
    public boolean isEnabled(AudioType type) {
        if (((Map)suppressionCounts.get()).containsKey(type)) {
            int suppressCount = ((Integer)((Map)suppressionCounts.get())
                    .get(type)).intValue();
            if (suppressCount > 0)
                return false;
        }
        if (((Boolean)overrideEnabled.get()).booleanValue())
            return true;
        return isUsed(type);
    }

    /**
     * Reads this instance's flags directly; copyFrom copies them, so a copy starts with the
     * original's choices.
     */
    public boolean isUsed(AudioType type) {
        switch (type) {
        case mic:
            return m_useMic;
        case computer:
            return m_useComputerAudio;
        case music:
            return m_useMusicAudio;
        }
        // unknown type - not controlled - always allow
        return true;
    }

    /**
     * Returns this so calls can be chained, for example setUsed(mic, false).setUsed(music, true).
     */
    public AudioSettings setUsed(AudioType type, boolean used) {
        if (type == AudioType.mic)
            this.m_useMic = used;
        if (type == AudioType.computer)
            this.m_useComputerAudio = used;
        if (type == AudioType.music)
            this.m_useMusicAudio = used;
        return this;
    }

    /**
     * Get amplification level.
     * 
     * @return amount, 1.0 when audio is forced to be enabled
     */
    public float getAmpLevel(AudioType type) {
        if (((Boolean)overrideEnabled.get()).booleanValue())
            return 1F;
        // An explicit per-instance value wins; otherwise the last used level for the type is used,
        // or 1 when none is stored.
        if (this.m_audioTypeFloatMap.containsKey(type))
            return ((Float)this.m_audioTypeFloatMap.get(type)).floatValue();
        return ((Float)getLastUsed(type, LastUsedTypes.ampLevel, 1f))
                .floatValue();
    }

    /**
     * The gain is autoboxed to a Float, which is the type getAmpLevel casts back to.
     */
    public void setAmpLevel(AudioType type, float gain,
            SaveAsLastUsed save) {

        this.m_audioTypeFloatMap.put(type, gain);
        if (save == SaveAsLastUsed.save) {
            setLastUsed(type, LastUsedTypes.ampLevel, gain);
        }

    }

    /**
     * Adds the mic exclusion and the provider check to isDucking; isDucking alone can report true
     * for mic, because its default is true and it has no such exclusion.
     */
    public boolean shouldDuck(AudioType type) {
        // the mic doesn't duck
        if (type == AudioType.mic)
            return false;

        // can't duck without a selectionProvider
        if (getSelectionProvider() == null)
            return false;

        return isDucking(type);
    }

    /**
     * Defaults to true when neither the map nor the last used store has a value for the type.
     */
    public boolean isDucking(AudioType type) {
        if (this.m_audioTypeToDucking.containsKey(type))
            return ((Boolean)this.m_audioTypeToDucking.get(type))
                    .booleanValue();
        return ((Boolean)getLastUsed(type, LastUsedTypes.isDucking, true))
                .booleanValue();
    }

    /**
     * Defaults to 10 when unset; setDuckingPercent stores any int without a range check.
     */
    public int getDuckingPercent(AudioType type) {
        if (this.m_audioTypeToDuckingPercent.containsKey(type))
            return ((Integer)this.m_audioTypeToDuckingPercent.get(type))
                    .intValue();
        return ((Integer)getLastUsed(type, LastUsedTypes.duckingPercent, 10))
                .intValue();
    }

    /**
     * Mic is rejected with a warning, and nothing is stored or saved.
     */
    public void setDucking(AudioType type, boolean ducking,
            SaveAsLastUsed save) {

        if (type == AudioType.mic) {
            Logger3.warn("We shouldn't ever try to set ducking on mic!");
            return;
        }
        this.m_audioTypeToDucking.put(type, ducking);
        if (save == SaveAsLastUsed.save) {
            setLastUsed(type, LastUsedTypes.isDucking, ducking);
        }

    }

    public void setDuckingPercent(AudioType type, int percent,
            SaveAsLastUsed save) {
        this.m_audioTypeToDuckingPercent.put(type, percent);
        if (save == SaveAsLastUsed.save) {
            setLastUsed(type, LastUsedTypes.duckingPercent, percent);
        }
    }

    /**
     * Defaults to true; computeGain consults this only while normalizeDivisor is negative.
     */
    public boolean isNormalizing(AudioType type) {
        if (this.m_audioTypeToNormalizing.containsKey(type))
            return ((Boolean)this.m_audioTypeToNormalizing.get(type))
                    .booleanValue();
        return ((Boolean)getLastUsed(type, LastUsedTypes.normalizing, true))
                .booleanValue();
    }

    public void setNormalizing(AudioType type, boolean normalizing,
            SaveAsLastUsed save) {

        this.m_audioTypeToNormalizing.put(type, normalizing);
        if (save == SaveAsLastUsed.save) {
            setLastUsed(type, LastUsedTypes.normalizing, normalizing);
        }

    }

    /**
     * Reads this object's own flags; markMicSelected and markMusicSelected set them on the
     * original instead.
     */
    public boolean isSelected(AudioType type) {
        if (type == AudioType.mic)
            return this.micSelected;
        if (type == AudioType.computer)
            return this.computerSelected;
        if (type == AudioType.music)
            return this.musicSelected;
        return this.musicSelected;
    }

    /**
     * True as soon as any type is both selected and enabled; false when none is, including when no
     * type was ever selected.
     */
    public boolean hasAnyActive() {
        AudioType[] allTypes = AudioType.values();
        for (AudioType aType : allTypes) {
            if (isActive(aType))
                return true;
        }
        return false;
    }

    public boolean isActive(AudioType type) {
        return isSelected(type) && isEnabled(type);
    }

    /**
     * Clears only this object's flag, whereas markMusicSelected sets the original's.
     */
    public void clearMusicSelected() {
        musicSelected = false;
    }

    /**
     * Only a copy can record this. On an original with override off it only logs a warning; with
     * override on, copyFrom never set sourceSettings, so the warning is skipped.
     */
    public void markMusicSelected() {
        if (sourceSettings != null) {
            sourceSettings.musicSelected = true;
        } else {
            if (!((Boolean)overrideEnabled.get()).booleanValue())
                Logger3
                        .warn("NO copied AudioSettings to setup that we have music audio?");
        }
    }

    public void markMicSelected() {
        if (sourceSettings != null) {
            sourceSettings.micSelected = true;
        } else {
            if (!((Boolean)overrideEnabled.get()).booleanValue())
                Logger3
                        .warn("NO copied AudioSettings to setup that we have mic audio?");
        }
    }

    /**
     * Stores onto the original, so getMusicService and getMusicProperties on that original return
     * them; this object's own fields are left unchanged.
     */
    public void setMusicService(TimedValueSource musicService,
            AudioMusicProperties properties) {
        if (sourceSettings != null) {
            sourceSettings.musicService = musicService;
            sourceSettings.musicProperties = properties;
        } else {
            if (!((Boolean)overrideEnabled.get()).booleanValue())
                Logger3
                        .warn("NO copied AudioSettings to setup the music service on?");
        }
    }

    public TimedValueSource getMusicService() {
        return musicService;
    }

    public AudioMusicProperties getMusicProperties() {
        return musicProperties;
    }

    /**
     * Returns a MusicAudioFactory bound to these settings around the given factory; it does not
     * register the result through setMusicService.
     */
    public TimedValueSource wrapMusicService(TimedValueSource musicFactory) {
        return new MusicAudioFactory(this, musicFactory);
    }

    /**
     * Same as applyAudioWithOptions with updateSelected true and no stream type to skip.
     */
    public AudioSource2 applyAudio(AudioSource2 source,
            int maxDuckedRecordingIndex, long timeMS) {

        return applyAudioWithOptions(source, maxDuckedRecordingIndex, timeMS,
                true, null);
    }

    /**
     * Treats source as a mixer, a seekable source handled as computer audio, or a non-seekable one
     * handled as mic. It optionally records those types as selected and returns silence for timeMS
     * when the relevant type is disabled. Otherwise it wraps the mic and computer readers in
     * gain-controlled FadeAudioReaders inside an AudioMixer. streamType names a type whose reader
     * inside a mixer is left unwrapped.
     */
    public AudioSource2 applyAudioWithOptions(AudioSource2 source,
            int maxDuckedRecordingIndex, long timeMS, boolean updateSelected,
            AudioType streamType) {

        final boolean isMixer = source instanceof AudioMixer;
        final boolean isSeek = (source instanceof SeekableAudioSource)
                && ((SeekableAudioSource)source).isSeekable();
        final boolean isNonSeek = (source instanceof SeekableAudioSource)
                && !((SeekableAudioSource)source).isSeekable();
        // check for not wanting the seek type - return Silence
        if (updateSelected) {
            // A mixer marks both types because it may carry either; flags are set on the original
            // too, so its isActive sees them.
            if (isSeek || isMixer) {
                computerSelected = true;
                if (sourceSettings != null)
                    sourceSettings.computerSelected = true;
            }
            if (isNonSeek || isMixer) {
                micSelected = true;
                if (sourceSettings != null)
                    sourceSettings.micSelected = true;
            }
        }

        // Three silence cases. A seekable source with computer disabled but mic enabled passes the
        // first check and is caught by the third. A source that is neither a mixer nor seekable,
        // including one that is not a SeekableAudioSource at all, is silenced when mic is
        // disabled.
        if (!isEnabled(AudioType.mic) && !isEnabled(AudioType.computer))
            return new SilenceFillAudioReader(new SilentAudioReader(source),
                    timeMS);
        if (!isMixer && !isEnabled(AudioType.mic) && !isSeek)
            return new SilenceFillAudioReader(new SilentAudioReader(source),
                    timeMS);
        if (isSeek && !isEnabled(AudioType.computer))
            return new SilenceFillAudioReader(new SilentAudioReader(source),
                    timeMS);

        if (isMixer) {
            AudioMixer mixer = (AudioMixer)source;
            // The mixer is given these settings before its readers are replaced.
            mixer.setSettings(this);
            // wrap AudioSource with our algorithm
            if ((mixer.findReaderByType(AudioType.mic) instanceof SeekableAudioSource)
                    && (streamType != AudioType.mic)) {
                // already processed? do not allow over-writing
                AudioSource2 computerReader = mixer
                        .findReaderByType(AudioType.computer);
                AudioSource2 musicReader = mixer
                        .findReaderByType(AudioType.music);
                // The mic reader becomes a MicGain-driven fade reader; the computer and music
                // readers fetched beforehand are put back after it.
                mixer.putReader(AudioType.mic, createMicSource(
                        (SeekableAudioSource)mixer
                                .findReaderByType(AudioType.mic)));
                if (computerReader != null)
                    mixer.putReader(AudioType.computer, computerReader);
                if (musicReader != null)
                    mixer.putReader(AudioType.music, musicReader);
            }
            if ((mixer.findReaderByType(AudioType.computer) instanceof SeekableAudioSource)
                    && (streamType != AudioType.computer)) {
                // already processed? do not allow over-writing
                AudioSource2 musicReader = mixer
                        .findReaderByType(AudioType.music);
                AudioSource2 computerReader = mixer
                        .findReaderByType(AudioType.computer);
                // here we handle incoming computer mixer
                if (mixer.isOverlay(computerReader)) {
                    // An overlay reader is replaced through putOverlay, so it stays an overlay
                    // rather than becoming the main computer reader.
                    mixer.putOverlay(AudioType.computer, createDuckedSource(
                            AudioType.computer, maxDuckedRecordingIndex,
                            (SeekableAudioSource)computerReader));
                } else {
                    mixer.putReader(AudioType.computer, createDuckedSource(
                            AudioType.computer, maxDuckedRecordingIndex,
                            (SeekableAudioSource)computerReader));
                }
                if (musicReader != null)
                    mixer.putReader(AudioType.music, musicReader);
            }

            // remove any not wanted
            removeUnwanted(mixer, AudioType.mic);
            removeUnwanted(mixer, AudioType.computer);

            // Only mic and computer are removed above, never music; the same mixer object is
            // returned, changed in place.
            return source;

        }
        // here we start with our source
        else if (isSeek) {
            // A bare seekable source gets a new mixer with a single ducked computer reader.
            AudioSource2 audioSource = createDuckedSource(AudioType.computer,
                    maxDuckedRecordingIndex, (SeekableAudioSource)source);
            source = new AudioMixer().putReader(AudioType.computer, audioSource)
                    .setSettings(this);
        } else if (isNonSeek) {
            // A non-seekable source gets a new mixer with a single mic reader.
            AudioSource2 audioSource = createMicSource(
                    (SeekableAudioSource)source);
            source = new AudioMixer().putReader(AudioType.mic, audioSource)
                    .setSettings(this);

        }

        // Anything else, such as a source that is not a SeekableAudioSource, is returned
        // unchanged.
        return source;
    }

    /**
     * Closes the removed reader; nothing happens when the type is enabled or absent from the
     * mixer.
     */
    private void removeUnwanted(AudioMixer mixer, AudioType type) {
        if (!isEnabled(type)) {
            Logger3.info("Removing AudioType that the user doesn't want: " + type);
            AudioSource2 removed = mixer.removeReaderByType(type);
            if (removed != null)
                removed.close();
        }
    }

    /**
     * The fade reader's gain comes from AudioTypeGain, which is given these settings, the type,
     * maxDuckedRecordingIndex and the source.
     */
    AudioSource2 createDuckedSource(AudioType audioType,
            int maxDuckedRecordingIndex, SeekableAudioSource source) {
        return new FadeAudioReader(source,
                new AudioTypeGain(this, audioType, maxDuckedRecordingIndex,
                        source));
    }

    /**
     * Mic audio uses MicGain instead and takes no ducking index.
     */
    private AudioSource2 createMicSource(SeekableAudioSource source) {
        return new FadeAudioReader(source, new MicGain(this, source));
    }

    /**
     * A non-negative divisor takes precedence over the normalizing flag. For example, if
     * getMaxSampleValue gives 32767 and the divisor is 16384, gain is about 2.0, so the result is
     * about twice preGain. With divisor 0, preGain is returned unchanged. With a negative divisor
     * and normalizing on, the source's getSpeed value is used as the factor.
     */
    float computeGain(SeekableAudioSource source, float preGain,
            AudioType audioType) {
        float gain = 1F;
        if (normalizeDivisor >= 0) {
            if (normalizeDivisor > 0)
                gain = 1F
                        * AudioUtils.getMaxSampleValue(source.getFormat())
                        / normalizeDivisor;
        } else {
            if (isNormalizing(audioType))
                gain = source.getSpeed();
        }
        if (gain == 1F)
            return preGain;
        return gain * preGain;
    }

    /**
     * Multiplies the combined selection gain by the amp level; for example, 0.5 and 1.5 give 0.75.
     * The amp level comes from the original when this is a copy and is 1 while override is on.
     */
    public final float getVolume(AudioType type) {
        float sourceGain = AudioSelectionBase.combinedGain(type);
        return sourceGain
                * (sourceSettings != null ? sourceSettings.getAmpLevel(type)
                        : getAmpLevel(type));
    }

    /**
     * The calculator captures the selection provider when it is created, so a provider set later
     * is used only after clearTypeSources or initialize drops the cached calculator.
     */
    final MicDuckCalculator getTypeSource(AudioType audioType) {
        MicDuckCalculator source = (MicDuckCalculator)typeSources
                .get(audioType);
        if (source == null) {
            source = new MicDuckCalculator(getSelectionProvider());
            typeSources.put(audioType, source);
        }
        return source;
    }

    /**
     * A copy always uses the original's provider, even if setSelectionProvider was called on the
     * copy.
     */
    private AudioSampler getSelectionProvider() {
        return sourceSettings != null ? sourceSettings.selectionProvider
                : selectionProvider;
    }

    /**
     * Compares only serialized state; transient selection flags, sourceSettings, music service and
     * normalizeDivisor are ignored, so objects holding the same stored values are equal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof AudioSettings))
            return false;
        AudioSettings other = (AudioSettings)obj;
        if (m_useComputerAudio != other.m_useComputerAudio)
            return false;
        if (m_useMic != other.m_useMic)
            return false;
        if (m_useMusicAudio != other.m_useMusicAudio)
            return false;
        if (m_removeNoise != other.m_removeNoise)
            return false;
        if (m_loopMusic != other.m_loopMusic)
            return false;
        if (m_fadeInMusicMS != other.m_fadeInMusicMS)
            return false;
        if (m_fadeOutMusicMS != other.m_fadeOutMusicMS)
            return false;
        if (m_audioTypeFloatMap != null ? !m_audioTypeFloatMap
                .equals(other.m_audioTypeFloatMap) :
            other.m_audioTypeFloatMap != null)
            return false;
        if (m_audioTypeToDucking != null ? !m_audioTypeToDucking
                .equals(other.m_audioTypeToDucking) :
            other.m_audioTypeToDucking != null)
            return false;
        if (m_audioTypeToNormalizing != null ? !m_audioTypeToNormalizing
                .equals(other.m_audioTypeToNormalizing) :
            other.m_audioTypeToNormalizing != null)
            return false;
        if (m_audioTypeToDuckingPercent != null ? !m_audioTypeToDuckingPercent
                .equals(other.m_audioTypeToDuckingPercent) :
            other.m_audioTypeToDuckingPercent != null)
            return false;
        if (m_importedFiles != null ? !m_importedFiles.equals(other.m_importedFiles) : other.m_importedFiles != null)
            return false;
        return true;
    }

    /**
     * Folds the same fields equals compares, in a fixed order with multiplier 31, so equal objects
     * hash equally; map hashes follow their entries, so changing a setting changes the hash.
     */
    public int hashCode() {
        int result = m_useMic ? 1 : 0;
        result = 31 * result + (m_useComputerAudio ? 1 : 0);
        result = 31 * result + (m_useMusicAudio ? 1 : 0);
        result = 31 * result + (m_removeNoise ? 1 : 0);
        result = 31 * result + (m_loopMusic ? 1 : 0);
        result = 31 * result + m_fadeInMusicMS;
        result = 31 * result + m_fadeOutMusicMS;
        result = 31
                * result
                + (m_audioTypeFloatMap != null ? m_audioTypeFloatMap.hashCode()
                        : 0);
        result = 31
                * result
                + (m_audioTypeToDucking != null ? m_audioTypeToDucking
                        .hashCode() : 0);
        result = 31
                * result
                + (m_audioTypeToNormalizing != null ? m_audioTypeToNormalizing
                        .hashCode() : 0);
        result = 31
                * result
                + (m_audioTypeToDuckingPercent != null ? m_audioTypeToDuckingPercent
                        .hashCode() : 0);
        result = 31 * result + (m_importedFiles != null ? m_importedFiles.hashCode() : 0);
        return result;
    }
}
