/*
 * When run, switches the start task's sign-in panel to its waiting page.
 */
package com.lorromex.editor.gui;

class ShowWaitingRunnable
implements Runnable
{
final OAuthStartTask outer;

ShowWaitingRunnable(OAuthStartTask task)
{
this.outer = task;
}

public void run()
{
this.outer.task.showState("waiting");
}
}
