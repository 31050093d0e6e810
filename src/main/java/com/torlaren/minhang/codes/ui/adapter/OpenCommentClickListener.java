/*
 * Opens FMCommentActivity for one record. It puts the FMRecordEntry and a source marker string
 * into the intent extras, starts the activity and then finishes the hosting activity, so going
 * back does not return to it.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.ui.activity.FMCommentActivity;
import com.torlaren.minhang.database.entity.FMRecordEntry;

class OpenCommentClickListener implements View.OnClickListener {

  final FmRecordAdapter owner;
  final FMRecordEntry entry;

  OpenCommentClickListener(FmRecordAdapter owner, FMRecordEntry entry) {
    this.owner = owner;
    this.entry = entry;
  }

  @Override
  public void onClick(View v) {
    Intent intent=new Intent(owner.activity,FMCommentActivity.class);
    intent.putExtra("com.torlaren.jia.electorrecord.fmrecord_key", entry);
    intent.putExtra("com.torlaren.jia.fm_playlist.act", "form_act_fmrecord");
    owner.activity.startActivity(intent);
    owner.activity.finish();
  }
}
