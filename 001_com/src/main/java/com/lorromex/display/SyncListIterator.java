/*
 * Wraps an ArrayList iterator for ObservableList. Navigation passes straight through without
 * locking, while remove, set and add take the list's write lock and fire the matching event.
 * lastRet records the index of the element last returned by next or previous, so set can report
 * it.
 */
package com.lorromex.display;

import java.util.ListIterator;

import javax.swing.event.ListDataEvent;

class SyncListIterator implements ListIterator {
   final ListIterator delegate;
   final ObservableList list;
   private int lastRet = -1;

   SyncListIterator(ObservableList list, ListIterator delegate) {
      this.list = list;
      this.delegate = delegate;
   }

   @Override
   public boolean hasNext() {
      return delegate.hasNext();
   }

   @Override
   public Object next() {
      Object o = delegate.next();
      // After next, previousIndex is the index of the element just returned.
      lastRet = delegate.previousIndex();
      return o;
   }

   @Override
   public boolean hasPrevious() {
      return delegate.hasPrevious();
   }

   @Override
   public Object previous() {
      Object o = delegate.previous();
      // After previous, nextIndex is the index of the element just returned.
      lastRet = delegate.nextIndex();
      return o;
   }

   @Override
   public int nextIndex() {
      return delegate.nextIndex();
   }

   @Override
   public int previousIndex() {
      return delegate.previousIndex();
   }

   @Override
   public void remove() {
      list.lock.writeLock().lock();
      try {
         delegate.remove();
         // After removal, the cursor sits at the removed position, e.g. next returning index 2 and
         // then remove reports 2.
         int indx = delegate.nextIndex();
         list.fireChange(ListDataEvent.INTERVAL_REMOVED, indx, indx);
      } finally {
         list.lock.writeLock().unlock();
      }
   }

   @Override
   public void set(Object e) {
      list.lock.writeLock().lock();
      try {
         // Read before delegating; this is the index of the last element returned.
         int indx = lastRet;
         delegate.set(e);
         list.fireChange(ListDataEvent.CONTENTS_CHANGED, indx, indx);
      } finally {
         list.lock.writeLock().unlock();
      }
   }

   @Override
   public void add(Object e) {
      list.lock.writeLock().lock();
      try {
         // Read before the insert, because the element goes in at the cursor, e.g. cursor 3
         // inserts at 3.
         int indx = delegate.nextIndex();
         delegate.add(e);
         list.fireChange(ListDataEvent.INTERVAL_ADDED, indx, indx);
      } finally {
         list.lock.writeLock().unlock();
      }
   }
}
