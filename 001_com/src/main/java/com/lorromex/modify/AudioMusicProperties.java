package com.lorromex.modify;

import java.io.Serializable;

/**
 * Stores properties of a background music file, which is used to sync it to
 * the master audio and to manage its playback during audio generation.
 *
 */
public class AudioMusicProperties implements Serializable{
    
    /**
     * A fixed ID keeps older serialized instances readable, so field changes must stay compatible
     * with them.
     */
    private static final long	serialVersionUID	= 1L;
    private long m_lenMS;                  // the total length of the music file, fixed at startup
    private long m_loopStartMS;            // the start time of the loop in the music file, fixed at startup
    private long m_loopLenMS;              // the length of the loop, generally, fixed at startup
    private int m_endFadeInLenMS;       // when we are within this many ms of the end of the sync track, begin playing the xfade segment.
    private int m_endFadeInDuration;    // the length of the cross-fade segment
    private int m_amplitudePercent = 100;
    private int m_duckingPercent = 40;   // how much to "duck" this track when voice is being heard, percent of normal amplitude.  default to 40%.

    /**
     * The whole file is the loop, with no end fade (duration 0), full amplitude, and the default
     * ducking of 40 from the field initializer.
     */
    public AudioMusicProperties(long lenMS) {
     m_lenMS = lenMS;
     m_loopStartMS = 0;
     m_loopLenMS = lenMS;
     m_endFadeInLenMS = 0;
     m_endFadeInDuration = 0;
     m_amplitudePercent = 100;
     
    }
    
    /**
     * The cross-fade duration is always 2000 ms here, whatever the arguments. An endFadeInLenMS of
     * 0 or less turns the end fade off.
     */
    public AudioMusicProperties(long lenMS, long loopStartMS, long loopLenMS, int endFadeInLenMS, int musicPercent, int duckingPercent) {
        m_lenMS = lenMS;
        m_loopStartMS = loopStartMS;
        m_loopLenMS = loopLenMS;
        m_endFadeInLenMS = endFadeInLenMS;
        m_endFadeInDuration = 2000;
        m_amplitudePercent = musicPercent;
        m_duckingPercent = duckingPercent;
    }

    public long getLenMS() {
        return m_lenMS;
    }

    public long getLoopStartMS() {
        return m_loopStartMS;
    }

    public long getLoopLenMS() {
        return m_loopLenMS;
    }

    public int getEndFadeInLenMS() {
        return m_endFadeInLenMS;
    }
    
    public int getEndFadeInDuration() {
        return m_endFadeInDuration;
    }

    public int getAmplitudePercent() {
        return m_amplitudePercent;
    }

    public int getDuckingPercent() {
        return m_duckingPercent;
    }
    
    /**
     * Only a positive length counts; zero or a negative value means there is no end fade, even
     * when a fade duration is set.
     */
    public boolean hasEndFadeIn() {
        return m_endFadeInLenMS > 0;
    }

    @Override
    public String toString() {
        return "AudioMusicProperties{" + "lenMS=" + m_lenMS + ", loopStartMS=" + m_loopStartMS + ", loopLenMS=" + m_loopLenMS + ", endFadeInLenMS=" + m_endFadeInLenMS + ", endFadeInDuration=" + m_endFadeInDuration + ", amplitudePercent=" + m_amplitudePercent + ", duckingPercent=" + m_duckingPercent + '}';
    }
    
    
}
