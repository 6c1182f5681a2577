package com.lorromex.modify;

/**
 * Types of audio supported
 */
public enum AudioType {
    // enum and main extension
    mic(".ma"), computer(".ca"), music(".mi");

    // file name extension for this type
    String m_ext;

    AudioType(String extForType) {
        m_ext = extForType;
    }

    /**
     * @return AudioType if we can figure it out based on extension given...else
     *         null
     */
    public static AudioType fromExtension(String name) {
        // The first match in declaration order wins, e.g. "clip.ca" gives computer. Returns null
        // when nothing matches, and a null name throws NullPointerException.
        for (AudioType type : AudioType.values()) {
            if (name.endsWith(type.m_ext))
                return type;
        }
        return null;
    }

    public String appendExtension(String name) {
        return name + m_ext;
    }

    /**
     * @return true if the name ends with the extension, false if not
     */
    public boolean hasExtension(String name) {
        return name.endsWith(m_ext);
    }
}
