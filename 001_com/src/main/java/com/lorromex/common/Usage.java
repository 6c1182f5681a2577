/*
 * Keeps a local usage log in a state store. Launches, captures and publishes are Track records,
 * and device detections are timestamped names. A record in progress sits in the static track
 * field: callers fill it through current(), recordError attaches errors to it, and flushTrack
 * appends it to the activity list. The recording methods load a list from the store, update it and
 * save it, and swallow every exception. buildReport reads the same store back and renders each
 * Type section as text.
 */
package com.lorromex.common;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class Usage {
    /**
     * The record in progress, or null when nothing is tracked; current() on Capture and Publish
     * reads this field.
     */
    static Track track;

    public static void recordLaunched(Launched launched) {
        recordActivity(launched);
    }

    public static void recordDetectedMics(Collection<String> mics) {
        recordDetected(Type.DetectedMics, mics);
    }

    public static void recordDetectedWebcams(Collection<String> webcams) {
        recordDetected(Type.DetectedWebcams, webcams);
    }

    /**
     * Set on the first out-of-memory error so that the analytics event is sent at most once per
     * process run.
     */
    private static boolean oomReported;

    public static void setTrack(Track aTrack) {
        track = aTrack;
    }
    
    public static void recordError(String error) {
    	// Matches the exception class name anywhere in the text; error must be non-null because
    	// contains() is called on it.
    	if ( !oomReported && error.contains("java.lang.OutOfMemoryError")) {
    		oomReported=true;
    		Analytics.track("AppOutOfMemoryError", "stackTrace", error);
    	}
        if (track != null) {
            track.error = error;
        }
    }

    public static void clearTrack() {
        track = null;
    }

    public static void flushTrack() {
        if (track != null) {
            // Writes the track as an activity entry and then clears it, so a second flush does
            // nothing.
            recordActivity(track);
            track = null;
        }
    }

    public static String buildReport() {
        final File exe = Install.getExeFile();
        // The install time is the modification time of the folder that holds the executable.
        StringBuilder builder = new StringBuilder("Installed:\n  " + new Timestamp(exe.getParentFile().lastModified()).toString() + "\n\n");
        StateStore store = openStore();
        for (Type t : Type.values()) {
            String formatted = t.format(store.get(t));
            // Types with no stored value format to an empty string and are left out of the report.
            if (formatted.length() > 0)
                builder.append(formatted).append("\n\n");
        }
        return builder.toString();
    }

    public static void recordActivity(final Object activity) {
        try {
            StateStore store = openStore();
            ArrayList list = loadList(store, Type.Activity);
            // keep only the latest 100 entries
            if (list.size() == 100)
                list.remove(0);
            // When the list holds exactly 100 entries, the oldest at index 0 is dropped first, so
            // a full list stays at 100 after the append.
            list.add(activity);
            store.put(Type.Activity, list);
            store.save(true);
        } catch (Exception ignore) {
        }
    }

    private static void recordDetected(Type type, Collection<String> names) {
        try {
            StateStore store = openStore();
            ArrayList<Detected> list = loadList(store, type);
            // Each reported name moves to the end with a fresh timestamp: an existing entry with
            // that name is removed and a new one is appended. For example, stored [A, B] with
            // report [A] becomes [B, A].
            for (String name : names) {
                for (Iterator<Detected> it = list.iterator(); it.hasNext();) {
                    Detected seen = it.next();
                    if (seen.name.equals(name)) {
                        it.remove();
                        break;
                    }
                }
                list.add(new Detected(name));
            }
            store.put(type, list);
            store.save(true);
        } catch (Exception ignore) {
        }
    }

    private static <T> ArrayList<T> loadList(StateStore store, Type type) {
        // The empty list is the default passed to the store for a missing key. The cast checks
        // only that the value is an ArrayList, not its element type.
        return (ArrayList<T>) store.get(type, new ArrayList<T>());
    }

    private static StateStore openStore() {
        return StateStore.forName("tu");
    }

    private static String formatDimension(Dimension size) {
        return size.width + "x" + size.height;
    }

    private static String formatDuration(long ms) {
        return TimeFormatter.formatClock(ms);
    }

    enum Type {
        DetectedMics, DetectedWebcams, Activity;

        /**
         * A null value yields an empty string. A collection lists one element per indented line
         * under the type name; any other value follows the name on the same line.
         */
        public String format(Object value) {
            if (value == null)
                return "";
            StringBuilder b = new StringBuilder(name() + ":");
            if (value instanceof Collection) {
                for (Object obj : (Collection) value) {
                    b.append("\n  ").append(obj.toString());
                }
            }
            else
                b.append(" ").append(value);
            return b.toString();
        }
    }

    public static final class Timestamp implements Serializable {
        private static final long serialVersionUID = 1L;

        long timestamp;

        public Timestamp() {
            this.timestamp = System.currentTimeMillis();
        }

        public Timestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            Date date = new Date(timestamp);
            Object[] objs = {date};
            StringBuffer result = new StringBuffer();
            formatter.format(objs, result, null);
            return result.toString();
        }

        /**
         * Formats month/day/two-digit year and 24-hour time, both from the same Date argument.
         */
        private static MessageFormat formatter = new MessageFormat("{0,date,MM/dd/yy} {0,time,HH:mm:ss}");
    }

    public static abstract class Track implements Serializable {
        private static final long serialVersionUID = 1L;

        String id;
        Timestamp timestamp;
        String error;

        public Track(String id) {
            this.id = id;
            this.timestamp = new Timestamp();
        }

        /**
         * Builds "time ---- activity - id", adds " - info" only when info is non-empty, then adds
         * the error on a new line. For example, activity Launched, id S1, empty info and no error
         * give the timestamp followed by " ---- Launched - S1".
         */
        public String formatLine(String activity, String info) {
            String line = timestamp + " ---- " + activity + " - " + id;
            if (info != null && info.length() > 0)
                line += " - " + info;
            if (error != null)
                line += "\n" + error;
            return line;
        }
    }

    public final static class Detected implements Serializable, Comparable {
        private static final long serialVersionUID = 1L;

        String name;
        Timestamp timestamp;

        public Detected(String name) {
            this.name = name;
            this.timestamp = new Timestamp();
        }

        @Override
        public String toString() {
            return timestamp + " - " + name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Detected detected = (Detected) o;
            return name.equals(detected.name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        public int compareByTime(Detected that) {
            // The arguments are reversed so that later timestamps sort first; for example, times
            // 200 and 100 put the 200 entry ahead. Equal times fall back to name order.
            int cmp = Long.compare(that.timestamp.timestamp, this.timestamp.timestamp);
            if (cmp != 0)
                return cmp;
            return this.name.compareTo(that.name);
        }

        @Override
        public int compareTo(Object o) {
            return compareByTime((Detected) o);
        }
    }

    public static class Launched extends Track implements Serializable {
        private static final long serialVersionUID = 1L;

        public boolean isPro;
        public boolean isProPage;
        public String sessionEmail;
        public String sessionID;

        public Launched(String sessionID) {
            super(sessionID);
        }

        @Override
        public String toString() {
            // The plan label is PP when both flags are set, PRO when only isPro is set, and FREE
            // whenever isPro is false, whatever isProPage says.
            return formatLine("Launched",
                    (isPro ? (isProPage ? "PP" : "PRO") : "FREE") +
                            " E=" + sessionEmail + " S=" + sessionID);
        }
    }

    public static class Capture extends Track implements Serializable {

        public static Capture current() {
            // When the current track is not a Capture, callers get a shared placeholder instead of
            // null, so their field writes need no check and land on the placeholder.
            return (track instanceof Capture) ? (Capture) track : bogusInstance;
        }

        private static final long serialVersionUID = 1L;

        public String recType;
        public long durationMS;
        public long maxLenS;
        public long setMaxMin;
        public Dimension fullscreenSize;
        public Dimension screenSize;
        public FPS screenFPS = new FPS();
        public FPS screenWantFPS = new FPS();
        public String webcamName;
        public Dimension webcamSize;
        public FPS webcamFPS = new FPS();
        public long detectWebcamOnlyDelay = -1;
        public String micName;
        public String micAudioFormatString;
        public String caAudioFormatString;
        public long freeDiskMB;
        public String captureDir;

        public Capture(String id) {
            super(id);
        }

        @Override
        public String toString() {
            String info = "";
            // recType and fullscreenSize are used without null checks, so both must be set before
            // formatting. maxLenS is in seconds and setMaxMin in minutes, and both are converted
            // to milliseconds; for example, setMaxMin 15 becomes 900000.
            info += recType.toUpperCase() + " D=" + formatDuration(durationMS) +
                    " MD=" + formatDuration(maxLenS * 1000) +
                    " UMD=" + formatDuration(setMaxMin * 60 * 1000) +
                    " FS=" + formatDimension(fullscreenSize) +
                    " DF=" + freeDiskMB;
            // Each optional segment is appended only when its source field is set, so a capture
            // without a screen, webcam or mic simply omits those parts.
            if (screenSize != null)
                info += " S=" + formatDimension(screenSize) + "-WR/" + screenWantFPS + "-GR/" + screenFPS;
            if (webcamSize != null) {
                // When webcamSize is set, webcamName must be set too. Spaces are stripped so the
                // name stays a single token.
                info += " WC=" + formatDimension(webcamSize) + "-GR/" + webcamFPS +
                        "-" + webcamName.replaceAll(" ", "");
            }
            if (detectWebcamOnlyDelay > 0)
                info += "-Delay=" + detectWebcamOnlyDelay;
            if (micName != null)
                info += " M=" + micName.replaceAll(" ", "") + "-" + micAudioFormatString;
            if (caAudioFormatString != null)
                info += " CA=" + caAudioFormatString;
            if (captureDir != null)
                info += " L=" + captureDir;
            return formatLine("Captured", info);
        }


        private static Capture bogusInstance = new Capture("BOGUS");
    }

    public static class Publish extends Track implements Serializable {

        public static Publish current() {
            return (track instanceof Publish) ? (Publish) track : bogusInstance;
        }

        private static final long serialVersionUID = 1L;

        public Dimension recSize;
        public long durationMS;
        public String publishType;
        public String encoderType;
        public String qualityType;
        public long encodeDurationMS;
        public long uploadDurationMS;
        public String publishAccount;
        public String publishTitle;
        public String publishFolder;

        public Publish(String id) {
            super(id);
        }

        @Override
        public String toString() {
            String info = "";
            // recSize is read without a check and must be non-null, because formatDimension reads
            // its width and height.
            info += publishType + " S=" + formatDimension(recSize) +
                    " D=" + formatDuration(durationMS) +
                    " ET=" + encoderType + " EQ=" + qualityType +
                    " ED=" + formatDuration(encodeDurationMS) +
                    " UD=" + formatDuration(uploadDurationMS);
            if (publishAccount != null)
                info += " UA=" + publishAccount;
            if (publishFolder != null)
                info += " UF=" + publishFolder;
            if (publishTitle != null)
                info += " T=\"" + publishTitle + "\"";
            return formatLine("Published", info);
        }

        private static Publish bogusInstance = new Publish("BOGUS");
    }

    public static final class FPS implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * -1 means no data yet; min and max stay -1 until a sample is added.
         */
        private int min = -1;
        private int max = -1;
        private int avg = -1;
        /**
         * Transient, so only the min, average and max summary is serialized, not the samples.
         */
        transient RollingAverage samples = new RollingAverage(1000);

        public void addSample(int fps) {
            // The first sample sets min directly, since -1 would otherwise stay the minimum. Max
            // needs no such case because any non-negative rate beats -1. For example, samples 30,
            // 25 and 28 give min 25 and max 30.
            min = (min == -1) ? fps : Math.min(min, fps);
            max = Math.max(max, fps);
            samples.add(fps);
        }

        private int average() {
            // The average is computed once and cached, so samples added after the first call,
            // including the one made by toString, no longer change it.
            if (avg == -1)
                avg = (int) samples.getAverage();
            return avg;
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            // Runs before default serialization so that avg holds a value even though the samples
            // are not written.
            average();  // finalize average if not yet
            out.defaultWriteObject();
        }

        @Override
        public String toString() {
            return min + "/" + average() + "/" + max;
        }
    }
}
