package com.lorromex.capture.tasks;

// tiny forwarding progress listener
class ForwardingProgressListener implements ExportStatusListener {
  final ExportStatusListener target; // who we forward to

  ForwardingProgressListener(ExportStatusListener target) {
    this.target = target;
  }

  @Override
  public void onMessage(String text) {
    target.onMessage(text);
  }

  @Override
  public void onPercent(int percent) {
    target.onPercent(percent);
  }

  @Override
  public void onStage(int stage) {
    target.onStage(stage);
  }

  @Override
  public void onPercentMessage(int percent, String message) {
    target.onPercentMessage(percent, message);
  }

  @Override
  public void onCancelled() {
    target.onCancelled();
  }
}
