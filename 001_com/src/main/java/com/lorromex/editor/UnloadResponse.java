package com.lorromex.editor;

/**
 * A body's answer to leaving it: the type, and for the custom types the message and button texts
 * to ask or tell the user with.
 */
public class UnloadResponse
{
    private final Body.UnloadResponseType type;
    private final String message;
    private final String okText;
    private final String cancelText;

    public UnloadResponse(Body.UnloadResponseType type)
    {
        this(type, null, null, null);
    }

    public UnloadResponse(Body.UnloadResponseType type, String message, String okText, String cancelText)
    {
        this.type = type;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    public Body.UnloadResponseType getType()
    {
        return type;
    }

    public String getMessage()
    {
        return message;
    }

    public String getOkText()
    {
        return okText;
    }

    public String getCancelText()
    {
        return cancelText;
    }

    /** True for every ALLOW type: the body may be left, perhaps after asking. */
    public boolean isAllowed()
    {
        return type.name().startsWith("ALLOW");
    }
}
