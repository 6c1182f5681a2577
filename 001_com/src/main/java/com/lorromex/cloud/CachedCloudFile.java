package com.lorromex.cloud;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.FileLockRegistry;
import com.lorromex.common.FileUtils;
import com.lorromex.common.Logger2;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.StreamUtils;
import com.lorromex.common.UrlQueryUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uses a HEAD request to a remote url to see if we can use a local cache. If the etag is different
 * or there is no cache, it gets the remote file and saves it locally.
 */
class CachedCloudFile
{
    /**
     * Static, so every instance asks the same registry for a cache file's lock.
     */
    private static final FileLockRegistry fileLocks = FileLockRegistry.create();

    private CloudStorage requester;
    private String remotePath;
    ValueReader parser;
    Logger2 log;
    ImageTranscoder listener;

    /**
     * If this is true, the file exists and it's contents are close enough to right to trust.
     */
    private boolean trusted = false;

    /**
     * Gets a remote resource and caches it locally if it can. If it is cached it is used and
     * the remote resource isn't fetched. See setListener()
     */
    CachedCloudFile( CloudStorage requester, String remotePath, ValueReader parser )
    {
        // Default listener until setListener replaces it.
        listener = new StreamCopier(this);

        this.requester = requester;
        this.remotePath = remotePath;
        this.parser = parser;

        log = new Logger2("CLOUD GET");
        log.addField( "remotePath", remotePath );
        // getCacheFile throws IllegalStateException without an access id, so construction fails
        // without one.
        log.addField( "localPath", getCacheFile().getPath() );
    }

    /**
     * Use this to listen for when the file is obtained
     */
    public CachedCloudFile setListener( ImageTranscoder listener )
    {
        this.listener = listener;
        return this;
    }

    /**
     * If the given etag matches the etag of the local file, the local file will be used,
     * otherwise we will make a remote request to get an etag
     */
    public void validateEtag( String etag )
    {
        String file = readEtag();
        // readEtag never returns null, so a null etag never marks the cache trusted.
        if (file.equals(etag))
        {
            trusted = true;
        }
    }

    /**
     * If being done manually, this needs to be called so we don't hit remote when we don't need
     * to.
     */
    public void markTrusted()
    {
        trusted = true;
    }

    /**
     * Records when we last checked remote so we don't check it again within maxAge
     * milliseconds
     */
    private static Map lastCheckedTimes = new ConcurrentHashMap();
    /**
     * maxAge <= 0 disables the check. The first call for a path only starts tracking it;
     * touchLastChecked later records a real time. Checked 40 s ago with maxAge 60000 trusts the
     * cache; 70 s ago does not.
     */
    public void checkFreshness( long maxAge )
    {
        if ( maxAge <= 0 )
        {
            return;
        }

        // Do we know if this file doesn't need to be checked again?
        Long lastChecked = (Long) lastCheckedTimes.get( remotePath );
        if ( lastChecked == null || lastChecked <= 0 )
        {
            // 0 marks the path as tracked without trusting the cache.
            lastCheckedTimes.put( remotePath, 0L );
            return;
        }

        long millisSinceLastChecked = System.currentTimeMillis() - lastChecked;
        if ( millisSinceLastChecked <= maxAge )
        {
            log.info((Object) ("Cache is fresh enough so not checking remote. (last checked: " + (millisSinceLastChecked / 1000) + " sec)" ));
            trusted = true;
        }
        else
        {
            log.info((Object) ("Cache is NOT fresh enough so checking remote. (last checked: " + (millisSinceLastChecked / 1000) + " sec)" ));
        }
    }

    long getLastModified()
    {
        synchronized( getLock() )
        {
            long lastModified = getCacheFile().lastModified();
            // File reports 0 when the file is missing or unreadable; that is mapped to -1.
            return lastModified != 0 ? lastModified : -1;
        }
    }

    /**
     * Returns the etag from the cache header, or a fixed placeholder when the file is missing,
     * empty, unreadable or has no etag.
     */
    String readEtag()
    {
        synchronized( getLock() )
        {
            if (!cacheExists())
            {
                return "NO_ETAG_SINCE_NO_CACHED_FILE";
            }

            // Pull the etag off of the header
            try
            {
                // Only the header is needed, so the content stream is closed right away.
                Pair result = openCacheStream();
                ((InputStream) result.getFirst()).close();
                String etag = (String) ((Map) result.getSecond()).get("etag");
                if (etag != null)
                {
                    return etag;
                }
                else
                {
                    log.warn("Failed to find etag in file so returning none!" );
                    return "NO_ETAG_SINCE_NO_CACHED_FILE";
                }
            }
            catch( IOException ioe )
            {
                log.warn("Failed to read file for etag so returning none!");
                return "NO_ETAG_SINCE_NO_CACHED_FILE";
            }
        }
    }

    Object readCachedObject() throws IOException
    {
        synchronized( getLock() )
        {
            // The stream is closed even if the parser throws.
            try( InputStream cachedFile = (InputStream) openCacheStream().getFirst() )
            {
                return parser.read( cachedFile );
            }
        }
    }

    void deleteCachedFile()
    {
        synchronized( getLock() )
        {
            File diskFile = getCacheFile();
            if (diskFile.exists())
            {
                // A failed delete throws rather than leaving an old file behind silently.
                if (!diskFile.delete())
                {
                    throw new RuntimeException("Failed to delete locally cached file! " + diskFile);
                }
            }
        }
    }

    /**
     * Answers from the cache when it is trusted; otherwise it makes a remote get or a HEAD check.
     * If a trusted cache fails to read, the callback still gets null.
     */
    void getCached( ResultCallback callback )
    {
        Object result = null;

        // Does a cached version of the file exist?
        synchronized( getLock() )
        {
            // With no file there is nothing to validate, so it goes straight to a full get without
            // a HEAD check.
            if (!getCacheFile().exists())
            {
                // There is no cache file, nothing more to do
                requestRemote(callback);
                return;
            }

            if (trusted)
            {
                try
                {
                    result = readCachedObject();
                }
                catch( Exception e )
                {
                    log.error("Failed to read cache get from trusted cache", e);
                }
            }
        }

        // If we trust the cache, then use it immediately
        if( trusted )
        {
            // Runs outside the lock, so a slow callback does not hold up other users of this cache
            // file.
            try
            {
                callback.onResult(result);
            }
            catch( Exception e )
            {
                log.error("Failed to run callback from trusted cache", e);
            }
            return;
        }

        // Schedule a head request on the remote resource to see if the local cache is valid
        requester.putObject(CloudIdStore.getAccessId(), new HeadCheckCallback( this, remotePath, callback ) );
    }

    /**
     * Adds a get to the batch unless the cache exists and is trusted. The added request has no
     * callback.
     */
    void addGetRequest(List requests)
    {
        synchronized( getLock() )
        {
            if( getCacheFile().exists() && trusted )
            {
                return;
            }

            requests.add(createRequest(null));
        }
    }

    /**
     * Records now as the last remote check time if this path is being tracked
     */
    final void touchLastChecked()
    {
        // Only paths seen by checkFreshness are updated, so untracked paths never enter the map.
        if ( lastCheckedTimes.containsKey( remotePath ) ) {
            lastCheckedTimes.put(remotePath, System.currentTimeMillis());
        }
    }

    /**
     * The path is cloudCache, then the access id, then "cached" plus remotePath with each / turned
     * into --. For example, a/b.json gives cached--a--b.json. Both directories are ensured on
     * every call.
     */
    private File getCacheFile()
    {
        // The cache is kept per access id, so there is no location for it without one.
        if (CloudIdStore.getAccessId() == null)
        {
            throw new IllegalStateException("Can't get cached if we don't have accessId!");
        }

        // Step 1, create the cache directory
        String cacheDir = AppTmpDir.getInstance().getPath() + File.separator + "cloudCache";
        FileUtils.ensureDirectory(cacheDir);

        // Step 2, add the access id
        cacheDir += File.separator + CloudIdStore.getAccessId();
        FileUtils.ensureDirectory(cacheDir);

        String slugPath = remotePath.replaceAll("/", "--");
        if (!slugPath.startsWith("--"))
        {
            slugPath = "--" + slugPath;
        }
        String cacheFile = cacheDir + File.separator + "cached" + slugPath;
        return new File(cacheFile);
    }

    final void requestRemote( ResultCallback callback )
    {
        requester.get( createRequest( callback ) );
    }

    private GetRequest createRequest( ResultCallback callback )
    {
        // The target file is fixed when the request is created.
        File to = getCacheFile();
        return new CacheDownloadCallback( this, remotePath, to, callback );
    }

    // These helpers must be wrapped in a sync( getLock() ) block
    private Pair openCacheStream() throws IOException
    {
        // Read the length-prefixed header at the start of the file
        FileInputStream fullStream = new FileInputStream( getCacheFile() );
        // File layout is an int length, that many bytes of query-string header, then the content.
        // The returned stream is positioned at the content, and the caller must close it.
        byte[] headerBytes;
        try
        {
            int headerSize = StreamUtils.readInt(fullStream);
            headerBytes = new byte[ headerSize ];
            StreamUtils.readFully(fullStream, headerBytes );
        }
        catch( Throwable t )
        {
            try
            {
                fullStream.close();
            }
            catch( IOException closeError )
            {
                t.addSuppressed( closeError );
            }
            throw t;
        }
        // Decoded with the platform default charset.
        String queryString = new String( headerBytes );

        // The header holds query string encoded values such as the etag
        Map headers = UrlQueryUtils.parseQueryString( queryString );

        return new Pair(fullStream, headers);
    }

    final Object getLock()
    {
        // The lock is chosen by cache file, so it changes along with the access id.
        return fileLocks.lockFor( getCacheFile() );
    }

    final boolean cacheExists()
    {
        // An empty file counts as no cache here, unlike getCached and addGetRequest, which check
        // only exists().
        return getCacheFile().exists() && getCacheFile().length() > 0;
    }
}
