/*
 * Base class that keeps bean properties in a map keyed by name. putValue stores a value and fires
 * a property change event, and getValue reads it back. Serialization writes an internal version 0
 * followed by the map, and reading rejects any other version. Equality, hashing and the string
 * form all derive from the map.
 */
package com.lorromex.common.util;

import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractMapBean implements Serializable  {

  static final long serialVersionUID = 1L;
  protected Map m_map = new HashMap();
  /**
   * Transient, so it is not serialized; readObject rebuilds it, since putValue would otherwise
   * fail on a null field after deserialization.
   */
  protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * Stores a value in the internal map and fires a property change event for the key.
   * Returns the previous value for the key.
   */
  protected Serializable putValue(String key, Serializable value) {
    Serializable oldValue = (Serializable)m_map.put(key, value);
    // PropertyChangeSupport fires nothing when the old and new values are equal and non-null.
    changeSupport.firePropertyChange(key, oldValue, value);
    return oldValue;
  }

  /**
   * Retrieves a value from the internal map
   */
  protected Serializable getValue(String key) {
    return (Serializable) m_map.get(key);
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(0); // Internal version field
    out.writeObject(m_map);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int version = in.readInt();
    if (version == 0)
      m_map = (Map) in.readObject();
    else
      throw new UnsupportedEncodingException("Unsupported internal version: " + version);
    // Field initializers do not run on deserialization, so the transient support must be created
    // here.
    changeSupport = new PropertyChangeSupport(this);
  }

  public int hashCode() {
    return m_map.hashCode();
  }

  public boolean equals(Object obj) {
    // Comparing runtime classes means a subclass instance never equals a parent-class instance,
    // even when the two maps match.
    if (obj == null || obj.getClass() != this.getClass())
      return false;
    AbstractMapBean that = (AbstractMapBean) obj;
    return this.m_map.equals(that.m_map);
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(this.getClass().getSimpleName());
    sb.append("[");
    boolean first = true;
    // Entries appear in HashMap iteration order, which is unspecified.
    for (Map.Entry<String, Serializable> entry : ((Map<String, Serializable>)m_map).entrySet()) {
      if (!first)
        sb.append(", ");
      sb.append(entry.getKey() + "=" + entry.getValue());
      first = false;
    }
    sb.append("]");
    return sb.toString();
  }
}
