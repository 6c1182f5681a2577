package com.lorromex.cloud;

import java.io.Serializable;
import java.util.Objects;

/**
 * Equality uses only the id, but ordering uses only the upload time. In a TreeSet, entries with
 * equal upload times count as one even with different ids.
 */
class CloudVideos$CloudVideoCachedJSON implements Serializable, Comparable {
  private static final long serialVersionUID = 1L;
  protected String id;
  protected Long uploaded;
  protected String json;

  public CloudVideos$CloudVideoCachedJSON(String id, long uploaded,
      String json) {
    this.id = id;
    // Set from a primitive, so uploaded is never null and compareByUploaded cannot unbox null.
    this.uploaded = uploaded;
    this.json = json;
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || getClass() != obj.getClass())
      return false;
    CloudVideos$CloudVideoCachedJSON other = (CloudVideos$CloudVideoCachedJSON) obj;
    return Objects.equals(id, other.id);
  }

  public int hashCode() {
    return Objects.hash(id);
  }

  @Override
  public int compareTo(Object obj) {
    return compareByUploaded((CloudVideos$CloudVideoCachedJSON) obj);
  }

  public int compareByUploaded(CloudVideos$CloudVideoCachedJSON other) {
    return uploaded.compareTo(other.uploaded);
  }

}
