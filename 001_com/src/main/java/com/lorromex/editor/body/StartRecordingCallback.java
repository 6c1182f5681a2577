/*
 * Confirmation callback for re-recording a section that already has a recording; only a true
 * answer, in any letter case, replaces the video.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

class StartRecordingCallback implements ResultCallback<String> {
  StartRecordingCallback(StartRecordingTask startRecordingTask) {
    this.parent = startRecordingTask;
  }
  
  @Override
  public void onResult(String result)
  {
    if (result.equalsIgnoreCase("true")) {
      this.parent.parent.body.replaceVideo();
    }
  }
  
  final StartRecordingTask parent;
}
