// Stand-in for the Umeng update SDK's UpdateResponse (scrambled com.umeng.update.p), which cannot
// be had: what a check found about a newer version.
package com.umeng.update;

public class p {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
    public String path;

    public p(boolean hasUpdate, String version, String updateLog, String path) {
        this.hasUpdate = hasUpdate;
        this.version = version;
        this.updateLog = updateLog;
        this.path = path;
    }
}
