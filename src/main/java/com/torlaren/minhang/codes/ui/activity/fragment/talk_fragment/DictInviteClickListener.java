package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.InviteActivity;

class DictInviteClickListener implements View.OnClickListener {
    final TalkDictFragment fragment;

    DictInviteClickListener(TalkDictFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick("通讯录");
        Intent intent = new Intent(fragment.getActivity(), InviteActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.title", fragment.getString(R.string.dict_title));
        fragment.startActivity(intent);
    }
}
