/*
 * Holds a tool and its repaint choice until a Boolean result arrives through the untyped callback.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.edit.ModEditTool;

/** 
 * Resumes the tool when the result is true.
 */
class ToolEditCallback implements ResultCallback {
  final ModEditTool tool;
  final boolean repaint;
  final Edit2ShotBody body;

  ToolEditCallback(final Edit2ShotBody body,
      final ModEditTool tool, final boolean repaint) {
    this.body = body;
    this.tool = tool;
    this.repaint = repaint;
  }


  public void onResult(final Boolean value) {
    // The value is unboxed, so a null result throws NullPointerException; false does nothing.
    if (value) {
      body.resumeTool(tool, repaint);
    }
  }

  @Override
  public void onResult(Object t) {
    onResult((Boolean) (t));
  }

}
