/*
 * Receives publish broadcasts from PublishService and updates the matching row on the progress
 * screen. The broadcast carries a state, a publish id and a progress value. The id is mapped to an
 * adapter position and then to the on-screen row view. Each state updates that row's holder,
 * removes the stored progress and reloads, or marks the row as failed.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.Tool.exception.ServerException;
import com.torlaren.minhang.codes.services.PublishService;
import com.torlaren.minhang.codes.ui.adapter.PublishProgressViewHolder;
import com.torlaren.minhang.database.dao.DictionaryDao;

class PublishProgressReceiver extends BroadcastReceiver
{
    final PublishProgressActivity publishProgressActivity;
    
    PublishProgressReceiver(PublishProgressActivity publishProgressActivity)
    {
    	this.publishProgressActivity=publishProgressActivity;
    }
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(PublishService.ACTION_PUBLISH)){
    		// A missing state extra reads as -1, and the broadcast is ignored.
    		int state = intent.getIntExtra(PublishService.EXTRA_STATE, -1);
    		if(state != -1){
    			String publishId = intent.getStringExtra(PublishService.EXTRA_ID);
    			int progress = intent.getIntExtra(PublishService.EXTRA_PROGRESS, 0);
    			// An id not present in the adapter gives -1, and nothing is updated.
    			int position = publishProgressActivity.adapter.getPosition(publishId);
    			if(position != -1){
    				// The child index is relative to the first visible row. For example, position
    				// 7 with first visible 5 gives child 2, and a row scrolled off screen gives
    				// null.
    				View itemView = publishProgressActivity.listView.getChildAt(position - publishProgressActivity.listView.getFirstVisiblePosition());
    				// 只更新当前可见的条目
    				if(itemView != null){
    					PublishProgressViewHolder mPublishProgressViewHolder = (PublishProgressViewHolder) itemView.getTag();
    					// State 1 shows the progress stored in DictionaryDao, state 2 drops the
    					// stored progress and reloads the list, states 3 and 4 show -1, and state
    					// 5 shows the progress from the intent.
    					switch(state){
    					case 1:
    						publishProgressActivity.adapter.updateStatus(publishId, mPublishProgressViewHolder, DictionaryDao.getPublishProgress(publishId));
    						break;
    					case 2:
    						DictionaryDao.removeDictionary("com.torlaren.dictionary.key.publish_progress", publishId);
    						publishProgressActivity.refreshList();
    						break;
    					case 3:
    					case 4:
    						// A stored 401 for this publish is sent to the activity's error
    						// handling as a ServerException before the row is marked.
    						if(PublishService.getInt(publishId) == 401){
    							publishProgressActivity.handleRequestError(401, new ServerException(401,null), -1);
    						}
    						publishProgressActivity.adapter.notifyDataSetChanged();
    						publishProgressActivity.adapter.updateStatus(publishId, mPublishProgressViewHolder, -1);
    						break;
    					case 5:
    						publishProgressActivity.adapter.updateStatus(publishId, mPublishProgressViewHolder, progress);
    						break;
    					default:
    						break;
    					}
    				}
    			}
    		}
    	}
	}
}
