/*
 * A caption section: text plus a stored start time, length in milliseconds and selection count,
 * which ModCaptions repositions against ModSelections through CaptionSpan. update and
 * syncToSelections both rewrite the stored timing and clear the two transient current-position
 * fields, so a cached position is not kept across a timing change. setText sets the first replaced
 * text aside in a transient field. Equality and hashing cover only text, start, length and
 * selection count.
 */
package com.lorromex.modify;

import com.lorromex.common.FormUtils;
import com.lorromex.common.TimeSpan;

import java.io.Serializable;

public class ModCaptionSection implements Serializable {
    private static final long serialVersionUID = 1L;

    private String m_text;
    long m_startTime;
    int m_lenMS;
    int m_selIndex; // tells us how many selections were in the list at the time

    // cached current position, cleared whenever the section is updated
    transient Long currentStart;
    transient Long currentLenMS;
    /**
     * Filled only by the first setText call, with the text held before that call; later calls
     * leave it unchanged, and being transient it is null again after deserialization.
     */
    private transient String originalText;
    // These are not persisted

    public ModCaptionSection(String text, long startMS, int lenMS, int selIndex) {
        this.m_text = text;
        m_startTime = startMS;
        m_lenMS = lenMS;
        m_selIndex = selIndex;
    }

    /**
     * The split and silence flags are serialized but take no part in equals, hashCode or toString.
     */
    private boolean m_isSplit;
    private boolean m_isSilence;

    public String getText() {
        return m_text;
    }

    public void setText(String text) {
        if (originalText == null) {
            // assume the text is being changed from its permanent value so save the original
            originalText = m_text;
        }
        this.m_text = text;
    }

    public ModCaptionSection setSplit(boolean isSplit) {
        m_isSplit = isSplit;
        return this;
    }

    public boolean isSilence() {
        return m_isSilence;
    }

    public ModCaptionSection setSilence(boolean isSilence) {
        m_isSilence = isSilence;
        return this;
    }

    public int getSelIndex() {return m_selIndex;}

    public void update(long newStartMS, long newLenMS, int selIndex) {
        this.m_startTime = newStartMS;
        // The length is narrowed to int, so a value beyond the int range wraps rather than being
        // clamped.
        this.m_lenMS = (int) newLenMS;
        this.m_selIndex = selIndex;
        this.currentStart = null;
        this.currentLenMS = null;
    }

    public TimeSpan getTimeRange(ModSelections selections) {
        return new CaptionSpan(this, selections);
    }

    /**
     * @param selections The selections of the editor that has affected this section.
     *
     * @return whether the current length of this section under the selections differs
     *         from its stored length.
     */
    public boolean isLengthChanged(ModSelections selections) {
        // The span's end value is read as a length here, since it is compared with m_lenMS; only a
        // length change counts, and a moved start alone returns false.
        TimeSpan currentTs = getTimeRange(selections);

        return currentTs.getEnd() != m_lenMS;
    }

    public void syncToSelections(ModSelections selections) {
        TimeSpan cto = getTimeRange(selections);

        this.m_startTime = cto.getStart();
        this.m_lenMS = (int) cto.getEnd();
        // Stamping the full selection count marks the section as reflecting every selection known
        // now.
        m_selIndex = selections.selectionCount();

        this.currentStart = null;
        this.currentLenMS = null;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModCaptionSection that = (ModCaptionSection) o;

        if (m_startTime != that.m_startTime) return false;
        if (m_lenMS != that.m_lenMS) return false;
        if (m_selIndex != that.m_selIndex) return false;
        return m_text.equals(that.m_text);

    }

    @Override
    public int hashCode() {
        int result = m_text.hashCode();
        result = 31 * result + (int) (m_startTime ^ (m_startTime >>> 32));
        result = 31 * result + m_lenMS;
        result = 31 * result + m_selIndex;
        return result;
    }

    @Override
    public String toString() {
        return "ModCaptionSection{" +
                "m_startTime=" + m_startTime +
                ", m_lenMS=" + m_lenMS +
                ", m_selIndex=" + m_selIndex +
                ", m_currentStart=" + currentStart +
                ", m_currentLenMS=" + currentLenMS +
                ", m_text='" + FormUtils.truncate(m_text, 50) + '\'' +
                '}';
    }
}
