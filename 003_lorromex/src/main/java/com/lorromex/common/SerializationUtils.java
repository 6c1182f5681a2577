/*
 * Makes a deep copy of a Serializable object by writing it to an in-memory buffer and reading it
 * back.
 */
package com.lorromex.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtils
{
  public static Object deepCopy(Serializable obj)
  {
    try
    {
      ByteArrayOutputStream bos = new ExposedByteArrayStream(5120);
      ObjectOutputStream out = new ObjectOutputStream(bos);
      out.writeObject(obj);
      // Closing flushes the object stream, so the buffer holds every byte before it is read back.
      out.close();

      ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray(), 0, bos.size()));

      return in.readObject();
    }
    catch (Exception ex)
    {
      // Any serialization or class-loading failure is wrapped in an unchecked exception.
      throw new RuntimeException("Failed to copy object.", ex);
    }
  }
}
