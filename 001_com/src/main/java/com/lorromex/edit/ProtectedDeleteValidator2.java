/*
 * Validation never succeeds here; each call throws a RuntimeException carrying the display
 * properties' cannot-delete-old import error text in html form.
 */
package com.lorromex.edit;

import com.lorromex.common.FileChosenValidator;
import com.lorromex.common.ProgressListener;
import com.lorromex.editor.EditorDisplayProperties;

final class ProtectedDeleteValidator2 implements FileChosenValidator {

  final EditorDisplayProperties properties;

  ProtectedDeleteValidator2(EditorDisplayProperties properties) {
    this.properties = properties;
  }

  @Override
  public boolean validate(ProgressListener listener) {
    throw new RuntimeException(properties.getText("edit2.importaudio.error.cantdeleteold", "html"));
  }
}
