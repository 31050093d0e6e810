/*
 * Note list adapter that routes its item events to the timeline fragment: an emotion event calls
 * onEmotionNote and a delete event calls deleteNote.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.NoteStreamAdapter;
import com.torlaren.minhang.codes.ui.adapter.NoteStreamListener;

/**
 * 事件处理，监听note列表的事件。需要删除的删除note，需要表态的表态note
 * 
 */
class TimelineItemEventHandler
    extends NoteStreamAdapter
{

    final TimelineFragment fragment;

    TimelineItemEventHandler(TimelineFragment timelineFragment, BaseActivity baseActivity, int layoutResId, NoteStreamListener noteStreamListener, boolean showFooter, int columns, int entryFilter)
    {
        super(baseActivity, layoutResId, noteStreamListener, showFooter, columns, entryFilter);
        fragment = timelineFragment;
    }

    @Override
    public void dispatchEvent(int position, String combinId, Object[] params)
    {
        // params[0] names the event, params[1] carries a string and params[2] an Integer. combinId
        // itself is not used, and any other event name is ignored.
        if(params[0].equals("emotion"))
        	//对note做出emotion表态
            fragment.onEmotionNote(position, (String)params[1], (Integer)params[2]);
        else
        	//删除note
            if(params[0].equals("delete"))
                fragment.deleteNote(position, (String)params[1], ((Integer)params[2]).intValue());
    }
}
