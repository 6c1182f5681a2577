/*
 * Supplies default getters for an editor task. The location is fixed at construction, and
 * subclasses fill the mutable protected fields for title, subtitle, detail, done state and
 * progress.
 */
package com.lorromex.editor;

import com.lorromex.userdata.LocationObject;

import javax.swing.JPanel;

public abstract class EditorTaskBase implements EditorTask {
  protected LocationObject location;
  protected String title = "";
  protected String subtitle = "";
  protected String detail = null;
  protected DoneState doneState = DoneState.none;
  protected int progress = 0;

  protected EditorTaskBase(LocationObject info) {
    this.location = info;
  }

  @Override
  public LocationObject getLocation() {
    return this.location;
  }

  @Override
  public String getName2() {
    return this.title;
  }

  @Override
  public String getPath2() {
    String id = getName2();
    // Returns the first space-separated word of the title, so "Upload clip 3" gives "Upload" and
    // an empty title gives an empty string.
    return id.split(" ")[0];
  }

  @Override
  public String getSummary() {
    // Returns the HTML non-breaking-space entity rather than an empty string.
    return "&nbsp;";
  }

  @Override
  public String getMessage2() {
    return this.subtitle;
  }

  @Override
  public String getDetail() {
    return this.detail;
  }

  @Override
  public DoneState getDoneState() {
    return this.doneState;
  }

  @Override
  public int getProgress() {
    return this.progress;
  }

  @Override
  public PathHistory getStatusIcon() {
    // No status icon and no panel by default; subclasses override these when they have one.
    return null;
  }

  @Override
  public JPanel getPanel() {
    return null;
  }
}
