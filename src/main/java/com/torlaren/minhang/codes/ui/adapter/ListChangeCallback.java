/*
 * Task listener tied to a string key. On code 0 it logs the number of connections
 * ConnectionDao.listConnections returns for that key. On any other code it hands the code and
 * exception to owner.activity.handleRequestError, with -1 as the third argument.
 */
package com.torlaren.minhang.codes.ui.adapter;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.dao.ConnectionDao;
import com.torlaren.minhang.modules.logger.LogUtils;

class ListChangeCallback implements TaskListener {

  final ActivityAdapter owner;

  final String key;

  ListChangeCallback(ActivityAdapter owner, String key) {
    this.owner = owner;
    this.key = key;
  }

  @Override
  public void onComplete(int code, ApiException exception) {
    if(code == 0){

      LogUtils.e("qxf", ConnectionDao.listConnections(key).size() + "1111");

    } else {
      owner.activity.handleRequestError(code, exception, -1);

    }

  }
}
