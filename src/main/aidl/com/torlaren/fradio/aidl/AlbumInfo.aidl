package com.torlaren.fradio.aidl;

parcelable AlbumInfo;
