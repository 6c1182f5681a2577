/*
 * Hands a fixed string to a result callback each time its edit button is activated; the button
 * argument and the stored container are not used by onActivate.
 */
package com.lorromex.capture;

import com.lorromex.common.ResultCallback;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class FontEntryAction implements ActivationListener {
  final ResultCallback callback;
  final String value;
  final AnnotationPlayImageContainer container;

  FontEntryAction(AnnotationPlayImageContainer container,ResultCallback callback,String value) {
    this.container=container;
    this.callback=callback;
    this.value=value;
  }

  @Override
  public void onActivate(EditButton source) {
    callback.onResult(value);
  }
}
