package com.lorromex.editor;

/**
 * Creates an object of a class named in the settings, through the app's own class loader and the
 * class's no-argument constructor.
 */
public class SecureInstantiator {

    /**
     * initialize says whether the class's static initialisers run on loading. Any failure to load
     * or construct is thrown to the caller.
     */
    public static Object createInstance(String className, boolean initialize) throws Exception {
        Class<?> cls = Class.forName(className, initialize, SecureInstantiator.class.getClassLoader());
        return cls.getDeclaredConstructor().newInstance();
    }
}
