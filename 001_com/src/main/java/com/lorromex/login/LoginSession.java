/*
 * Keeps login state (email, session id, user session, flags and times) in a preference store named
 * "ls", keyed by LoginSessionParams. Starting a session resets the values that belonged to the
 * previous one. An expiry time, when set, makes getSession report an empty session once that time
 * is reached.
 */
package com.lorromex.login;

import com.lorromex.common.PreferenceStore;

public class LoginSession
    {
    private PreferenceStore store = PreferenceStore.open( "ls" );
    
    public void setEmail( String email )
        {
        store.put( LoginSessionParams.email, email );
        }
    
    public String getEmail()
        {
        return (String)store.get( LoginSessionParams.email, (String)null );
        }
    
    public void setUserSession( String userSession )
        {
        store.put( LoginSessionParams.userSession, userSession );
        }
    
    public String getUserSession()
        {
        // Falls back to the session id when an email is stored, and to "" otherwise, so a user
        // session with no value of its own follows getSession.
        return (String)store.get( LoginSessionParams.userSession, getEmail() != null ? getSession() : "" );
        }
    
    public String getSession()
        {
        // A session set with an expiry is gone once that time has passed.
        Long expires = (Long)store.get( LoginSessionParams.sessionExpirationTime, (Object)null );
        // The test is less-or-equal, so an expiry of 1000 ms checked at exactly 1000 ms already
        // counts as expired and yields "".
        if ( expires != null && expires.longValue() <= System.currentTimeMillis() )
            {
            return "";
            }
        return (String)store.get( LoginSessionParams.session, "" );
        }
    
    public void setSession( String sessionId )
        {
        startSession( sessionId, System.currentTimeMillis() );
        }
    
    public void startSession( String sessionId, long time )
        {
        // Starting a session drops any pending require-login reason and any old expiry, and resets
        // lmo to false, so none of these carry over from the previous session.
        store.remove( LoginSessionParams.requireLoginNextTime );
        store.remove( LoginSessionParams.sessionExpirationTime );
        store.put( LoginSessionParams.lmo, Boolean.FALSE );
        // The start time comes from the caller; setSession passes the current time.
        store.put( LoginSessionParams.sessionSetTime, Long.valueOf( time ) );
        store.put( LoginSessionParams.session, sessionId );
        }
    
    public long getSessionSetTime()
        {
        // Returns 0 when no session set time has been stored.
        return (Long)store.get( LoginSessionParams.sessionSetTime, Long.valueOf( 0L ) );
        }
    
    public boolean isLmo()
        {
        return (Boolean)store.get( LoginSessionParams.lmo, Boolean.FALSE );
        }
    
    public void enableLmo()
        {
        store.put( LoginSessionParams.lmo, Boolean.TRUE );
        }
    
    public String getRequireLoginNextTime()
        {
        String reason = (String)store.get( LoginSessionParams.requireLoginNextTime, (Object)null );
        return reason;
        }
    
    public void setRequireLoginNextTime( String reason )
        {
        store.put( LoginSessionParams.requireLoginNextTime, reason );
        }
    
    /** Sets a session that ends at the given wall-clock time (ms). */
    public void setExpiringSessionType( String sessionId, long expirationTime )
        {
        // setSession removes any stored expiry, so the new expiry has to be written after it, not
        // before.
        setSession( sessionId );
        store.put( LoginSessionParams.sessionExpirationTime, Long.valueOf( expirationTime ) );
        }
    
    /** Writes the values set so far to the store's file. */
    public void commit()
        {
        store.save();
        }
    
    public void clear()
        {
        store.clear( true );
        }
    }
