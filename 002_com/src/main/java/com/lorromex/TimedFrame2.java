/*
 * MouseFrame subclass adding no behaviour; both constructors pass straight to the superclass.
 */
package com.lorromex;

import java.io.DataInputStream;
import java.io.IOException;

public class TimedFrame2 extends MouseFrame {

    public TimedFrame2(CapturedMouseEvent rect, long time) {
        super(rect, time);
    }

    public TimedFrame2(DataInputStream in) throws IOException {
        super(in);
    }

}
