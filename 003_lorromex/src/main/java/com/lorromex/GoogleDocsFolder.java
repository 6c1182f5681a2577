/*
 * Serializable value holding a folder's title, its self, parent, upload and icon URLs, and a
 * shared flag, all set once in the constructor and read through getters. Identity rests on the
 * self URL alone: equals and hashCode ignore every other field, so two folders with the same self
 * URL but different titles are equal and hash alike.
 */
package com.lorromex;

import java.io.Serializable;

public class GoogleDocsFolder implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String title;
    private String selfUrl;
    private String parentUrl;
    private String uploadUrl;
    private String iconUrl;
    private boolean isShared;
    
    public GoogleDocsFolder(String uploadUrl, String selfUrl, String parentUrl, String iconUrl, String title, boolean isShared)
    {
        this.uploadUrl = uploadUrl;
        this.selfUrl = selfUrl;
        this.parentUrl = parentUrl;
        this.iconUrl = iconUrl;
        this.title = title;
        this.isShared = isShared;
    }

    public String getSelfUrl()
    {
        return selfUrl;
    }

    public String getParentUrl()
    {
        return parentUrl;
    }

    public String getUploadUrl()
    {
        return uploadUrl;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public String getTitle()
    {
        return title;
    }
    
    @Override
    public String toString()
    {
        // A shared folder shows as its title with " (shared)" appended, for example "Reports
        // (shared)".
        return !isShared ? title : title+" (shared)";
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) 
            return true;

        if(!(o instanceof GoogleDocsFolder)) 
            return false;
        
        GoogleDocsFolder f = (GoogleDocsFolder)o;
        // Two null self URLs compare equal, and a null against a non-null does not; this matches
        // hashCode, which uses 0 for null.
        if(selfUrl != null ? !selfUrl.equals(f.selfUrl) : f.selfUrl != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return selfUrl != null ? selfUrl.hashCode() : 0;
    }

}
