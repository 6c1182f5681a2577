package com.lorromex;

import com.lorromex.common.CharsetInputStream;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions$Mark;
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
import java.util.List;

/**
 * Caption marks in time order, loaded from a file, built from script sections, or given directly.
 */
public class Captions {

  public static String scriptName = "script";

  MarkPositions marks = MarkPositions.create();

  public static String normalizeQuotes(String in) {
    String out;
    // Curly single and double quotes become plain ASCII quotes.
    out = in.replaceAll("[\\u2018\\u2019]", "'");
    out = out.replaceAll("[\\u201C\\u201D]", "\"");
    return out;
  }

  public static List listCaptionFiles(TmpDir tmpDir, String scriptNameFilter) {
    return tmpDir.listCacheFiles(scriptNameFilter);
  }

  /**
   * Cache names are dot-separated: field 1 is the display name with underscores for spaces, and
   * field 2 is the language. For example, "x.My_Notes.fr" gives "My Notes" and "fr". A name with
   * too few fields throws ArrayIndexOutOfBoundsException.
   */
  public static String displayName(String fileName) {
    return fileName.equals(scriptName) ?
           "Script" :
           fileName.split("\\.")[1].replaceAll("_", " ");
  }

  public static String language(String fileName) {
    return fileName.equals(scriptName) ? "en" : fileName.split("\\.")[2];
  }

  public Captions(Captions$Format format, File file) throws IOException {
    load(format, file);
  }

  public Captions(ModSelections selections, String caption) throws
                                                            IOException {
    // The script caption is built only from sections with length. Each mark ends before the
    // section's trailing silence, and sortIndex keeps section order.
    if (caption.equals(scriptName)) {
      marks = MarkPositions.create();
      int id = 0;
      for (ScriptSection section : (List<ScriptSection>) selections.getScriptSections()) {
        if (section.hasLength(selections)) {
          TimeSpan timeSpan = section.getSpan(selections);
          long silence = section.computeSilence(selections);
          marks.addMark(new MarkPositions$Mark(timeSpan.getStart(),
                                               timeSpan.getEnd() - silence,
                                               section.getText()).setSortIndex(
            id++));
        }
      }
    }
    else {
      load(Captions$Format.som, selections.getTmpDir().getCacheFile(caption));
    }
  }

  public Captions(MarkPositions marks) {
    this.marks = marks;
  }

  private void load(Captions$Format format, File file) throws IOException {
      // The file stream is closed in finally even when parsing fails; closing it also ends the
      // reader.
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
    BufferedReader br = new BufferedReader(new InputStreamReader(cs, cs.getCharset()));
    return br;
  }

  public MarkPositions getMarks() {
    return marks;
  }

  public void save(Captions$Format format, OutputStream stream) throws IOException {
    // Always UTF-8. The writer is flushed but not closed, so the caller keeps ownership of the
    // stream.
    BufferedWriter w = new CaptionWriter(this, new OutputStreamWriter(stream, "UTF8"), format);
    format.write(marks, w);
    w.flush();
  }

  public void save(Captions$Format format, File file) throws IOException {
      FileOutputStream fs = new FileOutputStream(file, false);
      try {
        save(format, fs);
      } finally {
        fs.close();
      }
  }

  /**
   * Accepts [[h:]m:]s with an optional fraction after ',' or '.', padded or cut to 3 digits. For
   * example, "01:02:03,5" gives 3723500 and "90" gives 90000. Parse failures are logged and
   * rethrown.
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
      // Any run of non-digits separates the fields.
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
}
