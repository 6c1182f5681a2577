/*
 * A string setting with get and set methods and one change callback.
 */
package com.lorromex.display;

public interface TextSetting {
  String getValue();
  
  void setValue(String value);
  
  void setListener(Callback listener);
}
