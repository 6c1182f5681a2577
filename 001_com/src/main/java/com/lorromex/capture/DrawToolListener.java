package com.lorromex.capture;

import com.lorromex.Annotation;
import com.lorromex.Annotation.Type;
import com.lorromex.common.ResultCallback;

class DrawToolListener implements ResultCallback
{
    final AnnotationPlayImageContainer container;

    DrawToolListener(AnnotationPlayImageContainer container)
    {
        this.container = container;
    }
    /**
     * The name must match an Annotation.Type constant, or valueOf throws. The free type is stored
     * as null and removed from the saved state, so only shape tools persist under "drawTool".
     */
    public void selectDrawTool(String annotationTypeName)
    {
        this.container.m_shapeDraw = Annotation.Type.valueOf(annotationTypeName);
        if (this.container.m_shapeDraw == Annotation.Type.free)
        {
            this.container.m_shapeDraw = null;
            this.container.m_annotatingState.remove("drawTool");
            this.container.m_annotatingState.save();
        }
        else
        {
            this.container.m_annotatingState.put("drawTool", this.container.m_shapeDraw);
            this.container.m_annotatingState.save();
        }
        this.container.loadSettings();
        this.container.m_menuControl.refresh();
    }

    @Override
    public void onResult(Object result)
    {
        selectDrawTool((String) result);
    }
}
