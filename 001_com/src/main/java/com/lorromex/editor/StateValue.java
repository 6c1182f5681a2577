/*
 * Names the keys of a recording's state store; keys built with true are marked for copying to and
 * from cloud info, the others default to false.
 */
package com.lorromex.editor;

import java.io.Serializable;

enum StateValue
{
    videoiImportedInfo(true),
    scripted(true),
    lastmodifed,
    createtime,
    scriptedWithVideo(true),
    scriptedLastRecordingArea,
    scriptedLastRecordingMic,
    detectMicSilenceMinMS(true),
    doDetectMicSilence(true),
    lastEditType(true),
    showCaptionsInPreviewId(true),
    lastdirname,
    name,
    lastupdate,
    lastpublishspan,
    duration;

    boolean useInCommit;

    StateValue()
    {
    }

    StateValue(boolean useInCommit)
    {
        this.useInCommit = useInCommit;
    }

    /**
     * Turns cloud text back into a value: "true" or "false" in any case give a Boolean, integer
     * text such as "250" gives Integer 250, and anything else stays a String.
     */
    Serializable parseValue(String value)
    {
        if (value.equalsIgnoreCase("true"))
            return true;
        if (value.equalsIgnoreCase("false"))
            return false;

        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            /* not a number, keep the plain string */
        }

        return value;
    }
}
