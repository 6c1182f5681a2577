/*
 * Serializable folder record of id, parent id and name; the local flag and path are transient, so
 * after deserialization they read false and null. Equality and hash use only the id, so two
 * folders with the same id match whatever their names.
 */
package com.lorromex;

import java.io.Serializable;

public class RemoteFolder implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String id;

    private String parentId;

    private String name;

    private transient boolean local;

    private transient String path;

    public RemoteFolder(String id, String parentId, String name)
    {
        this(id, parentId, name, false);
    }

    public RemoteFolder(String id, String parentId, String name, boolean local)
    {
        super();
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.local = local;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public boolean isLocal()
    {
        return local;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * Returns this so the path can be set in the same expression as construction.
     */
    public RemoteFolder setPath(String path)
    {
        this.path = path;
        return this;
    }

    @Override
    public String toString()
    {
        return name;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof RemoteFolder))
            return false;

        RemoteFolder that = (RemoteFolder) o;

        // Two folders whose ids are both null count as equal.
        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return id != null ? id.hashCode() : 0;
    }
}
