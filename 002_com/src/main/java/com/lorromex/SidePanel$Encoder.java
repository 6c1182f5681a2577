package com.lorromex;

import java.util.Map;

public interface SidePanel$Encoder {
    /** Implementation specific set of properties the encoder might use. */
    void setProperties(Map properties);

    /** Encode the file. */
    void start(SidePanel$Encoder$Listener finishHandler);

    /** Cancel encoding. */
    void cancel();
}
