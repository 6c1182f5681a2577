/*
 * Uploads a local file to a Google Docs account through the GData Documents List API, signing
 * requests with OAuth HMAC-SHA1 credentials for the named account. uploadFile checks the account
 * quota with getFreeSpace and picks a MIME type. It then runs a resumable chunked upload of up to
 * ten attempts, reporting percentages to the progress listener. Finally it applies a public or
 * unlisted ACL and returns the document link. Permission failures are only logged, while any
 * upload failure leaves as a RuntimeException.
 */
package com.lorromex;

import com.google.gdata.client.Service;
import com.google.gdata.client.Service.GDataRequest;
import com.google.gdata.client.authn.oauth.OAuthHmacSha1Signer;
import com.google.gdata.client.authn.oauth.OAuthParameters;
import com.google.gdata.client.docs.DocsService;
import com.google.gdata.client.media.ResumableGDataFileUploader;
import com.google.gdata.client.uploader.FileUploadData;
import com.google.gdata.client.uploader.ResumableHttpFileUploader;
import com.google.gdata.client.uploader.ResumableHttpFileUploader.ResponseMessage;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.acl.AclEntry;
import com.google.gdata.data.acl.AclRole;
import com.google.gdata.data.acl.AclScope;
import com.google.gdata.data.acl.AclScope.Type;
import com.google.gdata.data.docs.DocumentListEntry;
import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ContentType;
import com.lorromex.auth.AuthSetup;
import com.lorromex.upload.OAuthHelper;
import com.lorromex.common.ErrorStore;
import com.lorromex.common.Log;
import com.lorromex.common.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Future;

public class GoogleDocsUploader
{
    static
    {
        // Runs once when the class loads, so the auth setup is done before any request is built
        // here.
        AuthSetup.initialize();
    }

    /**
     * Returns total quota minus used quota, in bytes, from the metadata feed. It returns -1 on any
     * failure, including a response missing either tag, where split returns one element and index
     * 1 throws.
     */
    public static long getFreeSpace(String accountName)
    {
        try
        {
            DocsService client = new DocsService("www.recorder-app.example");
            OAuthParameters consumer = OAuthHelper.forScope("https://docs.google.com/feeds/").getParameters(accountName);

            client.setOAuthCredentials(consumer, new OAuthHmacSha1Signer());

            Service.GDataRequest get = client.createEntryRequest(new URL("https://docs.google.com/feeds/metadata/default"));
            get.execute();

            String xml = StreamUtil.readUtf8String(get.getResponseStream());

            // The split limit of 2 takes the text between the first opening and closing tag, e.g.
            // a total of 1000 with 250 used returns 750.
            String quotaBytesTotal = xml.split("\\<gd:quotaBytesTotal\\>", 2)[1].split("\\</gd:quotaBytesTotal\\>", 2)[0];
            String quotaBytesUsed = xml.split("\\<gd:quotaBytesUsed\\>", 2)[1].split("\\</gd:quotaBytesUsed\\>", 2)[0];

            return Long.valueOf(quotaBytesTotal) - Long.valueOf(quotaBytesUsed);
        }
        catch (Exception e)
        {
            Log.error("Failed to check free space on google docs account.", e);
            return -1;
        }
    }

    public static String uploadFile(String accountName, File file, String name, boolean convert, GoogleDocs.Privacy privacy,
                                    IntListener progressHandler)
    {
        // Same upload with deletedSegments passed as null.
        return uploadFile(accountName, file, name, convert, privacy, null, progressHandler);
    }

    public static String uploadFile(String accountName, File file, String name, boolean convert, GoogleDocs.Privacy privacy,
                                    List deletedSegments, IntListener progressHandler)
    {
        try
        {
            // Progress starts at 0 and reaches 100 only after the upload and permission steps,
            // because the polling loop never reports 100 itself.
            progressHandler.accept(0);

            long freeSpace = getFreeSpace(accountName);
            // A failed quota check (-1) is ignored and the upload goes ahead. Otherwise a file
            // larger than the free bytes stops before any upload, and the outer catch wraps that
            // exception.
            if (freeSpace > -1)
            {
                if (file.length() > freeSpace)
                {
                    throw new GoogleDocs.NotEnoughSpaceOnAccount();
                }
            }

            DateTime metadata = new DateTime();

            String mimeType;
            //Use the mp4 mime type directly for .mp4 files.
            if (file.getName().endsWith("mp4"))
            {
                mimeType = "video/mp4";
            }
            else
            {
                mimeType = DocumentListEntry.MediaType.fromFileName(file.getName()).getMimeType();
            }

            DocsService client = new DocsService("www.recorder-app.example");
            OAuthParameters consumer = OAuthHelper.forScope("https://docs.google.com/feeds/").getParameters(accountName);

            client.setOAuthCredentials(consumer, new OAuthHmacSha1Signer());

            String url = "https://docs.google.com/feeds/upload/create-session/default/private/full";
            // With convert false, the query parameter convert=false is appended to the session
            // URL; with convert true the bare URL is used.
            url = convert ? url : url + "?convert=false";

            DocumentListEntry gDocEntry = resumableUpload(client, url, name, file, mimeType, null, progressHandler);

            //Set permissions on the uploaded file.
            try
            {
                // Any privacy value other than Public or Unlisted leaves the ACL unchanged. A
                // failure here is logged and swallowed, so the link of the uploaded document is
                // still returned.
                if (privacy == GoogleDocs.Privacy.Public)
                {
                    makePublic(client, gDocEntry.getResourceId());
                }
                else if (privacy == GoogleDocs.Privacy.Unlisted)
                {
                    makeUnlisted(client, gDocEntry.getResourceId());
                }
            }
            catch (Exception e)
            {
                Log.error("Failed to set permissions to: " + privacy, e);
            }

            progressHandler.accept(100);

            return gDocEntry.getDocumentLink().getHref();
        }
        catch (Exception e)
        {
            Log.error("Failed to upload file to google docs: " + file, e);
            // Every failure, including the quota check and authentication errors, reaches the
            // caller as an unchecked exception that names the file.
            throw new RuntimeException("Failed to upload file to google docs: " + file, e);
        }
    }

    /**
     * Inserts an ACL entry with reader role and scope type DEFAULT with no value into the
     * document's acl feed. Any throwable passes through rethrow unchanged.
     */
    private static void makePublic(DocsService client, String resourceId)
    {
        try
        {
            AclEntry aclEntry = new AclEntry();
            aclEntry.setScope(new AclScope(Type.DEFAULT, null));
            aclEntry.setRole(new AclRole(AclRole.READER.getValue()));
            client.insert(new URL("https://docs.google.com/feeds/default/private/full/" + resourceId + "/acl"), aclEntry);
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }

    private static void makeUnlisted(DocsService client, String resourceId)
    {
        try
        {
            // The ACL entry is sent as raw Atom XML with a withKey element wrapping the reader
            // role, combined with the default scope. The key is the fixed string in requiredKey.
            String scope = "default";
            String requiredKey = "myAuthKey";
            String entryTemplate = "<?xml version='1.0' encoding='UTF-8'?>" + "<entry xmlns='http://www.w3.org/2005/Atom' "
                                   + "xmlns:gAcl='http://schemas.google.com/acl/2007'>" + "<category scheme='http://schemas.google.com/g/2005#kind' "
                                   + "term='http://schemas.google.com/acl/2007#accessRule'/>" + "<gAcl:withKey key='" + requiredKey + "'>"
                                   + "<gAcl:role value='reader' /></gAcl:withKey>" + "<gAcl:scope type='" + scope + "'/></entry>";
            URL temp = new URL("https://docs.google.com/feeds/default/private/full/" + resourceId + "/acl");
            GDataRequest insertRequest = client.getRequestFactory().getRequest(GDataRequest.RequestType.INSERT, temp,
                                                                               ContentType.ATOM_ENTRY);
            insertRequest.setHeader("GData-Version", "3.0");
            byte[] buffer = entryTemplate.getBytes();
            // The body must be written to the request stream before execute sends the request.
            OutputStream requestStream = insertRequest.getRequestStream();
            requestStream.write(buffer);
            insertRequest.execute();
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }

    /**
     * Builds one uploader, starts it on the first pass and keeps the finalize future, then calls
     * resume on later passes. Each pass polls once per second until the uploader is done. The loop
     * ends on COMPLETE or CLIENT_ERROR, or after 10 passes. After the loop, CLIENT_ERROR and any
     * other unfinished state become RuntimeExceptions, and COMPLETE returns the parsed entry.
     */
    private static DocumentListEntry resumableUpload(DocsService client, String url, String title, File file, String mimeType,
            DocumentListEntry doc, IntListener progressHandler) throws Exception
    {

        ResumableGDataFileUploader uploader = null;
        Future<ResumableGDataFileUploader.ResponseMessage> finalizeFuture = null;
        try
        {

            int lastProgressPercent = 0;
            // Holds the server's CLIENT_ERROR body for the final exception message.
            String text = "";

            MediaFileSource media = new MediaFileSource(file, mimeType);

            //Retry the upload up to 10 times, resuming after the first attempt.
            int tries = 0;
            while (tries < 10)
            {
                try
                {
                    if (uploader == null)
                    {
                        // Built only once and reused, so later passes resume the same upload;
                        // chunks are 10,000,000 bytes.
                        uploader = new ResumableGDataFileUploader.Builder(client, new URL(url), media, doc).title(title).chunkSize(10000000L)
                                   .build();
                    }

                    if (finalizeFuture == null)
                    {
                        Log.info("Starting first upload attempt.");
                        // Reset so that the first change from 0 in the polling loop is reported.
                        lastProgressPercent = 0;

                        progressHandler.accept(0);
                        finalizeFuture = uploader.start();
                    }
                    else
                    {
                        Log.info("Starting a RESUME upload attempt.");
                        uploader.resume();
                    }
                    //Wait here for the uploader to finish.
                    while (!uploader.isDone())
                    {
                        Thread.sleep(1000L);

                        // getProgress is a fraction, e.g. 0.456 becomes 45. Only changed values
                        // are sent, and 100 is never sent from here.
                        int progressPercent = (int) (uploader.getProgress() * 100);
                        if (progressPercent != lastProgressPercent)
                        {
                            if (progressPercent < 100)
                            {
                                progressHandler.accept(progressPercent);
                            }

                            lastProgressPercent = progressPercent;
                        }
                    }
                    // CLIENT_ERROR also stops the retries because it is reported after the loop.
                    // Any other state counts as a used try, and the next pass resumes.
                    if (uploader.getUploadState() == ResumableHttpFileUploader.UploadState.COMPLETE
                            || uploader.getUploadState() == ResumableHttpFileUploader.UploadState.CLIENT_ERROR)
                    {
                        // We're done, exit the retry loop
                        break;
                    }
                    else
                    {
                        Log.info("We don't have a completed upload state so trying again. (State: " + uploader.getUploadState() + ")");
                        // We had a problem, but we don't know if it's recoverable or not
                    }
                }
                catch (IOException e)
                {
                    // We had an IO issue, which may or may not be retry-able.
                    Log.error("Failed to start new upload attempt so sleeping for a little while.", e);
                    // An IOException uses up one try; after a 5 s pause the next pass starts
                    // again, or resumes if start had already returned.
                    Thread.sleep(5000L);
                }
                catch (AuthenticationException e)
                {
                    ErrorStore.setError("GoogleAuthFailed");
                    // Authentication failures are recorded under a fixed error key and rethrown at
                    // once, with no further tries.
                    throw e;
                }
                catch (Throwable e)
                {
                    //Time to give up.
                    Log.error("Something really bad happened.", e);
                    // This also catches InterruptedException from the 1 s polling sleep, wrapping
                    // it here instead of letting it reach the outer handler.
                    throw new Exception(e);
                }
                finally
                {
                    // Runs after every pass, successful or not, and closes the uploader's file
                    // data.
                    if (uploader != null)
                    {
                        Log.info("Google Docs upload done so closing file.");
                        FileUploadData data = (FileUploadData) uploader.getData();
                        if (data != null)
                        {
                            try
                            {
                                data.close();
                            }
                            catch (IOException e)
                            {
                                Log.error("Failed to close file upload data file.", e);
                            }
                        }
                    }

                }

                tries++;
            }

            // Stays null only if every pass failed before the builder returned.
            if (uploader == null)
            {
                throw new RuntimeException("Failed to create google docs uploader.");
            }

            if (uploader.getUploadState() == ResumableHttpFileUploader.UploadState.CLIENT_ERROR)
            {
                //This is bad. So report an error.
                try
                {
                    // Reads the finalize future's response body up to its declared content length
                    // for the error message. A failure while reading only logs a warning, and the
                    // exception is still thrown with whatever text was read.
                    ResponseMessage response = finalizeFuture.get();
                    if (response != null)
                    {
                        InputStream is = response.getInputStream();
                        byte[] responseBuffer = new byte[response.getContentLength()];
                        StreamUtil.readFully(response.getInputStream(), responseBuffer);
                        is.close();

                        text = new String(responseBuffer);
                    }
                    else
                    {
                        text = "NO RESPONSE MESSAGE";
                    }
                }
                catch (Exception e)
                {
                    Log.warn("Error while trying to report on CLIENT_ERROR during google docs upload.");
                }

                throw new RuntimeException("Got CLIENT_ERROR when uploading to google docs: " + text);
            }

            if (uploader.getUploadState() != ResumableHttpFileUploader.UploadState.COMPLETE)
            {
                throw new RuntimeException("Upload to google docs did not complete. (State: " + uploader.getUploadState() + ")");
            }

            // Parses the completed response as a DocumentListEntry, which gives uploadFile the
            // resource id and link.
            DocumentListEntry newDocument = uploader.getResponse(DocumentListEntry.class);

            return newDocument;
        }
        catch (InterruptedException e)
        {
            // Reached only from the 5 s pause in the IOException handler. Interruptions inside an
            // attempt's try are caught by the Throwable handler instead.
            try
            {
                if (finalizeFuture != null)
                {
                    Log.info("Trying to cancel google docs upload since we're been interrupted.");
                    // cancel(true) lets the upload task be interrupted; the InterruptedException
                    // is then rethrown, and uploadFile wraps it.
                    finalizeFuture.cancel(true);
                }
            }
            catch (Exception e1)
            {
                Log.error("Failed to cancel upload future.", e1);
            }

            throw e;
        }

    }

    //Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw rethrow(e); the method never
        // returns normally.
        throw (T) thrown;
    }
}
