/*
 * Public entry point that passes the given properties to LoginLauncher.startLogin.
 */
package com.lorromex.login;

import java.util.Properties;

public class StartLogin
    {
    
    public static void login( Properties properties )
        {
        LoginLauncher.startLogin( properties );
        }
    }
