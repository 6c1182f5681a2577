package com.lorromex.editor;

public enum PublishHistoryStatusService$Status {
    /**
     * The file is missing (deleted), or its length differs from the recorded size (overridden).
     */
    ok, deleted, overridden
  }
