/*
 * Receives commands from the command server, and refresh notices when the session details change.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;

public interface CommandListener {

    void onRefresh();

    void onCommand(AppConstants.Command command);
}
