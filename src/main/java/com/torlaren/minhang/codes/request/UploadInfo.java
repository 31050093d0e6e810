/*
 * Holds the server's record of an upload: its id, default part size and list of UploadPart
 * entries.
 */
package com.torlaren.minhang.codes.request;

import java.util.ArrayList;
import java.util.List;

class UploadInfo {
    public String uploadId;
    public int defaultPartSize;
    public List parts = new ArrayList();
}
