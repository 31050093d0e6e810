/*
 * Handles a tap on a picture book item row by opening BrowserActivity for that item. The extras
 * carry the item's content as "mUrl", its id, the pictureBook_title string as "titleInfo" and a
 * true isFromPictureBook flag.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.ui.activity.BrowserActivity;
import com.torlaren.minhang.database.entity.PictureBooksItem;

class PictureBookItemClickListener implements OnClickListener{
	final PictureBookItemAdapter adapter;
	/**
	 * Index into adapter.items fixed when the row was bound and looked up again on each click.
	 */
	final int position;
	PictureBookItemClickListener(PictureBookItemAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.activity, BrowserActivity.class);
		intent.putExtra("mUrl",((PictureBooksItem)adapter.items.get(position)).content);     
		intent.putExtra("id",((PictureBooksItem)adapter.items.get(position)).id);  
		intent.putExtra("titleInfo", adapter.activity.getString(R.string.pictureBook_title)); 
		intent.putExtra("isFromPictureBook",true);
        adapter.activity.startActivity(intent);
	}

}
