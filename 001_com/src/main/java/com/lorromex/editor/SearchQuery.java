/*
 * Parses a search string into filter tokens and free text, then tests candidates against both.
 * Each whitespace-separated word of the lowercased query is checked against every token of the
 * subclass's enum; a word like "+cloud" or "-cloud=x" becomes a filter, and any other word joins
 * the free text with single spaces.
 */
package com.lorromex.editor;

import com.lorromex.common.Pair;
import com.lorromex.editor.SearchQuery.Filter.Require;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchQuery
{
    private String freeText;
    private Map<Enum, Pair<Require, String>> filters = new HashMap<>();

    /**
     * Example: "+cloud My  Demo" gives filter cloud=Yes and free text "my demo"; a repeated token
     * replaces the earlier entry.
     */
    protected SearchQuery(String queryStr, Enum[] tokens)
    {
        String[] parts = queryStr.toLowerCase().split("\\s+");

        freeText = "";
        for (String part : parts)
        {
            boolean parsed = false;
            for (Enum token : tokens)
            {
                if (parseFilterToken(part, token))
                    parsed = true;
            }

            if (!parsed)
                freeText += (freeText.isEmpty()) ? part : " " + part;
        }
    }

    /**
     * Every filter must accept the location, then the lowercased path must contain the free text;
     * empty free text matches any path.
     */
    public boolean matches(Object location, String path)
    {
        for (Map.Entry<Enum, Pair<Require, String>> entry : filters.entrySet())
        {
            if (!((Filter)entry.getKey()).accepts(location, entry.getValue()))
                return false;
        }

        return path.toLowerCase().contains(freeText);
    }

    private boolean parseFilterToken(String part, Enum token)
    {
        Matcher matcher = Pattern.compile("([+-])" + token.name() + "(=\\w+)?").matcher(part);
        if (matcher.matches())
        {
            Require require = (matcher.group(1).equals("+")) ? Require.Yes : Require.No;
            String value = "";
            if (matcher.groupCount() == 2 && matcher.group(2) != null)
                value = matcher.group(2).substring(1);

            filters.put(token, new Pair<>(require, value));
            return true;
        }

        return false;
    }

    public interface Filter
    {
        boolean accepts(Object filterType, Pair<Require, String> value);

        enum Require
        {
            Yes, No;
        }
    }
}
