// Stand-in for the Umeng update SDK's UpdateResponse (scrambled com.umeng.update.p), which cannot
// be had: what a check found about a newer version.
package com.umeng.update;

public class p {
    public String version;
    public String updateLog;
}
