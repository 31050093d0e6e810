package com.torlaren.fradio.aidl;

import com.torlaren.fradio.aidl.DownloadItem;

interface IDownloadService {
    boolean addDownloadItemList(in List<DownloadItem> itemList);
    boolean addDownloadItem(in DownloadItem item);
    boolean beginDownload();
    boolean removeAllDownloadItems();
    boolean removeDownloadItem(String md5);
    boolean pauseDownload();
    void stopDownload();
    List<DownloadItem> getDownloadList();
}
