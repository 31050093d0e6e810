/*
 * Shows a list of note visits in a RecyclerView. Each row looks up the visitor by id in
 * UserRepository, shows the name and a relative time with weekday, and loads a round avatar
 * thumbnail with a placeholder chosen from gender and organisation type. onCreateViewHolder and
 * onBindViewHolder hand their work to createVisitHolder and bindVisitHolder.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.User;

import java.util.List;

public class VisitListAdapter extends RecyclerView.Adapter {
    private List visits;
    private Activity activity;
    private LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createVisitHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createVisitHolder is the only place holders are made.
        this.bindVisitHolder((VisitHolder) holder, position);
    }

    public VisitListAdapter(Activity activity, List visits) {
        this.visits = visits;
        this.activity = activity;
        // The inflater is created once from the activity and reused for every row.
        this.inflater = LayoutInflater.from(activity);
    }

    public VisitHolder createVisitHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, leaving attachment to the RecyclerView.
        View itemView = this.inflater.inflate(R.layout.activity_visidetail_recyclerview_item, parent, false);
        return new VisitHolder(this, itemView);
    }

    public void bindVisitHolder(VisitHolder holder, int position) {
        Note.Visit visit = (Note.Visit) this.visits.get(position);
        // Expects a user for every visitor id; a null result would fail on user.name below.
        User user = UserRepository.getUser(visit.visitorId);
        holder.nameView.setText(user.name);
        holder.timeView.setText(TimeFormatter.formatRelativeWithWeekday(visit.useTime));
        ImageView avatar = holder.avatar;
        // The "round" tag is set before display is called, so it is already on the avatar when
        // loading starts.
        avatar.setTag(R.id.id_7f0d0015, "round");
        ImageLoader.display(DownloadedImageCache.getImageDirName(), user.icon, ImageSize.THUMBNAIL, avatar, this.activity, ImageLoader.getPlaceholderResId(user.gender, user.orgType));
    }

    @Override
    public int getItemCount() {
        return this.visits.size();
    }
}
