/*
 * Keeps an ArrayList behind a ReentrantReadWriteLock and reports every change first to
 * ListDataListeners and then to ChangeListeners, so one object serves as both a java.util.List and
 * a Swing ListModel. Reads take the read lock. Mutators take the write lock and call fireChange
 * while still holding it, so listeners run inside that lock. Each listener list is guarded by its
 * own monitor and copied to an array before events are dispatched. Iteration goes through
 * SyncListIterator, which takes the write lock only for its own mutations.
 */
package com.lorromex.display;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A list implementation that fires list data and change events. Access to the contents is guarded by a
 * read/write lock.
 */
public class ObservableList implements List, ListModel {

   /**
    * The actual list contents.
    */
   List items;

   /**
    * A read/write lock to synchronize access.
    */
   ReentrantReadWriteLock lock;

   /**
    * A set of list data listeners.
    */
   List listDataListeners;

   /**
    * A set of change listeners.
    */
   List changeListeners;

   /**
    * The lock and listener lists must exist before addItems runs, because addItems locks and
    * fires. At construction there are no listeners, so the initial event reaches nobody; with no
    * arguments, no event is fired at all.
    */
   public ObservableList(Object... items) {
      lock = new ReentrantReadWriteLock();
      listDataListeners = new ArrayList();
      changeListeners = new ArrayList();
      this.items = new ArrayList(items.length);
      addItems(items);
   }

   @Override
   public int hashCode() {
      lock.readLock().lock();
      try {
         return items.hashCode();
      } finally {
         lock.readLock().unlock();
      }
   }

   @Override
   public boolean equals(Object obj) {
      lock.readLock().lock();
      try {
         // Compares the inner list with obj, so this list equals any List holding the same
         // elements in the same order.
         return items.equals(obj);
      } finally {
         lock.readLock().unlock();
      }
   }

   @SuppressWarnings("unchecked")
   protected ObservableList copy() {
      lock.readLock().lock();
      try {
         // The copy holds the same element references and has no listeners. toArray takes the read
         // lock again, which is allowed because the lock is reentrant.
         return new ObservableList(toArray());
      } finally {
         lock.readLock().unlock();
      }
   }

   @Override
   public String toString() {
      lock.readLock().lock();
      try {
         return items.toString();
      } finally {
         lock.readLock().unlock();
      }
   }

   @Override
   public int size() {
      lock.readLock().lock();
      try {
         return items.size();
      } finally {
         lock.readLock().unlock();
      }
   }

   @Override
   public boolean isEmpty() {
      lock.readLock().lock();
      try {
         return items.isEmpty();
      } finally {
         lock.readLock().unlock();
      }
   }

   @Override
   public boolean contains(Object o) {
      lock.readLock().lock();
      try {
         return items.contains(o);
      } finally {
         lock.readLock().unlock();
      }
   }

   @Override
   public Object[] toArray() {
      lock.readLock().lock();
      try {
         return items.toArray();
      } finally {
         lock.readLock().unlock();
      }
   }

   @Override
   public Object[] toArray(Object[] a) {
      lock.readLock().lock();
      try {
         return items.toArray(a);
      } finally {
         lock.readLock().unlock();
      }
   }

   @SuppressWarnings("unchecked")
   @Override
   public boolean containsAll(Collection c) {
      lock.readLock().lock();
      try {
         return items.containsAll(c);
      } finally {
         lock.readLock().unlock();
      }
   }

   @SuppressWarnings("unchecked")
   @Override
   public int indexOf(Object o) {
      lock.readLock().lock();
      try {
         return items.indexOf(o);
      } finally {
         lock.readLock().unlock();
      }
   }

   @Override
   public Object get(int i) {
      lock.readLock().lock();
      try {
         return items.get(i);
      } finally {
         lock.readLock().unlock();
      }
   }

   @SuppressWarnings("unchecked")
   @Override
   public int lastIndexOf(Object o) {
      lock.readLock().lock();
      try {
         return items.lastIndexOf(o);
      } finally {
         lock.readLock().unlock();
      }
   }

   /**
    * Returns the number of items in this collection.
    */
   @Override
   public int getSize() {
      return this.size();
   }

   /**
    * Returns the element at the given index.
    */
   @Override
   public Object getElementAt(int index) {
      return this.get(index);
   }

   @SuppressWarnings("unchecked")
   protected void fireChange(int changeType, int firstIndex, int lastIndex) {

      // CONTENTS_CHANGED, and any other type, falls to the default branch and calls
      // contentsChanged. Every change listener then gets one ChangeEvent after all list data
      // listeners have been notified.
      ListDataEvent evt = new ListDataEvent(this, changeType, firstIndex, lastIndex);
      // The listener array is a snapshot, so a listener that adds or removes listeners during
      // dispatch does not change the current round.
      for (ListDataListener listener: this.getListDataListeners()) {
         switch (changeType) {
            default:
               listener.contentsChanged(evt);
               break;

            case ListDataEvent.INTERVAL_ADDED:
               listener.intervalAdded(evt);
               break;

            case ListDataEvent.INTERVAL_REMOVED:
               listener.intervalRemoved(evt);
               break;
         }
      }
      ChangeEvent changeEvt = new ChangeEvent(this);
      for (ChangeListener listener: this.getChangeListeners()) {
         listener.stateChanged(changeEvt);
      }
   }

   @Override
   public Iterator iterator() {
      // Going through listIterator means removals made through the iterator, as in retainAll, fire
      // events.
      return this.listIterator();
   }

   @Override
   public ListIterator listIterator() {
      return listIterator(0);
   }

   @Override
   public ListIterator listIterator(int index) {
      // Created without a lock. The delegate is the ArrayList's own iterator, so changes made
      // through this list's methods during iteration make it throw ConcurrentModificationException
      // on its next step.
      return new SyncListIterator(this, items.listIterator(index));
   }

   public ObservableList subListView(int fromIndex, int toIndex) {
      // subList delegates here, so both always throw.
      throw new UnsupportedOperationException();
   }

   /**
    * Returns an array of the ListDataListeners registered with this list.
    */
   public ListDataListener[] getListDataListeners() {
      synchronized (listDataListeners) {
         return (ListDataListener[]) listDataListeners.toArray(new ListDataListener[listDataListeners.size()]);
      }
   }

   public ChangeListener[] getChangeListeners() {
      synchronized (changeListeners) {
         return (ChangeListener[]) changeListeners.toArray(new ChangeListener[changeListeners.size()]);
      }
   }

   /**
    * Adds a ListDataListener to the listener list.
    */
   @Override
   public void addListDataListener(ListDataListener listener) {
      synchronized (listDataListeners) {
         listDataListeners.add(listener);
      }
   }

   /**
    * Removes a ListDataListener from the listener list.
    */
   @Override
   public void removeListDataListener(ListDataListener listener) {
      synchronized (listDataListeners) {
         listDataListeners.remove(listener);
      }
   }

   public void addChangeListener(ChangeListener evt) {
      synchronized (changeListeners) {
         changeListeners.add(evt);
      }
   }

   public boolean addItems(Object... elements) {

      // Empty input returns false without locking or firing.
      if (elements.length == 0) {
         return false;
      }
      lock.writeLock().lock();
      try {
         int oldSize = items.size();
         for (Object o: elements) {
            items.add(o);
         }
         // One event covers all appended items, e.g. size 3 plus 2 items gives INTERVAL_ADDED
         // 3..4.
         fireChange(ListDataEvent.INTERVAL_ADDED, oldSize, oldSize + elements.length - 1);
      } finally {
         lock.writeLock().unlock();
      }
      return true;
   }

   @SuppressWarnings("unchecked")
   @Override
   public boolean add(Object e) {
      lock.writeLock().lock();
      try {
         // Appends through add(int, Object), which takes the write lock again; reentrancy allows
         // this.
         add(items.size(), e);
         return true;
      } finally {
         lock.writeLock().unlock();
      }
   }

   @SuppressWarnings("unchecked")
   @Override
   public void add(int indx, Object e) {
      lock.writeLock().lock();
      try {
         items.add(indx, e);
         fireChange(ListDataEvent.INTERVAL_ADDED, indx, indx);
      } finally {
         lock.writeLock().unlock();
      }
   }

   @SuppressWarnings("unchecked")
   @Override
   public boolean addAll(Collection c) {
      lock.writeLock().lock();
      try {
         return addAll(items.size(), c);
      } finally {
         lock.writeLock().unlock();
      }
   }

   @SuppressWarnings("unchecked")
   @Override
   public boolean addAll(int indx, Collection c) {
      lock.writeLock().lock();
      try {
         boolean res = items.addAll(indx, c);
         // Fires only when c added something.
         if (res) {
            // c.size() is read after insertion, e.g. indx 2 and 3 elements give 2..4.
            fireChange(ListDataEvent.INTERVAL_ADDED, indx, indx + c.size() - 1);
         }
         return res;
      } finally {
         lock.writeLock().unlock();
      }
   }

   @Override
   public Object remove(int index) {
      lock.writeLock().lock();
      try {
         Object removed = items.remove(index);
         // The event reports the index the element held before removal.
         fireChange(ListDataEvent.INTERVAL_REMOVED, index, index);
         return removed;
      } finally {
         lock.writeLock().unlock();
      }
   }

   @SuppressWarnings({"unchecked", "element-type-mismatch"})
   @Override
   public boolean remove(Object o) {
      lock.writeLock().lock();
      try {
         // indexOf takes the read lock while the write lock is held, which ReentrantReadWriteLock
         // permits for the writing thread. Only the first matching element is removed.
         int indx = indexOf(o);
         if (indx == -1) {
            // No such element
            return false;
         }
         remove(indx);
         return true;
      } finally {
         lock.writeLock().unlock();
      }
   }

   @SuppressWarnings("unchecked")
   @Override
   public boolean removeAll(Collection c) {
      lock.writeLock().lock();
      try {
         boolean removedSomething = false;
         for (Object o: c) {
            // Each successful removal fires its own INTERVAL_REMOVED event.
            if (remove(o)) {
               removedSomething = true;
            }
         }
         return removedSomething;
      } finally {
         lock.writeLock().unlock();
      }
   }

   @SuppressWarnings("unchecked")
   @Override
   public boolean retainAll(Collection c) {
      lock.writeLock().lock();
      try {
         boolean removedSomething = false;
         // Uses this list's iterator, so each it.remove() fires INTERVAL_REMOVED at the position
         // removed.
         for (Iterator it = iterator(); it.hasNext();) {
            Object obj = it.next();
            if (!c.contains(obj)) {
               it.remove();
               removedSomething = true;
            }
         }
         return removedSomething;
      } finally {
         lock.writeLock().unlock();
      }
   }

   @Override
   public void clear() {
      lock.writeLock().lock();
      try {
         int size = items.size();
         // Clearing an empty list fires no event.
         if (size == 0) {
            return;
         }
         items.clear();
         fireChange(ListDataEvent.INTERVAL_REMOVED, 0, size - 1);
      } finally {
         lock.writeLock().unlock();
      }
   }

   @SuppressWarnings("unchecked")
   @Override
   public Object set(int index, Object element) {
      lock.writeLock().lock();
      try {
         Object old = items.get(index);
         // Compares references, not equals: storing an equal but distinct object still fires
         // CONTENTS_CHANGED, while setContents compares with equals.
         if (old != element) {
            items.set(index, element);
            fireChange(ListDataEvent.CONTENTS_CHANGED, index, index);
         }
         return old;
      } finally {
         lock.writeLock().unlock();
      }
   }

   /**
    * Replaces contents position by position and fires one CONTENTS_CHANGED over the positions
    * whose value differs by equals, e.g. [a, b, c] to [a, x, c, d] gives 1..3. Shrinking alone,
    * e.g. [a, b, c] to [a, b], fires INTERVAL_REMOVED over the surplus positions and returns false.
    */
   public boolean setContents(List opts) {
      lock.writeLock().lock();
      // Sentinels for the changed range; last stays MIN_VALUE when no position differs.
      int first = Integer.MAX_VALUE;
      int last = Integer.MIN_VALUE;
      try {
         for (int i = 0; i < opts.size(); i++) {
            Object val = opts.get(i);
            Object old;
            // Positions appended past the old end are reported inside the CONTENTS_CHANGED range,
            // not as INTERVAL_ADDED.
            if (i >= items.size()) {
               // extend our underlying list
               items.add(val);
               old = null;
            } else {
               // replace existing item, returning old value
               old = items.set(i, val);
            }
            if (!Objects.equals(old, val)) {
               first = Math.min(first, i);
               last = Math.max(last, i);
            }
         }

         // we set all elements in list, now remove any surplus
         int oldSize = items.size();
         while (items.size() > opts.size()) {
            items.remove(items.size() - 1);
         }
         if (oldSize > opts.size()) {
            // The removal event is fired before the contents event, covering the old positions
            // opts.size() to oldSize - 1.
            fireChange(ListDataEvent.INTERVAL_REMOVED, opts.size(), oldSize - 1);
         }

         if (last == Integer.MIN_VALUE) {
            // no items were actually updated
            return false;
         }

         // Fired once for the whole range, including unchanged positions between first and last.
         fireChange(ListDataEvent.CONTENTS_CHANGED, first, last);
         return true;
      } finally {
         lock.writeLock().unlock();
      }
   }

   @Override
   protected Object clone() {
      // Returns copy(), so the clone has no listeners.
      return copy();
   }

   @SuppressWarnings("unchecked")
   @Override
   public List subList(int fromIndex, int toIndex) {
      return subListView(fromIndex, toIndex);
   }
}
