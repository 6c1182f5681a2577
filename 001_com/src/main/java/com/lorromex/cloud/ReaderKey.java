/*
 * Map key pairing a watched reader's name with its WatchReaderType, with both fields set only in
 * the constructor. Equality and hashing use both fields, so WalkCommitter groups spans per name
 * and type, and either field may be null.
 */
package com.lorromex.cloud;

import java.util.Objects;

public class ReaderKey {
    private String name;
    private WatchReaderType type;

    public ReaderKey(String name, WatchReaderType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public WatchReaderType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReaderKey that = (ReaderKey) o;
        return Objects.equals(name, that.name) && Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }
}
