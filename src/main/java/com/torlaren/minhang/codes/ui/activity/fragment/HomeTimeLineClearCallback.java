/*
 * Listens for the task that clears home timeline messages. On success it removes the stored
 * unread-activities entry from the dictionary, and in every case it drops the fragment's
 * paramsHolder.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.DictionaryDao;

/**
 * 清除HomeTimeLine消息回调
 * 
 *
 */
class HomeTimeLineClearCallback
    implements TaskListener
{

    final TabFragmentHomeTimeLine timeLine;

    HomeTimeLineClearCallback(TabFragmentHomeTimeLine timeline)
    {
        timeLine = timeline;
    }

    @Override
    public void onComplete(int errorCode, ApiException e)
    {
        if(errorCode == 0)
            DictionaryDao.removeDictionary("com.torlaren.dictionary.key.hometimeline", "com.torlaren.dictionary.values.unread_activities");
        // This runs on failure too, so paramsHolder is released either way.
        timeLine.paramsHolder = null;
    }
}
