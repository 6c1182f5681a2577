package com.lorromex.captions;

import com.lorromex.common.Base64Encoder;
import com.lorromex.common.CharsetInputStream;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ProgressListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends audio to a speech recognition HTTP service and turns the reply into sentence text.
 * transcribeAsync queues a TranscribeTask on a single background thread and returns a Stoppable
 * that cancels it. The task calls requestTranscript once for each chunk. If a task fails, it
 * stores the exception in lastError, and consumeHttpError later reads and clears it.
 */
public class SpeechToText
{
   /**
    * Clears the last transcription error and reports whether it was an HTTP response with a status of 400 or above.
    */
   public static boolean consumeHttpError()
   {
      if (lastError instanceof DownloadUrl.HTTPResponseNot200Exception)
      {
         DownloadUrl.HTTPResponseNot200Exception e = (DownloadUrl.HTTPResponseNot200Exception) lastError;
         lastError = null;
         return e.getResponseCode() >= 400;
      }
      return false;
   }

   /**
    * With exactly one thread, transcriptions run one at a time in submission order, and later ones
    * wait in the queue.
    */
   private static ExecutorService executor = Executors.newFixedThreadPool(1);

   /**
    * TranscribeTask writes this on failure. consumeHttpError clears it only when it holds an HTTP
    * response exception, so errors of any other type stay until they are overwritten.
    */
   static Exception lastError = null;

   public static Stoppable transcribeAsync(String languageCode, ChunkSource chunks, ResultListener callback)
   {
      // Create the task that will asynchronously run so we can start inside the executor and return a Stoppable
      return new FutureCanceller(executor.submit(new TranscribeTask(chunks, callback, languageCode)));
   }

   static String requestTranscript(byte[] toTranscribe, String languageCode, ProgressListener progressListener)
   {
      String toReturn = "";
      String encodedAudio = Base64Encoder.encode(toTranscribe);
      // The request body declares 16-bit linear audio at 44100 Hz and inserts the language code
      // and the Base64 audio as they are into the JSON strings.
      byte[] bodyData = (
         "{\n" +
            "  \"config\": {\n" +
            "      \"encoding\":\"LINEAR16\",\n" +
            "      \"sampleRateHertz\": 44100,\n" +
            "      \"languageCode\": \"" + languageCode + "\"\n" +
            "  },\n" +
            "  \"audio\": {\n" +
            "      \"content\":\"" + encodedAudio + "\"\n" +
            "  }\n" +
            "}").getBytes();
      Map<String, Object> headers = FormUtils.toMap(
         "Content-Type", "application/json",
         "Content-Length", bodyData.length);
      Logger3.info("Auto caption requesting...");
      long start = System.currentTimeMillis();
      // The body is streamed through ProgressInputStream, so the listener sees the percentage of
      // request bytes sent. The service address can be overridden by the app.speechApiUrl system
      // property.
      InputStream resultStream = DownloadUrl.postStream(System.getProperty("app.speechApiUrl", "https://speech.googleapis.com") + "/v1/speech:recognize?key=YOUR_API_KEY", headers, new ProgressInputStream(new ByteArrayInputStream(bodyData), bodyData, progressListener));
      String responseBody = "";
      try
      {
         try
         {
            CharsetInputStream csStream = new CharsetInputStream(resultStream, "UTF8");
            BufferedReader input = new BufferedReader(new InputStreamReader(csStream, csStream.getCharset()));
            String line;
            while ((line = input.readLine()) != null)
            {
               responseBody += line + "\n";
            }
         }
         finally
         {
            resultStream.close();
         }
      } catch (Exception e)
      {
         Logger3.error("Failed to read speech language codes.", e);
         throw new RuntimeException("Failed to read codes", e);
      }
      long elapsed = System.currentTimeMillis() - start;
      Logger3.info("Auto caption result (" + elapsed + "ms): " + responseBody);
      // The lazy group captures text up to the next double quote, taking the first transcript
      // listed under each alternatives array found in the reply.
      Matcher matcher = Pattern.compile("\"alternatives\":\\s*\\[\\s*\\{\\s*\"transcript\":\\s*\"(.*?)\"").matcher(responseBody);
      while (matcher.find())
      {
         String transcript = matcher.group(1).trim();
         if (transcript.isEmpty())
         {
            continue;
         }
         // Capitalize each transcript and end it with a period.
         transcript = Character.toUpperCase(transcript.charAt(0)) + transcript.substring(1) + ".  ";
         toReturn += transcript;
      }
      return toReturn.trim();
   }
}
