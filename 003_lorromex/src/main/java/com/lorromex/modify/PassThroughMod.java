package com.lorromex.modify;

import com.lorromex.FrameSource;

public class PassThroughMod extends BaseModOptions {

   /**
    * A hidden selection keeps the incoming cursor source; otherwise a PlaybackSource replaces
    * it. Mods always count as present and removal always succeeds.
    */
   @Override
   public FrameSource wrapCursorSource(String file, FrameSource source) {
      if (getOptions(file).isHide()) {
         return source;
      }
      return new PlaybackSource(this);
   }

   @Override
   public boolean removeMods(String file) {
      return true;
   }

   @Override
   public boolean hasMods(String file) {
      return true;
   }

}
