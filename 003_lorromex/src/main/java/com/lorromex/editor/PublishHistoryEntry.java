/*
 * Holds one publish record and renders it as text and HTML. The constructor looks up the id's tmp
 * dir and keeps its path only when it differs from the app-wide tmp dir. Equality and hashing use
 * the id and target alone, which lets PublishHistory.add replace an earlier entry for the same id
 * and target. Date text is relative to the current time, and toHtml fills a template chosen by
 * type and resolved status.
 */
package com.lorromex.editor;

import com.lorromex.common.AppDirs;
import com.lorromex.common.DateUtils;
import com.lorromex.common.TmpDir;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PublishHistoryEntry implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Date date;
    private String id;
    private String type;
    private String title;
    private String target;
    private String locationDir;
    private long duration;
    private long size;
    private String account;

    public PublishHistoryEntry(Date date, String id, String type, String title, String target, long duration, long size, String account)
    {
        this.date = date;
        this.id = id;        
        this.type = type;
        this.title = title;
        this.target = target;
        this.duration = duration;
        this.size = size;
        this.account = account;
        // equals is called on the lookup result, so the id must resolve to a tmp dir. locationDir
        // stays null for entries in the app tmp dir.
        TmpDir td = TmpDir.lookup(id);

        if(!td.equals(AppDirs.getAppTmpDir()))
            this.locationDir = td.getDirectory().getPath();
    }

    public Date getDate()
    {
        return date;
    }

    public String getId()
    {
        return id;
    }
    
    public String getLocationDir()
    {
    	return locationDir;
    }

    public String getType()
    {
        return type;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTarget()
    {
        return target;
    }

    public long getSize()
    {
        return size;
    }

    public String getAccount()
    {
        return account;
    }

    public String getTimeText()
    {
        DateFormat f = DateFormat.getTimeInstance(DateFormat.SHORT);
        return f.format(date);
    }

    public String getDateText()
    {
        String dateStr = "";

        Date now = new Date();

        // Checks run from nearest to farthest: today, yesterday, same calendar year, then any
        // other year, and each result ends with the short time.
        if(DateUtils.isToday(date))
        {
            dateStr = "Today " + getTimeText();
        }
        else if(DateUtils.isYesterday(date))
        {
            dateStr = "Yesterday " + getTimeText();
        }
        else if ((new SimpleDateFormat("yyyy").format(now)).equals(new SimpleDateFormat("yyyy").format(date)))
        {
            DateFormat f = new SimpleDateFormat("MMM dd");
            dateStr = f.format(date) + " - " + getTimeText();
        }
        else
        {
            DateFormat f = new SimpleDateFormat("MMM dd yyyy");
            dateStr = f.format(date) + " - " + getTimeText();
        }

        return dateStr;
    }

    /**
     * The template name is "<type>.<status>.html". Longer placeholders are replaced first:
     * replacing TITLE before TITLE_BROKEN_FOR_STRIKE would break the longer tokens. Title and
     * target must be non-null; a null account gives "". TARGET_BROKEN wraps the already escaped
     * target, so "&lt;" counts as four characters toward the width.
     */
    public String toHtml(HtmlTemplates templates, int titleWidth, int targetWidth)
    {
        // The status is resolved on every call, so the template is chosen from the current status
        // rather than a stored one.
        PublishHistoryStatusService.Status status = PublishStatusResolver.resolveStatus(this);
        return templates.getTemplate("publish-history-entry", getType() + "." + status + ".html")
            .replace("TITLE_BROKEN_FOR_STRIKE", escapeAndWrap(getTitle(), titleWidth, false))
            .replace("TITLE_BROKEN", escapeAndWrap(getTitle(), titleWidth, true))
            .replace("TITLE", escape(getTitle()))
            .replace("TARGET_BROKEN", escapeAndWrap(escape(getTarget()), targetWidth, true))
            .replace("TARGET", escape(getTarget()))
            .replace("ACCOUNT", getAccount() != null ? escape(getAccount()) : "");
    }

    /**
     * Escapes angle brackets and inserts <br> after every width characters, counted from the last
     * whitespace when formatting is allowed and from the start otherwise. Example, width 3:
     * "abcdefgh" becomes "abcd<br>efg<br>h", because the check runs after each character is
     * appended.
     */
    private String escapeAndWrap(String text, int width, boolean allowFormatting)
    {
        String escaped = "";
        int counter = 0;

        for (int i = 0; i < text.length(); i++)
        { 
            char c = text.charAt(i);
            // A whitespace character resets the count to 0, so that character never triggers a
            // break.
            if (allowFormatting && (c == ' ' || c == '\n' || c == '\t'))
                counter = 0;
            if (c == '>')
                escaped += "&gt;";
            else if (c == '<')
                escaped += "&lt;";
            else
                escaped += c;
            // width must be positive: with 0, the remainder throws once the count reaches 1.
            if (counter > 0 && counter % width == 0)
            {
                escaped += "<br>";
            }
            counter ++;
        }

        return escaped;
    }

    private String escape(String text)
    {
        // Only < and > are replaced; ampersands and quotes pass through unchanged.
        return text.replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (!(object instanceof PublishHistoryEntry))
        {
            return false;
        }
        PublishHistoryEntry other = (PublishHistoryEntry) object;
        // id and target must be non-null, since equals and hashCode dereference them.
        if (!id.equals(other.id))
        {
            return false;
        }
        if (!target.equals(other.target))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int result = id.hashCode();
        result = 31 * result + target.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        return "PublishHistoryEntry{" +
                "date=" + date +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", target='" + target + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", account='" + account + '\'' +
                '}';
    }
}
