// Stand-in for the update-app library's update bean (obfuscated name e, as the app writes it),
// which no registry serves. Written from the app's caller: the setters keep the update's facts
// for the update manager f.
package com.vector.update_app;

public class e {
    String update;
    String newVersion;
    String apkFileUrl;
    String updateLog;
    boolean constraint;
    boolean onlyWifi;

    /** Whether there is an update ("Yes"). */
    public e b(String update) {
        this.update = update;
        return this;
    }

    /** The new version's name. */
    public e c(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    /** Where the APK is downloaded from. */
    public e d(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    /** What the update brings. */
    public e e(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    /** Whether the update is forced. */
    public e b(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    /** Kept only (the app passes false). */
    public e e(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
        return this;
    }
}
