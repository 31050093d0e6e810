/*
 * Lists the stored accounts so the user can switch between them, log in again or remove them.
 * onResume and each tap on the right title button call rebuildAccountList, which empties the
 * container. It then inflates one row per account that has a user record, plus a final row for
 * logging in with another account. The isEditing flag is the shared state that decides which
 * delete icon each row shows and whether rows take clicks. switchAccount and openLoginForAccount
 * both deactivate the current account first. Then they open either the main screen or a login
 * screen prefilled with an account name.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.AccountAct.LoginMainAct;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.List;

public class AccountManageActivity extends BaseActivity implements AlignChangeListener {

    private TitleActionBar titleActionBar;
	LinearLayout listContainer;
	/**
	 * False means normal mode. Only the right title button in onAlignChanged flips it, and every
	 * rebuild reads it.
	 */
	private boolean isEditing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list);
		// Views are bound only when the inherited setContentFailed flag is false; otherwise
		// listContainer stays null.
		if(!setContentFailed) {
			titleActionBar = (TitleActionBar) findViewById(R.id.account_titlebar);
			titleActionBar.setTitleActionBarListener(this);
			titleActionBar.configure(1, getString(R.string.app_name), titlePicId,
					getResources().getString(R.string.account_manage_title), getResources().getString(R.string.back));
			listContainer = (LinearLayout) findViewById(R.id.account_item_container);
			View view = findViewById(R.id.option_switch);
			view.setOnClickListener(new AccountSwitchClickListener(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		rebuildAccountList();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Rebuilds the whole list on every call instead of updating rows, so a change to the accounts
	 * or to isEditing shows after one call.
	 */
	private void rebuildAccountList() {
		if (listContainer != null) {
			// 先清除原有的列表项
			listContainer.removeAllViews();
		}
		// An account for which UserRepository.getUser returns null gets no row at all.
		List<Account> accounts = AccountDao.listAccounts();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		if (inflater == null) {
			return;
		}
		for (Account account : accounts) {
			View view = inflater.inflate(R.layout.account_list_item, null);
			User userEntity = UserRepository.getUser(account.userid);
			if (userEntity != null) {
				ImageView iconView = (ImageView) view.findViewById(R.id.user_icon);
				ImageView activeIcon = (ImageView) view.findViewById(R.id.active_icon);
				TextView userNameView = (TextView) view.findViewById(R.id.user_name);
				// 对删除按钮的编辑
				ImageView showDeleteView = (ImageView) view.findViewById(R.id.show_delete);
				ImageView centerDeleteView = (ImageView) view.findViewById(R.id.center_delete);
				iconView.setTag(R.id.imageLoaderType, "round");

				ImageLoader.displayUserAvatar(iconView, this, userEntity);

				activeIcon.setBackgroundResource(IconResolver.getActiveIcon(userEntity.who));
				EmojiUtils.setEmojiText(userNameView, userEntity.getFullName());
				// A non-empty token counts as logged in; a null or empty token gets the login
				// colour instead.
				if (account.token != null && account.token.length() > 0) {
					// 已经登录
					userNameView.setTextColor(getResources().getColor(R.color.text_primary_60));
				} else {
					// 未登录
					userNameView.setTextColor(getResources().getColor(R.color.account_login_btn_color));
				}
				// The delete icon carries its own row view as its tag, while the row itself
				// carries the Account, set further down.
				showDeleteView.setTag(view);
				// In editing mode every row shows the side delete icon and hides the centre one.
				// Outside it, the centre icon appears only for status 1; for example, accounts
				// with status 1 and 0 give one visible centre icon.
				if (isEditing) {
					// 编辑模式
					centerDeleteView.setVisibility(View.GONE);
					showDeleteView.setVisibility(View.VISIBLE);
					showDeleteView.setOnClickListener(new AccountRemoveClickListener(this));
				} else {
					// 非编辑模式
					showDeleteView.setVisibility(View.GONE);
					if (account.status == 1) {
						// 活跃用户
						centerDeleteView.setVisibility(View.VISIBLE);
					} else {
						centerDeleteView.setVisibility(View.GONE);
					}
				}
				listContainer.addView(view);
				view.setTag(account);
				view.setOnClickListener(new AddAccountClickListener(this));
				// While editing, rows are set unclickable, so a tap on a row does not switch
				// accounts.
				if (isEditing) {
					view.setClickable(false);
				} else {
					view.setClickable(true);
				}
			}
		}
		// add login item
		View view = inflater.inflate(R.layout.account_list_item, null);
		RelativeLayout account_phone_item = (RelativeLayout) view.findViewById(R.id.account_phone_item);
		account_phone_item.setVisibility(View.GONE);
		TextView userNameView = (TextView) view.findViewById(R.id.user_name);
		userNameView.setText(R.string.account_manage_login_other);
		View v = view.findViewById(R.id.active_indicator);
		v.setVisibility(View.GONE);
		listContainer.addView(view);
		view.setOnClickListener(new AddAccountLoginClickListener(this));
		if (isEditing) {
			view.setClickable(false);
		} else {
			view.setClickable(true);
		}
	}

	/**
	 * Deletes the stored account before opening login, so it no longer appears in the list
	 * afterwards. The login screen gets the saved account string. When that is null or empty it
	 * gets the user's doudouNo instead, and it gets no extra when neither exists.
	 */
	final void openLoginForAccount(Account account) {
		Account.deactivate();
		//清除本地保存的account
		AccountDao.deleteAccount(account.userid);

		Intent intent = new Intent(this, LoginMainAct.class);// 跳转到输入密码界面方式
		if (account.accountString != null && account.accountString.length() > 0) {
			intent.putExtra("com.torlaren.minhang.jia.String", account.accountString);
		} else {
			User user = UserRepository.findUser(account.userid);
			if (user != null) {
				intent.putExtra("com.torlaren.minhang.jia.String", user.doudouNo);
			}
		}
		startActivity(intent);
	}

	/**
	 * A null account does nothing. With a token, the account is activated and MainActivity opens
	 * with CLEAR_TOP. Without one, it is not activated and the login screen opens prefilled as in
	 * openLoginForAccount, but the stored account is kept.
	 */
	final void switchAccount(Account account) {
		if (account != null) {
			Account.deactivate();
			if (account.token != null && account.token.length() > 0) {
				account.activate();
				Intent i = new Intent(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				Intent intent = new Intent(this, LoginMainAct.class);// 跳转到输入密码界面方式
				if (account.accountString != null && account.accountString.length() > 0) {
					intent.putExtra("com.torlaren.minhang.jia.String", account.accountString);
				} else {
					User user = UserRepository.findUser(account.userid);
					if (user != null) {
						intent.putExtra("com.torlaren.minhang.jia.String", user.doudouNo);
					}
				}
				startActivity(intent);
			}
		}
	}

	@Override
	public void onAlignChanged(Alignment align) {
		switch (align) {
		case LEFT:
			HztApp.logButtonClick("更多页面账户管理返回按钮");
			this.onBackPressed();
			break;
		case RIGHT:
			HztApp.logButtonClick("更多页面账户管理确定按钮");
			// Each tap flips the mode and swaps the button label between done and edit. It then
			// rebuilds so the rows pick up the new mode.
			isEditing = !isEditing;
			if (isEditing) {
				titleActionBar.setRightText(getResources().getString(R.string.account_manage_done));
			} else {
				titleActionBar.setRightText(getResources().getString(R.string.settings_account_edit));
			}
			rebuildAccountList();
			break;
		default:
			break;
		}
	}
}
