/*
 * Gives the host app one static entry point to the radio player. initRadio runs its setup once per
 * process, guarded by isRadioUtilsInited under the class lock. It reads an optional server host
 * from manifest meta-data, creates the database helper, configures the shared ImageLoader and
 * display options, and then starts RadioPlayService. Every other method builds an Intent for
 * RadioPlayService with an action string and optional extras, and delivers it with startService,
 * either directly or through the inherited sendActionCommand.
 */
package com.torlaren.fradio.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.torlaren.fradio.aidl.AlbumInfo;
import com.torlaren.fradio.aidl.AlbumItem;
import com.torlaren.fradio.database.DataBaseHelper;
import com.torlaren.fradio.service.RadioPlayService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description FRadio 唯一对外接口，方法
 */
public class RadioUtils extends BaseServiceUtils {

    /**
     * Stays null until initRadio has run, so image code that reads it earlier gets null options.
     */
    public static DisplayImageOptions mDisplayImageOptions = null;
    public static boolean isRadioUtilsInited = false;

    /**
     * The flag is set only at the end, so if a step throws (other than the host lookup, which is
     * caught), a later call repeats the whole setup.
     */
    public static synchronized void initRadio(Application application) {
        if (isRadioUtilsInited)
            return;
        // The radio server's address is a setting: the manifest's FRADIO_HOST meta-data, when given.
        try {
            // When the manifest declares no meta-data, metaData is null and the resulting
            // exception is caught below, leaving the ApiUtils defaults unchanged.
            String host = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("FRADIO_HOST");
            if (host != null) {
                // For example, a host value "h" gives DOMAIN "h/1/app" and URI_COLLECTION
                // "h/1/web/rule.htm".
                ApiUtils.DOMAIN = host + "/1/app";
                ApiUtils.URI_COLLECTION = host + "/1/web/rule.htm";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called for its side effect of creating the database helper singleton with the
        // application context.
        DataBaseHelper.getInstance(application);
        // The LRU memory cache is built with 2 * 1024 * 1024 = 2,097,152 bytes, and disk images go
        // to the app's cache directory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(application))).diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                .writeDebugLogs().build();
        // The shared ImageLoader must be initialised before any display call, so this runs before
        // the service, which may load images, is started.
        ImageLoader.getInstance().init(config);
        mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // The service is started before the flag is set, so the flag means setup completed.
        startRadioService(application);
        isRadioUtilsInited = true;
    }

    /**
     * 停收音机服务
     */

    public static synchronized void stopRadio(Application application) {
        // Sends only STOP and leaves isRadioUtilsInited true, so a later initRadio returns at once
        // without starting the service again.
        stop(application);
    }

    @Deprecated
    public static void sendPlayList(Context context, List<AlbumItem> albumItemlist, int playPosition) {

        Bundle bundle = new Bundle();
        // The cast needs the caller's list to actually be an ArrayList; any other List
        // implementation throws ClassCastException here.
        bundle.putParcelableArrayList("album_item_list", (ArrayList<? extends Parcelable>) albumItemlist);
        bundle.putInt("album_item_position", playPosition);
        Intent intent = new Intent(context, RadioPlayService.class);
        intent.putExtras(bundle);
        intent.setAction("com.torlaren.fradio.intent.action.SELECT_PROGRAM_LIST");
        context.startService(intent);

    }

    /**
     * Sends the whole album with the start index; the service receives the same action as the list
     * variant but under the "album_info" key.
     */
    public static void sendPlayList(Context context, AlbumInfo albumInfo, int playPosition) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("album_info", albumInfo);
        bundle.putInt("album_item_position", playPosition);
        Intent intent = new Intent(context, RadioPlayService.class);
        intent.putExtras(bundle);
        intent.setAction("com.torlaren.fradio.intent.action.SELECT_PROGRAM_LIST");
        context.startService(intent);

    }

    /**
     * Sends an empty bundle; the action alone tells the service to start.
     */
    public static void startRadioService(Context context) {

        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, RadioPlayService.class);
        intent.putExtras(bundle);
        intent.setAction("com.torlaren.fradio.intent.action.START_RADIO_SERVICE");
        context.startService(intent);

    }

    /**
     * Passes the index of the chosen option, not a duration; turning the index into a time is left
     * to the service.
     */
    public static void setTime(Context context, int checkedRadioButtonPosition) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, RadioPlayService.class);
        intent.setAction("com.torlaren.fradio.intent.action.TIMING_CLOSE_SET_TIMING");
        bundle.putInt("timing_index", checkedRadioButtonPosition);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public static void play(Context context) {
        sendActionCommand(context, "com.torlaren.fradio.intent.action.PLAY");
    }

    public static void pause(Context context) {
        sendActionCommand(context, "com.torlaren.fradio.intent.action.PAUSE");
    }

    public static void next(Context context) {
        sendActionCommand(context, "com.torlaren.fradio.intent.action.NEXT");
    }

    public static void stop(Context context) {
        sendActionCommand(context, "com.torlaren.fradio.intent.action.STOP");
    }

    public static void previous(Context context) {
        sendActionCommand(context, "com.torlaren.fradio.intent.action.PREVIOUS");
    }

    public static void seekToPosition(Context context, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        sendActionCommand(context, "com.torlaren.fradio.intent.action.SEEK_TO_POSITION", bundle);
    }

}
