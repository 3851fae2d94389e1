// Stand-in for the QQ SDK's com.tencent.open.utils.Global, which no registry serves. The app only
// reads the package name (for a map app's "src" parameter): the app's own package.
package com.tencent.open.utils;

public final class Global {
    private Global() {
    }

    /**
     * Fixed string here; the QQ SDK reads it from its context.
     */
    public static String getPackageName() {
        return "com.zenvirix.paotui";
    }
}
