/*
 * Stand-in, not the real thing: the company's file server that the encoder program is downloaded
 * from (app.encoderUrl, see FFmpegEncoder.ensureExe; the webm one, app.webmEncoderUrl, see
 * FFmpegWorker.Type). It answers every address under /encoder/ with a zip whose one entry is this
 * machine's ffmpeg program (Debian's package "ffmpeg", found on the PATH), which the program unzips
 * beside its temp files and runs; the webm zip's entry has the name the program runs, som_webm_1.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

final class EncoderDownload {
	static final String PATH = "/encoder/";
	/** The file name the program asks for; it puts its platform's name in place of "OS". */
	static final String ZIP_NAME = "som-ffmpeg-OS-v1.0.zip";
	static final String WEBM_ZIP_NAME = "som-webm-OS-v1.0.zip";

	private EncoderDownload() {
	}

	static void register(HttpServer http) {
		Http.route(http, PATH, EncoderDownload::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		File ffmpeg = findFfmpeg();
		if (ffmpeg == null)
			Http.send(exchange, 404, "text/plain", "No ffmpeg on this machine's PATH (apt-get install ffmpeg)".getBytes());
		else
			Http.send(exchange, 200, "application/zip", zip(ffmpeg, Http.last(exchange).startsWith("som-webm-") ? "som_webm_1" : ffmpeg.getName()));
	}

	private static byte[] zip(File ffmpeg, String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			Files.copy(ffmpeg.toPath(), zip);
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private static File findFfmpeg() {
		for (String dir : System.getenv().getOrDefault("PATH", "/usr/bin").split(File.pathSeparator)) {
			File file = new File(dir, "ffmpeg");
			if (file.canExecute())
				return file;
		}
		return null;
	}
}
