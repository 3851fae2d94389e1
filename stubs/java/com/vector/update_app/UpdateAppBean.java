// Stand-in for the update-app library's update bean (com.vector.update_app.UpdateAppBean), which
// no registry serves. Written from the app's caller: the setters keep the update's facts for the
// UpdateAppManager.
package com.vector.update_app;

public class UpdateAppBean {
    String update;
    String newVersion;
    String apkFileUrl;
    String updateLog;
    boolean constraint;
    boolean onlyWifi;

    /** Whether there is an update ("Yes"). */
    public UpdateAppBean setUpdate(String update) {
        this.update = update;
        return this;
    }

    /** The new version's name. */
    public UpdateAppBean setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    /** Where the APK is downloaded from. */
    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    /** What the update brings. */
    public UpdateAppBean setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    /** Whether the update is forced. */
    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    /** Kept only: download over Wi-Fi only (the app passes false). */
    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }
}
