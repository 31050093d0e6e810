/*
 * Click handler for a contact's call button. It logs the click through HztApp.logButtonClick, then
 * has the adapter open the dialer with the mobile number of the user captured at bind time.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.User;

class DialClickListener implements View.OnClickListener {

  final ContactListAdapter adapter;
  final User user;

  DialClickListener(ContactListAdapter adapter, User user) {
    this.adapter = adapter;
    this.user = user;
  }

  @Override
  public void onClick(View v) {
    HztApp.logButtonClick("通讯录拨打电话");
    adapter.dialPhone(this.user.mobile);
  }
}
