/*
 * Opens a full-screen photo view of the profile user's icon when the avatar is tapped, passing the
 * icon string and a type of 1 as extras.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;
import com.torlaren.minhang.R;

class AvatarClickListener implements View.OnClickListener {

   final UserProfileActivity activity;

    AvatarClickListener(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A null user, a null icon or an empty icon string makes the tap do nothing.
        if(activity.user != null && activity.user.icon != null && activity.user.icon.length() > 0) {
            Intent intent = new Intent(activity, PhotoViewActivity.class);
            intent.putExtra("com.torlaren.minhang.jia.String", activity.user.icon);
            intent.putExtra("com.torlaren.minhang.jia.Type", 1);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_7f04000c, R.anim.anim_7f04000f);
        }
    }
}
