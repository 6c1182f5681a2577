/*
 * Lists three kinds of action: created, modified and uploaded.
 */
package com.lorromex.tray.information;

public enum ActionType {

    created, modified, uploaded

}
