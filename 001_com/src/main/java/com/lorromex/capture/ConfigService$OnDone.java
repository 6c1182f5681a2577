package com.lorromex.capture;

/**
 * The choice returned by ConfigService.getOnDone once a recording is finished.
 */
public enum ConfigService$OnDone {
    ask_whatsnext,
    goto_preview,
    goto_edit,
    goto_quick
}
