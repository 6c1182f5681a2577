package com.lorromex.common;

/** The reader HistoryFiles opens. */
public interface HistoryReader extends HistoryFileReader
{
}
