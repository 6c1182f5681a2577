/*
 * Holds one caption track, with its identity, language and array of ModCaptionSection, and lays
 * the sections out against a ModSelections given through setSelections. computeSections builds a
 * cached list of the sections that have a positive current length. It then adds empty sections for
 * recmore and insertmore selections newer than the highest stored selection index, splitting or
 * shifting existing sections around each such hole. Those additions and shifts are written back
 * into the stored array through storeSection, so reading the sections changes persistent state.
 * setSelections must come before any call that reaches computeSections.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.TimeSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModCaptions implements Serializable {
    private static final long serialVersionUID = 1L;

    private String m_title;
    private String m_id;
    private String m_languageCode;
    private ModCaptionSection[] m_modCaptionSections;
    private boolean m_scriptEdited;

    transient ModSelections cachedSelections; // the selections the sections are computed against
    /**
     * Refers to the same section objects as m_modCaptionSections, so updates made through either
     * are visible in both; null means the list must be rebuilt.
     */
    transient List cachedSections;
    /**
     * The undo point the cache was built at; computeSections rebuilds when it no longer equals the
     * current one.
     */
    transient ModSelections.UndoPoint cachedState;


    public ModCaptions(String title, String language, ModCaptionSection... capSections) {
        // The generated id is the current millisecond clock, an underscore and a random integer
        // from 0 to 99999.
        this(System.currentTimeMillis() + "_" + (int) (Math.random() * 100000.0), title, language, capSections);
    }

    public ModCaptions(String id, String title, String language, ModCaptionSection... capSections) {
        m_id = id;
        m_title = title;
        m_languageCode = language;
        m_modCaptionSections = capSections;
    }

    public void setSelections(ModSelections selections) {
        cachedSelections = selections;
     }

    public String getId() {
        // Without an id the title stands in, so two id-less tracks with one title report the same
        // id.
        if (m_id == null) return m_title;
        return m_id;
    }

    public String getTitle() {
        return m_title;
    }

    public void setTitle(String title) {
        m_title = title;
    }

    public boolean isScriptEdited() {
        return m_scriptEdited;
    }

    public void setScriptEdited(boolean scriptEdited) {
        this.m_scriptEdited = scriptEdited;
    }

    public String getLanguageCode() {
        return m_languageCode;
    }

    public MarkPositions toMarkPositions() {
        MarkPositions positions = MarkPositions.create();

        for (Object sectionObj : computeSections()) {
            ModCaptionSection section = (ModCaptionSection) sectionObj;

            // Each mark spans the section's start and its span end value, which this code uses as
            // the length, and carries the section text.
            TimeSpan range = section.getTimeRange(cachedSelections);
            MarkPositions.Mark mk = new MarkPositions.Mark(range.getStart(), range.getEnd(), section.getText());
            positions.addMerged(mk);
        }

        return positions;
    }

    public boolean isScripted() {
        return m_id != null && m_id.equals("scripted_captions");
    }

    public boolean hasLengthChanges() {
        for (ModCaptionSection section : (Iterable<ModCaptionSection>) getSections()) {
            if (section.isLengthChanged(cachedSelections)) {
                return true;
            }
        }

        return false;
    }

    // This should only be called after cachedSelections have been set
    public Iterable getSections() {
        return computeSections();
    }

    public void setSections(Iterable capTracks) {
        List<ModCaptionSection> sections = new ArrayList<>();
        for (Object track : capTracks) {
            sections.add((ModCaptionSection)track);
        }
        // Clearing cachedSections alone forces a rebuild, because computeSections checks it for
        // null before comparing undo points.
        m_modCaptionSections = sections.toArray(new ModCaptionSection[sections.size()]);

        // nuke the cache
        cachedSections = null;
    }

    public ModCaptionSection getSection(int i) {
        return (ModCaptionSection) computeSections().get(i);
    }

    public int getSectionCount() {
        return computeSections().size();
    }

    public String toString() {
        return getTitle();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModCaptions that = (ModCaptions) o;

        // Equality checks id, title, language and each section in order; the script-edited flag is
        // ignored.
        if (m_id != null ? !m_id.equals(that.m_id) : that.m_id != null) return false;
        if (!m_title.equals(that.m_title)) return false;
        if (!m_languageCode.equals(that.m_languageCode)) return false;
        return Arrays.equals(m_modCaptionSections, that.m_modCaptionSections);

    }

    @Override
    public int hashCode() {
        int result = m_id != null ? m_id.hashCode() : 0;
        result = 31 * result + m_title.hashCode();
        result = 31 * result + m_languageCode.hashCode();
        result = 31 * result + Arrays.hashCode(m_modCaptionSections);
        return result;
    }

    /** Computes the caption sections as they are currently positioned by the selections.
     * The result is cached until the undo point of the selections changes.
     *
     * Empty sections are added where more was recorded or inserted after the
     * captions were last edited, splitting an existing section if needed.
     *
     * @return A list of sorted sections reflecting the current effects of selections
     *         on the captions.  This does not include 0 length sections.
     */
    private List computeSections() {

        // The null check short-circuits, so cachedState is read only once a cache exists;
        // cachedSelections must already be set.
        if (cachedSections == null || !cachedState.equals(cachedSelections.getCurrentUndoPoint())) {
            cachedSections = new ArrayList<>();
            cachedState = cachedSelections.getCurrentUndoPoint();

            int lastEditSelIndex = 0;
            for (ModCaptionSection eachSection : m_modCaptionSections) {
                // The highest selection index among the stored sections marks the last selection
                // the captions already account for, whatever the sections' lengths.
                lastEditSelIndex = Math.max(lastEditSelIndex, eachSection.getSelIndex());
                TimeSpan cs = eachSection.getTimeRange(cachedSelections);

                // skip sections that have no length under the current selections
                if (cs.getEnd() > 0) {
                    cachedSections.add(eachSection);
                }
            }

            // Clamp so subList stays in range. For example, found 7 with 5 selections gives 5, so
            // no selection is scanned again.
            if (lastEditSelIndex > cachedSelections.getSelections().size()) {
                Logger3.warn("Captions have bad lastEditSelIndex! (found: " + lastEditSelIndex + " real: " + cachedSelections.getSelections().size() + ")");
                lastEditSelIndex = cachedSelections.getSelections().size();
            }

            // add empty sections for everything recorded or inserted since the last edit
            int i = lastEditSelIndex;
            // i follows the absolute selection index, starting at lastEditSelIndex and advancing
            // for every selection, so getPosition is asked about the selection being looked at.
            for (Object eachObj : cachedSelections.getSelections().subList(lastEditSelIndex, cachedSelections.getSelections().size())) {
                ModSelections.Selection eachSel = (ModSelections.Selection) eachObj;

                if (eachSel.getType() == ModSelections.Type.recmore || eachSel.getType() == ModSelections.Type.insertmore) {
                    TimeRange truePos = cachedSelections.getPosition(i, false);

                    // truePos's end value is a length, as with sections, so a hole needs a
                    // positive length.
                    if (truePos.getEnd() > 0) {
                        // we found a hole
                        boolean fenced = false;
                        // The empty section is stamped with the current selection count; once
                        // stored, that raises the maximum the next rebuild starts scanning from.
                        ModCaptionSection newSection = new ModCaptionSection("", truePos.getStart(), (int) truePos.getEnd(),
                                cachedSelections.selectionCount());
                        for (Object sectionObj : cachedSections) {
                            ModCaptionSection section = (ModCaptionSection) sectionObj;
                            TimeSpan ts = section.getTimeRange(cachedSelections);
                            // The first section whose end, start plus length, lies after the hole
                            // start receives the hole; for example, a section at 1000 with length
                            // 500 ends at 1500 and fences a hole starting at 1200.
                            if (ts.getStart() + ts.getEnd() > truePos.getStart()) {
                                fenced = true;

                                if (ts.getStart() > truePos.getStart()) {
                                    // The section starts after the hole, so the hole goes in front
                                    // of it, and offset 0 stores it before the section in the
                                    // array too.
                                    cachedSections.add(cachedSections.indexOf(section), newSection);
                                    storeSection(section, 0, newSection);
                                } else if (ts.getStart() == truePos.getStart()) {
                                    // the section starts at the hole so move it past the hole
                                    section.update(ts.getStart() + truePos.getEnd(), ts.getEnd() - truePos.getEnd(), cachedSelections.selectionCount());
                                    // With a 500 ms hole, a section at 2000 with length 1500 has
                                    // just become start 2500 with length 1000, and the hole is
                                    // placed ahead of it.
                                    cachedSections.add(cachedSections.indexOf(section), newSection);
                                    storeSection(section, 0, newSection);
                                } else {
                                    // the hole lies inside the section so split it up

                                    // length of the section without the hole
                                    long remainingLenMS = ts.getEnd() - truePos.getEnd();
                                    // length of the part before the hole
                                    long headLenMS = truePos.getStart() - ts.getStart();
                                    // the part after the hole starts where the hole ends
                                    long newEndEndMS = truePos.getStart() + truePos.getEnd();

                                    // Worked case: section 1000 with length 3000 and a hole at
                                    // 2000 with length 500 give a head of 1000, a tail start of
                                    // 2500 and a tail length of 2500 minus 1000, so 1500; 1000,
                                    // 500 and 1500 add up to the section's 3000.
                                    section.update(ts.getStart(), headLenMS, cachedSelections.selectionCount());

                                    cachedSections.add(cachedSections.indexOf(section) + 1, newSection);


                                    // The tail piece starts with empty text; the original text
                                    // stays with the head.
                                    ModCaptionSection endSection = new ModCaptionSection("", newEndEndMS, (int) (remainingLenMS - headLenMS), cachedSelections.selectionCount());
                                    cachedSections.add(cachedSections.indexOf(newSection) + 1, endSection);
                                    // newSection is stored first because it is the anchor for
                                    // endSection; stored the other way round, endSection would
                                    // fall to the end of the array.
                                    storeSection(section, 1, newSection);
                                    storeSection(newSection, 1, endSection);



                                }
                                // Leaving the loop right after inserting into cachedSections is
                                // needed, because the for-each iterator would throw
                                // ConcurrentModificationException on its next step.
                                break;
                            }
                        }

                        if (!fenced) {
                            // No section reaches past the hole start, so the hole goes last, both
                            // in the cached list and, through the null anchor, in the stored
                            // array.
                            cachedSections.add(newSection);
                            storeSection(null, 0, newSection);
                        }
                    }
                }


                i++;
            }
        }

        return cachedSections;
    }

    /**
     * Rebuilds the stored array with added placed offset positions after the anchor, which is
     * matched by identity; an anchor that is not found, including null, puts it at the end.
     */
    private void storeSection(ModCaptionSection anchor, int offset, ModCaptionSection added) {
        List<ModCaptionSection> stored = new ArrayList<>(Arrays.asList(m_modCaptionSections));
        int at = stored.size();
        for (int k = 0; k < stored.size(); k++) {
            if (stored.get(k) == anchor) {
                at = k + offset;
                break;
            }
        }
        stored.add(at, added);
        m_modCaptionSections = stored.toArray(new ModCaptionSection[stored.size()]);
    }
}
