/*
 * Adapter: each setZoom value goes to the owning PageBuilder's progress listener.
 */
package com.lorromex.doc;

class ProgressForwarder implements ZoomListener
{
  final PageBuilder owner;

  ProgressForwarder(PageBuilder owner)
  {
    this.owner = owner;
  }

  @Override
  public void setZoom(int p)
  {
    owner.progressListener.setProgress(p);
  }
}
