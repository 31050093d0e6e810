/*
 * Feeds a note's visits into note_item rows, showing each visitor's avatar, role badge and name
 * looked up through UserRepository. When showMore is set, the last position is drawn as a "view
 * all" cell instead of a visitor, and tapping its avatar opens VisitDetailsActivity with the
 * note's full visitor list. The adapter is itself the click listener for that cell.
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
class NoteVisitAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Read by getCount and getItem; each element is cast to Note.Visit in getView.
     */
    private List visits;
    /**
     * When true, the final position is the view-all cell rather than a visitor.
     */
    private boolean showMore;
    final NoteDetailsActivity activity;

    NoteVisitAdapter(NoteDetailsActivity activity, List visits, boolean showMore) {
		this.activity = activity;
        this.visits = visits;
        this.showMore = showMore;
	}

    @Override
    public int getCount() {
        return visits.size();
    }
    @Override
    public Object getItem(int position) {
        return visits.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NoteViewHolder holder;
        if (convertView == null) {
            // Rows come from the current activity's inflater and get a holder without detail
            // views, since only avatar, badge and name are set here.
            convertView = BaseActivity.currentActivity.getLayoutInflater().inflate(R.layout.note_item, parent, false);
            assert convertView != null;
            holder = new NoteViewHolder(activity, convertView, false);
            convertView.setTag(holder);
        } else {
            holder = (NoteViewHolder) convertView.getTag();
        }

		Note.Visit visit = (Note.Visit)getItem(position);

        // The returned user is dereferenced for icon, gender, org type, role and name, so the
        // repository must have every visitor id.
        User user = UserRepository.getUser(visit.visitorId);

        holder.avatarView.setTag(R.id.tag_round_url, "round");
		ImageLoader.display(DownloadedImageCache.getImageDirName(), user.icon,
                ImageSize.THUMBNAIL, holder.avatarView, activity,
                ImageLoader.getPlaceholderResId(user.gender, user.orgType));

        holder.nameView.setVisibility(View.VISIBLE);
        holder.roleBadgeView.setBackgroundResource(IconResolver.getActiveIcon(user.who));
        if(visit.useTime != null) {
        } else {
        }
        // With showMore and 5 visits, positions 0–3 show visitor names and position 4 becomes the
        // view-all cell; the visitor at position 4 is still fetched but its name is not shown.
        if(!showMore || position != getCount() - 1) {
            holder.nameView.setText(user.name);
        } else {
            // The empty URL with the icon_more resource replaces the visitor avatar loaded above,
            // and the plain view tag marks the avatar for the check in onClick.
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
                // note's visitors are sent as a Serializable with type "visit".
                if (view.getTag().equals(activity.getResources().getString(R.string.view_all))) {
                    Intent intent = new Intent(activity, VisitDetailsActivity.class);
                    intent.putExtra("com.hzt.visitnote", (java.io.Serializable) activity.note.visitors);
                    intent.putExtra("type", "visit");
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
	}
}
