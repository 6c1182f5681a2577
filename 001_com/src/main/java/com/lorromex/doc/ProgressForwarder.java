package com.lorromex.doc;

/**
 * Passes TransitionBuilder progress to the owning PageBuilder's listener.
 */
class ProgressForwarder implements ProgressCallback
{
  final PageBuilder owner;

  ProgressForwarder(PageBuilder owner)
  {
    this.owner = owner;
  }

  @Override
  public void reportProgress(int p)
  {
    owner.progressListener.reportProgress(p);
  }
}
