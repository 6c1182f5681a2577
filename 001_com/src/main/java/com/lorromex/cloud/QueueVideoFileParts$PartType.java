package com.lorromex.cloud;

public enum QueueVideoFileParts$PartType {
    video, audio;

    /**
     * Anything without the audio suffix counts as video.
     */
    public static QueueVideoFileParts$PartType typeOf(String baseName) {
        return baseName.endsWith(QueueVideoFileParts.audioSuffix) ? audio : video;
    }

    public String removeSuffix(String name) {
        // replace removes every occurrence of the suffix, not just a trailing one.
        return this == audio ? name.replace(QueueVideoFileParts.audioSuffix, "") : name;
    }
}
