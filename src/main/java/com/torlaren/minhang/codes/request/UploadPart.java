/*
 * One uploaded part as the server reports it: its number, md5 hex string and size in bytes.
 */
package com.torlaren.minhang.codes.request;

class UploadPart {
    public int partNum;
    public String md5;
    public int partSize;
}
