/*
 * Runs an account-security screen whose single layout switches between panels according to mState:
 * an action menu, password change, setting or verifying three security questions, and password
 * reset by email, by security questions or by an SMS code. Each user step ends in a server
 * protocol run through TaskUtil.executeProtocol. Its completion callback updates mState and calls
 * setViews, which re-finds the views, shows the matching panel and rebuilds the title bar. The
 * current password typed into a popup is kept in originPwd and reused by the question calls and
 * the password change. A Handler-driven countdown limits how often an SMS code can be requested,
 * and key fields plus mState are saved and restored across recreation.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.AccountProtocol;
import com.torlaren.minhang.jia.protocol.AccountSecurityProtocol;
import com.torlaren.minhang.jia.protocol.MobileBindProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.tabfragment.MainActivity;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.util.EncryptionUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.SpfUtil;
import com.torlaren.minhang.jia.util.StringUtil;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Title-bar button clicks arrive through onActionButtonClicked; the right button dispatches on
 * mState through doRightTitleAction.
 */
public class SecurityActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
	private String TAG = SecurityActivity.class.getSimpleName();
	private TitleActionBar mTitleActionBar;

	private LinearLayout seQuLl;
	private LinearLayout getCurAccountLl;
	private LinearLayout setActionLl;
	private EditText etAccount;
	private LinearLayout pwdChangeLl;
	private EditText etInputOrigin;
	private EditText etInputNew;
	private View inputPwdView;

	/**
	 * Kinds passed to validatePasswordTextView; they only choose which message is returned when
	 * the field yields no text.
	 */
	private static final int PWD_TYPE_NORMAL = 0;
	private static final int PWD_TYPE_CURRENT = 1;
	private static final int PWD_TYPE_NEW = 2;
	private static final int PWD_TYPE_CONFIRM_NEW = 3;
	private static final String REGEX_VALID_PASSWORD = "^[0-9a-zA-Z_]{1,}$";// 允许字母、数字、下划线、的自由组合密码
	/**
	 * Passwords shorter than this fail before the character check, so "ab-c" gets the length
	 * message, not the character one.
	 */
	private static final int PASSWORD_MIN_LENGTH = 6;
	private AlertDialog inputPwdDialog;
	/**
	 * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
	 */
	private static String BUNDLE_SAVED_ACCOUNT = "bundle-saved-account";
	private static String BUNDLE_SAVED_EMAIL = "bundle-saved-email";
	private static String BUNDLE_SAVED_ORIGIN_PASSWORD = "bundle-saved-origin-password";
	private static String BUNDLE_SAVED_STATUS = "bundle-saved-status";
	
	public static final String emailReg= "^([a-zA-Z0-9_-])+((\\.([a-zA-Z0-9_-])+)){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,3}){1,2})$";
	
	/**
	 * Screen states held in mState; the value 2 has no constant. onCreate accepts only the modify,
	 * get-account and select-action states from the starting intent, while the verify and reset
	 * states are reached only from server callbacks.
	 */
	public static final int STATE_MODIFY_PWD = 0;
	public static final int STATE_MODIFY_SE_QU = 1;
	public static final int STATE_RESET_PWD_GET_ACCOUNT = 3;
	public static final int STATE_VERIFY_SE_QU = 4;
	public static final int STATE_RESET_PWD_BY_SE_QU = 5;
	public static final int STATE_SELECT_ACTION = 6;
	
	/**
	 * Reset method, read from the intent's flag extra in the get-account state; it picks the
	 * title, the hint and which request onSaveGetAccount sends.
	 */
	public static final int FLAG_BY_SE_QU = 1;
	public static final int FLAG_BY_EMAIL = 2;
	public static final int FLAG_BY_PHONE = 3;
	
	private TextView tv_lable;
	
	/**
	 * The three question rows, built by setViews in the question states; layoutViews,
	 * buildRestSeQuestionsPara and the row listeners index into it, so they must run after
	 * setViews has been called in such a state.
	 */
	View[] selectionViews;
	int mState = 0;
	int index = 0;
	/**
	 * Guards counter between the countdown tick and stopCountdown.
	 */
	private static final Object LOCK = new Object();
	
	/**
	 * allSeQuestions holds the system question list, mySeQuestions the user's saved entries as
	 * "question\nanswer" text, and filterSeQuestions the space-prefixed system questions that back
	 * each row's dropdown adapter.
	 */
	private List<String> allSeQuestions = new ArrayList<String>();
	private List<String> mySeQuestions = new ArrayList<String>();
	private List<String> filterSeQuestions = new ArrayList<String>();
	/**
	 * Per-row dropdown choices, written by TvListener and read by AutoItemListner; initLlstr fills
	 * it with three nulls so List.set works by index.
	 */
	private List<List<String>> llStr = new ArrayList<List<String>>(3);
	/**
	 * Account text passed in by the caller; setViews copies it into the account field once and
	 * then clears it.
	 */
	private String preAccount;
	
	/**
	 * Defaults to the security-question method. onCreate overwrites it from the intent in the
	 * get-account state, with -1 when the extra is absent; -1 matches no title branch and falls to
	 * the question path in onSaveGetAccount.
	 */
	private int mFlag = FLAG_BY_SE_QU;
	/**
	 * Holds the account text read by onSaveGetAccount (an email, a phone number or an account
	 * name, depending on mFlag) and is sent by the verify and reset requests.
	 */
	private String email;

	/**
	 * Record which action the password popup was opened for; getRelatedSeQuestions reads them
	 * after its task succeeds to choose between the question editor and the password form.
	 */
	private Boolean isShowModifyAlert = false;
	private Boolean isShowSecurityQuestionAlert = false;
	/**
	 * Current password entered in the popup or passed in the intent; it authorizes fetching and
	 * saving the user's questions and the password change.
	 */
	private String originPwd;
	
	private static final long COUNTER_INTERVAL = 1000;
	private EditText mBindCode;
	private TextView mButtonCode;
	
	private static final int MESSAGE_COUNT_DOWN = 1;
	/**
	 * Seconds left before another code can be requested; zero or below means no countdown is
	 * running, and onSmsSent then restarts from 60.
	 */
	private long counter = -1;
	private String mText;
	private String mCode;
	/**
	 * Set once an SMS code is sent; in the get-account state it switches the panel to code entry,
	 * and in the reset state it routes the save to onResetByMobile.
	 */
	private boolean mIsSmsSent = false;

	private SpfUtil sft;
	
	/**
	 * Created with the activity on the main thread, so every countdown tick runs there and can
	 * update the code button.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_COUNT_DOWN) {
				onCountingDown();
			} else {
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Asks the server to mail a reset for the given address. Code 0 shows success and goes back,
	 * 404 reports an unknown email, and any other code goes to onException with the generic
	 * failure text.
	 */
	private void resetPassword(final String email) {
		showProgressLayer(getString(R.string.processing_reset));
		TaskUtil.executeProtocol(AccountProtocol.resetPassword(email),
				new TaskUtil.ProtocolCompletion() {

					@Override
					public void onComplete(int code, HztException exception) {
						closeProgressLayer();
						if (code == 0) {
							Toast.makeText(SecurityActivity.this,
									R.string.account_reset_success,
									Toast.LENGTH_LONG).show();
							onBackPressed();
						}else if(code == 404){
							Toast.makeText(SecurityActivity.this,
									R.string.account_reset_email_not_found,
									Toast.LENGTH_LONG).show();
						}else{
							onException(code, exception, R.string.account_reset_failed);
						}
						
					}
					
				});
		
	}
	/**
	 * 安全页面中修改手机邮箱，与绑定功能一致
	 * @param type
	 */
	private void startBindActivity(int type){
		// Call sites pass 2 for the mobile row and 1 for the email row; request code 32 is what
		// onActivityResult checks before refreshing the shown values.
		Intent intent = new Intent(this,SecurityBindActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.Type", type);
		startActivityForResultWithTitle(intent, 32, curTitle, curTitlePicId);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only a successful result for request 32 calls setViews, which re-reads the profile and
		// so shows the newly bound mobile or email.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
		
				case 32:
					//从安全页面进入安全绑定，绑定成功之后，刷新页面，显示绑定后的值给用户
					setViews();
				default:
					break;
			}
		}
	}
	
	/**
	 * Rebuilds the whole screen for the current mState, so callers change mState first and then
	 * call this. Each call re-finds the views, sets visibility per state in separate if blocks and
	 * finally reconfigures the title bar. Each block hides its own panel when the state does not
	 * match.
	 */
	private void setViews(){
		
		seQuLl = (LinearLayout) findViewById(R.id.se_selection_container);
		pwdChangeLl = (LinearLayout) findViewById(R.id.change_pwd_ll);
		getCurAccountLl = (LinearLayout) findViewById(R.id.account_ll);
		setActionLl = (LinearLayout) findViewById(R.id.choose_reset_or_modify_se_action);
		
		// The code button sends an SMS only when isValidMobile accepts the number in etAccount.
		mButtonCode = (TextView) findViewById(R.id.bind_code_button);
		mButtonCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HztApp.clickEReport("绑定手机号码");
				if (isValidMobile(etAccount, FLAG_BY_PHONE)) {
					sendSms();
				}
			}
		});
		mBindCode = (EditText) findViewById(R.id.bind_code_editor);
		
		// Title defaults; each state branch below overrides the type, the texts and curTitle.
		String leftTitleStr = preTitle;
		int titleType = 3;
		String rightTitleStr = null;
		// Closes the soft keyboard on every refresh so it does not stay open over a panel that was
		// just hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(seQuLl.getApplicationWindowToken(), 0);
		if (mState == STATE_SELECT_ACTION) {
			setActionLl.setVisibility(View.VISIBLE);
			seQuLl.setVisibility(View.GONE);
			pwdChangeLl.setVisibility(View.GONE);
			getCurAccountLl.setVisibility(View.GONE);
			titleType = 3;
			curTitle = getResources().getString(R.string.account_security_str);
			setMenu(R.id.reset_pwd_item, R.string.modify_pwd, null, R.color.red,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isShowModifyAlert = true;
							isShowSecurityQuestionAlert = false;
							showInputPwdDialog(STATE_MODIFY_PWD);
						}
					});
			
			// value stays null when questions are already set, which makes setMenu hide the row's
			// value text.
			String value = null;
			if (ProfileDao.getCurrent().questionsEnabled == 0) {
				value = getString(R.string.security_not_set_questions);
			}
			// Both branches open the password popup for STATE_MODIFY_SE_QU; only the label and the
			// reported click name differ.
			if (ProfileDao.getCurrent().questionsEnabled == 0) {
				
				setMenu(R.id.modify_se_item, R.string.modify_security_set_questions, value, R.color.red,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HztApp.clickEReport(getString(R.string.modify_security_set_questions));
								isShowSecurityQuestionAlert = true;
								isShowModifyAlert = false;
								showInputPwdDialog(STATE_MODIFY_SE_QU);
							}
						});
			}else{
				setMenu(R.id.modify_se_item, R.string.modify_security_modify_questions, value, R.color.red,
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HztApp.clickEReport(getString(R.string.modify_security_modify_questions));
						isShowSecurityQuestionAlert = true;
						isShowModifyAlert = false;
						showInputPwdDialog(STATE_MODIFY_SE_QU);
					}
				});
			}
			
			Profile profile = ProfileDao.getCurrent();
			if (null != profile) {
				// Red marks an unbound value; a bound number is shown in gray_black instead.
				int colorId = R.color.red;
				if(null != profile.mobile && profile.mobile.length()>0){
					colorId = R.color.gray_black;
					value = profile.mobile;
				}else{
					value = getString(R.string.common_not_binded);
				}
				setMenu(R.id.settings_text_mobile, R.string.common_edit_mobile, value,colorId,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								HztApp.clickEReport(getString(R.string.common_edit_mobile));
								startBindActivity(2);
							}
						});
		
				// colorId is set back to red explicitly here because the mobile branch may have
				// left it gray.
				if(null != profile.email && profile.email.length()>0){
					colorId = R.color.gray_black;
					value = profile.email;
				}else{
					colorId = R.color.red;
					value = getString(R.string.common_not_binded);
				}

				setMenu(R.id.settings_text_email,
						R.string.security_bind_title_email,
						value,colorId,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								HztApp.clickEReport(getString(R.string.security_bind_title_email));
								startBindActivity(1);
							}
						});
				
			}
		} else {
			setActionLl.setVisibility(View.GONE);
		}
		if (mState == STATE_RESET_PWD_GET_ACCOUNT) {
			seQuLl.setVisibility(View.GONE);
			pwdChangeLl.setVisibility(View.GONE);
			getCurAccountLl.setVisibility(View.VISIBLE);
			// etAccount is looked up only here, so onSaveGetAccount, sendSms and
			// modifyMobileNumber depend on this branch having run.
			etAccount = (EditText) findViewById(R.id.account_se_qu_et);
			// With mFlag at -1 none of these match and curTitle keeps its previous value.
			if (mFlag == FLAG_BY_SE_QU) {
				curTitle = getResources().getString(R.string.reset_pwd_by_se_qu);
			}else if (mFlag == FLAG_BY_EMAIL) {
				curTitle = getResources().getString(R.string.reset_pwd_by_email);
			}else if(mFlag == FLAG_BY_PHONE){
				curTitle = getResources().getString(R.string.reset_pwd_by_phone);
			}
			titleType = 1;
			rightTitleStr = getResources().getString(R.string.emotion_delete_yes);
			leftTitleStr = getResources().getString(R.string.common_back);
		
			tv_lable = (TextView) findViewById(R.id.reset_pwd_get_account_label);

			if (mFlag == FLAG_BY_EMAIL) {
				tv_lable.setText(R.string.se_qu_account_et_label_text_email);
				etAccount.setHint(R.string.se_qu_account_et_hint_email);
			}else if(mFlag == FLAG_BY_PHONE){
				tv_lable.setText(R.string.se_qu_account_et_label_text_phone);
				etAccount.setHint(R.string.se_qu_account_et_hint_phone);
			}
			
			// After the SMS is sent, the account field gives way to the code field, and the label
			// shows a masked form of the number made by StringUtil.replaceAtIndex.
			if(mIsSmsSent){
				curTitle = getResources().getString(R.string.common_reset_pwd);
				titleType = 1;
				
				final String mid = StringUtil.replaceAtIndex(mText, 3, "****");
				tv_lable.setText(getString(R.string.security_bind_text_hint_code_get_format,mid));
				etAccount.setVisibility(View.GONE);
				mBindCode.setVisibility(View.VISIBLE);
				mBindCode.setFocusable(true);
				mButtonCode.setVisibility(View.VISIBLE);
			}
			
			// Applied once and then cleared, so later refreshes do not overwrite what the user
			// typed.
			if (preAccount != null) {
				etAccount.setText(preAccount);
				preAccount = null;
			}
		} else {
			getCurAccountLl.setVisibility(View.GONE);
		}

		// In this form etInputOrigin takes the new password and etInputNew its confirmation; the
		// current password was already collected by the popup.
		if (mState == STATE_MODIFY_PWD) {
			leftTitleStr = getResources().getString(R.string.account_security_str);
			curTitle = getResources().getString(R.string.modify_pwd);
			seQuLl.setVisibility(View.GONE);
			pwdChangeLl.setVisibility(View.VISIBLE);
			etInputOrigin  = (EditText) findViewById(R.id.pwd_input_et_origin);
			etInputNew = (EditText) findViewById(R.id.pwd_input_et_new);
			findViewById(R.id.reset_pwd_auto_login_label).setVisibility(View.GONE);
			titleType = 1;

			rightTitleStr = getResources().getString(R.string.sure_modify);
		} else if (mState == STATE_MODIFY_SE_QU || mState == STATE_VERIFY_SE_QU ||mState ==STATE_RESET_PWD_BY_SE_QU) {
			if(mState != 5  ){
				pwdChangeLl.setVisibility(View.GONE);
			}else{
				pwdChangeLl.setVisibility(View.VISIBLE);
			}
			if (mState == STATE_MODIFY_SE_QU) {
				if (ProfileDao.getCurrent().questionsEnabled == 0) {
					curTitle = getResources().getString(R.string.modify_security_set_questions);
				}else{
					curTitle = getResources().getString(R.string.modify_security_modify_questions);
				}
				titleType = 1;
				rightTitleStr = getResources().getString(R.string.common_save);
				leftTitleStr = getResources().getString(R.string.common_back);
			} else if (mState == STATE_VERIFY_SE_QU) {
				curTitle = getResources().getString(R.string.common_reset_pwd);
				
				TextView tv = (TextView) findViewById(R.id.modify_se_qu_tip);
				tv.setText(R.string.common_reset_by_se_label_tx);
				titleType = 1;
				rightTitleStr = getResources().getString(R.string.emotion_delete_yes);
				seQuLl.setVisibility(View.VISIBLE);
			} else if (mState == STATE_RESET_PWD_BY_SE_QU) {
				seQuLl.setVisibility(View.GONE);
				etInputNew = (EditText) findViewById(R.id.pwd_input_et_new);
				etInputOrigin  = (EditText) findViewById(R.id.pwd_input_et_origin);
				etInputNew.setHint(R.string.change_pwd_input_login_confirm_new_pwd);
				etInputOrigin.setHint(R.string.change_pwd_input_login_new_pwd);
				titleType = 1;
				rightTitleStr = getResources().getString(R.string.common_save);
				findViewById(R.id.origin_pwd_root).setVisibility(View.VISIBLE);
				findViewById(R.id.reset_pwd_auto_login_label).setVisibility(View.VISIBLE);
			}
			// Question rows are wired only outside the reset state; each mask TextView carries its
			// row's AutoCompleteTextView as a tag for TvListener.
			if(mState !=5){
				View seRoot1 = findViewById(R.id.se_qu_1);
				View seRoot2 = findViewById(R.id.se_qu_2);
				View seRoot3 = findViewById(R.id.se_qu_3);

				selectionViews = new View[] { seRoot1, seRoot2, seRoot3 };

				for (View view : selectionViews) {
					AutoCompleteTextView auct = (AutoCompleteTextView) view
							.findViewById(R.id.auto_cmp);
					TextView showTv = (TextView) view.findViewById(R.id.tv_mask);
					showTv.setTag(auct);
				}

				EditText[] editors = { (EditText) selectionViews[0].findViewById(R.id.et_ans),
						(EditText) selectionViews[1].findViewById(R.id.et_ans),
						(EditText) selectionViews[2].findViewById(R.id.et_ans) };
				
				// Links answer 0 to answer 1 and answer 1 to answer 2 through the IME Next action;
				// the last answer uses Done, which closes the keyboard.
				for (int i = 0; i < 2; i++) {
					editors[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);
					editors[i].setOnEditorActionListener(new SecurityQuestionEditorActionListener(editors[i + 1]));
				}
				editors[2].setImeOptions(EditorInfo.IME_ACTION_DONE);
				editors[2].setOnEditorActionListener(new SecurityQuestionEditorActionListener(null));
			}
		}
	
		mTitleActionBar = (TitleActionBar) findViewById(R.id.pwd_confirm_qa_bar);
		mTitleActionBar.setTitleActionBarListener(this);
		mTitleActionBar
				.setTitleActionBar(titleType, leftTitleStr, 0, curTitle,rightTitleStr);
	}

	/**
	 * Fills one menu row: the label text, a hidden extra image, a coloured value that is hidden
	 * when null, a visible arrow and the click listener.
	 */
	private void setMenu(int parentViewId, int labelStringId, String value,
			int valueTextColorId, View.OnClickListener listener) {
		View view = findViewById(parentViewId);
		view.setOnClickListener(listener);

		TextView label = (TextView) view.findViewById(R.id.select_tv);
		label.setText(labelStringId);
		label.setVisibility(View.VISIBLE);

		ImageView iv = (ImageView) view.findViewById(R.id.extra_iv);
		iv.setVisibility(View.GONE);

		TextView label1 = (TextView) view.findViewById(R.id.extra_tv);
		label1.setTextColor(getResources().getColor(valueTextColorId));
		if (null != value) {
			label1.setText(value);
			label1.setVisibility(View.VISIBLE);
		} else {
			label1.setVisibility(View.GONE);
		}
		ImageView ivArrow = (ImageView) view.findViewById(R.id.item_arrow);
		ivArrow.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets the password after the questions were verified. Both fields must pass
	 * validatePasswordTextView and match, and all three answers must still be filled. On code 0 it
	 * opens MainActivity with CLEAR_TOP and finishes; any other code only shows a toast.
	 */
	private void onResetBySeQu() {
		String newPwd = etInputOrigin.getText().toString().trim();
		String newConfirmPwd = etInputNew.getText().toString().trim();

		int msg = validatePasswordTextView(etInputOrigin, PWD_TYPE_NEW);
		if (msg != -1) {
			showPwdInvalidDialog(etInputOrigin, msg);
			return;
		}

		msg = validatePasswordTextView(etInputNew, PWD_TYPE_CONFIRM_NEW);
		if (msg != -1) {
			showPwdInvalidDialog(etInputNew, msg);
			return;
		}
		if (!newPwd.equals(newConfirmPwd)) {
			showPwdInvalidDialog(etInputNew, R.string.change_pwd_input_not_same);
			return;
		}

		List<String> paras = new ArrayList<String>();
		// True when any answer is blank; the partly filled list is then dropped.
		boolean isparaEmpty = buildRestSeQuestionsPara(paras);

		if (isparaEmpty == true) {
			activityToast.show(R.string.modify_se_qu_empty_tip,
					Toast.LENGTH_LONG);
		} else {
			TaskUtil.executeProtocol(AccountSecurityProtocol
					.resetPwdBySecurityQuestions(email, newPwd, paras), new TaskUtil.ProtocolCompletion() {
				@Override
				public void onComplete(int code, HztException exception) {

					closeProgressLayer();
					if (code == 0) {
						Intent intent = new Intent(SecurityActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}else{
						activityToast.show("bad para",Toast.LENGTH_LONG);
					}
				}
			});
			showProgressLayer(getString(R.string.processing_saving_settings));
		}
	}
	
	/**
	 * Sends the typed account with the three question-answer pairs. Code 0 moves to
	 * STATE_RESET_PWD_BY_SE_QU; anything else reports wrong answers and stays on the form.
	 */
	private void onVerifySeQu() {
		List<String> paras = new ArrayList<String>();
		boolean isparaEmpty = buildRestSeQuestionsPara(paras);

		if (isparaEmpty == true) {
			activityToast.show(R.string.modify_se_qu_empty_tip,
					Toast.LENGTH_LONG);
		} else {
			TaskUtil.executeProtocol(AccountSecurityProtocol.verifySecurityQuestions(email, paras),
					new TaskUtil.ProtocolCompletion() {
				@Override
				public void onComplete(int code, HztException exception) {

					closeProgressLayer();
					if (code == 0) {
						mState = STATE_RESET_PWD_BY_SE_QU;
						setViews();
					}else{
						activityToast.show(R.string.verify_se_wrong_tip,Toast.LENGTH_LONG);
					}
				}
			});
			showProgressLayer(getString(R.string.verifying));
		}
	}

	private void onModifySeQu() {
		doModifySeQuestions();
	}

	/**
	 * When the user confirms, focus and the keyboard return to the offending field 100 ms later
	 * through GetFocusRunnable.
	 */
	private void showPwdInvalidDialog(final EditText et, int msg) {
		
		UiUtils.showDialog(this, "提示",
				getString(msg), R.string.app_ok, new AppDialog.OnClickListener() {
					@Override
					public void onDialogClick(int nButtonId) {
						HztApp.handler.postDelayed(new GetFocusRunnable(et), 100);
					}
				});
	}

	/**
	 * Checks run in order and stop at the first failure: the new password, then the confirmation,
	 * then equality. For example "abc123" and "abc124" each pass the checks but fail the match.
	 * The change is sent with originPwd from the popup.
	 */
	private void onModifyPwd() {
		final String newPwd = etInputOrigin.getText().toString().trim();
		String newConfirmPwd = etInputNew.getText().toString().trim();
		int msg = validatePasswordTextView(etInputOrigin,PWD_TYPE_NEW);
		if (msg != -1) {
			showPwdInvalidDialog(etInputOrigin, msg);
		} else if ((msg = validatePasswordTextView(etInputNew,PWD_TYPE_CONFIRM_NEW)) != -1) {
			showPwdInvalidDialog(etInputNew, msg);
		} else if (!newPwd.equals(newConfirmPwd)) {
			showPwdInvalidDialog(etInputNew, R.string.change_pwd_input_not_same);
		} else {
			TaskUtil.executeProtocol(AccountSecurityProtocol.changePwd(originPwd,newPwd),
					new TaskUtil.ProtocolCompletion() {
				@Override
				public void onComplete(int code, HztException exception) {

					closeProgressLayer();
					if (code == 0) {
						//修改成功，刷新页面
						activityToast.show(R.string.modify_pwd_success, Toast.LENGTH_LONG);
						etInputOrigin.setText("");
						etInputNew.setText("");
						
						// Returns to the action menu and stores the encrypted new password through
						// sft under the account string. It then starts SignInActivity with the
						// "modifyPwd" extra.
						mState = STATE_SELECT_ACTION;
						setViews();
						Account account = AccountDao.getCurrent();
						sft.putPrefs(account.accountString, EncryptionUtil.encrypt(newPwd));
						Intent intent = new Intent(SecurityActivity.this,
								SignInActivity.class);
						intent.putExtra("modifyPwd", "account");
						startActivity(intent);
					} else {
						// Any failure code is reported as a wrong current password, and only while
						// isShowing() is true; an outside touch cannot dismiss this dialog.
						if (isShowing()) {
							AlertDialog ad = new AlertDialog.Builder(
									SecurityActivity.this)
									.setTitle(R.string.origin_pwd_wrong)
									.setPositiveButton(
											R.string.emotion_delete_yes,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													HztApp.handler
															.postDelayed(
																	new GetFocusRunnable(
																			etInputOrigin),
																	100);
												}
											}).create();
							ad.setCanceledOnTouchOutside(false);
							ad.show();
						}
					}
				}
			});
			showProgressLayer(getString(R.string.processing_saving_settings));
		}
	}
	
	/**
	 * Reads the account field and branches on mFlag. Email is checked against emailReg and reset
	 * by mail. Phone goes through isValid, then sends or verifies the SMS code. Every other flag
	 * loads the account's security questions.
	 */
	private void onSaveGetAccount() {
		email = etAccount.getText().toString();
		// An empty field shows the hint text of the current method as the error.
		if (email == null || email.length() == 0) {
			
			
			if (mFlag == FLAG_BY_EMAIL) {
				activityToast.show(R.string.se_qu_account_et_hint_email,
						Toast.LENGTH_LONG);
			} else if(mFlag == FLAG_BY_PHONE){
				activityToast.show(R.string.se_qu_account_et_hint_phone,
						Toast.LENGTH_LONG);		
			}else{
				activityToast.show(R.string.se_qu_account_et_hint,
						Toast.LENGTH_LONG);
			}
			return;
		} else {

			if (mFlag == SecurityActivity.FLAG_BY_EMAIL) {
				if(email.matches(emailReg)){
					resetPassword(email);
				}else{
					Toast.makeText(SecurityActivity.this, R.string.email_error_tips, Toast.LENGTH_LONG).show();
				}
			}else if(mFlag == FLAG_BY_PHONE){
				if (isValid(etAccount,mFlag,mIsSmsSent,mBindCode)) {
					if (mIsSmsSent) {
						VerifyCode();
					} else {
						sendSms();
					}
				}
			}else{

				// GetUserQuestions fills mySeQuestions before the callback runs. Code 400 clears
				// the field for a new try, and 403 reports an unknown account. An empty question
				// list keeps the user on this panel.
				GetUserQuestions guq = new SecurityActivity.GetUserQuestions(email);
				TaskUtil.executeProtocol(guq, new TaskUtil.ProtocolCompletion() {

					@Override
					public void onComplete(int code, HztException exception) {

						closeProgressLayer();
						if (code == 400) {
							activityToast.show(R.string.reset_pwd_account_wrong_tip,
									Toast.LENGTH_LONG);
							etAccount.setText("");
							etAccount.requestFocus();

						} else if (code == 0) {
							if (mySeQuestions == null || mySeQuestions.size()==0) {
								activityToast.show(R.string.no_se_qu_found_tip,Toast.LENGTH_LONG);
								return;
							}
							// setViews must run before layoutViews because it builds
							// selectionViews for the verify state.
							mState = STATE_VERIFY_SE_QU;
							setViews();
							layoutViews();
						} else if (code == 403) {
							activityToast.show(R.string.security_account_none_exist,Toast.LENGTH_LONG);
						}
	
					}

				});
				showProgressLayer(getString(R.string.main_menu_processing_loading));
			}
		}
	}
	


	/**
	 * Shows a popup asking for the current password, sized to 80% of the screen width; a
	 * 1080-pixel display gives 864 pixels. titleId only selects the title: STATE_MODIFY_PWD shows
	 * the change-password title, and any other value shows the generic prompt and hides the second
	 * line.
	 */
	private void showInputPwdDialog(final int titleId) {
		inputPwdView = getLayoutInflater().inflate(R.layout.alertdialog_account_suecrity_layout, null);
		int widths=getResources().getDisplayMetrics().widthPixels;
		widths = (int) (widths*0.8);
		final PopupWindow mPopupWindow = new PopupWindow(inputPwdView, widths, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		final EditText et = (EditText) inputPwdView.findViewById(R.id.input_edtextview);
		TextView mtitle = (TextView) inputPwdView.findViewById(R.id.titleView);
		TextView mble = (TextView) inputPwdView.findViewById(R.id.titleView_ble);
		if (titleId == STATE_MODIFY_PWD) {
			mtitle.setText(getString(R.string.modify_pwd));
		}else {
			mtitle.setText("请输入当前账号的密码");
			mble.setVisibility(View.GONE);
		}
		Button btn_ok = (Button) inputPwdView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) inputPwdView
				.findViewById(R.id.btn_cancel);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(mTitleActionBar, Gravity.CENTER, 0, 0);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before validation. A bad entry toasts the message and opens a
				// fresh popup. A valid one is kept in originPwd and checked by the server inside
				// getRelatedSeQuestions.
				mPopupWindow.dismiss();
				int msg = validatePasswordTextView(et, PWD_TYPE_NORMAL);
				if (msg != -1) {
					activityToast.show(msg, Toast.LENGTH_LONG);
					et.setText("");
					showInputPwdDialog(STATE_MODIFY_PWD);
					return;
				} else {
					originPwd = et.getText().toString().trim();
					getRelatedSeQuestions();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				isShowSecurityQuestionAlert = false;
				isShowModifyAlert = false;
			}
		});

	}
	
	/**
	 * Gives llStr three null slots so TvListener can call set(index) for rows 0 to 2 without an
	 * index error.
	 */
	private void initLlstr() {
		for (int i = 0; i < 3; i++) {
			llStr.add(null);
		}
	}

	/**
	 * Reads the requested state, current password and account from the intent, and finishes at
	 * once for any state it does not open directly. In STATE_MODIFY_SE_QU the password popup opens
	 * immediately, because loading the question lists uses originPwd.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.security_activity);
		if (mInitViewFail) {
			return;
		}
		
		mState = this.getIntent().getIntExtra("com.torlaren.minhang.jia.Type", -1);
		originPwd = getIntent().getStringExtra("com.torlaren.minhang.jia.String");
		preAccount = getIntent().getStringExtra("com.torlaren.minhang.jia.Object");
		if(mState != STATE_MODIFY_PWD && mState != STATE_MODIFY_SE_QU && mState != STATE_RESET_PWD_GET_ACCOUNT && mState != STATE_SELECT_ACTION){
			finish();
			return;
		}
		if(mState == STATE_RESET_PWD_GET_ACCOUNT){
			mFlag = getIntent().getIntExtra("com.torlaren.minhang.jia.flag", -1);
		}

		initLlstr();
		
		setViews();

		if(mState == STATE_MODIFY_SE_QU){
			isShowSecurityQuestionAlert = true;
			showInputPwdDialog(STATE_MODIFY_PWD);
		}
		// sft is read only inside the password-change callback, which follows user actions, so it
		// is created here after setViews.
		sft = new SpfUtil(this,"com.torlaren.minhang.jia.singln");

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putString(BUNDLE_SAVED_ACCOUNT, preAccount);
			outState.putString(BUNDLE_SAVED_EMAIL, email);
			outState.putString(BUNDLE_SAVED_ORIGIN_PASSWORD, originPwd);
			outState.putInt(BUNDLE_SAVED_STATUS, mState);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// The verify and reset states are not rebuilt directly. The state goes back to the account
		// panel, and onSaveGetAccount runs again with the saved email to reload the questions.
		// STATE_MODIFY_SE_QU reloads the lists with the saved password. An unknown state returns
		// before both setViews and the superclass call.
		if (savedInstanceState != null) {
			preAccount = savedInstanceState.getString(BUNDLE_SAVED_ACCOUNT);
			email = savedInstanceState.getString(BUNDLE_SAVED_EMAIL);
			originPwd = savedInstanceState.getString(BUNDLE_SAVED_ORIGIN_PASSWORD);
			mState = savedInstanceState.getInt(BUNDLE_SAVED_STATUS);
			switch (mState) {
			case STATE_MODIFY_PWD:
			case STATE_RESET_PWD_GET_ACCOUNT:
			case STATE_SELECT_ACTION:
				break;
			case STATE_MODIFY_SE_QU:
				getRelatedSeQuestions();
				break;
			case STATE_VERIFY_SE_QU:
			case STATE_RESET_PWD_BY_SE_QU:
				// We don't need to request question list twice. So force back
				// to STATE_RESET_PWD_GET_ACCOUNT here
				mState = STATE_RESET_PWD_GET_ACCOUNT;
				if (etAccount == null) {
					etAccount = (EditText) findViewById(R.id.account_se_qu_et);
				}
				etAccount.setText(email);
				onSaveGetAccount();
				break;
			default:
				// STATE: Unknown. Do nothing;
				return;
			}
			setViews();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}


	/**
	 * Fills the three rows. When the user has exactly three saved entries, each row shows its
	 * question and, except while verifying, its answer. Otherwise the rows show the first three
	 * system questions with empty answers. Dropdown adapters and tap handlers are attached only
	 * outside the verify state.
	 */
	private void layoutViews() {
		boolean isUseEverQues = false;
		if (mySeQuestions != null && mySeQuestions.size()==3) {
			isUseEverQues = true;
		}
		
		TextView tvLabel = (TextView) findViewById(R.id.modify_se_qu_tip);
		if (!isUseEverQues) {
			tvLabel.setText(R.string.setting_security_question);
		}
		
		for (int i = 0; i < 3; i++) {
			View view = selectionViews[i];
			TextView tv = (TextView) view.findViewById(R.id.tv_mask);
			EditText et = (EditText) view.findViewById(R.id.et_ans);
			
			if (mState != STATE_VERIFY_SE_QU) {
				
				AutoCompleteTextView auct = (AutoCompleteTextView) view.findViewById(R.id.auto_cmp);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(SecurityActivity.this,
						android.R.layout.simple_dropdown_item_1line,filterSeQuestions);
				auct.setAdapter(adapter);
				auct.setOnItemClickListener(new AutoItemListner(tv,i));
			}
			
			String useText;
			String useAns;
			if (isUseEverQues) {
				// each entry is "question\nanswer"
				String[] strs = mySeQuestions.get(i).split("\n");
				// Only the first two pieces are used, so "Q\nA" gives question "Q" and answer "A".
				useText = strs[0];
				if (mState == STATE_VERIFY_SE_QU) {
					useAns = "";
				} else {
					useAns = strs[1];
				}
			}else{
				useText = allSeQuestions.get(i);
				useAns = "";
			}
			tv.setText(useText);
			et.setText(useAns);
		}

		if (mState != STATE_VERIFY_SE_QU) {
			setOnlyTextSelection();
		}
	}

	/**
	 * Collects the question shown in each row, trimmed, so TvListener can leave them out of the
	 * offered choices.
	 */
	private List<String> buildOnlyStrListForAutoTextView() {
		List<String> existStr = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			TextView tv = (TextView) selectionViews[i].findViewById(R.id.tv_mask);
			existStr.add(tv.getText().toString().trim());
		}
		return existStr;
	}

	/**
	 * Hides the keyboard only when some view has focus and that view has a window token.
	 */
	private void hideKeyBoard() {
		InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		if (m != null) {
			View focusView = getCurrentFocus();
			if (focusView != null) {
				IBinder ib = focusView.getWindowToken();
				if (ib != null) {
					m.hideSoftInputFromWindow(ib, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	private void setOnlyTextSelection() {
		for (int i = 0; i < 3; i++) {
			TextView tv = (TextView) selectionViews[i].findViewById(R.id.tv_mask);
			tv.setOnClickListener(new TvListener(i));
		}
	}

	/**
	 * Runs GetSeQuesTask, which depends on originPwd. Code 0 opens the question editor or the
	 * password form according to the alert flags, 403 reopens the password popup, and other codes
	 * go to onException.
	 */
	private void getRelatedSeQuestions() {

		GetSeQuesTask guq = new SecurityActivity.GetSeQuesTask();
		TaskUtil.executeProtocol(guq, new TaskUtil.ProtocolCompletion() {

			@Override
			public void onComplete(int code, HztException exception) {

				closeProgressLayer();
				if (code == 0) {

					if (isShowSecurityQuestionAlert) {
						mState = STATE_MODIFY_SE_QU;
						setViews();
						layoutViews();
						// seQuLl is shown here because the modify branch of setViews leaves its
						// visibility unchanged.
						seQuLl.setVisibility(View.VISIBLE);
					} else if (isShowModifyAlert) {
						mState = STATE_MODIFY_PWD;
						setViews();
					}
				} else if (code == 403) {
						showInputPwdDialog(R.string.wrong_pwd_request_retry);
				} else {
					onException(code, exception, -1);
				}
			}
		});
		showProgressLayer(getString(R.string.note_detail_update_note));

	}

	/**
	 * Saves the three pairs, authorized by originPwd. Success returns to the action menu; a
	 * failure shows a connection message only while the screen is showing.
	 */
	private void doModifySeQuestions() {

		List<String> paras = new ArrayList<String>();
		boolean isparaEmpty = buildRestSeQuestionsPara(paras);
		if (isparaEmpty == true) {

			activityToast.show(R.string.modify_se_qu_empty_tip,
					Toast.LENGTH_LONG);
		} else {

			TaskUtil.executeProtocol(AccountSecurityProtocol
					.setMeSecurityQuestions(originPwd, paras), new TaskUtil.ProtocolCompletion() {
				@Override
				public void onComplete(int code, HztException exception) {

					closeProgressLayer();
					if (code == 0) {
						mState = STATE_SELECT_ACTION;
						setViews();
					} else {
						if (isShowing()) {
							activityToast.show(R.string.settings_no_connection,
									Toast.LENGTH_LONG);

						}
					}
				}
			});
			showProgressLayer(getString(R.string.operating));
		}
	}

	/**
	 * Collects "question\nanswer" pairs; returns true if any answer is empty.
	 */
	private boolean buildRestSeQuestionsPara(List<String> paras) {
		// Example: answers "a", "" and "c" add one entry, then return true at the second row.
		// Questions are sent as shown, trimmed.
		for (View view : selectionViews) {
			TextView tv = (TextView) view.findViewById(R.id.tv_mask);
			String qu = tv.getText().toString().trim();
			EditText et = (EditText) view.findViewById(R.id.et_ans);
			String ans = et.getText().toString().trim();

			if (ans == null || ans.length()==0) {
				return true;
			}
			paras.add(qu + "\n" + ans);
			LogUtils.v(TAG, qu);
		}
		return false;
	}

	/**
	 * Moves focus along the answer fields. Key-down events are ignored, and the action is handled
	 * on key-up or on an IME action with no event. It always reports the action as consumed.
	 */
	private class SecurityQuestionEditorActionListener implements
			TextView.OnEditorActionListener {
		private EditText mNext;

		public SecurityQuestionEditorActionListener(EditText nextEditor) {
			mNext = nextEditor;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
				// key down, do nothing here
			} else {
				if (mNext != null) {
					mNext.requestFocus();
				} else {
					InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
			}
			return true;
		}

	}

	/**
	 * Loads the questions saved for the given account into mySeQuestions, which the completion
	 * callback in onSaveGetAccount then checks.
	 */
	private class GetUserQuestions extends AbstractTask {
		String email;

		public GetUserQuestions(String email) {
			this.email = email;
		}

		@Override
		public void execute() throws Exception {
			AccountSecurityProtocol prol = AccountSecurityProtocol.getUserQuestions(email);
			prol.execute();
			mySeQuestions = prol.getQuesListResult();
		}
	}

	/**
	 * Makes two calls in order. The first loads the system questions and also adds each one to
	 * filterSeQuestions with a leading space. The second loads the user's own questions with
	 * originPwd. An exception from the first call skips the second.
	 */
	private class GetSeQuesTask extends AbstractTask {

		@Override
		public void execute() throws Exception {
			AccountSecurityProtocol prol = AccountSecurityProtocol.getSysSecurityQuestions();
			prol.execute();
			allSeQuestions = prol.getQuesListResult();
			for (String str : allSeQuestions) {
				filterSeQuestions.add(" " + str);
			}

			
			prol = AccountSecurityProtocol.getMeSecurityQuestions(originPwd);
			prol.execute();
			mySeQuestions = prol.getQuesListResult();
		}
	}

	/**
	 * Returns -1 when the text is acceptable, else a string resource. Under 6 characters gives the
	 * length message; otherwise any character outside letters, digits and underscore gives the
	 * character message. For example "ab_1" fails on length, "abc-12" fails on characters, and
	 * "abc_12" passes. The pwdType message is used only when getText() returns null.
	 */
	private int validatePasswordTextView(TextView pwdTextView, int pwdType) {
		int alert = -1;
		boolean isNone = false;
		if (pwdTextView.getText() != null) {
			String tmp = pwdTextView.getText().toString();
			if (tmp.length() < PASSWORD_MIN_LENGTH) {
				alert = R.string.change_passwd_invalid_length;
			} else if (!tmp.matches(REGEX_VALID_PASSWORD)) {
				alert = R.string.change_passwd_invalid_char;
			}
		} else {
			isNone = true;
		}
		if (alert == -1 && isNone) {
			switch (pwdType) {
			case PWD_TYPE_CURRENT:
				alert = R.string.change_passwd_input_old;
				break;
			case PWD_TYPE_NEW:
				alert = R.string.change_passwd_input_new;
				break;
			case PWD_TYPE_CONFIRM_NEW:
				alert = R.string.change_pwd_input_login_confirm_new_pwd;
				break;
			default:
				alert = R.string.password_alert_no_pwd;
			}
		}

		return alert;
	}

	/**
	 * Empties both password fields when leaving the change form, so typed passwords do not
	 * reappear on its next opening.
	 */
	private void clearEdit() {
		etInputNew.setText("");
		etInputOrigin.setText("");
	}

	/**
	 * Routes the title's right button by state; in the reset state, mIsSmsSent decides between the
	 * SMS reset and the question reset. STATE_SELECT_ACTION has no case, so the button does
	 * nothing there.
	 */
	private void doRightTitleAction() {
		switch (mState) {
		case STATE_MODIFY_PWD:
			onModifyPwd();
			break;
		case STATE_MODIFY_SE_QU:
			onModifySeQu();
			break;
		case STATE_VERIFY_SE_QU:
			onVerifySeQu();
			break;
		case STATE_RESET_PWD_BY_SE_QU:
			if(mIsSmsSent){
				onResetByMobile();
			}else{
				onResetBySeQu();
			}
			break;
		case STATE_RESET_PWD_GET_ACCOUNT:
			onSaveGetAccount();
			break;
		}
	}

	/**
	 * Steps back one panel instead of closing: from code entry to number entry, from verify or
	 * reset to the account panel, and from either modify form to the menu. Other states close the
	 * activity.
	 */
	@Override
	public void onBackPressed() {

		if (mState == STATE_RESET_PWD_GET_ACCOUNT &&
				mFlag == FLAG_BY_PHONE && mIsSmsSent) {
			// modifyMobileNumber also clears this flag and stops the countdown.
			mIsSmsSent = false;
			modifyMobileNumber();
		}else if (mState == STATE_VERIFY_SE_QU || mState==STATE_RESET_PWD_BY_SE_QU) {
			mState = STATE_RESET_PWD_GET_ACCOUNT;
			setViews();
		} else if (mState == STATE_MODIFY_SE_QU || mState == STATE_MODIFY_PWD) {
			if (mState == STATE_MODIFY_PWD) {
				clearEdit();
			}
			mState = STATE_SELECT_ACTION;
			setViews();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
		// The left button repeats the back-panel rules except the SMS case, which it reaches
		// through onBackPressed.
		switch (clicked) {
		case LEFT:
			if (mState == STATE_VERIFY_SE_QU || mState==STATE_RESET_PWD_BY_SE_QU) {
				mState = STATE_RESET_PWD_GET_ACCOUNT;
				setViews();
			} else if (mState == STATE_MODIFY_SE_QU || mState == STATE_MODIFY_PWD) {
				if (mState == STATE_MODIFY_PWD) {
					clearEdit();
				}
				mState = STATE_SELECT_ACTION;
				setViews();

			}else
				onBackPressed();
			break;

		case RIGHT:
			doRightTitleAction();
			break;
		default:

		}
	}

	/**
	 * Copies the chosen dropdown entry into the row's mask TextView. position indexes the list
	 * TvListener last stored for this row, so the row must have been tapped before its dropdown is
	 * used.
	 */
	private class AutoItemListner implements AdapterView.OnItemClickListener {
		
		private TextView tv;
		private int index;

		public AutoItemListner(TextView tv,int index) {
			this.tv = tv;
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			List<String> listStr = llStr.get(index);


			String str = listStr.get(position);
			tv.setText(str);


			
		}
	}
	 
	 private class TvListener implements View.OnClickListener{
		
		 int index;
		 

		public TvListener(int index) {
			super();
			this.index = index;
		}

		/**
		 * Rebuilds this row's dropdown from the system questions minus those shown in any row,
		 * each with a leading space. With system questions A, B, C and D and rows showing A, B and
		 * C, the list becomes just " D". The same list goes into llStr so AutoItemListner can map
		 * a position back to its text.
		 */
		@Override
		public void onClick(View v) {
			hideKeyBoard();
			AutoCompleteTextView autv = (AutoCompleteTextView) v.getTag();
			ArrayAdapter<String> adapter = (ArrayAdapter<String>) autv.getAdapter();
			List<String> newStrs = new ArrayList<String>();
			adapter.clear();
			List<String> existStrs = buildOnlyStrListForAutoTextView();
			// offer only the system questions not already chosen
			for (String question : allSeQuestions) {
				boolean isAdd = true;
				for (String existStr : existStrs) {
					if (existStr.trim().equals(question.trim())) {
						isAdd = false;
						break;
					}
				}
				if(isAdd){
					newStrs.add(" "+question.trim());
					adapter.add(" "+question.trim());
				}
			}
			adapter.notifyDataSetChanged();
			// Every entry starts with a space, so this single-space text is a prefix of all of
			// them.
			autv.setText(" ");
			autv.requestFocus();
			
			LogUtils.v(TAG, llStr.size()+"");
			LogUtils.v(TAG, index+"");
			llStr.set(index, newStrs);
			
		}
		 
	 }

	/**
	 * Dismisses the dialog and returns focus to its field 100 ms later.
	 */
	private class InvalidPasswordDialogOnClickListener implements DialogInterface.OnClickListener {
		EditText et;
		
		
		public InvalidPasswordDialogOnClickListener(EditText et) {
			super();
			this.et = et;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			HztApp.handler.postDelayed(new GetFocusRunnable(et), 100);
		}

	}
	
	/**
	 * Moves the caret to the end of the field, focuses it and asks for the soft keyboard.
	 */
	private class GetFocusRunnable implements Runnable {
		private EditText et;
		
		public GetFocusRunnable(EditText focusEt) {
			et = focusEt;
		}

		@Override
		public void run() {
			et.setSelection(et.length());
			et.requestFocus();
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (manager != null) {
				manager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	/**
	 * Requests an SMS code for the number in etAccount, kept in mText for later messages. Code 0
	 * starts the countdown and switches to code entry; 403, 404 and 400 show specific alerts on
	 * the number field; other codes go to onException.
	 */
	private void sendSms(){
		mText = etAccount.getText().toString();
		TaskUtil.executeProtocol(MobileBindProtocol.sendSMS(mText,true),new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int code, HztException exception) {
				closeProgressLayer();
				if(code == 0){
					onSmsSent();
				}else if(code == 403){
					showAlertDialog(getString(R.string.common_reset_pwd_by_mobile_client,mText),etAccount);
				}else if(code == 404){
					showAlertDialog(getString(R.string.common_reset_pwd_by_mobile_format,mText),etAccount);
				}else if(code == 400){
					showAlertDialog(getString(R.string.security_bind_mobile_invalid_number),etAccount);
				}else{
					onException(code, exception, -1);
				}
			}
		});
		showProgressLayer(getString(R.string.security_bind_processing));
		
	}
	
	/**
	 * Resumes a running countdown instead of restarting it: with 25 seconds left it continues from
	 * 25, and with 0 or -1 it starts at 60.
	 */
	private void onSmsSent(){
		mIsSmsSent = true;
		startCountdown(counter <= 0 ? 60 : counter);
		setViews();
	}
	
	private void startCountdown(long counterInit){
		counter  = counterInit;
		mHandler.sendEmptyMessageDelayed(MESSAGE_COUNT_DOWN,COUNTER_INTERVAL);
	}
	
	/**
	 * Each tick takes one second off and re-posts itself. Starting from 60, the button reads 59
	 * down to 0 and is enabled again on the next tick, about 61 seconds after the start.
	 */
	private void onCountingDown(){
		boolean stop = false;
		synchronized(LOCK){
			if(counter <= 0){
				stop = true;
			}else{
				counter--;
			}
		}
		
		if(!stop){
			mButtonCode.setEnabled(false);
			mButtonCode.setText(getString(R.string.security_bind_button_get_code_again_format,counter));
			mHandler.sendEmptyMessageDelayed(MESSAGE_COUNT_DOWN, COUNTER_INTERVAL);
		}else{
			mButtonCode.setEnabled(true);
			mButtonCode.setText(R.string.security_bind_button_get_code);
		}
	}
	
	/**
	 * Checks the typed SMS code. Code 0 moves to STATE_RESET_PWD_BY_SE_QU, where mIsSmsSent routes
	 * the save to onResetByMobile. Codes 20012, 20013 and 20014 point the alert at the code field;
	 * 403 and 404 point it at the number field.
	 */
	private void VerifyCode() {
		mText = etAccount.getText().toString();
		mCode = mBindCode.getText().toString();
		TaskUtil.executeProtocol(MobileBindProtocol.verifyCode(mText,true, mCode), new TaskUtil.ProtocolCompletion() {

			@Override
			public void onComplete(int code, HztException exception) {
				closeProgressLayer();
				if(code == 0){
					mState = STATE_RESET_PWD_BY_SE_QU;
					setViews();
				}else if(code == 403){
					showAlertDialog(getString(R.string.common_reset_pwd_by_mobile_client),etAccount);
				}else if(code == 404){
					showAlertDialog(getString(R.string.common_reset_pwd_by_mobile_format,mText),etAccount);
				}else if(code == 20013){
					showAlertDialog(getString(R.string.security_bind_mobile_invalid_code),mBindCode);
				}else if(code == 20012){
					showAlertDialog(getString(R.string.security_bind_input_code),mBindCode);
				}else if(code == 20014){
					showAlertDialog(getString(R.string.security_bind_mobile_code_expired),mBindCode);
				}else{
					onException(code, exception,-1);
				}
			}
		});
		showProgressLayer(getString(R.string.security_bind_processing));
	}
	
	/**
	 * Returns the account panel from code entry to number entry. stopCountdown runs first so no
	 * queued tick re-enables or rewrites the code button.
	 */
	private void modifyMobileNumber(){
		stopCountdown();
		mIsSmsSent = false;
		mBindCode.setVisibility(View.GONE);
		mButtonCode.setVisibility(View.GONE);
		tv_lable.setVisibility(View.VISIBLE);
		tv_lable.setText(R.string.se_qu_account_et_label_text_phone);
		etAccount.setVisibility(View.VISIBLE);
		etAccount.setHint(R.string.se_qu_account_et_hint_phone);
	}
	
	/**
	 * -1 marks that no countdown is running, and removing the queued message cancels the next
	 * tick.
	 */
	private void stopCountdown(){
		synchronized(LOCK){
			counter = -1;
		}
		mHandler.removeMessages(MESSAGE_COUNT_DOWN);
	}
	
	/**
	 * Runs the same password checks as onResetBySeQu, then sends email (the typed phone number on
	 * this path), the verified code mCode and the new password. The countdown stops whatever the
	 * result; code 0 opens MainActivity and finishes.
	 */
	private void onResetByMobile(){
		String newPwd = etInputOrigin.getText().toString().trim();
		String newConfirmPwd = etInputNew.getText().toString().trim();

		int msg = validatePasswordTextView(etInputOrigin, PWD_TYPE_NEW);
		if (msg != -1) {
			showPwdInvalidDialog(etInputOrigin, msg);
			return;
		}

		msg = validatePasswordTextView(etInputNew, PWD_TYPE_CONFIRM_NEW);
		if (msg != -1) {
			showPwdInvalidDialog(etInputNew, msg);
			return;
		}
		if (!newPwd.equals(newConfirmPwd)) {
			showPwdInvalidDialog(etInputNew, R.string.change_pwd_input_not_same);
			return;
		}
		
		TaskUtil.executeProtocol(AccountSecurityProtocol.resetPwdByMobileCode(email,mCode,newPwd),new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int code, HztException exception) {
				closeProgressLayer();
				stopCountdown();
				if(code == 0){
					Intent intent = new Intent(SecurityActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}else if(code == 403){
					showAlertDialog(getString(R.string.common_reset_pwd_by_mobile_client),etAccount);
				}else if(code == 404){
					showAlertDialog(getString(R.string.common_reset_pwd_by_mobile_format,mText),etAccount);
				}else if(code == 20013){
					showAlertDialog(getString(R.string.security_bind_mobile_invalid_code),mBindCode);
				}else if(code == 20012){
					showAlertDialog(getString(R.string.security_bind_input_code),mBindCode);
				}else if(code == 20014){
					showAlertDialog(getString(R.string.security_bind_mobile_code_expired),mBindCode);
				}else{
					onException(code, exception, -1);
				}
			}
		});
		showProgressLayer(getString(R.string.processing_saving_settings));
	}
	
	/**
	 * Reads a password from the reset_email field of the current popup view and handles it like
	 * the popup's OK button. Bad input reopens the popup; good input is stored in originPwd and
	 * checked through getRelatedSeQuestions.
	 */
	private class DoModifyQuesListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			EditText et = (EditText) inputPwdView
					.findViewById(R.id.reset_email);
			int msg = validatePasswordTextView(et, PWD_TYPE_NORMAL);
			if (msg != -1) {
				activityToast.show(msg, Toast.LENGTH_LONG);
				et.setText("");
				showInputPwdDialog(STATE_MODIFY_PWD);
				return;
			} else {
				originPwd = et.getText().toString().trim();
				getRelatedSeQuestions();
			}
		
	
		}
	}
	
	
}
