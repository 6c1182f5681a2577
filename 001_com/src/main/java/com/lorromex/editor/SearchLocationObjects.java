package com.lorromex.editor;

/**
 * A query whose filter tokens are all the constants of Token.
 */
public class SearchLocationObjects extends SearchQuery
{
    public SearchLocationObjects(String queryStr)
    {
        super(queryStr, Token.values());
    }
}
