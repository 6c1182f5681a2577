package com.lorromex;

import java.io.Serializable;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A panel loaded by class name into the editor's side body; it is given the application it runs
 * in, and can encode the recording through the application's encoder.
 */
public interface SidePanel {

    /** Returns the root component of the panel. */
    JComponent create(SidePanel.Application app);

    void destroy();

    /**
     * Application that uses the side panel.
     */
    public interface Application {
        SidePanel.Logger getLogger();
        SidePanel.Encoder getEncoder();
        String getProperty(String key);
        void exit(boolean force);
    }

    public interface Encoder {
        /** Implementation specific set of properties the encoder might use. */
        void setProperties(Map properties);

        /** Encode the file. */
        void start(SidePanel.Encoder.Listener finishHandler);

        /** Cancel encoding. */
        void cancel();

        /** Told how the encode ended. */
        public interface Listener {
            void error();

            /** The encode ended well and wrote the given file. */
            void done(java.io.File file);
        }
    }

    /** Log output handed to the panel through the application. */
    public interface Logger {
    }

    /** Named value store of the panel; values must be Serializable. */
    public interface State {
        void setValue(String key, Serializable value);

        Object getValue(String key);

        void clearValue(String key);
    }
}
