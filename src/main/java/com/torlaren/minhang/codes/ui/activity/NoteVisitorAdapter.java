/*
 * Feeds a note's emotions into note_item rows, showing each reacting user's avatar, role badge and
 * name looked up through UserRepository, in the same layout as NoteVisitAdapter. When showMore is
 * set, the last position becomes a view-all cell whose avatar opens VisitDetailsActivity with the
 * note's full emotion list. The adapter doubles as that cell's click listener.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.List;

@SuppressLint("NewApi")
class NoteVisitorAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Read by getCount and getItem; each element is cast to Note.Emotion in getView.
     */
    private List emotions;
    /**
     * When true, the final position is the view-all cell rather than a user.
     */
    private boolean showMore;
    final NoteDetailsActivity activity;
    public NoteVisitorAdapter(NoteDetailsActivity activity, List emotions, boolean showMore) {
		this.activity = activity;
        this.emotions = emotions;
        this.showMore = showMore;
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
        return position;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NoteViewHolder holder;
        if (convertView == null) {
            convertView = BaseActivity.currentActivity.getLayoutInflater().inflate(R.layout.note_item, parent, false);
            assert convertView != null;
            // Holders here include the detail and subtitle views, though getView sets neither of
            // them.
            holder = new NoteViewHolder(activity, convertView, true);
            convertView.setTag(holder);
        } else {
            holder = (NoteViewHolder) convertView.getTag();
        }

		Note.Emotion emotion = (Note.Emotion)getItem(position);

        User user = UserRepository.getUser(emotion.userId);
        // Copies the user's gender into the screen's avatarSize field each time a row is bound.
        activity.avatarSize = user.gender;
		int placeholderId;
		// Gender 1 picks one placeholder drawable and every other value picks the other.
		if(user != null && user.gender == 1) {
			placeholderId = R.drawable.placeholder_32_ffbfe1fa;
		} else {
			placeholderId = R.drawable.placeholder_32_ffe2a0;
		}

		ImageLoader.display(DownloadedImageCache.getImageDirName(), user.icon,
				ImageSize.THUMBNAIL, holder.avatarView, BaseActivity.currentActivity, placeholderId);

        holder.roleBadgeView.setBackgroundResource(IconResolver.getActiveIcon(user.who));
        holder.nameView.setVisibility(View.VISIBLE);

        // With showMore and 3 emotions, positions 0 and 1 show names and position 2 becomes the
        // view-all cell.
        if(!showMore || position != getCount() - 1) {
            holder.nameView.setText(user.name);
        } else {
            // The empty URL with the icon_more resource replaces the avatar loaded above, and the
            // plain view tag marks the avatar for the check in onClick.
            ImageLoader.display(DownloadedImageCache.getImageDirName(), "",
                    ImageSize.THUMBNAIL, holder.avatarView, activity,
                    R.drawable.icon_more);
            
            holder.nameView.setText(activity.getString(R.string.view_all));
            holder.avatarView.setTag(activity.getString(R.string.view_all));
            holder.avatarView.setOnClickListener(this);
            // Resource 0 clears the role badge.
            holder.roleBadgeView.setBackgroundResource(0);
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.icon:
                // Only an avatar tagged with the view-all text opens the details screen; the
                // note's emotions are sent as a Serializable under a key of their own with type
                // "emotion".
                if (view.getTag().equals(activity.getResources().getString(R.string.view_all))) {
                    Intent intent = new Intent(activity, VisitDetailsActivity.class);
                    intent.putExtra("com.hzt.emotiontnote", (java.io.Serializable) activity.note.emotions);
                    intent.putExtra("type", "emotion");
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
	}
}
