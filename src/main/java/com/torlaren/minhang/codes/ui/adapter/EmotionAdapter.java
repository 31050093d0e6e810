/*
 * Lists Note.Emotion entries in a RecyclerView. onCreateViewHolder and onBindViewHolder delegate
 * to createEmotionHolder and bindEmotionHolder. Binding looks up the entry's User through
 * UserRepository and shows the name, the click time formatted with its weekday, and an avatar
 * loaded at thumbnail size with a placeholder chosen from gender and orgType.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.User;

import java.util.List;

public class EmotionAdapter extends RecyclerView.Adapter {
  private Activity activity;
  /**
   * Raw list: each element must be a Note.Emotion, or binding throws ClassCastException.
   */
  private List emotions;
  private LayoutInflater inflater;

  public EmotionAdapter(Activity activity, List emotions) {
    this.emotions = emotions;
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
  }

  public EmotionViewHolder createEmotionHolder(ViewGroup parent, int viewType) {
    // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
    // params and RecyclerView attaches it itself.
    return new EmotionViewHolder(this, inflater.inflate(R.layout.activity_visidetail_recyclerview_item, parent, false));
  }

  public void bindEmotionHolder(EmotionViewHolder holder, int position) {
    Note.Emotion emotion = (Note.Emotion) this.emotions.get(position);
    // The looked-up user is dereferenced at once, so each emotion's userId needs a stored User.
    User user = UserRepository.getUser(emotion.userId);
    holder.nameView.setText(user.name);
    holder.timeView.setText(TimeFormatter.formatRelativeWithWeekday(emotion.clickTime));
    holder.avatarView.setTag(R.id.id_7f0d0015, "round");
    ImageLoader.display(DownloadedImageCache.getImageDirName(), user.icon, ImageSize.THUMBNAIL, holder.avatarView, activity, ImageLoader.getPlaceholderResId(user.gender, user.orgType));
  }

  @Override
  public int getItemCount() {
    return emotions.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createEmotionHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    bindEmotionHolder((EmotionViewHolder) viewHolder, position);
  }

}
