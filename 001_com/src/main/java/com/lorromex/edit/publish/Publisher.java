/*
 * Contract for one publish destination. The shown implementations are set up with location,
 * properties and observer. ensureLoggedIn checks login and answers through the callback, and
 * applyOptions builds option controls that createUploadTask later reads. CaptionSupport states how
 * a destination handles captions.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.display.PublishOptions;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.LocationObject;

public interface Publisher {
    PublishType getType();
    
    void setLocation(LocationObject userData);
    
    void setProperties(EditorDisplayProperties displayProperties);
    
    void setObserver(PublishWindow observer);
    
    boolean isAvailable();
    
    CaptionSupport getCaptionSupport();
    
    /**
     * In Box and Dropbox, the callback gets true at once when an account already resolves.
     */
    void ensureLoggedIn(ResultCallback callback);
    
    void applyOptions(PublishOptions options);
    
    boolean isReady();
    
    void setUnloadRunnable(Runnable onComplete);
    
    void reset();

    /**
     * In Box and Dropbox this reads the controls built by applyOptions, so it must be called after
     * applyOptions.
     */
    PublishTask2 createUploadTask(ModSelections selections, TimeSpan uploadContext);

    enum CaptionSupport {
        none,
        overlay,
        baked;
    }
}
