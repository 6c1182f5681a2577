/*
 * Holds a chooser link action that the guard deferred. When the guard runs it, the action is
 * queued and handled again.
 */
package com.lorromex.editor;

import java.awt.Component;
import java.awt.EventQueue;

class LinkActionRetryTask implements Runnable
{
    final ChooserLinkHandler owner;
final Component component;
final String action;
final String argument;

    LinkActionRetryTask(ChooserLinkHandler owner, Component component, String action, String argument)
    {
        this.owner = owner;
        this.component = component;
        this.action = action;
        this.argument = argument;
    }

    @Override
    public void run()
    {
        // Queued rather than run directly, so onLink always runs on the event queue, whichever
        // thread calls run.
        EventQueue.invokeLater(new LinkActionInvokeTask(this));
    }
}
