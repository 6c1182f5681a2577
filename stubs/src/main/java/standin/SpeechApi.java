/*
 * Part of the stand-in server (see StandInServer): the speech recognition API that the captions'
 * speech to text posts to (v1/speech:recognize under the setting "app.speechApiUrl"). Speech
 * recognition is not rebuilt: it decodes the audio it is sent (LINEAR16, base64 in the JSON body),
 * finds the stretches of sound in it by their level and answers in the API's form with one result
 * per stretch, whose text says which stretch it is ("speech 1", "speech 2" ...).
 */
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

final class SpeechApi {
	/** The length of one level step, and the quiet between two stretches that keeps them apart. */
	private static final int STEP_MS = 20, GAP_MS = 200;
	/** The root mean square of a step at or above which it holds sound (of 32767). */
	private static final double SOUND_LEVEL = 500;

	SpeechApi(StandInServer s) {
		Http.route(s.getHttpServer(), "/speech/v1/speech:recognize", SpeechApi::recognize);
	}

	private static void recognize(HttpExchange ex) throws Exception {
		String body = Http.text(ex);
		// The audio is long: matched by a plain character class (Http.jsonString's pattern recurses).
		Matcher content = Pattern.compile("\"content\"\\s*:\\s*\"([A-Za-z0-9+/=\\\\]*)\"").matcher(body);
		String encoding = Http.jsonString(body, "encoding");
		if (!content.find() || !"LINEAR16".equals(encoding)) {
			Http.json(ex, 400, "{\"error\":{\"code\":400,\"message\":\"Only LINEAR16 audio content is taken here.\",\"status\":\"INVALID_ARGUMENT\"}}");
			return;
		}
		Matcher rate = Pattern.compile("\"sampleRateHertz\"\\s*:\\s*(\\d+)").matcher(body);
		int sampleRate = rate.find() ? Integer.parseInt(rate.group(1)) : 16000;
		String language = Http.jsonString(body, "languageCode");
		byte[] audio = Base64.getDecoder().decode(content.group(1).replace("\\", ""));
		StringBuilder results = new StringBuilder();
		List<long[]> stretches = stretches(audio, sampleRate);
		for (int i = 0; i < stretches.size(); i++)
			results.append(i == 0 ? "" : ",").append("{\"alternatives\":[{\"transcript\":\"speech ").append(i + 1)
					.append("\"}],\"resultEndTime\":\"").append(String.format(Locale.ROOT, "%.3fs", stretches.get(i)[1] / 1000.0))
					.append("\",\"languageCode\":").append(Http.quote(language == null ? null : language.toLowerCase(Locale.ROOT))).append('}');
		long billed = (audio.length / 2 * 1000L / sampleRate + 999) / 1000;
		Http.json(ex, 200, "{" + (stretches.isEmpty() ? "" : "\"results\":[" + results + "],") + "\"totalBilledTime\":\"" + billed + "s\"}");
	}

	/** The stretches of sound in 16-bit little-endian samples: start and end in ms. */
	static List<long[]> stretches(byte[] audio, int sampleRate) {
		List<long[]> found = new ArrayList<>();
		int step = Math.max(1, sampleRate * STEP_MS / 1000);
		int samples = audio.length / 2;
		for (int first = 0; first < samples; first += step) {
			double sum = 0;
			int last = Math.min(samples, first + step);
			for (int i = first; i < last; i++) {
				double v = (short) ((audio[2 * i] & 0xff) | (audio[2 * i + 1] << 8));
				sum += v * v;
			}
			if (Math.sqrt(sum / (last - first)) < SOUND_LEVEL)
				continue;
			long start = first * 1000L / sampleRate, end = last * 1000L / sampleRate;
			long[] previous = found.isEmpty() ? null : found.get(found.size() - 1);
			if (previous != null && start - previous[1] < GAP_MS)
				previous[1] = end;
			else
				found.add(new long[] { start, end });
		}
		return found;
	}
}
