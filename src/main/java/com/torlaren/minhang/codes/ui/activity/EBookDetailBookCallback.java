/*
 * Shows the book after a refresh attempt. Whatever the result code, it reads the book for the
 * profile's school and the activity's bookId from the local dao and binds it when found. On
 * failure the error is reported first, and then any stored data still fills the screen.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.dao.ElectronicBookDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.ElectronicBook;

class EBookDetailBookCallback implements TaskListener
{
    final EBookDetailActivity activity;

    EBookDetailBookCallback(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(int userType, ApiException exception)
    {
        if (userType == 0)
        {
            ElectronicBook eBook = ElectronicBookDao.getElectronicBook(ProfileDao.getProfile().schoolId, activity.bookId);
            // A book that is not in local storage leaves the screen unchanged.
            if (eBook != null)
            {
                activity.bindBook(eBook);
            }
        }
        else
        {
            activity.handleRequestError(userType, exception, -1);
            ElectronicBook eBook = ElectronicBookDao.getElectronicBook(ProfileDao.getProfile().schoolId, activity.bookId);
            if (eBook != null)
            {
                activity.bindBook(eBook);
            }
        }
    }
}
