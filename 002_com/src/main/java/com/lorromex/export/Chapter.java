/*
 * Holds one chapter built from a caption. The start is shifted by VideoExporter.timeOffset, and
 * the end follows from the text length.
 */
package com.lorromex.export;

public class Chapter
{
    public int startTime;
    public int endTime;
    public String label;

    public Chapter(int ms, String captionText)
    {
        this.startTime = ms + VideoExporter.timeOffset;

        // Takes 70 per character, divides by 1000 and uses at least 5: 100 characters give 7, and
        // 40 characters give 2, which is then raised to 5.
        int dur = (captionText.length() * 70) / 1000;

        if (dur < 5)
            dur = 5;

        this.endTime = this.startTime + dur;
        // With ms=125 the label begins "2:05 - " before the caption text.
        this.label = String.format("%d:%02d - %s", ms / 60, ms % 60, captionText);
    }
}
