package com.lorromex.login;

import com.lorromex.common.AnimationUtils;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.event.KeyListener;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * The sign-in window: an undecorated box whose panels (start, pro account, pro page, waiting)
 * are built from the "app.loginbox" skin strings. What each choice does is left to the callbacks.
 */
public class LoginBox extends JFrame
    {
    /** What the box asks its owner to do; the results come back through each ResultCallback. */
    public interface Callbacks
        {
        enum Error
            {
            noaccount,
            notpro,
            badpw,
            expired,
            outofnetwork,
            full,
            requireslogin,
            enterinfo,
            connection,
            proxyblocking,
            callbackfailed,
            openurlfailed
            }

        void launchBrowserLogin( boolean proPage, ResultCallback callback );

        void launchBrowserLoginV2( ResultCallback callback );

        void reset();

        void loginProAccount( String email, String password, ResultCallback callback );

        void checkProPage( String pageId, ResultCallback callback );

        void proPageLogin( String pageId, String password, ResultCallback callback );

        void onClose();
        }

    /** The login a waiting panel waits for. */
    public enum WaitingType
        {
        pro,
        premier,
        propage
        }

    static final String EDP = "app.loginbox";

    Callbacks m_callbacks;
    DisplayProperties m_edp;
    EditButton m_defaultButton;
    volatile boolean m_manuallyDragged;
    volatile boolean m_isClosed;
    Timer m_waitingToMoveTimer;

    String m_usingProPageId;
    String m_usingProPageName;
    boolean m_usingProPageSSO;
    boolean m_tryingProPageId;
    boolean m_showNoManagerAllowed;

    final JTextField m_proAccountEmailAddressTextField = new JTextField( 24 );
    final JPasswordField m_proAccountPasswordField = new JPasswordField( 24 );
    final JTextField m_proPageURLTextField = new JTextField( 24 );
    final JPasswordField m_proPagePasswordField = new JPasswordField( 24 );
    final JPanel m_proPageURLPanel = panel();
    final JPanel m_proPagePasswordPanel = panel();
    final JPanel m_proPageSubmitButtonPanel = panel();
    final JPanel m_proPageCancelButtonPanel = panel();

    private final JPanel m_content = panel();
    private final KeyListener m_enterKeyListener = new EnterKeyListener( this );

    public LoginBox()
        {
        setUndecorated( true );
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        DragWindowListener drag = new DragWindowListener( this );
        m_content.addMouseListener( drag );
        m_content.addMouseMotionListener( drag );
        addKeyListener( new EscapeKeyListener( this ) );
        setContentPane( m_content );
        for ( JTextField field : new JTextField[]{ m_proAccountEmailAddressTextField, m_proAccountPasswordField,
                m_proPageURLTextField, m_proPagePasswordField } )
            {
            field.addKeyListener( m_enterKeyListener );
            }
        }

    /** Fades where the screen has translucent windows; without a compositing manager the box shows unfaded. */
    @Override
    public void setOpacity( float opacity )
        {
        if ( getGraphicsConfiguration().getDevice().isWindowTranslucencySupported( GraphicsDevice.WindowTranslucency.TRANSLUCENT ) )
            {
            super.setOpacity( opacity );
            }
        }

    /** The box is only shown with a skin that defines its close button. */
    public static boolean hasCloseButton( DisplayProperties edp )
        {
        return edp != null && EditButton.hasEditButtonHtml( edp, EDP + ".close" );
        }

    /** Opens on the pro page panel for the given page; restart means the site asked for a sign-in. */
    public void setUsingProPage( String pageName, String pageId, boolean restart )
        {
        m_usingProPageName = pageName == null || pageName.isEmpty() ? null : pageName;
        m_usingProPageId = pageId;
        m_usingProPageSSO = restart;
        m_tryingProPageId = pageId != null;
        }

    public void setShowNoManagerAllowed( boolean show )
        {
        m_showNoManagerAllowed = show;
        }

    public void open( DisplayProperties edp, Callbacks callbacks )
        {
        m_edp = edp;
        m_callbacks = callbacks;
        setTitle( edp.getString( EDP, "title", "" ) );
        setOpacity( 0f );
        if ( m_usingProPageId != null )
            {
            showProPagePanel();
            if ( m_tryingProPageId && !m_usingProPageSSO )
                {
                // id mode checks the page at once, as if submitted
                EventQueue.invokeLater( new DefaultButtonClickTask( this ) );
                }
            }
        else
            {
            showStartPanel();
            }
        AnimationUtils.startIntAnimation( 300, 30, 0, 100, new LoginOpacityListener( this ) );
        }

    /** Blocks until the box has faded out and closed. */
    public void waitUntilClosed() throws InterruptedException
        {
        synchronized ( this )
            {
            while ( !m_isClosed )
                {
                wait();
                }
            }
        }

    /** Fades the box out, closes it and then runs onClose (may be null). */
    public void runAfterFade( Runnable onClose )
        {
        EventQueue.invokeLater( () -> AnimationUtils.startIntAnimation( 300, 30, 100, 0, new FadeOutListener( this, onClose ) ) );
        }

    public void showStartPanel()
        {
        JPanel p = startPanel( "start" );
        if ( m_showNoManagerAllowed )
            {
            add( p, EditButton.createIfDefined( m_edp, EDP + ".start.nomanager" ) );
            }
        m_defaultButton = add( p, new EditButton( m_edp, EDP + ".start.proaccount", new RefreshLoginListener( this ) ) );
        add( p, new EditButton( m_edp, EDP + ".start.propage", new ResetLoginListener( this ) ) );
        add( p, new EditButton( m_edp, EDP + ".start.browser", new ProLoginClickListener( this ) ) );
        add( p, EditButton.createIfDefinedWithListener( m_edp, EDP + ".start.continue", new SubmitLoginListener( this ) ) );
        add( p, EditButton.createIfDefinedWithListener( m_edp, EDP + ".start.cancel", new LoginStartCancelListener( this ) ) );
        showPanel( p, null );
        }

    /** Shows the pro account form and returns its status line. */
    public EditButton showProAccountPanel()
        {
        JPanel p = startPanel( "proaccount" );
        EditButton status = new EditButton( m_edp, EDP + ".proaccount.status", FormUtils.param( "STATUS", "" ) );
        add( p, EditButton.createIfDefined( m_edp, EDP + ".proaccount.email" ) );
        add( p, m_proAccountEmailAddressTextField );
        add( p, EditButton.createIfDefined( m_edp, EDP + ".proaccount.password" ) );
        add( p, m_proAccountPasswordField );
        add( p, status );
        m_defaultButton = add( p, new EditButton( m_edp, EDP + ".proaccount.submit", new ProAccountLoginListener( this, status ) ) );
        add( p, new EditButton( m_edp, EDP + ".proaccount.browser", new ProLoginClickListener( this ) ) );
        add( p, new EditButton( m_edp, EDP + ".proaccount.back", new SubmitListener( this ) ) );
        showPanel( p, m_proAccountEmailAddressTextField );
        return status;
        }

    /** Shows the pro page form (the page's address, then its password) and returns its status line. */
    public EditButton showProPagePanel()
        {
        String pageName = m_usingProPageName != null ? m_usingProPageName : EDP;
        JPanel p = startPanel( "propage" );
        EditButton status = new EditButton( m_edp, EDP + ".propage.status", FormUtils.param( "STATUS", "" ) );
        m_proPageURLPanel.removeAll();
        add( m_proPageURLPanel, EditButton.createIfDefined( m_edp, EDP + ".propage.url" ) );
        add( m_proPageURLPanel, m_proPageURLTextField );
        m_proPagePasswordPanel.removeAll();
        add( m_proPagePasswordPanel, EditButton.createIfDefined( m_edp, EDP + ".propage.password" ) );
        add( m_proPagePasswordPanel, m_proPagePasswordField );
        EditButton submit = new EditButton( m_edp, EDP + ".propage.submit", new ProPageSubmitListener( this, status, pageName ) );
        m_proPageSubmitButtonPanel.removeAll();
        add( m_proPageSubmitButtonPanel, submit );
        m_proPageCancelButtonPanel.removeAll();
        add( m_proPageCancelButtonPanel, new EditButton( m_edp, EDP + ".propage.cancel", new ProPageResetListener( this ) ) );

        // with a known page, the address is not asked for; a checked page asks for its password
        m_tryingProPageId = m_usingProPageId != null;
        m_proPageURLPanel.setVisible( m_usingProPageId == null );
        m_proPagePasswordPanel.setVisible( false );
        m_proPageSubmitButtonPanel.setVisible( true );
        m_proPageCancelButtonPanel.setVisible( m_usingProPageId == null );
        add( p, m_proPageURLPanel );
        add( p, m_proPagePasswordPanel );
        add( p, status );
        add( p, m_proPageSubmitButtonPanel );
        if ( m_usingProPageSSO )
            {
            add( p, new EditButton( m_edp, EDP + ".propage.premier", new PremierActivation() ) );
            }
        add( p, m_proPageCancelButtonPanel );
        m_defaultButton = submit;
        showPanel( p, m_usingProPageId == null ? m_proPageURLTextField : null );
        return status;
        }

    /** Shows that a browser login of the given type is under way; the box then slides to a corner. */
    public void showLoginWaiting( WaitingType type )
        {
        JPanel p = startPanel( "waiting" );
        add( p, new EditButton( m_edp, EDP + ".waiting." + type ) );
        m_defaultButton = add( p, new EditButton( m_edp, EDP + ".waiting.back", new WaitingDoneListener( this, type ) ) );
        showPanel( p, null );
        EventQueue.invokeLater( new WaitingToMoveScheduler( this ) );
        }

    /** Lays the box out again after its content changed. */
    public void revalidateWindow()
        {
        m_content.revalidate();
        new PackAndCenterTask( this ).run();
        }

    /** Starts the premier (pro page) browser login. */
    private final class PremierActivation implements com.lorromex.display.ActivationListener
        {
        public void onActivate( EditButton b )
            {
            EventQueue.invokeLater( new PremierLoginTask( LoginBox.this ) );
            }
        }

    private JPanel startPanel( String name )
        {
        JPanel p = panel();
        p.setName( name );
        add( p, new EditButton( m_edp, EDP + ".close", new CancelListener( this ) ) );
        add( p, EditButton.createIfDefined( m_edp, EDP + "." + name + ".title" ) );
        return p;
        }

    private void showPanel( JPanel p, JComponent focus )
        {
        m_content.removeAll();
        m_content.add( p );
        revalidateWindow();
        m_content.repaint();
        if ( focus != null )
            {
            focus.requestFocusInWindow();
            }
        }

    private static <T extends Component> T add( JPanel p, T c )
        {
        if ( c != null )
            {
            if ( c instanceof JComponent )
                {
                ( (JComponent)c ).setAlignmentX( Component.CENTER_ALIGNMENT );
                }
            p.add( c );
            }
        return c;
        }

    private static JPanel panel()
        {
        JPanel p = new JPanel();
        p.setLayout( new BoxLayout( p, BoxLayout.Y_AXIS ) );
        return p;
        }
    }
