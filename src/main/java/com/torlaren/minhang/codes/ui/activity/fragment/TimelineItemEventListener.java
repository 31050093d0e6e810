/*
 * Adapter for the timeline note list that forwards each item event to the fragment. Emotion events
 * go to onEmotionNote and delete events go to deleteNote, each with the position, a string and an
 * int.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.NoteStreamAdapter;
import com.torlaren.minhang.codes.ui.adapter.NoteStreamListener;

/**
 * 事件监听，监听note列表的事件。
 * 如果用户对note有表情动作，或者对note进行了删除，则给出对应的监听事件处理
 * 
 */
class TimelineItemEventListener
    extends NoteStreamAdapter
{

    final TimelineFragment fragment;

    TimelineItemEventListener(TimelineFragment timelineFragment, BaseActivity baseActivity, int layoutResId, NoteStreamListener noteStreamListener, boolean showFooter, int columns, int entryFilter)
    {
        super(baseActivity, layoutResId, noteStreamListener, showFooter, columns, entryFilter);
        fragment = timelineFragment;
    }

    @Override
    public void dispatchEvent(int action, String id, Object as[])
    {
        // The first array element selects the event. as[2] is unboxed for deleteNote, so it must
        // be a non-null Integer, and unknown event names fall through without effect.
        if(as[0].equals("emotion"))
        {
            fragment.onEmotionNote(action, (String)as[1], (Integer)as[2]);
        } else
        {
            if(as[0].equals("delete"))
            {
                fragment.deleteNote(action, (String)as[1], ((Integer)as[2]).intValue());
                return;
            }
        }
    }
}
