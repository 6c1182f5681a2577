/*
 * Wraps the frame source of the owner's task display so that loaded frames carry captions whenever
 * the task names a caption set. The task's status text serves as the caption name, and its done
 * flag decides whether the captions are shown.
 */
package com.lorromex.editor;

import com.lorromex.CaptionLoader;
import com.lorromex.CaptionedFrame;
import com.lorromex.FrameSource;
import com.lorromex.Playable;
import com.lorromex.common.Logger;

class CaptionAwareFrameSource implements FrameSource
{
    public Playable loadWithCaptions(long frame)
    {
        FrameSource src = owner.task.getDisplay().getFrameSource();
        String captionName = owner.task.getStatusText();
        boolean show = owner.task.isDone();
        
        try
        {
            // With an empty or null name, or when caption loading throws, the plain frame from the
            // same source is returned.
            if(captionName != null && captionName.length() > 0)
            {
                this.captionName = captionName;
                // A new CaptionLoader is built on every call, replacing the one kept from the
                // previous call.
                captionLoader = new CaptionLoader(this.captionName);
                return new CaptionedFrame((Playable) src.loadWithCaptions(frame), captionLoader.getCaptions(), show, owner.getPreferredSize(), -1L);
            }
        }
        catch(Exception e)
        {
            Logger.error("Failed to load captions for name: " + captionName, e);
        }        
        return (Playable) src.loadWithCaptions(frame);
    }

    CaptionAwareFrameSource(EditorPanelSpec spec)
    {
        owner = spec;

        captionName = null;
    }

    private String captionName;
    private CaptionLoader captionLoader;
    final EditorPanelSpec owner;
}
