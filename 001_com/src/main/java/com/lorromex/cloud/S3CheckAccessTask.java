/*
 * Asks the access url for permission, retrying while the internet is down, and reports one of
 * three outcomes to the AccessRequest. A successful response yields an AccessResult built from its
 * access_id and display_name. A 4xx response yields an OkButtonListener carrying the server's msg
 * plus the optional button text and url. Anything else, including interruption, ends in
 * onNoAccess.
 */
package com.lorromex.cloud;

import com.lorromex.common.DownloadUrl.HTTPResponseNot200Exception;
import com.lorromex.common.Logger3;

class S3CheckAccessTask implements Runnable
{
    final S3Requester owner;
    final AccessRequest accessCallback;

    S3CheckAccessTask(S3Requester owner, AccessRequest accessCallback)
    {
        this.owner = owner;
        this.accessCallback = accessCallback;
    }

    @Override
    public void run()
    {
        try
        {
            // Ask the server for access. If this fails an exception is thrown
            String response = (String) owner.retryForResult( new AcceptLanguageAccessUrl( this ) );

            // Since we got back a valid response, we can read some values from it!
            String accessId = owner.jsonValue( response, "access_id" );
            // jsonValue throws when a required key is missing; that lands in the generic catch and
            // ends in onNoAccess.
            String displayName = owner.jsonValue( response, "display_name" );
            accessCallback.onAccess( new AccessResult( this, accessId, displayName ) );
            // Returning here skips the onNoAccess fallback at the end.
            return;
        }
        catch( HTTPResponseNot200Exception e )
        {
            // Only client errors carry a message for the user: for example, 403 takes this branch,
            // while 500 is logged and falls through to onNoAccess.
            if ( e.getResponseCode() >= 400 && e.getResponseCode() < 500 )
            {
                String body = e.getResponseBody();
                String message = owner.jsonValue( body, "msg" );
                String buttonText = owner.optionalJsonValue( body, "button_text" );
                String buttonUrl = owner.optionalJsonValue( body, "button_url" );
                accessCallback.onAccess( new OkButtonListener( this, message, buttonText, buttonUrl ) );
                return;
            }

            Logger3.error( "CLOUD S3 Failed to check if we can access", e );
        }
        catch( InterruptedException e )
        {
            Logger3.warn( "CLOUD S3 Interrupted while trying to check access" );
        }
        catch( Exception e )
        {
            Logger3.error( "CLOUD S3 Failed to check access", e );
        }

        accessCallback.onNoAccess();
    }
}
