package com.lorromex.common;

import java.net.URL;
import java.security.cert.Certificate;

public class LaunchChecker
{
    private static boolean launchedFromIde = false;
    static {
        // A class loaded from a file: URL rather than from a jar is taken to mean an IDE launch.
        // That makes every signer check return true.
        Class c = LaunchChecker.class;
        URL clsLocation = c.getResource('/' + c.getName().replace('.', '/') + ".class");
        if (clsLocation.toString().toLowerCase().startsWith("file:".toLowerCase())) {
            launchedFromIde = true;
            Logger3.info("It has been determined that we have been launched from the IDE.");
        }
    }

    /**
     * Checks to see if the specified class has been signed with the same
     * certificate as the current class. Always true when launched from the IDE.
     * 
     * @param c
     *            The class whose signers we'll check
     * @return Whether or not the two classes share the same signer
     */
    public static boolean isTrusted(final Class c) {
        return launchedFromIde || haveSameSigner(c, LaunchChecker.class);
    }
    
    /**
     * Checks to see if two classes have the same signer. 
     * 
     * @param c1
     *            The class whose signers we'll check for equality with c2's
     *            signers.
     * @param c2
     *            The class whose signers we'll use as the point of comparison.
     * @return Whether or not c1 and c2 have the same signers.
     */
    public static boolean haveSameSigner(final Class c1, final Class c2) {
        if (launchedFromIde) return true;
        try {
            Object[] oo1 = c1.getSigners();
            Object[] oo2 = c2.getSigners();
            // A class with no signers never matches.
            if (null == oo1 || null == oo2 || 0 == oo1.length || 0 == oo2.length)
                return false;
            // Only the first certificate of each signer array is compared.
            Certificate cert1 = (Certificate)oo1[0];
            Certificate cert2 = (Certificate)oo2[0];
            if (cert1 == null || cert2 == null)
                return false;
            return cert1.equals(cert2);
        }
        catch (Exception ignored) { }
        return false;
    }
}
