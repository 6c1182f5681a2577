package com.lorromex.cloud;

/**
 * The server's refusal of access, with the message for the user and the button (text and
 * address, either may be null) the alert offers.
 */
class OkButtonListener implements CommitInfo
{
    final S3CheckAccessTask owner;
    final String message;
    final String buttonText;
    final String buttonUrl;

    OkButtonListener(S3CheckAccessTask owner, String message, String buttonText, String buttonUrl)
    {
        this.owner = owner;
        this.message = message;
        this.buttonText = buttonText;
        this.buttonUrl = buttonUrl;
    }

    @Override
    public String getBody()
    {
        return message;
    }

    @Override
    public String getButtonText()
    {
        return buttonText;
    }

    @Override
    public String getUrl()
    {
        return buttonUrl;
    }
}
