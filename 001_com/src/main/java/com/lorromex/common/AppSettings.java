/*
 * Static access to application settings, read from the "app" section of a localized string
 * provider. Callers that need the settings before the provider exists can queue work with
 * runWhenReady; initialize installs the provider and then drains that queue. Most flags read a
 * string key and count only a case-insensitive "true" as on. Some flags fall back to
 * defaultsEnabled when their key is absent, and some default to on when absent. A few values come
 * from setters rather than the provider: the quick-share override, the defaults switch and the
 * timeout.
 */
package com.lorromex.common;

import java.util.Collection;
import java.util.HashSet;

public class AppSettings
{
   /**
    * Null until initialize runs; getApp dereferences it directly, so getApp-based getters need
    * initialize first, while getAppProperty falls back to its default.
    */
   private static LocalizedStrings propertyProvider;
   /**
    * Runnables queued before initialize; a HashSet keeps no order, so queued work may run in any
    * order and an identical instance is queued only once.
    */
   private static Collection pendingRunnables = new HashSet();
   
   /**
    * The 1000L literal makes the product a long, so a large seconds value cannot overflow int
    * arithmetic.
    */
   private static long timeoutMillis = AppConstants.maxCaptureSeconds * 1000L;
   private static boolean defaultsEnabled;
   private static boolean quickShareDisabled;
   
   /**
    * Runs immediately once a provider is installed; otherwise defers until initialize.
    */
   public static void runWhenReady(Runnable runnable)
   {
      if (propertyProvider != null) {
         runnable.run();
      }
      else {
         pendingRunnables.add(runnable);
      }
   }
   
   /**
    * Installs the provider first, so any queued runnable that reads settings, or calls
    * runWhenReady again, sees the provider and runs straight away.
    */
   public static void initialize(LocalizedStrings localizedStrings) {
      propertyProvider = localizedStrings;
      
      // Copying to an array and clearing before running means a runnable that touches the set
      // cannot disturb this iteration.
      Runnable[] runnables = (Runnable[])pendingRunnables.toArray(new Runnable[pendingRunnables.size()]);
      pendingRunnables.clear();
      for (Runnable runnable : runnables) {
         runnable.run();
      }
   }

   public static void setQuickShareDisabled(boolean b) {
      quickShareDisabled = b;
   }

   public static void setTimeoutMillis(long timeoutMillis) {
      AppSettings.timeoutMillis = timeoutMillis;
   }

   public static void setDefaultsEnabled(boolean defaultsEnabled) {
      AppSettings.defaultsEnabled = defaultsEnabled;
   }

   
   public static String getPreviewTitle() {
      return getApp("preview.title");
   }
   
   public static String getSubdirectory() {
      return getApp("content.subdirectory");
   }
   
   public static String getRecordingExtension() {
      return getApp("content.export.ext.recording");
   }
   
   /**
    * Tests for presence only, so even an empty value counts as having an extension.
    */
   public static boolean hasRecordingExtension() {
      return getAppPropertyOrNull("content.export.ext.recording") != null;
   }
   
   public static boolean hasOpenExtension() {
      return getAppPropertyOrNull("content.subdirectory.ext.open") != null;
   }

   public static String getOpenExtension() {
      return getApp("content.subdirectory.ext.open");
   }

   public static String getImportFilterDescription() {
      return getApp("content.import.filter.desc");
   }
   
   public static String getFeedbackLogUrl() {
      return getAppPropertyOrNull("feedback.log.url");
   }

   public static String getFeedbackCommentUrl() {
      return getAppPropertyOrNull("feedback.comment.url");
   }

   public static boolean isHighContrast() {
      // Checked up front so a missing provider gives false without the warning logged by
      // getAppProperty. The match is case-sensitive, unlike the other flags: "TRUE" gives false
      // here.
      if (propertyProvider == null) return false;
      return "true".equals(getAppPropertyOrNull("accessibility.high-contrast"));
   }
   
   public static boolean isConfirmationMessages() {
      // Boolean.valueOf ignores case, so "True" is on; a missing key or missing provider gives
      // "false".
      return Boolean.valueOf(getAppProperty("accessibility.confirmation-messages", "false"));
   }
   
   public static boolean isFilteringEnabled() {
      String filteringEnabledString = getAppPropertyOrNull("filtering.enabled");
      return filteringEnabledString != null && filteringEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isScriptsEnabled() {
      String scriptsEnabledString = getAppPropertyOrNull("scripts.enabled");
      return scriptsEnabledString != null && scriptsEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isDrawAndZoomEnabled() {
      String drawAndZoomEnabledString = getAppPropertyOrNull("drawandzoom.enabled");
      // An absent key follows defaultsEnabled, and a present key decides on its own: with
      // defaultsEnabled true, "no" still gives false.
      return (drawAndZoomEnabledString == null && defaultsEnabled) || (drawAndZoomEnabledString != null && drawAndZoomEnabledString.equalsIgnoreCase("true"));
   }
   
   public static boolean isEditingEnabled() {
      String editingEnabledString = getAppPropertyOrNull("editing.enabled");
      return (editingEnabledString == null && defaultsEnabled) || (editingEnabledString != null && editingEnabledString.equalsIgnoreCase("true"));
   }
   

   public static boolean isManagerEnabled() {
      String managerEnabledString = getAppPropertyOrNull("manager.enabled");
      return (managerEnabledString == null && defaultsEnabled) || (managerEnabledString != null && managerEnabledString.equalsIgnoreCase("true"));
   }

   /** Whether any video types are configured for import. */
   public static boolean hasVideoTypes() {
      return getVideoTypes().length > 0;
   }
   
   /** These are file extensions allowed for import .. they are all assumed to be video.*/
   public static String[] getVideoTypes() {
      // Example: " MP4 , Mov " is trimmed and lowercased to "mp4 , mov", and the split on commas
      // with surrounding spaces gives ["mp4","mov"]; a null or blank value gives an empty array.
      String commaSeparatedVideoTypes = getAppPropertyOrNull("content.import.video.types");
      if (commaSeparatedVideoTypes != null && commaSeparatedVideoTypes.trim().length() != 0) {
         return commaSeparatedVideoTypes.trim().toLowerCase().split("\\s*,\\s*");
      }
      else {
         return new String[] {};
      }
   }
   
   public static boolean isMaxTimeEnabled() {
      String maxTimeEnabledString = getAppPropertyOrNull("maxtime.enabled");
      return maxTimeEnabledString != null && maxTimeEnabledString.equalsIgnoreCase("true");
   }
   
   public static boolean isMusicEnabled() {
      String musicEnabledString = getAppPropertyOrNull("music.enabled");
      return musicEnabledString != null && musicEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isStockMusicEnabled() {
      String stockMusicEnabledString = getAppPropertyOrNull("music.stock.enabled");
      return stockMusicEnabledString != null && stockMusicEnabledString.equalsIgnoreCase("true");
   }
  
   public static boolean isNewFeatureTooltipEnabled() {
      String newFeatureTooltipEnabledString = getAppPropertyOrNull("newfeaturetooltip.enabled");
      return newFeatureTooltipEnabledString != null && newFeatureTooltipEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isCaptionsEnabled() {
      String captionsEnabledString = getAppPropertyOrNull("captions.enabled");
      return captionsEnabledString != null && captionsEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isSpeechToTextEnabled() {
      String speechToTextEnabledString = getAppPropertyOrNull("captions.speechtotext.enabled");
      return speechToTextEnabledString != null && speechToTextEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isPlaySpeedEnabled() {
      String playSpeedEnabledString = getAppPropertyOrNull("playspeed.enabled");
      return playSpeedEnabledString != null && playSpeedEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isBackupsEnabled() {
      String backupsEnabledString = getAppPropertyOrNull("backups.enabled");
      return backupsEnabledString != null && backupsEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isWebcamOptionsEnabled() {
      String webcamOptionsEnabledString = getAppPropertyOrNull("webcam.options.enabled");
      return webcamOptionsEnabledString != null && webcamOptionsEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isImageOptionsEnabled() {
      String imageOptionsEnabledString = getAppPropertyOrNull("editor.image.options.enabled");
      return imageOptionsEnabledString != null && imageOptionsEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isWhatsNextEnabled() {
      String whatsNextEnabledString = getAppPropertyOrNull("whatsnext.enabled");
      return whatsNextEnabledString != null && whatsNextEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isWhatsNextQuickShareEnabled() {
      String whatsNextQuickShareEnabledString = getAppPropertyOrNull("whatsnext.quickshare.enabled");
      // Even when the key says "true", setQuickShareDisabled(true) forces this to false.
      return whatsNextQuickShareEnabledString != null && whatsNextQuickShareEnabledString.equalsIgnoreCase("true") && !quickShareDisabled;
   }

   public static long getTimeoutMillis() {
      return timeoutMillis;
   }




   public static boolean isStockImagesEnabled() {
      String stockImagesEnabledString = getAppPropertyOrNull("stockimages.enabled");
      return stockImagesEnabledString != null && stockImagesEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isStockVideosEnabled() {
      String stockVideosEnabledString = getAppPropertyOrNull("stockvideos.enabled");
      return stockVideosEnabledString != null && stockVideosEnabledString.equalsIgnoreCase("true");
   }

   public static String getBackupsSession(String def) {
      return getAppProperty("backups.session", def);
   }

   public static boolean isMacScreenRecordTestEnabled() {
      String macScreenTestStr = getAppPropertyOrNull("test-mac-screen-record.enabled");
      return macScreenTestStr != null && macScreenTestStr.equalsIgnoreCase("true");
   }

   public static String getCustomPublishName() {
      return getApp("custompublish.name");
   }

   public static String getCustomPublishClass() {
      return getAppPropertyOrNull("custompublish.class");
   }

   public static boolean isWebcamOnlyEnabled() {
      String webcamOnlyEnabledString = getAppPropertyOrNull("webcamonly.enabled");
      // Absent means enabled; only a present value other than "true" turns this off.
      return webcamOnlyEnabledString == null || webcamOnlyEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isOfferSaveVideo() {
      // Any value except "false" enables the offer, so "only" makes this true as well as
      // isOfferSaveVideoOnly.
      return !getAppProperty("custompublish.offer.savevideo", "false").equalsIgnoreCase("false");
   }

   public static boolean isOfferSaveVideoOnly() {
      return getAppProperty("custompublish.offer.savevideo", "false").equalsIgnoreCase("only");
   }

   public static boolean isComputerAudioEnabled() {
      String computerAudioEnabledString = getAppPropertyOrNull("computeraudio.enabled");
      return computerAudioEnabledString == null || computerAudioEnabledString.equalsIgnoreCase("true");
   }

   public static boolean isRecordTypeSelectEnabled() {
      String recordTypeSelectEnabledString = getAppPropertyOrNull("record.type.select.enabled");
      return recordTypeSelectEnabledString == null || recordTypeSelectEnabledString.equalsIgnoreCase("true");
   }
   
   public static String getNewWindowText() {
      return getAppProperty("newWindow.text", "(Opens in new window)");
   }

   public static String getRecordType() {
      return getAppPropertyOrNull("record.type");
   }

   public static boolean isRelaunchEnabled() {
      // Defaults to enabled; only a value that Boolean.valueOf reads as false, e.g. "false" or
      // "no", turns it off.
      return Boolean.valueOf(getAppProperty("relaunch.enabled", "true"));
   }

   public static boolean isRelaunchable() {
      return isRelaunchEnabled();
   }

   public static String getVideoEditorUrl() {
      return getAppPropertyOrNull("videoeditor.url");
   }

   public static String getScreenRecorderUrl() {
      return getAppPropertyOrNull("screenrecorder.url");
   }

   private static String getApp(String key) {
      return propertyProvider.getString("app", key);
   }
   
   private static String getAppPropertyOrNull(String key) {
      return getAppProperty(key, null);
   }
   
   /**
    * Before initialize this logs a warning and returns the given default, so callers get their
    * fallback instead of a failure.
    */
   private static String getAppProperty(String key, String defaultValue) {
      if (propertyProvider == null) {
         Logger3.warn("App property used before propertyInterface is set! (name:%s defaultValue:%s)", key, defaultValue);
         return defaultValue;
      }
      return propertyProvider.getStringWithDefault("app", key, defaultValue);
   }
}
