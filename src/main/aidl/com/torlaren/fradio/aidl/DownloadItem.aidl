package com.torlaren.fradio.aidl;

parcelable DownloadItem;
