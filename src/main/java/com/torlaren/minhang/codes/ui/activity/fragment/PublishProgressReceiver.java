/*
 * Reacts to publish service broadcasts for the home timeline fragment. Each broadcast with the
 * publish filter action and a known action code records the note id in pendingText. Code 2 removes
 * that id's publish progress entry from the dictionary and clears pendingText, while codes 3 and 4
 * show the notice badge when the note store holds items.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.services.PublishService;
import com.torlaren.minhang.database.dao.DictionaryDao;
import com.torlaren.minhang.database.dao.NoteDao;

class PublishProgressReceiver extends BroadcastReceiver
{

    final TabFragmentHomeTimeLine timeLine;

    PublishProgressReceiver(TabFragmentHomeTimeLine timeline)
    {
        super();
        timeLine = timeline;
    }

    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals(PublishService.ACTION_INTENT_FILTER))
        {
            int action = intent.getIntExtra(PublishService.ACTION, -1);
            // A missing action extra yields -1, which skips all handling.
            if(action != -1)
            {
                intent.getIntExtra(PublishService.EXTRA_PROGRESS, 0);
                timeLine.pendingText = intent.getStringExtra(PublishService.EXTRA_NOTE_ID);
                switch(action)
                {
                case 2: // '\002'
                    DictionaryDao.removeDictionary("com.torlaren.dictionary.key.publish_progress", timeLine.pendingText);
                    timeLine.pendingText = null;
                    break;

                // Other codes leave pendingText set to the received note id.
                default:
                    break;

                case 3: // '\003'
                case 4: // '\004'
                    // a finished or failed publish may leave notes to notice, as onCreateView shows
                    if(NoteDao.hasNoteItems())
                        timeLine.noticeBadge.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }
}
