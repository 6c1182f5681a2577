/*
 * Part of the stand-in server (see StandInServer): the site's stock music. Its music list
 * (/music/list-v2, which the editor's Music menu asks for when the app setting music.stock.enabled
 * is on) holds one category, "Stock music" (a user who is not signed in gets its first track), and
 * one track for each audio file (one that this machine's ffprobe reads) of the folder that the
 * setting standin.music names (none without it): its length, the whole file as its loop, no end
 * fade, full volume, 40% ducking. /music/file/<id> serves the track as the program reads a
 * one-channel track: an MP3, the file encoded to mono by this machine's ffmpeg (byte ranges too).
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

final class StockMusic {
	private final StandInServer s;
	/** The MP3 of each file, by its path and time of change. */
	private final Map<String, byte[]> mp3s = new ConcurrentHashMap<>();

	StockMusic(StandInServer s) {
		this.s = s;
		Http.route(s.getHttpServer(), "/music/list-v2", this::list);
		Http.route(s.getHttpServer(), "/music/file/", this::file);
	}

	/** The audio files of the folder standin.music names, by name; none without it. */
	private static File[] files() {
		String folder = System.getProperty("standin.music");
		File[] files = folder == null ? null : new File(folder).listFiles(File::isFile);
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}

	/**
	 * The category line (its fifth field the number of tracks for a user not signed in), then
	 * "id,title,address,loop start,loop length,end fade,length,volume,ducking,channels" a file.
	 */
	private void list(HttpExchange ex) throws Exception {
		StringBuilder list = new StringBuilder("category,stock,0,Stock music,1,false,stock\n");
		for (File f : files()) {
			long ms;
			try {
				ms = Math.round(Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", f.getPath()).trim()) * 1000);
			} catch (RuntimeException notAudio) {
				continue;
			}
			String id = Http.encode(f.getName());
			list.append(id).append(',').append(f.getName().replaceAll("\\.[^.]*$", "").replace(',', ' ')).append(',')
					.append(s.getBase()).append("/music/file/").append(id).append(",0,").append(ms).append(",0,").append(ms).append(",100,40,1\n");
		}
		Http.text(ex, list.toString());
	}

	/** The file's MP3, or the bytes of it that a Range header asks for. */
	private void file(HttpExchange ex) throws Exception {
		String name = Http.decode(ex.getRequestURI().getRawPath().substring("/music/file/".length()));
		File f = Arrays.stream(files()).filter(c -> c.getName().equals(name)).findFirst().orElse(null);
		if (f == null) {
			Http.notFound(ex);
			return;
		}
		byte[] mp3 = mp3s.computeIfAbsent(f.getPath() + "@" + f.lastModified(),
				k -> run("ffmpeg", "-v", "error", "-i", f.getPath(), "-ac", "1", "-c:a", "libmp3lame", "-f", "mp3", "-").getBytes(StandardCharsets.ISO_8859_1));
		Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		if (!range.matches()) {
			Http.send(ex, 200, "audio/mpeg", mp3);
			return;
		}
		int from = (int) Math.min(Long.parseLong(range.group(1)), mp3.length);
		int to = range.group(2).isEmpty() ? mp3.length : (int) Math.min(Long.parseLong(range.group(2)) + 1, mp3.length);
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + mp3.length);
		Http.send(ex, 206, "audio/mpeg", Arrays.copyOfRange(mp3, from, to));
	}

	/** What a program of this machine writes out, as bytes in a string; fails unless it ends well. */
	private static String run(String... command) {
		try {
			Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			byte[] out = p.getInputStream().readAllBytes();
			if (p.waitFor() != 0)
				throw new IllegalStateException(command[0] + " failed");
			return new String(out, StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
