/*
 * Loads, converts and saves timed captions as MarkPositions, each mark holding a start and a
 * length in milliseconds plus its text. Captions come from a file in one of the Format layouts,
 * from the cache file named by a caption name, or, for the name equal to scriptName, from the
 * script sections of the current selections. Format parses a UTF-8 reader into marks numbered by
 * sort index and writes marks back in its layout. The timestamp helpers convert between
 * milliseconds and clock text.
 */
package com.lorromex;

import com.lorromex.common.CharsetInputStream;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ScriptSection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class Captions {

  /**
   * The caption name that stands for the script itself rather than a cached caption file.
   */
  public static String scriptName = "script";

  MarkPositions marks = MarkPositions.create();

  /**
   * Turns typographic single and double quotes into plain apostrophes and straight double quotes.
   */
  public static String normalizeQuotes(String in) {
    String out;
    out = in.replaceAll("[\\u2018\\u2019]", "'");
    out = out.replaceAll("[\\u201C\\u201D]", "\"");
    return out;
  }

  public static List listCaptionFiles(TmpDir tmpDir, String scriptNameFilter) {
    return tmpDir.listCacheFiles(scriptNameFilter);
  }

  /**
   * Takes the second dot-separated part with underscores as spaces: "script.Spanish_Latin.es"
   * gives "Spanish Latin".
   */
  public static String displayName(String fileName) {
    return fileName.equals(scriptName) ?
           "Script" :
           fileName.split("\\.")[1].replaceAll("_", " ");
  }

  /**
   * The third dot-separated part, such as "es" from the name above; the script itself counts as
   * English.
   */
  public static String language(String fileName) {
    return fileName.equals(scriptName) ? "en" : fileName.split("\\.")[2];
  }

  public Captions(Captions.Format format, File file) throws IOException {
    load(format, file);
  }

  /**
   * For the script, builds one mark per section that has length, with sort indexes 0, 1, 2 and so
   * on in section order. Any other name is read as a som file from the cache.
   */
  public Captions(ModSelections selections, String caption) throws
                                                            IOException {
    if (caption.equals(scriptName)) {
      marks = MarkPositions.create();
      int id = 0;
      for (ScriptSection section : selections.getScriptSections()) {
        if (section.hasLength(selections)) {
          TimeSpan timeSpan = section.getSpan(selections);
          long silence = section.computeSilence(selections);
          // Trailing silence is cut from the length: a span 1000..4000 with 500 ms of silence
          // gives start 1000 and length 2500.
          marks.addMark(new MarkPositions.Mark(timeSpan.getStart(),
                                               timeSpan.getEnd() - silence - timeSpan.getStart(),
                                               section.getText()).setSortIndex(
            id++));
        }
      }
    }
    else {
      load(Captions.Format.som, selections.getTmpDir().getCacheFile(caption));
    }
  }

  public Captions(MarkPositions marks) {
    this.marks = marks;
  }

  /**
   * The file stream is always closed, even when parsing throws.
   */
  private void load(Captions.Format format, File file) throws IOException {
      FileInputStream fs = new FileInputStream(file);
      try {
        marks = format.parse(openReader(fs));
      } finally {
        fs.close();
      }
  }

  /**
   * Closing the returned reader will close the underlying stream!
   */
  private static BufferedReader openReader(InputStream fs) throws UnsupportedEncodingException {
    CharsetInputStream cs = new CharsetInputStream(fs, "UTF8");
    return new BufferedReader(new InputStreamReader(cs, cs.getCharset()));
  }

  public MarkPositions getMarks() {
    return marks;
  }

  /**
   * Flushes but does not close the stream, so the caller keeps ownership; the file overload below
   * closes its own stream.
   */
  public void save(Captions.Format format, OutputStream stream) throws IOException {
    BufferedWriter w = new CaptionWriter(this, new OutputStreamWriter(stream, "UTF8"), format);
    format.write(marks, w);
    w.flush();
  }

  public void save(Captions.Format format, File file) throws IOException {
      FileOutputStream fs = new FileOutputStream(file, false);
      try {
        save(format, fs);
      } finally {
        fs.close();
      }
  }

  /**
   * The fraction may follow a comma or a dot and is cut or padded to three digits. The rest is
   * split on any run of non-digits into h:m:s, m:s or s. Example: "01:02:03,45" gives millis 450
   * and 3600000 + 120000 + 3000 + 450 = 3723450. Bad numbers are logged and rethrown.
   */
  static long parseTimestamp(String ts) {
    try {
      ts = ts.trim();
      String[] subs = ts.contains(",") ? ts.split(",") : ts.split("\\.");
      int millis = 0;
      if (subs.length == 2) {
        String tmp = subs[1];
        while (tmp.length() < 3) {
          tmp = tmp + "0";
        }
        if (tmp.length() > 3) {
          tmp = tmp.substring(0, 3);
        }
        millis = Integer.valueOf(tmp);
        ts = subs[0];
      }
      subs = ts.split("\\D+");
      int hours = 0;
      int minutes = 0;
      int seconds = 0;
      if (subs.length == 3) {
        hours = Integer.parseInt(subs[0]);
        minutes = Integer.parseInt(subs[1]);
        seconds = Integer.parseInt(subs[2]);
      }
      else if (subs.length == 2) {
        minutes = Integer.parseInt(subs[0]);
        seconds = Integer.parseInt(subs[1]);
      }
      else {
        seconds = Integer.parseInt(subs[0]);
      }

      long result = (long) ((60 * 60 * 1000) * hours) + (60 * 1000) * minutes +
                    seconds * 1000 +
                    millis;
      return result;
    }
    catch (NumberFormatException e) {
      Logger3.warn("Failed to parseTimeStamp from: " + ts);
      throw e;
    }
  }

  /**
   * Inverse of parseTimestamp. 3723450 gives h 1, m 2, s 3, f 450, written "01:02:03,450" with
   * padHours and a comma; without padHours the hour is "1". Hours are not wrapped at 24.
   */
  static String formatTimestamp(long ms, char fractionSeparator, boolean padHours) {
    long h = ms / 3600000L;
    long m = ms / 60000L % 60;
    long sec = ms / 1000L % 60;
    long f = ms % 1000L;
    return (padHours ? String.format("%02d", h) : String.valueOf(h)) + String.format(":%02d:%02d", m, sec)
           + fractionSeparator + String.format("%03d", f);
  }

  /**
   * The caption file formats. Each reads a file into marks (start, length, text) and writes marks
   * back in its own layout.
   */
  public enum Format {
    /** This program's own layout: one caption per line, "start<TAB>length<TAB>text", newlines as \n. */
    som,
    srt,
    webvtt,
    sbv,
    /** The texts only, one paragraph per caption. */
    txt,
    /** Each caption on one line after its start time. */
    txt_captions;

    MarkPositions parse(BufferedReader in) throws IOException {
      MarkPositions result = MarkPositions.create();
      int index = 0;
      // The split limit of 3 keeps any tabs inside the text; lines without three fields are
      // skipped.
      if (this == som) {
        for (String line; (line = in.readLine()) != null; ) {
          String[] f = line.split("\t", 3);
          if (f.length == 3) {
            result.addMark(new MarkPositions.Mark(Long.parseLong(f[0]), Long.parseLong(f[1]),
              f[2].replace("\\n", "\n")).setSortIndex(index++));
          }
        }
        return result;
      }
      // Each caption's start is the text before the first space, and its length is 0. Lines
      // starting with a space or with no space are skipped.
      if (this == txt_captions) {
        for (String line; (line = in.readLine()) != null; ) {
          int space = line.indexOf(' ');
          if (space > 0) {
            result.addMark(new MarkPositions.Mark(Captions.parseTimestamp(line.substring(0, space)), 0,
              normalizeQuotes(line.substring(space + 1))).setSortIndex(index++));
          }
        }
        return result;
      }
      // The other layouts are blocks separated by blank lines.
      List block = new ArrayList();
      // A null line also ends the last block, so a file that does not end in a blank line still
      // yields its final caption. index rises only when a block gave a mark, keeping sort indexes
      // gap-free.
      for (String line = in.readLine(); ; line = in.readLine()) {
        if (line == null || line.trim().length() == 0) {
          if (!block.isEmpty() && addBlock(result, block, index)) {
            index++;
          }
          block.clear();
          if (line == null) {
            break;
          }
        } else {
          block.add(line);
        }
      }
      return result;
    }

    /**
     * txt takes each block as one caption with zero start and length. The other formats take the
     * first line that splits into exactly two parts as the timing line and the lines after it as
     * the text, so an srt cue number above it is skipped. A block with no timing line, such as the
     * WEBVTT header, adds nothing and returns false. An end before the start yields length 0.
     */
    private boolean addBlock(MarkPositions result, List block, int index) {
      if (this == txt) {
        result.addMark(new MarkPositions.Mark(0, 0, normalizeQuotes(join(block, 0))).setSortIndex(index));
        return true;
      }
      for (int i = 0; i < block.size(); i++) {
        String line = (String) block.get(i);
        String[] times = this == sbv ? line.split(",") : line.split("-->");
        if (times.length == 2) {
          long start = Captions.parseTimestamp(times[0]);
          // webvtt may give cue settings after the end time.
          long end = Captions.parseTimestamp(times[1].trim().split("\\s+")[0]);
          result.addMark(new MarkPositions.Mark(start, Math.max(0, end - start),
            normalizeQuotes(join(block, i + 1))).setSortIndex(index));
          return true;
        }
      }
      return false;
    }

    private static String join(List lines, int from) {
      StringBuilder b = new StringBuilder();
      for (int i = from; i < lines.size(); i++) {
        if (b.length() > 0) {
          b.append('\n');
        }
        b.append((String) lines.get(i));
      }
      return b.toString();
    }

    /** The marks of a caption file in this format, read as Captions reads files. */
    public MarkPositions read(InputStream in) throws IOException {
      return parse(openReader(in));
    }

    /** Writes the marks as UTF-8; the stream is flushed, not closed. */
    public void write(MarkPositions marks, OutputStream out) throws IOException {
      BufferedWriter w = new BufferedWriter(new OutputStreamWriter(out, "UTF8"));
      write(marks, w);
      w.flush();
    }

    void write(MarkPositions marks, BufferedWriter out) throws IOException {
      if (this == webvtt) {
        out.write("WEBVTT\n\n");
      }
      // n numbers srt cues from 1; marks with null text are written with empty text.
      int n = 1;
      for (Object o : marks.getMarks()) {
        MarkPositions.Mark mark = (MarkPositions.Mark) o;
        String text = mark.obj == null ? "" : mark.obj.toString();
        long end = mark.startMS + mark.lenMS;
        switch (this) {
          case som:
            // Newlines are escaped as backslash-n, which parse turns back into newlines.
            out.write(mark.startMS + "\t" + mark.lenMS + "\t" + text.replace("\n", "\\n") + "\n");
            break;
          case srt:
            out.write((n++) + "\n" + formatTimestamp(mark.startMS, ',', true) + " --> "
              + formatTimestamp(end, ',', true) + "\n" + text + "\n\n");
            break;
          case webvtt:
            out.write(formatTimestamp(mark.startMS, '.', true) + " --> " + formatTimestamp(end, '.', true)
              + "\n" + text + "\n\n");
            break;
          case sbv:
            out.write(formatTimestamp(mark.startMS, '.', false) + "," + formatTimestamp(end, '.', false)
              + "\n" + text + "\n\n");
            break;
          case txt:
            out.write(text + "\n\n");
            break;
          case txt_captions:
            // Newlines become spaces so each caption stays on one line, as the txt_captions parser
            // expects.
            out.write(formatTimestamp(mark.startMS, '.', true) + " " + text.replace("\n", " ") + "\n");
            break;
        }
      }
    }
  }
}
