/*
 * Keys under which LoginSession keeps its values in the preference store.
 */
package com.lorromex.login;

enum LoginSessionParams
    {
    email,
    session,
    userSession,
    lmo,
    sessionSetTime,
    requireLoginNextTime,
    sessionExpirationTime
    }
