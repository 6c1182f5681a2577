/*
 * Collects mic names from a detection pass and picks the provider's default mic. A name matching
 * one of four built-in patterns is chosen as it arrives, and a later match overrides an earlier
 * one. At the end it falls back to an exact Built-in Input, then to the first name seen. It then
 * wakes the thread waiting on the provider.
 */
package com.lorromex.capture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MicNameCollector implements AudioStatusListener
{
    final MicrophoneLineProvider owner;
    List collectedNames;
    boolean done;

    MicNameCollector(MicrophoneLineProvider owner)
    {
        this.owner = owner;
        collectedNames = new ArrayList();
    }

    @Override
    public void onMessage(String message)
    {
        collectedNames.add(message);

        if (message.startsWith("Primary ") ||
                message.startsWith("Mac OS X,CoreAudio") ||
                message.equals("Built-in Microphone") ||
                message.startsWith("AudioPCI"))
        {
            // Perfect.
            owner.defaultMicName = message;
        }
    }

    @Override
    public void onDone()
    {
        if (owner.defaultMicName == null) {
            Iterator collectedNamesIterator = collectedNames.iterator();

            while (collectedNamesIterator.hasNext()) {
                String name = (String) collectedNamesIterator.next();

                if (name.equals("Built-in Input")) {
                    owner.defaultMicName = name;
                    break;
                }
            }
        }

        if (owner.defaultMicName == null && !collectedNames.isEmpty())
            // Use the first.
            owner.defaultMicName = (String) collectedNames.get(0);

        // Setting done and calling notify under the provider's lock, the same lock getName waits
        // on, means that waiting loop cannot miss the wake-up.
        synchronized( owner) {
            done = true;
            owner.notify();
        }
    }
}
