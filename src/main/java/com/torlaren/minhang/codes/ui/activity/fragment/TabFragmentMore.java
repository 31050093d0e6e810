/*
 * Shows the user's own profile header (avatar, name and account number from the stored Profile)
 * and rows that open profile editing, the user timeline, check-in and card binding screens.
 * onCreate loads the profile; onCreateView builds the view once and rebinds click handlers on
 * every call; onClick dispatches by view id. Profile editing is started with request code 80 so
 * onActivityResult can reload the profile and refresh the header. The title bar's right action
 * opens settings through onAlignChanged.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.UpdateListener;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.ProfileEditActivity;
import com.torlaren.minhang.codes.ui.activity.SettingInfoActivity;
import com.torlaren.minhang.codes.ui.activity.UserTimelineActivity;
import com.torlaren.minhang.codes.ui.activity.checkingIn.CheckingInAct;
import com.torlaren.minhang.codes.ui.activity.checkingInCardBinding.CheckingInCardBindingAct;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

@TargetApi(11)
public class TabFragmentMore
  extends Fragment
  implements View.OnClickListener, AlignChangeListener
{
  /**
   * Static, so all instances share one listener; it is installed on every resume.
   */
  private static UpdateListener updateListener = new UpdateListener();
  private MainActivity mainActivity;
  private View rootView;
  private View profileRow;
  private View editProfileRow;
  private View kidAccountRow;
  private View checkInRow;
  private View cardBindingRow;
  private Profile profile;
  private TitleActionBar titleBar;
  private ImageView avatarView;
  private TextView nameView;
  private TextView doudouNoView;
  
  /**
   * The profile is read once here; onCreateView dereferences it without a null check, so a stored
   * profile must exist.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.mainActivity = ((MainActivity)getActivity());
    this.profile = ProfileDao.getProfile();
  }
  
  /**
   * The view is inflated and filled only on the first call, while click listeners are bound on
   * every call. The cached view is detached from any old parent before it is returned.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    if (this.rootView == null)
    {
      this.rootView = inflater.inflate(R.layout.tab_fragment_more, container, false);
      this.titleBar = ((TitleActionBar)this.rootView.findViewById(R.id.id_7f0d00a6));
      this.titleBar.setTitleWrapperThemeColor(R.color.white);
      this.titleBar.setMiddleTextColor(R.color.c_ff0093ff);
      this.titleBar.configure(4, null, 0, "我", 0, null, R.drawable.drawable_7f02042b);
      this.profileRow = this.rootView.findViewById(R.id.id_7f0d06e0);
      this.editProfileRow = this.rootView.findViewById(R.id.id_7f0d06d9);
      this.kidAccountRow = this.rootView.findViewById(R.id.id_7f0d06dc);
      this.avatarView = ((ImageView)this.rootView.findViewById(R.id.id_7f0d00ec));
      this.avatarView.setTag(R.id.id_7f0d0015, "");
      this.nameView = ((TextView)this.rootView.findViewById(R.id.id_7f0d00ed));
      this.doudouNoView = ((TextView)this.rootView.findViewById(R.id.id_7f0d06db));
      this.checkInRow = this.rootView.findViewById(R.id.id_7f0d06e2);
      this.cardBindingRow = this.rootView.findViewById(R.id.id_7f0d06e6);
      ImageLoader.displayImage(this.avatarView, this.mainActivity, this.profile.icon, this.profile.gender, this.profile.orgType);
      this.nameView.setText(this.profile.name);
      this.doudouNoView.setText("孩子通账号：" + this.profile.doudouNo);
    }
    bindClickListeners();
    ViewGroup parent = (ViewGroup)this.rootView.getParent();
    if (parent != null) {
      parent.removeView(this.rootView);
    }
    return this.rootView;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    com.umeng.update.UmengUpdateAgent.setUpdateListener(updateListener);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
  }
  
  private void bindClickListeners()
  {
    this.titleBar.setTitleActionBarListener(this);
    this.profileRow.setOnClickListener(this);
    this.editProfileRow.setOnClickListener(this);
    this.kidAccountRow.setOnClickListener(this);
    this.cardBindingRow.setOnClickListener(this);
    this.checkInRow.setOnClickListener(this);
  }
  
  /**
   * The edit row starts for a result with code 80, which onActivityResult checks. The kid-account
   * row reloads the profile and passes kidUserId only if one is stored. The profile row opens the
   * user's own timeline with int 12 and a marker for the screen it came from.
   */
  @Override
  public void onClick(View v)
  {
    Intent it;
    switch (v.getId())
    {
    case R.id.id_7f0d06d9: 
      HztApp.recordEvent(getString(R.string.more_my_info));
      it = new Intent(this.mainActivity, ProfileEditActivity.class);
      it.putExtra("com.torlaren.minhang.jia.title", "我");
      it.putExtra("com.torlaren.minhang.profile_edit.profile", this.profile);
      startActivityForResult(it, 80);
      break;
    case R.id.id_7f0d06dc: 
      it = new Intent(this.mainActivity, ProfileEditActivity.class);
      Profile profile = ProfileDao.getProfile();
      if (profile != null) {
        it.putExtra("com.torlaren.minhang.jia.String", profile.kidUserId);
      }
      startActivity(it);
      break;
    case R.id.id_7f0d06e0: 
      HztApp.recordEvent(getString(R.string.menu_favorite));
      it = new Intent(this.mainActivity, UserTimelineActivity.class);
      it.putExtra("com.torlaren.minhang.jia.String", this.profile.id);
      it.putExtra("com.torlaren.minhang.jia.Int", 12);
      
      it.putExtra("com.torlaren.minhang.jia.ACT", "MoreActFrom");
      startActivity(it);
      break;
    case R.id.id_7f0d06e2: 
      startActivity(new Intent(this.mainActivity, CheckingInAct.class));
      break;
    case R.id.id_7f0d06e6: 
      startActivity(new Intent(this.mainActivity, CheckingInCardBindingAct.class));
    }
  }
  
  @Override
  public void onAlignChanged(Alignment align)
  {
    // Only RIGHT opens settings; other alignments are ignored.
    switch (align)
    {
    case RIGHT: 
      startActivity(new Intent(this.mainActivity, SettingInfoActivity.class));
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The profile is reloaded and the avatar redrawn for any request or result code. The name and
    // account number are refreshed only for request 80, the edit screen.
    this.profile = ProfileDao.getProfile();
    ImageLoader.displayImage(this.avatarView, this.mainActivity, this.profile.icon, this.profile.gender, this.profile.orgType);
    if (requestCode == 80)
    {
      this.nameView.setText(this.profile.name);
      this.doudouNoView.setText("孩子通号：" + this.profile.doudouNo);
    }
  }
}
