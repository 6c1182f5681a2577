/*
 * Runnable that asks the preview body it holds to refresh its preview image each time it runs.
 */
package com.lorromex.editor.body;

class BodyRefreshTask implements Runnable {
  final Edit2PreviewBody body;
  BodyRefreshTask(Edit2PreviewBody body) { this.body = body; }
  @Override
  public void run() { this.body.refreshPreviewImage(); } }
