/*
 * Acts as a cleanup check for an uploader's temp directory. When the directory has no pending
 * files, it lets cleanup go ahead at once. Otherwise it shows a confirm dialog with the given
 * title, message and hint and returns false to hold cleanup.
 */
package com.lorromex.editor.body;

import com.lorromex.common.TmpDir;
import com.lorromex.editor.CleanupCheck;
import com.lorromex.editor.DialogHost;

class ConfirmDiscardCheck implements CleanupCheck {
  final RecorderBody body;

  final String uploaderId;

  final String title;

  final String message;

  final String hint;

  ConfirmDiscardCheck(RecorderBody body, String uploaderId, String title, String message, String hint) {
    this.body = body;
    this.uploaderId = uploaderId;
    this.title = title;
    this.message = message;
    this.hint = hint;
  }

  @Override
  public boolean cleanUp() {
    TmpDir dir = TmpDir.get(uploaderId);
    if (dir.pendingFiles(uploaderId).isEmpty()) {
      // done already
      return true;
    }
    // This returns right away; the user's answer arrives later through ConfirmCallback, which
    // holds this check.
    DialogHost.showConfirm(title, message, hint, new ConfirmCallback(this));
    return false;
  }
}
