/*
 * Feeds a list of the users who reacted to one note. setEmotions loads the reactions and the more
 * flag, and getView binds each cell's avatar and role badge from the User record looked up by the
 * reaction's userId. When more is set, the last reaction's cell becomes a show-more cell instead
 * of a user. Callers must call notifyDataSetChanged themselves after setEmotions.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表
 */
public class NoteEmotionAdapter extends BaseAdapter {
    private final static String TAG = NoteEmotionAdapter.class.getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Filled only through setEmotions, which copies the entries in.
     */
    private List<Note.Emotion> emotions = new ArrayList<Note.Emotion>();
    /**
     * Set by setEmotions. When true, the last entry's cell is drawn as a show-more cell, and
     * getCount still counts it.
     */
    private boolean hasMore = false;
    private String sourceId = "";

    public NoteEmotionAdapter(Activity activity, String noteId) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.sourceId = noteId;
    }

    /**
     * Clears and refills in place and does not notify the list. A null argument throws
     * NullPointerException from addAll.
     */
    public void setEmotions(List<Note.Emotion> emotions, boolean more) {
        // Clearing before addAll makes each call a full replacement, not an append.
        if (this.emotions.size() > 0) {
            this.emotions.clear();
        }
        this.emotions.addAll(emotions);
        this.hasMore = more;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NoteEmotionViewHolder viewHolder;
        // A fresh row is inflated and its views are cached in a holder kept as the tag. Recycled
        // rows reuse that holder, so the images they show are whatever the branches below last
        // set.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.note_emotion_item, null);
            viewHolder = new NoteEmotionViewHolder(this);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.emotion_name_text);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.avatar_image);
            viewHolder.badgeImage = (ImageView) convertView.findViewById(R.id.emotion_badge_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NoteEmotionViewHolder) convertView.getTag();
        }

        Note.Emotion emotion = emotions.get(position);

        // 角色标识
        if (emotion != null && emotion.userId != null) {
            // The badge comes from IconResolver.getActiveIcon for the user's who value and is set
            // as the view's background.
            User emotionUser = UserRepository.getUser(emotion.userId);
            viewHolder.badgeImage.setBackgroundResource(IconResolver.getActiveIcon(emotionUser.who));
        }

        if (emotion != null) {
            User emotionUser = UserRepository.getUser(emotion.userId);

            // 判断是否是有更多人的头像单元，需要加展示更多的水印
            if (hasMore && position == getCount() - 1) {
                // The avatar gets the more-items drawable as its placeholder resource in place of
                // a user icon.
                ImageLoader.display(DownloadedImageCache.getImageDirName(), "", ImageSize.THUMBNAIL,
                        viewHolder.avatarImage, activity,
                        R.drawable.more_intem_image);

                // 去除角色标识
                viewHolder.badgeImage.setBackgroundResource(0);

            } else { // 正常显示emotion数据的情况

                // 头像
                viewHolder.avatarImage.setVisibility(View.VISIBLE);
                // The placeholder drawable shown for the avatar is picked from the user's gender
                // and orgType.
                ImageLoader.display(DownloadedImageCache.getImageDirName(), emotionUser.icon, ImageSize.THUMBNAIL,
                        viewHolder.avatarImage, activity,
                        ImageLoader.getPlaceholderResId(emotionUser.gender, emotionUser.orgType));
            }
        }

        return convertView;

    }

    @Override
    public int getCount() {
        return emotions.size();
    }

    @Override
    public Object getItem(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id names a different reaction after a new setEmotions
        // call.
        return position;
    }

}
