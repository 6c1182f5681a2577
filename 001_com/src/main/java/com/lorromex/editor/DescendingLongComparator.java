/*
 * Orders Long values from largest to smallest; e.g. sorting 3, 9, 5 gives 9, 5, 3.
 */
package com.lorromex.editor;

import java.util.Comparator;

class DescendingLongComparator implements Comparator{
   final HistoryCalendarListener owner;

   DescendingLongComparator(HistoryCalendarListener owner) {
      this.owner = owner;
   }

   public int compareDescending(Long lvalue, Long rvalue) {
      // Swapping the operands reverses natural order: compareDescending(5, 9) is positive, so 9
      // comes first.
      return rvalue.compareTo(lvalue);
   }

   @Override
   public int compare(Object left, Object right) {
      // Arguments that are not Long fail here with ClassCastException.
      return this.compareDescending((Long)left, (Long)right);
   }
}
