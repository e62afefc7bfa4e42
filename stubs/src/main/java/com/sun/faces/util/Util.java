/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package com.sun.faces.util;

import java.util.Arrays;

public final class Util {

    private Util() {
    }

    /** There is no message bundle: the message is the id, followed by the parameters. */
    public static String getExceptionMessage(String messageId) {
        return messageId;
    }

    public static String getExceptionMessage(String messageId, Object[] params) {
        return messageId + " " + Arrays.asList(params);
    }

    /** Loads through the thread's context class loader, else the loader of fallback's class. */
    public static Class loadClass(String name, Object fallback) throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = fallback.getClass().getClassLoader();
        }
        return Class.forName(name, true, loader);
    }
}
