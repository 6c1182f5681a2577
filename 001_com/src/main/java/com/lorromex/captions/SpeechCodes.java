package com.lorromex.captions;

import com.lorromex.common.CharsetInputStream;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads a table of speech codes from a bundled tab-separated resource the first time it is needed.
 * Each code is keyed by its lowercased description. toSpeechCode maps a language value to the code
 * listed for it, giving some bare language tags a default region first. The table is a static
 * cache shared by every caller.
 */
public class SpeechCodes
{
   private static LinkedHashMap speechCodes = new LinkedHashMap();

   public static String toSpeechCode(String language)
   {
      if (language.equals("en"))
      {
         // Default to US
         language = "en-us";
      }
      if (language.equals("de"))
      {
         // Default to Germany
         language = "de-de";
      }
      if (language.equals("es"))
      {
         // Default to Spain
         language = "es-es";
      }
      if (language.equals("fr"))
      {
         // Default to France
         language = "fr-fr";
      }
      if (language.equals("it"))
      {
         // Default to Italy
         language = "it-it";
      }
      if (language.equals("ja"))
      {
         // Default to Japan
         language = "ja-jp";
      }
      if (language.equals("zh"))
      {
         // Default to Mainland China Mandarin
         language = "cmn-Hans-CN";
      }
      // The lookup key is lowercased and has underscores replaced by hyphens, so "pt_BR" becomes
      // "pt-br" and "cmn-Hans-CN" becomes "cmn-hans-cn". The bare-tag checks above are
      // case-sensitive. The key must exist in the table, otherwise get returns null and getFirst
      // throws.
      String speechCode = (String) ((Pair) getSpeechCodes().get(language.toLowerCase().replace("_", "-"))).getFirst();
      // Only the text before the first " (" is kept, so a code such as "abc (note)" becomes "abc".
      if (speechCode.contains(" ("))
      {
         // Entry had extra info after it, so we drop it.
         speechCode = speechCode.substring(0, speechCode.indexOf(" ("));
      }
      return speechCode;
   }

   public static Map getSpeechCodes()
   {
      // The table loads only while the map is empty, so every later call returns the cached map
      // without reading the resource again.
      if (speechCodes.isEmpty())
      {
         InputStream codesFile = SpeechCodes.class.getResourceAsStream("/speech_codes.txt");
         try
         {
            try
            {
               CharsetInputStream csStream = new CharsetInputStream(codesFile, "UTF8");
               BufferedReader input = new BufferedReader(new InputStreamReader(csStream, csStream.getCharset()));
               while (input.ready())
               {
                  String line = input.readLine();
                  if (line.startsWith("#"))
                  {
                     // Just a header
                     continue;
                  }
                  // Splitting at the first tab gives the code and then the description, and the
                  // description may itself contain tabs. A line with no tab throws here, and the
                  // catch below turns that into a RuntimeException. A repeated description
                  // replaces the earlier value.
                  String[] splitCode = line.split("\t", 2);
                  String code = splitCode[0];
                  String description = splitCode[1];
                  speechCodes.put(description.toLowerCase(), new Pair(code, description));
               }
            }
            finally
            {
               codesFile.close();
            }
         } catch (Exception e)
         {
            Logger3.error("Failed to read speech language codes.", e);
            throw new RuntimeException("Failed to read codes", e);
         }
      }
      return speechCodes;
   }
}
