/*
 * Puts several raw clipboard formats on the system clipboard in one open and close session. It
 * extends WClipboard and calls that class's declared publishClipboardData method through
 * reflection, using a Method handle looked up once per instance.
 */
package com.lorromex.common.clipboard;

import java.lang.reflect.Method;

import lombok.Lombok;
import sun.awt.windows.WClipboard;

public class HtmlClipboard extends WClipboard {

    private Method publishMethod;

    public HtmlClipboard() {
        super();
        try {
            publishMethod = WClipboard.class.getDeclaredMethod("publishClipboardData", long.class, byte[].class);
            publishMethod.setAccessible(true);
        } catch (Throwable t) {
            // Lombok's sneakyThrow rethrows the reflection failure unchanged, without wrapping it
            // or declaring it.
            throw Lombok.sneakyThrow(t);
        }
    }

    /**
     * Pairs formats and data by index. If the arrays differ in length, the extra entries are
     * skipped. The clipboard is closed in finally even when a publish throws.
     */
    public synchronized void publishFormats(long[] formats, byte[][] data) {
        super.openClipboard(this);
        try {
            for (int i = 0; i < formats.length && i < data.length; i++) {
                publishData(formats[i], data[i]);
            }
        } finally {
            super.closeClipboard();
        }
    }

    private void publishData(long format, byte[] data) {
        try {
            publishMethod.invoke(this, format, data);
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }
}
