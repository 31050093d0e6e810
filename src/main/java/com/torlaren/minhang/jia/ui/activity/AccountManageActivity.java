/*
 * Lists stored accounts for switching, adding and deleting. onResume and each edit toggle rebuild
 * the list from AccountDao: one row per account whose user is found, then a trailing add-account
 * row. In normal mode tapping a row deactivates the current account, then either activates the
 * chosen one and opens MainActivity when it has a token, or opens SignInActivity prefilled with
 * its account string or user number. Edit mode hides the current marker, shows delete buttons and
 * makes rows unclickable; deleting the current account goes to sign-in, others are removed in
 * place.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.tabfragment.MainActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.SpfUtil;
import com.torlaren.minhang.jia.views.SignoutDialog;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.List;

public class AccountManageActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {

	private TitleActionBar mTitleActionBar;
	private LinearLayout ll_account;
	private TextView option_TextView;

	/**
	 * Toggled by the right title button; buildAccountList reads it to decide which controls each
	 * row shows.
	 */
	private boolean mEditMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage_activity);
		// mInitViewFail comes from the base class; when it is set no views are bound and
		// ll_account stays null, which buildAccountList checks before doing anything.
		if (!mInitViewFail) {
		mTitleActionBar = (TitleActionBar) findViewById(R.id.account_manage_title);
		mTitleActionBar.setTitleActionBarListener(this);
		mTitleActionBar.setTitleActionBar(1, getString(R.string.settings_manage_title),
				preTitlePicId, getResources().getString(R.string.account_manage_account),
				getResources().getString(R.string.common_edit));

		ll_account = (LinearLayout) findViewById(R.id.ll_accounts);

		View view = findViewById(R.id.account_manage_logout);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HztApp.clickEReport("账户切换");
				String userString = null;
				Account account = AccountDao.getCurrent();
				// Prefers the current account's login string, falling back to the current
				// profile's doudouNo; the dialog gets null if neither is non-empty.
				if(account!=null && account.accountString!=null && account.accountString.length()>0) {
					userString = account.accountString; 
				} else {
					Profile profile = ProfileDao.getCurrent();
					if(profile != null && profile.doudouNo != null && profile.doudouNo.length()>0) {
						userString = profile.doudouNo;
					}
				}
				new SignoutDialog(AccountManageActivity.this, userString);
			}
		});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		buildAccountList();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void buildAccountList() {
			
	 	if(ll_account == null) {
	 		return;
	 	}
	 	// Clears old rows first so repeated rebuilds from onResume and edit toggles do not
	 	// duplicate entries.
	 	ll_account.removeAllViews();

		List<Account> accounts = AccountDao.getAccounts();
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater!=null) {

			// 帐户列表显示
			for(final Account account : accounts) {
				View view = inflater.inflate(R.layout.account_item, null);
				
				// When getUserByID returns null the account gets no row at all.
				final User user = UserDao.getUserByID(account.userid);
				if(user!=null) {
			
					// 用户头像处理		
					ImageView icon = (ImageView) view.findViewById(R.id.account_icon);
					ImageLoader.loadUserIcon(icon, this, user);

					// 用户头像的"who"处理
					ImageView gender = (ImageView) view.findViewById(R.id.account_icon_cover);
					// Cover drawable by who: 11, 12, 9, 10 and 0 to 2 each pick one; any other
					// value leaves the cover unset.
					if (user.who == 11) {
						gender.setBackgroundResource(R.drawable.icon_user_pict_cover_master_l);
					} else if (user.who == 12) {
						gender.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);
					} else if (user.who == 9) {
						gender.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);
					} else if (user.who == 1 || user.who == 2 || user.who == 0) {
						gender.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_l);
					} else if (user.who == 10) {
						gender.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_l);
					}

					// 用户名称
					TextView nameTextView = (TextView) view.findViewById(R.id.account_name);
					EmotionManager.dealContent(nameTextView, user.getFullName());
					// A non-empty token gives black text, no token grey; the same token test
					// decides switching versus sign-in in accountItemHandle.
					if(account.token!=null && account.token.length()>0) {
						nameTextView.setTextColor(getResources().getColor(R.color.black));	
					} else {
						nameTextView.setTextColor(getResources().getColor(R.color.med_gray));	
					}
					
					// 当前帐户处理
					ImageView deleteBtn = (ImageView)view.findViewById(R.id.btn_delete);
					ImageView currentBtn = (ImageView)view.findViewById(R.id.btn_current);
					// The delete button carries its row, and the row (tagged below with its
					// account) carries the account, so the delete handler can reach both.
					deleteBtn.setTag(view);

					if(mEditMode ) {

						currentBtn.setVisibility(View.GONE);
						deleteBtn.setVisibility(View.VISIBLE);
						deleteBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HztApp.clickEReport("注销账号");
								View view = (View)v.getTag();
								Account account = (Account)view.getTag();
								if(account!=null) {
									// Status 1 is the value that shows the current marker;
									// deleting that account goes through sign-in, others just
									// leave the DAO and the list.
									if(account.status==1) {
										accountDeleteCurrentHandle(account);
									} else {
										AccountDao.deleteAccountByUserId(account.userid);
										ll_account.removeView(view);
									}
								}
							}
						});

					} else {
						deleteBtn.setVisibility(View.GONE);
						if(account.status==1) {
							currentBtn.setVisibility(View.VISIBLE);
						} else {		
							currentBtn.setVisibility(View.GONE);
						}	
					}
					
					ll_account.addView(view);
					
					// 当前帐户单击处理
					view.setTag(account);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HztApp.clickEReport("添加账户");
							Account account = (Account) v.getTag();
							accountItemHandle(account);
						}
					});	

					// Must come after setOnClickListener, which makes the view clickable again; in
					// edit mode this leaves only the delete button responding.
					if(mEditMode) {			
						view.setClickable(false);
					} else {
						view.setClickable(true);
					}
				}
			}	


			// 添加账户选项，只能通过单击
			View view = inflater.inflate(R.layout.account_item, null);
			// The add row reuses the account item layout with its picture area hidden.
			RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.friend_picture_wrapper);
			rl.setVisibility(View.GONE);
			TextView nameTextView = (TextView) view.findViewById(R.id.account_name);
			nameTextView.setText(R.string.account_add_account);

			// 最后的一条需要把最后的分割线隐藏掉
			View v = view.findViewById(R.id.line);
			v.setVisibility(View.GONE);
			
					
			ll_account.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HztApp.clickEReport(getString(R.string.account_add_account));
					// Captures the current account before deactivate, then, after launching
					// sign-in in addAccount mode, stores its userid and account string in a shared
					// preferences file.
					Account account = AccountDao.getCurrent();
					Account.deactivate();
					Intent intent = new Intent(AccountManageActivity.this, SignInActivity.class);
					intent.putExtra("modifyPwd","addAccount");
					startActivity(intent);
					if(account!=null){
						SpfUtil sft = new SpfUtil(HztApp.context,"com.torlaren.minhang.jia.singln");
						sft.putPrefs("com.torlaren.minhang.jia.singln_value", account.userid);
						LogUtils.e(account.userid);
						sft.putPrefs("com.torlaren.minhang.singln_userId_value", account.accountString);
					}
				}
			});	

			if(mEditMode) {			
				view.setClickable(false);
			} else {
				view.setClickable(true);
			}
		}
	}

	 // 删除当前帐号
	private void accountDeleteCurrentHandle(Account account) {
		// Deactivates and deletes before opening sign-in, prefilled with the account string or,
		// failing that, the user's doudouNo; with neither the extra is omitted.
		Account.deactivate();
		AccountDao.deleteAccountByUserId(account.userid);
		Intent intent = new Intent(AccountManageActivity.this, SignInActivity.class);
		if(account.accountString!=null && account.accountString.length()>0) {
			intent.putExtra("com.torlaren.minhang.jia.String",account.accountString);
		} else {
			User user = UserDao.getUserByIdIfExist(account.userid);
			if(user!=null) {
				intent.putExtra("com.torlaren.minhang.jia.String", user.doudouNo);
			}
		}
		startActivity(intent);
	}

	// 切换帐号
	private void accountItemHandle(Account account) {
		if(account!=null) {
			// Runs before either branch, so the sign-in path also starts with the previous account
			// deactivated.
			Account.deactivate();
			if(account.token!=null && account.token.length()>0) {
				account.activate();
				Intent intent = new Intent(this, MainActivity.class);
				// CLEAR_TOP clears activities above an existing MainActivity in the task instead
				// of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Intent intent = new Intent(AccountManageActivity.this, SignInActivity.class);
				if(account.accountString!=null && account.accountString.length()>0) {
					intent.putExtra("com.torlaren.minhang.jia.String",account.accountString);
				} else {
					User user = UserDao.getUserByIdIfExist(account.userid);
					if(user!=null) {
						intent.putExtra("com.torlaren.minhang.jia.String", user.doudouNo);
					}
				}
				startActivity(intent);

			}
		}
	}

	@Override
	public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
		switch(clicked) {
		case LEFT:
			HztApp.clickEReport("更多页面账户管理返回按钮");
			onBackPressed();
			break;
		case RIGHT:
			HztApp.clickEReport("更多页面账户管理确定按钮");
			// Flips the mode, relabels the right button between done and edit, and rebuilds every
			// row to match.
			mEditMode = !mEditMode;
			if(mEditMode) {
				mTitleActionBar.setRightText(getResources().getString(R.string.common_done));
			} else {
				mTitleActionBar.setRightText(getResources().getString(R.string.set_manage_edit));
			}
			buildAccountList();
			break;
		default:
			break;
		}
	}
}
