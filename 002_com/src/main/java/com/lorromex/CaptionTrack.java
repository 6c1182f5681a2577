/*
 * Holds one caption track as MarkPositions, loaded from a file in a Captions format or, for the
 * script track, from the demo's own marks. writeTo, saveTo and saveTrack write the marks back out
 * through a format. Track files are named demoPath.title.language, and static helpers build, list,
 * split and delete those names. Timestamps of the form h:mm:ss.mmm are converted to and from
 * milliseconds.
 */
package com.lorromex;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.modify.SelectionStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class CaptionTrack {
  public static String SCRIPT_NAME = "Script";
  
  MarkPositions markPositions = MarkPositions.create();
  
  /**
   * The script track goes first, as demoPath.Script.en, when the demo exists, so the list from
   * listCaptionTracks must allow insertion at index 0.
   */
  public static List listTracks(String demoPath) {
    List r = com.lorromex.common.CaptureTmpDir.listCaptionTracks(demoPath);
    if (DemoSections.demoExists(demoPath)) 
      r.add(0, buildTrackFileName(demoPath, SCRIPT_NAME, "en"));
    return r;
  }
  
  public static String getTrackName(String trackName) {
    // Takes the second dot-separated part and turns underscores back into spaces: demo.My_Track.en
    // gives My Track.
    return trackName.split("\\.")[1].replaceAll("_"," ");
  }
  
  public static String getTrackLanguage(String trackName) {
    return trackName.split("\\.")[2];
  }
  
  private static String buildTrackFileName(String demoPath, String title, String language) {
    // Spaces become underscores before the non-word strip so they survive it: My Track! becomes
    // My_Track, giving demo.My_Track.en.
    title = title.replaceAll(" ", "_");
    // Remove any remaining non word characters
    title = title.replaceAll("\\W", "");
    return demoPath + "." + title + "." + language;
  }
  
  public static boolean deleteTrackFile(String path) {
    return com.lorromex.common.CaptureTmpDir.trackFile(path).delete();
  }
  
  public CaptionTrack(Captions.Format format, File file) throws IOException {
    readFrom(format, file);
  }

  /**
   * Special handling for the script marks in the demo file.
   */
  public CaptionTrack(String fileName) throws IOException {
    // The script track has no file; its marks are the demo's, remapped through the demo's
    // selection store, with the demo path taken as the text before the first dot.
    if (getTrackName(fileName).equals(SCRIPT_NAME)) {
      String demoPath = fileName.split("\\.")[0];
      markPositions = DemoSections.remapMarks(demoPath, new SelectionStore(demoPath));
    } else {
      // Any other track is read from its track file in the som format.
      readFrom(Captions.Format.som, com.lorromex.common.CaptureTmpDir.trackFile(fileName));
    }
  }
  
  private void readFrom(Captions.Format format, File file) throws IOException {
    FileInputStream br = new FileInputStream(file);
    try {
      markPositions = format.read(br);
    } finally {
      br.close();
    }    
  }
  
  public MarkPositions getMarkPositions() {
    return markPositions;
  }
  
  public void writeTo(Captions.Format format, OutputStream out) throws IOException {
    format.write(markPositions, out);
  }

  public void saveTo(Captions.Format format, File file) throws IOException {
    FileOutputStream out = new FileOutputStream(file, false);
    try {
      writeTo(format, out);
    } finally {
      out.close();
    }
  }
  
  public String saveTrack(Captions.Format format, String demoPath, String title, String language) throws IOException {
    String r = buildTrackFileName(demoPath, title, language);
    saveTo(format, CaptureTmpDir.trackFile(r));
    return r;
  }
      
  /**
   * Takes ss, mm:ss or h:mm:ss with an optional fraction, padded or cut to three digits: 1:02:03.5
   * gives 3723500 and 12.3456 gives 12345.
   */
  static long parseTimeStamp(String input) {
    try {
      input = input.trim();
      long millis = 0;
      if (input.split("\\.").length==2) {
        String millisStr = input.split("\\.")[1];
        while (millisStr.length()<3)
          millisStr += "0";
        if (millisStr.length()>3)
          millisStr = millisStr.substring(0, 3);
        millis = Integer.valueOf(millisStr);
        input = input.split("\\.")[0];
      }
      // Any run of non-digits separates fields, not only colons.
      String[] parts = input.split("\\D+");
      int hours = 0;
      int mins = 0;
      int secs = 0;
      if (parts.length==3) {
        hours = Integer.parseInt(parts[0]);
        mins = Integer.parseInt(parts[1]);
        secs = Integer.parseInt(parts[2]);
      } else if (parts.length==2) {
        mins = Integer.parseInt(parts[0]);
        secs = Integer.parseInt(parts[1]);
      } else {
        secs = Integer.parseInt(parts[0]);
      }
      return (long) (hours*60*60*1000) + mins * 60*1000 + secs*1000 + millis;
    } catch (NumberFormatException e) {
      Log.warn("Failed to parseTimeStamp from: " + input);
      throw e;
    }
  }
  
  private static String formatTimeStamp(long time) {
    // 3723500 formats as 1:02:03.500.
    long hours = time / 1000 / 60 / 60;
    long mins = time / 1000 / 60 % 60;
    long secs = time / 1000 % 60;
    long millis = time % 1000;
    return String.format("%d:%02d:%02d.%03d", hours, mins, secs, millis);  
  }
  
}
