package com.torlaren.fradio.aidl;

parcelable AlbumItem;
