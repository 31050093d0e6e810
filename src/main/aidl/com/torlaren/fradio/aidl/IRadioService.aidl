package com.torlaren.fradio.aidl;

import com.torlaren.fradio.aidl.AlbumItem;
import com.torlaren.fradio.aidl.AlbumInfo;

interface IRadioService {
    void play();
    void pause();
    void stop();
    void seekToPosition(int position);
    void seekToPercent(int percent);
    void next();
    void previous();
    long getDuration();
    long getPosition();
    boolean isPlaying();
    boolean isMediaPrepared();
    int getAlbumType();
    int getCurrentType();
    void changePlayingType(int type);
    AlbumItem getPlayingAlbumItem();
    void setAlbumItemList(in List<AlbumItem> items, int position);
    List<AlbumItem> getAlbumItemList();
    int getTimingCloseIndex();
    AlbumInfo getPlayingAlbumInfo();
    boolean isAlbumListEmpty();
}
