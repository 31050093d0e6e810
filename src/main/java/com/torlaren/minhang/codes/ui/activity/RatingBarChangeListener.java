/*
 * Keeps RatingAndCommentActivity's isRated flag in step with the rating bar and refreshes the
 * finish button after every change, whether the user or code made it.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.util.Log;
import android.widget.RatingBar;

class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

    final RatingAndCommentActivity activity;

    RatingBarChangeListener(RatingAndCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Any rating below one star, including 0 and 0.5, counts as unrated.
        activity.isRated = rating >= 1;
        activity.updateFinishButton();
        Log.e("mt", "rating changed, isRated:" + activity.isRated + " rating:" + rating);
    }
}
