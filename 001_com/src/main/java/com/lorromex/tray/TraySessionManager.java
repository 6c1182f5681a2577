package com.lorromex.tray;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AppSettings;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FormUtils;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.SomSession;
import com.lorromex.editor.SomSessionListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tray's view of the user's sign-in: whether a session is present, the user's name and plan
 * as the site reports them for that session, and the tasks that wait for a sign-in.
 */
public class TraySessionManager
    {
    private static final List callbacks = new CopyOnWriteArrayList();
    private static final List pendingTasks = new ArrayList();
    private static volatile String firstName = "";
    private static volatile String lastName = "";
    private static boolean listening;

    /** Starts following the session; the profile is read from the site for each new session. */
    public static synchronized void initialize( EditorDisplayProperties edp )
        {
        if ( !listening )
            {
            listening = true;
            SomSession.addListener( new SessionChangeListener() );
            }
        refreshProfile();
        }

    /**
     * True when a sign-in session is present, i.e. the user is logged on (free or paid); the
     * callers read it that way.
     */
    public static boolean needsLogin()
        {
        return SomSession.hasSession();
        }

    /** A session of a team (pro page) account rather than a single paid one. */
    public static boolean isTeam()
        {
        return SomSession.hasSession() && SomSession.isUp() && !SomSession.isSoloUp();
        }

    /** "team", "pro" or "free", from the session's standing. */
    public static String getPlan()
        {
        if ( isTeam() )
            {
            return "team";
            }
        return SomSession.hasSession() && SomSession.isUp() ? "pro" : "free";
        }

    public static String getEmail()
        {
        return SomSession.getEmail();
        }

    public static String getFirstName()
        {
        return firstName;
        }

    public static String getLastName()
        {
        return lastName;
        }

    /** First letters of the first and last name, or of the email when the site gave no name. */
    public static String getInitials()
        {
        String initials = initial( firstName ) + initial( lastName );
        if ( initials.isEmpty() )
            {
            initials = initial( getEmail() );
            }
        return initials.toUpperCase();
        }

    /** Runs the callback each time the session or the user's profile changes. */
    public static void addCallback( Runnable callback )
        {
        callbacks.add( callback );
        }

    /**
     * Runs the task now when the user is logged on; otherwise keeps it until a session arrives
     * and opens the recorder page, where the user signs in.
     */
    public static void login( Runnable task )
        {
        if ( needsLogin() )
            {
            task.run();
            return;
            }
        synchronized ( pendingTasks )
            {
            pendingTasks.add( task );
            }
        String url = AppSettings.getScreenRecorderUrl();
        if ( url != null )
            {
            LaunchBrowser.openUrl( url );
            }
        else
            {
            Logger3.warn( "TRAY No screen recorder url to sign in with." );
            }
        }

    private static String initial( String s )
        {
        return s == null || s.isEmpty() ? "" : s.substring( 0, 1 );
        }

    /** Reads the name the site holds for the current session, then tells the callbacks. */
    static void refreshProfile()
        {
        final String session = SomSession.getSession();
        if ( session == null || session.isEmpty() )
            {
            setName( "" );
            return;
            }
        ThreadUtils.startThread( "TrayProfile", new ProfileFetchTask( session ) );
        }

    static void setName( String name )
        {
        String[] parts = name == null ? new String[]{ "" } : name.trim().split( "\\s+", 2 );
        firstName = parts[ 0 ];
        lastName = parts.length > 1 ? parts[ 1 ] : "";
        for ( Iterator i = callbacks.iterator(); i.hasNext(); )
            {
            ( (Runnable)i.next() ).run();
            }
        }

    static void onSessionChanged()
        {
        refreshProfile();
        if ( !needsLogin() )
            {
            return;
            }
        List tasks;
        synchronized ( pendingTasks )
            {
            tasks = new ArrayList( pendingTasks );
            pendingTasks.clear();
            }
        for ( Iterator i = tasks.iterator(); i.hasNext(); )
            {
            ( (Runnable)i.next() ).run();
            }
        }

    private static final class SessionChangeListener implements SomSessionListener
        {
        public void onSessionChanged()
            {
            TraySessionManager.onSessionChanged();
            }
        }

    /** The site answers "id|name" for a session it knows and "none" for one it doesn't. */
    private static final class ProfileFetchTask implements Runnable
        {
        final String session;

        ProfileFetchTask( String session )
            {
            this.session = session;
            }

        public void run()
            {
            try
                {
                String result = DownloadUrl.fetch( AppConstants.siteUrl + "/user/checkids?s=" + FormUtils.encodeParam( session ) + "&wph=true" ).trim();
                String[] parts = result.split( "\\|", 2 );
                setName( parts.length > 1 && !parts[ 0 ].equals( "none" ) ? FormUtils.decode( parts[ 1 ] ) : "" );
                }
            catch ( Exception e )
                {
                Logger3.error( "TRAY Failed to read the user's profile.", e );
                }
            }
        }
    }
