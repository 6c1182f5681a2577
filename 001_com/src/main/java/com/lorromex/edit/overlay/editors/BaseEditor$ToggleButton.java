package com.lorromex.edit.overlay.editors;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;

import java.util.Map;

public abstract class BaseEditor$ToggleButton extends EditButton {
   public BaseEditor$ToggleButton(DisplayProperties properties, String key, Map buttonProperties, ActivationListener listener) {
      super(properties, key, buttonProperties, listener);
   }

   /**
    * The implementation in BaseEditor.createToggleButton sets the given state, and flips the
    * current state on null.
    */
   public abstract void toggle(Boolean toggled);
}
