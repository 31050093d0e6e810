/*
 * Orders upload parts by ascending partNum, so UploadInitRequest can list them in the order the
 * file holds them.
 */
package com.torlaren.minhang.codes.request;

import java.util.Comparator;

// 上传分片的排序类
class PartNumComparator implements Comparator {

    final UploadInitRequest request;

    PartNumComparator(UploadInitRequest request) {
        this.request = request;
    }

    @Override
    public int compare(Object a, Object b) {
        return comparePartNums((UploadPart) a, (UploadPart) b);
    }

    public int comparePartNums(UploadPart a, UploadPart b) {
        return a.partNum - b.partNum;
    }
}
