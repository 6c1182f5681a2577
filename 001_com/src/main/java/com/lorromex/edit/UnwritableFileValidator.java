/*
 * Rejects a file already found unwritable: validate rethrows the stored FileChosenIsUnwritable, so
 * every call surfaces the same exception instance.
 */
package com.lorromex.edit;

import com.lorromex.common.FileChoosing;
import com.lorromex.common.FileChosenValidator;
import com.lorromex.common.ProgressListener;

final class UnwritableFileValidator implements FileChosenValidator {

  final FileChoosing.FileChosenIsUnwritable exception;

  UnwritableFileValidator(FileChoosing.FileChosenIsUnwritable exception) {
    this.exception = exception;
  }

  @Override
  public boolean validate(ProgressListener output)
      throws FileChoosing.FileChosenIsUnwritable {
    throw exception;
  }
}
