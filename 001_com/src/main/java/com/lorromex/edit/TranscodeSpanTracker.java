/*
 * Tracks time spans for a media path as transcoding makes results ready. The constructor registers
 * a TranscodeSpanListener with the transcode service; when a matching path is ready, computeSpans
 * replaces m_spans and the callback runs. spanAt and getItems read those spans. unregister removes
 * the listener, and until it is called the tracker stays registered with the service.
 */
package com.lorromex.edit;

import com.lorromex.FileVideoUtils;
import com.lorromex.VideoFileParts;
import com.lorromex.VideoFileParts.Part;
import com.lorromex.VideoPlaybackTranscodeService;
import com.lorromex.common.Logger3;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TranscodeSpanTracker implements ItemsProvider
{

    private TmpDir m_tmpDir;
    String m_path;
    private ModSelections m_selections;
    /**
     * Empty until the first matching notification; the listener replaces the whole set each time.
     */
    Set m_spans;
    private com.lorromex.TranscodeListener m_listener;

    public TranscodeSpanTracker(TmpDir tmpDir, String path, Runnable runnable)
    {
        m_tmpDir = tmpDir;
        m_path = path;
        m_spans = Collections.emptySet();

        m_listener = new TranscodeSpanListener(this, runnable);
        VideoPlaybackTranscodeService.addListener(m_listener);
    }

    public void unregister()
    {
        VideoPlaybackTranscodeService.removeListener(m_listener);
    }

    /**
     * Finds the first span in iteration order that contains t. It then unions into it each later
     * span that touches the growing match, and returns null if no span contains t.
     */
    public TimeSpan spanAt(long t)
    {
       SpanHolder match = null;
       for (Iterator it = m_spans.iterator(); it.hasNext();)
       {
           TimeSpan span = (TimeSpan) it.next();
           if (match != null)
           {
               if (match.touches(span))
               {
                   match = match.union(span);
               }
           }
           else
           {
               if (SpanHolder.containsPoint(span, t))
               {
                   match = new SpanHolder(span).materialize();
               }
           }
       }
       return match;
    }

    @Override
    public Set getItems()
    {
        return m_spans;
    }

    /**
     * Returns the stretches of the target's span that fall between the transcoded parts, all in
     * shifted time. For the original path the span runs from 0 to the video duration; for a mod
     * path it comes from that mod's selection. An empty set means no parts were found or no edit
     * matched the path.
     */
    Set computeSpans(String path)
    {
        VideoFileParts parts = VideoPlaybackTranscodeService.getPlaybackParts(m_tmpDir, path);
        if (parts == null)
        {
            return Collections.emptySet();
        }

        // Selections are loaded lazily for the original path
        if (m_selections == null)
        {
            m_selections = ModSelections.getOrCreate(m_tmpDir, m_path);
        }

        // -1 marks that no edit matched the path.
        int modIdx = -1;
        long baseOffset = 0;
        long spanStart = 0;
        long spanEnd = 0;
        // start with "full span" of file - whatever info we can get about start and offset
        // if path is original media, use original media length as span
        if (path.equals(m_path))
        {
            modIdx = 0;
            spanEnd = FileVideoUtils.getVideoInfo(m_tmpDir, path).getDurationMs();
        }
        // otherwise, get span from selection edit
        else
        {
            // Every selection whose mod name equals the path is checked, so the last match wins.
            // Its start and its start plus change are shifted with i+1.
            List selections = m_selections.getSelections();
            for (int i = 0; i < selections.size(); i++)
            {
                Selection selection = (Selection)selections.get(i);
                String modName = m_selections.getModName(i);
                if (modName.equals(path))
                {
                    modIdx = i;
                    baseOffset = selection.getStartMS();
                    long s = selection.getStartMS();
                    long e = selection.getStartMS() + selection.getChange();
                    spanStart = m_selections.applyShift(s, i+1);
                    spanEnd = m_selections.applyShift(e, i+1);
                }
            }
        }

        // No matching edit found - just return
        if (modIdx == -1)
        {
            Logger3.warn("Failed to find edit for span update: " + path);
            return Collections.emptySet();
        }

        // With a start and offset, shift parts into the same reference frame
        // and break up the entire span by transcode segments
        if (!parts.hasParts())
        {
            // With no parts, the whole span is returned as a single span.
            return Collections.singleton(new SpanHolder(spanStart, spanEnd - spanStart));
        }

        // Part offsets are relative to the start of the mod
        Set spans = new HashSet();
        // -1 means no part has been seen yet, so the first gap starts at spanStart.
        long nextStart = -1;
        // For example, with a span of 0–10000, a base offset of 0, no shift, and parts at
        // 2000–4000 and 6000–7000, the spans produced are 0–2000, 4000–6000 and 7000–10000.
        for(Iterator i = parts.getParts().iterator(); i.hasNext();)
        {
            Part p = (Part)i.next();
            long partStart = baseOffset + p.getStart();
            long partEnd = baseOffset + p.getStart() + p.getLength();

            long shiftedStart = m_selections.applyShift(partStart, modIdx+1);
            long shiftedEnd = m_selections.applyShift(partEnd, modIdx+1);

            long length = shiftedEnd - shiftedStart;
            // A part that shifts to zero length adds no span but moves the next gap's start to its
            // end.
            if (length == 0)
            {
                nextStart = shiftedEnd;
                continue;
            }

            SpanHolder span;
            if (nextStart == -1)
            {
                long spanLength = shiftedStart - spanStart;
                span = new SpanHolder(spanStart, spanLength);
            }
            else
            {
                span = new SpanHolder(nextStart, shiftedStart - nextStart);
            }
            // Gaps of zero or negative length are dropped.
            if (span.getLength() > 0)
            {
                spans.add(span);
            }
            nextStart = shiftedEnd;
        }
        // Trailing span after the last part
        if (nextStart != -1)
        {
            // The trailing gap is added only when the last part ends before spanEnd.
            if (nextStart < spanEnd)
            {
                spans.add(new SpanHolder(nextStart, spanEnd - nextStart));
            }
        }

        return spans;
    }
}
