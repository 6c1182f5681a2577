/*
 * Wraps a LocationObject so recordings sort by ascending last-modified time, with create time
 * breaking ties.
 */
package com.lorromex.editor.body;

import com.lorromex.userdata.LocationObject;

class LocationComparable implements Comparable {
   LocationObject location;

   public LocationComparable(LocationObject location) {
      this.location = location;
   }

   public int compareByDate(LocationComparable other) {
      // For example, equal last-modified values with create times 5 and 9 give a negative result,
      // so the first one sorts earlier.
      return this.location.getLastModified() == other.location.getLastModified()?Long.valueOf(this.location.getCreateTime()).compareTo(other.location.getCreateTime()):Long.valueOf(this.location.getLastModified()).compareTo(other.location.getLastModified());
   }

   public int compareTo(Object other) {
      return this.compareByDate((LocationComparable)other);
   }
}
