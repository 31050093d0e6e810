/*
 * Opens BrowserActivity for the tapped page item with its content as "mUrl", its id, the adapter's
 * titleInfo and a true isFromPictureBook flag. It then marks the item read in memory and saves it
 * through PictureBooksItemDao. The adapter is not notified here, so the row's color changes on its
 * next bind.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.torlaren.minhang.codes.ui.activity.BrowserActivity;
import com.torlaren.minhang.database.dao.PictureBooksItemDao;
import com.torlaren.minhang.database.entity.PictureBooksItem;

class PictureBookPageClickListener implements OnClickListener{
	final PictureBookPageAdapter adapter;
	final int position;
	PictureBookPageClickListener(PictureBookPageAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.activity, BrowserActivity.class);
		intent.putExtra("mUrl",((PictureBooksItem)adapter.items.get(position)).content);     
		intent.putExtra("id",((PictureBooksItem)adapter.items.get(position)).id);  
		intent.putExtra("titleInfo", adapter.titleInfo); 
		intent.putExtra("isFromPictureBook",true);
        adapter.activity.startActivity(intent);
        ((PictureBooksItem)adapter.items.get(position)).isread = "1";
        PictureBooksItemDao.save(((PictureBooksItem)adapter.items.get(position)));
	}

}
