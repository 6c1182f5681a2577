/*
 * Registers each editor image loader with ImageLoader under its spec key. It also holds an
 * optional pair of images that the transition preview uses in place of its configured resources.
 */
package com.lorromex.editor;

import com.lorromex.common.ImageLoader;

public class PreviewImageRegistry {

   public static void setPreviewSource(ImageTransitionPair source) {
      previewSource = source;
   }

   static void registerLoaders(EditorDisplayProperties edp) {
      ImageLoader.register("showColor", new ColorImageLoader());
      ImageLoader.register("showColorDisabled", new CrossedOutImageLoader());
      ImageLoader.register("showEmpty", new SizedImageLoader());
      ImageLoader.register("id", new LocationObjectImageLoader());
      ImageLoader.register("ids", new CompositeImageLoader());
      ImageLoader.register("video", new VideoFrameImageLoader());
      ImageLoader.register("videoFrame", new VideoThumbnailLoader());
      ImageLoader.register("rec", new TmpDirImageLoader());
      registerTransitionLoader(edp);
   }

   private static void registerTransitionLoader(EditorDisplayProperties edp) {
      ImageLoader.register("transition", new TransitionPreviewLoader(edp));
   }

   /**
    * When null, TransitionPreviewLoader falls back to the "transitionpreview" first and second
    * image resources.
    */
   static ImageTransitionPair previewSource;
}
