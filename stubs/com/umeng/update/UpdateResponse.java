// Stand-in for the Umeng update SDK's UpdateResponse, which cannot be had: what a check found about
// a newer version.
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String updateLog;
}
