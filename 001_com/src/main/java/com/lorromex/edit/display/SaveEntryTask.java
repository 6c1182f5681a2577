/*
 * Runnable that, when run, adds one entry with the stored type and name to the RecentListDir and
 * passes the value Supplier on. Constructing it has no other effect.
 */
package com.lorromex.edit.display;

import com.lorromex.common.Supplier;

class SaveEntryTask implements Runnable {
    final RecentListDir.Entry.Type type;
    final String name;
    final Supplier value;
    final RecentListDir dir;

    SaveEntryTask(RecentListDir dir, RecentListDir.Entry.Type type, String pString, Supplier value) {
        this.dir = dir;
        this.type = type;
        this.name = pString;
        this.value = value;
    }

    @Override
    public void run() {
        this.dir.addEntry(this.type, this.name, this.value);
    }
}
