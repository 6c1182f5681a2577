/*
 * Records one mouse sample: a MouseState with its capture time, plus an adjusted time that starts
 * equal to it and can be changed on its own. write and read encode the sample in the record layout
 * below, where flag bits decide which optional parts follow, so the two must stay in step. The
 * with... methods return new samples rather than changing this one, and each new sample's adjusted
 * time equals the given time.
 */
package com.lorromex;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * A data class to track mouse movement details.
 */
public class CapturedMouse implements TimedValue {

  private long positionMS;

  private MouseState state;

  private long adjustedMS;

  //	record layout:
  //	1 byte  - flags telling which optional parts follow (cursor, keys, size)
  //	1 byte  - button action ordinal
  //	2 bytes - reserved, written as 0
  //	4 bytes - positionMS
  //	2 bytes - x
  //	2 bytes - y
  //	then the optional cursor, the serialized key list and the size (2 + 2 bytes)

  public static CapturedMouse create(long now) {
    return new CapturedMouse(new MouseState(), now);
  }

  public CapturedMouse(MouseState state, long positionMS) {
    this.state = state;
    this.positionMS = positionMS;
    adjustedMS = this.positionMS;
  }

  /**
   * Reads one record from the stream's current position, then sets the adjusted time to the
   * position read.
   */
  public CapturedMouse(DataInputStream out) throws IOException {
    read(out);
    adjustedMS = positionMS;
  }

  /**
   * Adjusted position in milliseconds; starts out equal to the captured position.
   *
   * @return the adjusted position of this mouse coordinate.
   */
  public long getAdjustedMS() {
    return adjustedMS;
  }

  public void setAdjustedMS(long adjustedMS) {
    this.adjustedMS = adjustedMS;
  }

  @Override
  public long getTime() {
    return positionMS;
  }

  public MouseState getState() {
    return state;
  }

  public TimedValue withState(MouseState nwState, long now) {
    return new CapturedMouse(nwState, now);
  }

  @Override
  public TimedValue withTime(long now) {
    return withState(state, now);
  }

  @Override
  public String toString() {
    return "positionMS: "
        + positionMS
        + " x: "
        + state.xCoord
        + " y:"
        + state.yCoord
        + " ba:"
        + state.buttonAction
        + " keys:"
        + (state.items == null ? 0 : state.items.size());
  }

  /**
   * Bits of the leading flag byte; each bit marks one optional part as present in the record.
   */
  private static byte CURSOR_FLAG = 0b1;

  private static byte KEYS_FLAG = 0b10;

  private static byte SIZE_FLAG = 0b100;

  private static final String[] KEY_LIST_PACKAGES = {
    "java.lang.", "java.util.", "java.awt.", "com.lorromex."
  };

  /**
   * Wraps the stream in an ObjectInputStream whose resolveClass accepts only class names starting
   * with a KEY_LIST_PACKAGES prefix, plus primitive arrays, and throws InvalidClassException for
   * any other. Array names are unwrapped first: "[[Ljava.util.ArrayList;" gives i = 2 and base
   * java.util.ArrayList, while "[I" has a one-letter base and is allowed directly.
   */
  private static ObjectInputStream openKeyListStream(DataInputStream in) throws IOException {
    return new ObjectInputStream(in) {
      @Override
      protected Class<?> resolveClass(ObjectStreamClass desc)
          throws IOException, ClassNotFoundException {
        String n = desc.getName();
        int i = 0;
        while (i < n.length() && n.charAt(i) == '[') {
          i++;
        }
        String base = n.substring(i);
        if (i > 0 && base.startsWith("L") && base.endsWith(";")) {
          base = base.substring(1, base.length() - 1);
        } else if (i > 0 && base.length() == 1) {
          return super.resolveClass(desc);
        }
        for (String p : KEY_LIST_PACKAGES) {
          if (base.startsWith(p)) {
            return super.resolveClass(desc);
          }
        }
        throw new InvalidClassException(n, "Unsupported class in key list");
      }
    };
  }

  /**
   * Writes flags, the button ordinal, two zero bytes, the time and the coordinates, then the
   * cursor, key list and size only when present. The time is cast to int, and x, y and the size
   * parts to shorts, so only values within those ranges read back unchanged.
   */
  public void write(DataOutputStream out) throws IOException {
    byte flag = 0;
    if (state.cursor != null) {
      flag |= this.CURSOR_FLAG;
    }
    if (state.items != null) {
      flag |= this.KEYS_FLAG;
    }

    if (state.size != null) {
      flag |= this.SIZE_FLAG;
    }
    out.writeByte(flag);

    out.writeByte(state.buttonAction.ordinal());
    out.writeByte(0); // temp space
    out.writeByte(0); // temp space
    out.writeInt((int) positionMS);
    out.writeShort(state.xCoord);
    out.writeShort(state.yCoord);
    if (state.cursor != null) {
      state.cursor.write(out);
    }
    if (state.items != null) {
      // The key list is Java-serialized straight onto the same stream, so read must consume it
      // with an ObjectInputStream at exactly this point.
      ObjectOutputStream s = new ObjectOutputStream(out);
      s.writeObject(state.items);
    }
    if (state.size != null) {
      out.writeShort(state.size.width);
      out.writeShort(state.size.height);
    }
  }

  /**
   * Reads the parts in write's order. The button byte indexes ButtonAction.values(), so a byte
   * outside the enum throws ArrayIndexOutOfBoundsException.
   */
  private void read(DataInputStream out) throws IOException {
    byte flag = out.readByte();
    ButtonAction buttonAction = ButtonAction.values()[out.readByte()];
    out.readByte(); // temp space
    out.readByte(); // temp space
    positionMS = out.readInt();
    short xCoord = out.readShort();
    short yCoord = out.readShort();
    state = new MouseState(xCoord, yCoord, buttonAction);

    if ((flag & CURSOR_FLAG) != 0) {
      state.cursor = new MouseCursor(out);
    }

    if ((flag & KEYS_FLAG) != 0) {
      ObjectInputStream s = openKeyListStream(out);
      try {
        // If a class can't be found, the exception is dropped and items stays unset.
        state.items = (List) s.readObject();
      } catch (ClassNotFoundException e) {
      }
    }
    if ((flag & SIZE_FLAG) != 0) {
      state.size = new Dimension(out.readShort(), out.readShort());
    }
  }

  @Override
  public TimedValue withValue(Object obj, long l) {
    return withState((MouseState) obj, l);
  }

  @Override
  public Object getValue() {
    return getState();
  }

  /**
   * What a mouse button did; after noAction the order follows MouseListener.Button.
   */
  public enum ButtonAction {
    /**
     * Constants are stored by ordinal, so reordering them or inserting new ones changes the
     * meaning of existing records.
     */
    noAction, lDown, rDown, mDown
  }
}
