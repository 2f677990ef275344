/*
 * Runs the SDK's sign-in window. One layout holds a login form, account and phone registration
 * forms, and three post-login prompts (bind phone, verify identity, change username);
 * switchShowView decides which panel is visible. Each form action checks its input, posts a
 * parameter map with SOHttpConnection and, on success, reads element 1 of the mapped result as
 * JSON into a UserEntity, saves it through XiPuUtil and records three server flags. userCallBack
 * turns those flags into the next prompt or into loginSuccseAfter. That method may show a notice
 * before loginCallBack reports the user and closes the activity. At start, missing config URLs
 * trigger one config request through a Handler before the title and link buttons are wired.
 */
package com.valtavo.msdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.http.SOServertReturnErrorException;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.network.SONetworkUtil;
import com.startobj.util.string.SOStringUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.custom.view.MarqueeView;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.entity.AnnouncementEntity;
import com.valtavo.msdk.entity.BallMenuEntity;
import com.valtavo.msdk.entity.NoticeEntity;
import com.valtavo.msdk.entity.UserEntity;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends XiPuBaseActivity {

	/**
	 * Log tag for every SOLogUtil call in this class; it holds the full class name.
	 */
	protected static final String TAG = LoginActivity.class.getName();

	/** 主页面 */
	private static final int MAIN_VIEW = 901;
	/** 普通注册页面 */
	private static final int REGISTERACCOUNT_VIEW = 902;
	/** 手机号注册页面 */
	private static final int REGISTERPHONE_VIEW = 903;
	/** 绑定手机页面 */
	private static final int BINDPHONE_VIEW = 904;
	/** 更改用户名页面 */
	private static final int CHANGEUSERNAME_VIEW = 905;
	/** 绑定身份页面 */
	private static final int BINDIDENTITY_VIEW = 906;
	/** 是登录 */
	private static final int SELECTED_LOGIN = 801;
	/** 是注册 */
	private static final int SELECTED_REGISTER = 802;

	/**
	 * Created only when checkConfigData finds a config URL missing. Message 0 asks it to check and
	 * request config, message 1 tells it the request has ended, and obtainConfig's onFinished
	 * depends on it being set.
	 */
	private Handler checkConfigDataHandler;
	private UserAdapter mAdapter;

	// 登录
	private RelativeLayout mXpLayout_login_root;
	private RelativeLayout mXpLayout_login_title;
	private RelativeLayout mXpLayout_login_main;
	private RelativeLayout mXpLayout_login_bind_phone;
	private RelativeLayout mXpLayout_login_bind_identity;
	private RelativeLayout mXpLayout_login_change_username;
	private TextView mXpTv_login_title_name;
	private ImageButton mXpIb_login_title_help;
	private ImageButton mXpIb_login_title_newgame;
	private EditText mXpEt_login_username;
	private ImageButton mXpIb_login_userlist;
	private ImageButton mXpIb_login_showpwd;
	private EditText mXpEt_login_password;
	private CheckBox mXpCb_login_remember_password;
	private TextView mXpTv_login_remember_password;
	private TextView mXpTv_login_find_password;
	private TextView mXpTv_login_now_login;
	private TextView mXpTv_login_onekey_register;
	private ImageView mXpIv_login_horn;
	private RelativeLayout mXpLayout_login_notice;
	private ListView mXpLv_login_userlist;

	// 普通注册
	private RelativeLayout mXpLayout_login_register_account;
	private EditText mXpEt_register_account;
	private ImageButton mXpIb_register_showpwd;
	private EditText mXpEt_register_password;
	private EditText mXpEt_register_email;
	private TextView mXpTv_register_email_sendcode;
	private EditText mXpEt_register_email_code;
	private CheckBox mXpCb_register_account_agree_protocol;
	private TextView mXpTv_register_account_agree_protocol1;
	private TextView mXpTv_register_account_agree_protocol2;
	private TextView mXpTv_register_account_register;
	private TextView mXpTv_register_account_have_account;
	private TextView mXpTv_register_account_phone_register;

	// 手机号注册
	private RelativeLayout mXpLayout_login_register_phone;
	private EditText mXpEt_register_phone;
	private TextView mXpTv_register_sendcode;
	private EditText mXpEt_register_code;
	private CheckBox mXpCb_register_phone_agree_protocol;
	private TextView mXpTv_register_phone_agree_protocol1;
	private TextView mXpTv_register_phone_agree_protocol2;
	private TextView mXpTv_register_phone_register;
	private TextView mXpTv_register_phone_have_account;
	private TextView mXpTv_register_phone_account_register;

	// 绑定手机
	private EditText mXpEt_bind_phone;
	private TextView mXpTv_bind_sendcode;
	private EditText mXpEt_bind_code;
	private CheckBox mXpCb_bind_phone_remind;
	private TextView mXpTv_bind_phone_remind;
	private TextView mXpTv_bind_phone_confirm;
	private TextView mXpTv_bind_phone_jump;

	// 绑定身份
	private EditText mXpEt_bind_identity_name;
	private EditText mXpEt_bind_identity_card;
	private TextView mXpTv_bind_identity_confirm;
	private TextView mXpTv_bind_identity_cancel;

	// 更改用户名
	private EditText mXpEt_change_username;
	private CheckBox mXpCb_change_username_remind;
	private TextView mXpTv_change_username_remind;
	private TextView mXpTv_change_username_confirm;
	private TextView mXpTv_change_username_jump;

	/**
	 * Drawable ids resolved by name in initRes. They stay 0 until initRes runs, so any code that
	 * sets an image from them must run after it.
	 */
	private int mXpRes_arrow_up;
	private int mXpRes_arrow_down;
	private int mXpRes_eye_close;
	private int mXpRes_eye_open;
	private int mXpRes_checkbox_empty;
	private int mXpRes_checkbox_select;

	private boolean isShowUserList = true;
	/**
	 * Login password starts hidden; the flag is true while the text is shown in the clear.
	 */
	private boolean isShowPwd_Login = false;
	/**
	 * Starts true because the account registration panel opens with its password visible;
	 * switchShowView sets it back to true each time that panel opens.
	 */
	private boolean isShowPwd_Register = true;
	/**
	 * Shared countdown for every send-code button. It is rebuilt by sendTimer before each send
	 * request but started only when the server accepts that request.
	 */
	private CountDownTimer timer;
	/**
	 * Remaining countdown in milliseconds. onTick writes it back, so a timer rebuilt before the
	 * countdown is cleared resumes from the time left, not from the full minute. timeClear
	 * restores it to 60000, which is 60 one-second ticks.
	 */
	private long millis = 60000;
	/**
	 * Flags copied from the last login or registration response. userCallBack treats only the
	 * exact string "1" as requiring a step; empty or any other value skips it.
	 */
	private String mNeedIdentity;
	private String mNeedbind;
	private String mChangeUsername;

	/**
	 * Notice from the last login or registration response; loginSuccseAfter shows it before
	 * reporting success, and null means there is no notice.
	 */
	private AnnouncementEntity mNotificationeEntity;

	@Override
	public void initExecute() {
		// The adapter is created here and attached to the saved-user list in initView.
		mAdapter = new UserAdapter(this);
	}

	@Override
	public void initView() {
		// Layout is set first, because every later lookup finds its views by resource name in this
		// layout.
		setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_login"));
		initLayoutView();
		initTitleView();
		initMainView();
		initRegisterAccountView();
		initRegisterPhoneView();
		initBindPhoneView();
		initBindIdentityView();
		initChangeUsernameView();
		// initRes resolves the drawable ids that setHandleState, switchShowView and the click
		// handlers pass to setImageResource.
		initRes();
		// May start a config request in the background. The main panel is shown and filled in
		// without waiting for it.
		checkConfigData();
		switchShowView(MAIN_VIEW);
		mXpLv_login_userlist.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// Runs last because it needs the login fields and the two main buttons already looked up.
		obtainLastUserInfo();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// 在这里不使用
	}

	@Override
	public void initListener() {
		// Rows are read back by position from XiPuUtil's saved-user list, so the adapter must show
		// that same list in the same order or the wrong account fills the form.
		mXpLv_login_userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<UserEntity> mList = XiPuUtil.getUserEntityList();
				UserEntity entity = mList.get(position);
				mXpEt_login_username.setText(entity.getUsername());
				mXpEt_login_password.setText(entity.getPassword());
				// Picking an account closes the dropdown and turns the arrow back to its closed
				// state.
				mXpLv_login_userlist.setVisibility(View.GONE);
				mXpIb_login_userlist.setImageResource(mXpRes_arrow_down);
			}
		});
		mXpIb_login_userlist.setOnClickListener(this);
		mXpIb_login_showpwd.setOnClickListener(this);
		mXpTv_login_remember_password.setOnClickListener(this);
		mXpTv_login_find_password.setOnClickListener(this);
		mXpTv_login_now_login.setOnClickListener(this);
		mXpTv_login_onekey_register.setOnClickListener(this);
		mXpIb_register_showpwd.setOnClickListener(this);
		mXpTv_register_account_agree_protocol1.setOnClickListener(this);
		mXpTv_register_account_register.setOnClickListener(this);
		mXpTv_register_account_have_account.setOnClickListener(this);
		mXpTv_register_email_sendcode.setOnClickListener(this);
		mXpTv_register_account_phone_register.setOnClickListener(this);
		mXpTv_register_sendcode.setOnClickListener(this);
		mXpTv_register_phone_agree_protocol1.setOnClickListener(this);
		mXpTv_register_phone_register.setOnClickListener(this);
		mXpTv_register_phone_have_account.setOnClickListener(this);
		mXpTv_register_phone_account_register.setOnClickListener(this);
		mXpTv_bind_sendcode.setOnClickListener(this);
		mXpTv_bind_phone_remind.setOnClickListener(this);
		mXpTv_bind_phone_confirm.setOnClickListener(this);
		mXpTv_bind_phone_jump.setOnClickListener(this);
		mXpTv_bind_identity_confirm.setOnClickListener(this);
		mXpTv_bind_identity_cancel.setOnClickListener(this);
		mXpTv_change_username_confirm.setOnClickListener(this);
		mXpTv_change_username_jump.setOnClickListener(this);
		mXpTv_change_username_remind.setOnClickListener(this);
	}

	/**
	 * One handler for all form buttons. It compares the clicked view's id with ids looked up by
	 * resource name, and the first match in the if-chain wins.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == SOCommonUtil.getRes4Id(this, "xp_ib_login_userlist")) {// 用户列表
			List<UserEntity> mList = XiPuUtil.getUserEntityList();
			// With no saved accounts the arrow does nothing, so an empty dropdown never opens.
			if (mList == null || mList.size() == 0) {
				return;
			}
			// Both values come from the list's current visibility: a hidden list opens and gets
			// the up arrow, a shown list closes and gets the down arrow.
			int res = View.GONE == mXpLv_login_userlist.getVisibility() ? mXpRes_arrow_up : mXpRes_arrow_down;
			int visibility = View.GONE != mXpLv_login_userlist.getVisibility() ? View.GONE : View.VISIBLE;
			mXpIb_login_userlist.setImageResource(res);
			mXpLv_login_userlist.setVisibility(visibility);
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_ib_login_showpwd")) {// 登录是否显示密码
			// Reads the flag before flipping it. From the hidden start state (false), the first
			// tap sets the open-eye icon and visible-password input, then the flag becomes true;
			// the next tap restores the masked text-password type.
			int res = isShowPwd_Login ? mXpRes_eye_close : mXpRes_eye_open;
			int type = isShowPwd_Login ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
					: InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			mXpIb_login_showpwd.setImageResource(res);
			mXpEt_login_password.setInputType(type);
			isShowPwd_Login = !isShowPwd_Login;
			// Changing the input type resets the cursor, so it is moved back to the end of the
			// typed password.
			mXpEt_login_password.setSelection(mXpEt_login_password.getText().length());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_login_remember_password")) {// 记住密码
			mXpCb_login_remember_password.setChecked(!mXpCb_login_remember_password.isChecked());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_login_find_password")) {// 忘记密码
			// The find-password URL comes from config. If it is still empty, a server-error toast
			// is shown instead of opening a blank browser page.
			if (TextUtils.isEmpty(XiPuUtil.getFindPasswordUrl(LoginActivity.this))) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(this, "xp_tip_server_error"));
				return;
			}
			Intent intent = new Intent(LoginActivity.this, BrowserActivity.class);
			intent.putExtra("url", XiPuUtil.getFindPasswordUrl(LoginActivity.this));
			intent.putExtra("showtitle", false);
			intent.putExtra("screen_type", XiPuSDK.SENSOR_LANDSCAPE);
			startActivity(intent);
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_login_now_login")) {// 登录
			// The raw field text is passed on; login does the empty checks and the agreement and
			// remember-password gates.
			login(mXpEt_login_username.getText().toString(), mXpEt_login_password.getText().toString());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_login_onekey_register")) {// 一键注册跳转
			switchShowView(REGISTERACCOUNT_VIEW);
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_ib_register_showpwd")) {// 注册是否显示密码
			int res = isShowPwd_Register ? mXpRes_eye_close : mXpRes_eye_open;
			int type = isShowPwd_Register ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
					: InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			mXpIb_register_showpwd.setImageResource(res);
			mXpEt_register_password.setInputType(type);
			isShowPwd_Register = !isShowPwd_Register;
			mXpEt_register_password.setSelection(mXpEt_register_password.getText().length());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_register_account_register")) {// 普通注册
			register4Account(mXpEt_register_account.getText().toString(), mXpEt_register_password.getText().toString(), mXpEt_register_email.getText().toString(), mXpEt_register_email_code.getText().toString());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_register_account_agree_protocol1")) {// 普通注册用户协议
			mXpCb_register_account_agree_protocol.setChecked(!mXpCb_register_account_agree_protocol.isChecked());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_register_account_have_account")) {// 去登录
			// Leaving a registration panel cancels any running countdown and re-enables every
			// send-code button before the main panel shows.
			timeCancel();
			switchShowView(MAIN_VIEW);
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_register_account_phone_register")) {// 去手机注册
			switchShowView(REGISTERPHONE_VIEW);
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_register_sendcode")) {// 发送验证码
			sendVerifyCode(mXpEt_register_phone.getText().toString());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_register_account_sendcode")) {// 发送验证码
			sendVerifyCodeToEmail(mXpEt_register_email.getText().toString());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_register_phone_agree_protocol1")) {// 手机号注册用户协议
			mXpCb_register_phone_agree_protocol.setChecked(!mXpCb_register_phone_agree_protocol.isChecked());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_register_phone_register")) {// 手机号注册
			register4APhone(mXpEt_register_phone.getText().toString(), mXpEt_register_code.getText().toString());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_register_phone_have_account")) {// 返回去登录
			switchShowView(MAIN_VIEW);
			timeCancel();
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_register_phone_account_register")) {// 跳转去普通注册
			switchShowView(REGISTERACCOUNT_VIEW);
			timeCancel();
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_bind_sendcode")) {// 绑定手机发送验证码
			sendVerifyCode(mXpEt_bind_phone.getText().toString());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_bind_phone_remind")) {// 绑定手机不再提示
			mXpCb_bind_phone_remind.setChecked(!mXpCb_bind_phone_remind.isChecked());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_bind_phone_confirm")) {// 绑定手机确定按钮
			bindPhone(mXpEt_bind_phone.getText().toString(), mXpEt_bind_code.getText().toString());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_bind_phone_jump")) {// 绑定手机跳转按钮
			// When "don't remind" is ticked, XiPuUtil stores the reminder choice for the current
			// username; userCallBack later reads it by that name and compares it with the current
			// time.
			if (mXpCb_bind_phone_remind.isChecked()) {
				XiPuUtil.setNotRemindBindPhone(this, XiPuUtil.getUserEntity().getUsername());
			}
			// Skipping the prompt ends the flow as a successful login with the user already stored
			// by the login response.
			mXpLayout_login_root.setVisibility(View.GONE);
			loginSuccseAfter(XiPuUtil.getUserEntity());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_bind_identity_confirm")) {// 绑定身份确定
			bindIdentity(mXpEt_bind_identity_name.getText().toString(), mXpEt_bind_identity_card.getText().toString());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_bind_identity_cancel")) {// 绑定身份取消
			// Cancelling identity binding goes straight to success with the stored user; nothing
			// is sent to the server.
			mXpLayout_login_root.setVisibility(View.GONE);
			loginSuccseAfter(XiPuUtil.getUserEntity());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_change_username_remind")) {// 重命名不再提示
			mXpCb_change_username_remind.setChecked(!mXpCb_change_username_remind.isChecked());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_change_username_confirm")) {// 重命名确定按钮
			changeUsername(mXpEt_change_username.getText().toString());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_change_username_jump")) {// 重命名跳转按钮
			// The "don't remind" choice is saved under the current username before finishing, just
			// as for phone binding.
			if (mXpCb_change_username_remind.isChecked()) {
				XiPuUtil.setNotRemindChangeUsername(this, XiPuUtil.getUserEntity().getUsername());
			}
			mXpLayout_login_root.setVisibility(View.GONE);
			loginSuccseAfter(XiPuUtil.getUserEntity());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_bind_phone_remind")) {
			mXpCb_bind_phone_remind.setChecked(!mXpCb_bind_phone_remind.isChecked());
		} else if (id == SOCommonUtil.getRes4Id(this, "xp_tv_change_username_remind")) {
			mXpCb_change_username_remind.setChecked(!mXpCb_change_username_remind.isChecked());
		}
	}

	/**
	 * 显示的是登录页面时，删除列表中用户
	 * 
	 * @param username
	 */
	public void deleteUser(String username) {
		if (TextUtils.isEmpty(username)) {
			return;
		}
		if (username.equals(mXpEt_login_username.getText().toString())) {
			mXpEt_login_username.setText("");
			mXpEt_login_password.setText("");
		}
	}

	/**
	 * Collapses the account dropdown, empties both login fields and gives the register button the
	 * filled style.
	 */
	public void hideUserListView() {
		mXpIb_login_userlist.setImageResource(mXpRes_arrow_down);
		mXpLv_login_userlist.setVisibility(View.GONE);
		mXpEt_login_username.setText("");
		mXpEt_login_password.setText("");
		setHandleState(SELECTED_REGISTER);
	}

	/**
	 * 重命名
	 * 
	 * @param newUsername
	 */
	private void changeUsername(final String newUsername) {
		if (!SONetworkUtil.isNetworkAvailable(this)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_network"));
			return;
		}
		if (TextUtils.isEmpty(newUsername)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_changeusername_empty"));
			return;
		}

		XiPuUtil.showProgress(this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", XiPuUtil.getAppId());
		params.put("platform", XiPuUtil.getPlatform());
		params.put("accesstoken", XiPuUtil.getAccesstoken());
		// Only the name sent to the server is trimmed; the untrimmed text is what gets stored
		// locally on success.
		params.put("newname", newUsername.trim());
		params.put("lang", XiPuUtil.getShorthand());

		SORequestParams rq = new SORequestParams("https://pt.sdkplatform.example/v1/user/modify_username", params);

		SOHttpConnection.post(this, rq, new SOCallBack.SOCommonCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					// SOJsonMapper returns an array, and any non-empty array is taken as success;
					// server-side errors surface as SOServertReturnErrorException, which the catch
					// shows as its message.
					String[] params = SOJsonMapper.fromJson(result);
					if (params.length != 0) {
						// The reminder entries are keyed by username, so they are read and removed
						// under the old name before the rename.
						String bindPhoneKey = XiPuUtil.getUserEntity().getUsername();
						XiPuUtil.removeNotRemindChangeUsername(LoginActivity.this, bindPhoneKey);
						// Keeps the bind-phone "don't remind" time so it can be stored again under
						// the new name at the end. A result of 0 is passed through as well.
						Long value = XiPuUtil.getNotRemindBindPhone(LoginActivity.this, bindPhoneKey);
						if (value != 0) {
							XiPuUtil.removeNotRemindBindPhone(LoginActivity.this, bindPhoneKey);
						}
						// Renames the shared current user in place, then saves the whole list so
						// the account dropdown shows the new name.
						XiPuUtil.getUserEntity().setUsername(newUsername);
						XiPuUtil.saveUserEntityList(LoginActivity.this);
						XiPuUtil.setNotRemindBindPhone(LoginActivity.this, XiPuUtil.getUserEntity().getUsername(), value);
						// Whatever flags remain, a successful rename goes straight to the success
						// path.
						loginSuccseAfter(XiPuUtil.getUserEntity());
					}
				} catch (Exception e) {
					SOLogUtil.i(TAG, e.toString(), XiPuUtil.isDebug());
					// Server-reported errors show the server's own message; any other failure,
					// such as bad JSON, shows the generic server-error text.
					if (e instanceof SOServertReturnErrorException) {
						SOToastUtil.toastShow(LoginActivity.this, e.getMessage());
					} else {
						SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onHttpError(Throwable ex, boolean isOnCallback) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException cex) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			// onFinished is where the progress dialog closes, so it closes after success and after
			// every error callback alike.
			@Override
			public void onFinished() {
				XiPuUtil.cancelProgress();
			}
		});
	}

	/**
	 * 绑定手机
	 * 
	 * @param phone
	 * @param code
	 */
	private void bindPhone(final String phone, String code) {
		if (!SONetworkUtil.isNetworkAvailable(this)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_network"));
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_bind_phone_empty"));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_bind_phone_code_empty"));
			return;
		}

		XiPuUtil.showProgress(this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", XiPuUtil.getAppId());
		params.put("platform", XiPuUtil.getPlatform());
		params.put("accesstoken", XiPuUtil.getAccesstoken());
		params.put("phone", phone.trim());
		params.put("verify_code", code);
		params.put("lang", XiPuUtil.getShorthand());

		SORequestParams rq = new SORequestParams("https://pt.sdkplatform.example/v1/user/bind_phone", params);

		SOHttpConnection.post(this, rq, new SOCallBack.SOCommonCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					String[] params = SOJsonMapper.fromJson(result);
					SOLogUtil.i(TAG, params.toString(), XiPuUtil.isDebug());
					if (params.length != 0) {
						// The trimmed number was sent but the untrimmed field text is stored.
						XiPuUtil.getUserEntity().setPhone(phone);
						XiPuUtil.saveUserEntityList(LoginActivity.this);
						// A bound phone makes the "don't remind" entry meaningless, so it is
						// removed for this username.
						XiPuUtil.removeNotRemindBindPhone(LoginActivity.this, XiPuUtil.getUserEntity().getUsername());
						loginSuccseAfter(XiPuUtil.getUserEntity());
					}
				} catch (Exception e) {
					SOLogUtil.i(TAG, e.toString(), XiPuUtil.isDebug());
					if (e instanceof SOServertReturnErrorException) {
						SOToastUtil.toastShow(LoginActivity.this, e.getMessage());
					} else {
						SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onHttpError(Throwable ex, boolean isOnCallback) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException cex) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onFinished() {
				XiPuUtil.cancelProgress();
			}
		});
	}

	/**
	 * 绑定身份
	 * 
	 * @param name
	 * @param idcard
	 */
	private void bindIdentity(String name, String idcard) {
		if (!SONetworkUtil.isNetworkAvailable(this)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_network"));
			return;
		}
		if (TextUtils.isEmpty(name)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_name_empty"));
			return;
		}
		if (TextUtils.isEmpty(idcard)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_identity_card_empty"));
			return;
		}

		XiPuUtil.showProgress(this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", XiPuUtil.getAppId());
		params.put("platform", XiPuUtil.getPlatform());
		params.put("accesstoken", XiPuUtil.getAccesstoken());
		params.put("real_name", name.trim());
		params.put("identity_no", idcard.trim());
		params.put("lang", XiPuUtil.getShorthand());

		SORequestParams rq = new SORequestParams("https://pt.sdkplatform.example/v1/user/identity", params);

		SOHttpConnection.post(this, rq, new SOCallBack.SOCommonCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					String[] params = SOJsonMapper.fromJson(result);
					SOLogUtil.i(TAG, params.toString(), XiPuUtil.isDebug());
					if (params.length != 0) {
						loginSuccseAfter(XiPuUtil.getUserEntity());
					}
				} catch (Exception e) {
					SOLogUtil.i(TAG, e.toString(), XiPuUtil.isDebug());
					if (e instanceof SOServertReturnErrorException) {
						SOToastUtil.toastShow(LoginActivity.this, e.getMessage());
					} else {
						SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onHttpError(Throwable ex, boolean isOnCallback) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException cex) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onFinished() {
				XiPuUtil.cancelProgress();
			}
		});
	}

	/**
	 * 手机注册
	 * 
	 * @param phone
	 * @param code
	 */
	private void register4APhone(String phone, String code) {
		if (!SONetworkUtil.isNetworkAvailable(this)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_network"));
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_phone_empty"));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_code_empty"));
			return;
		}
		// Phone registration has its own agreement checkbox, separate from the account
		// registration one.
		if (!mXpCb_register_phone_agree_protocol.isChecked()) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_agree_protocol"));
			return;
		}

		XiPuUtil.showProgress(this);

		// creatRandomAccount returns a pair in which element 1 is used as the password; the
		// generated name in element 0 is not used for phone registration.
		String randNamePrefix = XiPuUtil.getRandNamePrefix(this);
		String[] strings = SOStringUtil.creatRandomAccount(randNamePrefix);
		final String username = phone;
		final String password = strings[1];

		// Starts from XiPuUtil's common parameters, unlike the bind calls, which build a fresh map
		// with platform and access token.
		HashMap<String, String> params = XiPuUtil.getCommonParams(this);
		params.put("app_id", XiPuUtil.getAppId());
		params.put("verify_code", code);
		params.put("phone", phone.trim());
		params.put("password", password);
		params.put("lang", XiPuUtil.getShorthand());

		SORequestParams rq = new SORequestParams("https://pt.sdkplatform.example/v1/user/phone_register", params);

		SOHttpConnection.post(this, rq, new SOCallBack.SOCommonCallBack<String>() {

			// Set only in onSuccess, so after any failure it stays null and userCallBack in
			// onFinished does nothing, leaving the form open for another try.
			private UserEntity userEntity;

			@Override
			public void onSuccess(String result) {
				try {
					String[] params = SOJsonMapper.fromJson(result);
					SOLogUtil.i(TAG, params.toString(), XiPuUtil.isDebug());
					if (params.length != 0) {
						// Element 1 of the mapped result holds the payload: the user, the
						// floating-menu entries, an optional notice and the three step flags.
						JSONObject object = new JSONObject(params[1]);
						String userString = object.optString("userentity");
						String centerString = object.optString("center");
						String noticeString = object.optString("notification");
						mNeedIdentity = object.optString("need_identity");
						mNeedbind = object.optString("needbind");
						mChangeUsername = object.optString("need_upgrade");
						userEntity = JSON.parseObject(userString, UserEntity.class);
						// The name and password kept locally are the ones used in the request, not
						// any values from the server's user JSON.
						userEntity.setUsername(username);
						userEntity.setPassword(password);
						// The new user becomes the current one and is saved to the account list
						// before the menu and notice are stored.
						XiPuUtil.setUserEntity(userEntity);
						XiPuUtil.saveUserEntityList(LoginActivity.this);
						XiPuUtil.setMenuEntityList(JSON.parseArray(centerString, BallMenuEntity.class));
						mNotificationeEntity = JSON.parseObject(noticeString, AnnouncementEntity.class);
					}
				} catch (Exception e) {
					SOLogUtil.e(TAG, e.toString(), true);
					if (e instanceof SOServertReturnErrorException) {
						SOToastUtil.toastShow(LoginActivity.this, e.getMessage());
					} else {
						SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onHttpError(Throwable ex, boolean isOnCallback) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException cex) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			// Ordering matters: the progress dialog closes first, then userCallBack decides the
			// next panel or finishes the login.
			@Override
			public void onFinished() {
				XiPuUtil.cancelProgress();
				userCallBack(userEntity);
			}
		});
	}

	/**
	 * 发送验证码到邮箱
	 * 
	 * @param mail
	 */
	private void sendVerifyCodeToEmail(final String mail) {
		if (!SONetworkUtil.isNetworkAvailable(this)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_network"));
			return;
		}

		if (TextUtils.isEmpty(mail)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_hint_register_mail"));
			return;
		}

		// sendTimer only creates the timer; nothing counts down until timer.start() runs in
		// onSuccess.
		sendTimer();

		XiPuUtil.showProgress(this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", XiPuUtil.getAppId());
		params.put("platform", XiPuUtil.getPlatform());
		params.put("email", mail.trim());
		params.put("lang", XiPuUtil.getShorthand());

		SORequestParams rq = new SORequestParams("https://pt.sdkplatform.example/v1/user/send_email_verifycode", params);

		SOHttpConnection.post(this, rq, new SOCallBack.SOCommonCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					String[] params = SOJsonMapper.fromJson(result);
					SOLogUtil.i(TAG, params.toString(), XiPuUtil.isDebug());
					if (params.length != 0) {
						// On success both the email and the bind-phone send buttons are disabled;
						// the countdown's onTick updates all three send-button labels.
						timer.start();
						mXpTv_register_email_sendcode.setEnabled(false);
						mXpTv_bind_sendcode.setEnabled(false);
						// Element 0 of the mapped result is the server's message and is shown as
						// the confirmation toast.
						SOToastUtil.toastShow(LoginActivity.this, params[0]);
					}
				} catch (Exception e) {
					SOLogUtil.i(TAG, e.toString(), XiPuUtil.isDebug());
					if (e instanceof SOServertReturnErrorException) {
						SOToastUtil.toastShow(LoginActivity.this, e.getMessage());
					} else {
						SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onHttpError(Throwable ex, boolean isOnCallback) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException cex) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onFinished() {
				XiPuUtil.cancelProgress();
			}
		});
	}

	/**
	 * 发送验证码
	 */
	private void sendVerifyCode(String phone) {
		if (!SONetworkUtil.isNetworkAvailable(this)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_network"));
			return;
		}

		if (TextUtils.isEmpty(phone)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_phone_empty"));
			return;
		}

		sendTimer();

		XiPuUtil.showProgress(this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", XiPuUtil.getAppId());
		params.put("platform", XiPuUtil.getPlatform());
		params.put("phone", phone.trim());
		params.put("lang", XiPuUtil.getShorthand());

		SORequestParams rq = new SORequestParams("https://pt.sdkplatform.example/v1/user/send_verifycode", params);

		SOHttpConnection.post(this, rq, new SOCallBack.SOCommonCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					String[] params = SOJsonMapper.fromJson(result);
					SOLogUtil.i(TAG, params.toString(), XiPuUtil.isDebug());
					if (params.length != 0) {
						// Starts the shared countdown and disables both phone send buttons until
						// timeClear runs.
						timer.start();
						mXpTv_register_sendcode.setEnabled(false);
						mXpTv_bind_sendcode.setEnabled(false);
						SOToastUtil.toastShow(LoginActivity.this, params[0]);
					}
				} catch (Exception e) {
					SOLogUtil.i(TAG, e.toString(), XiPuUtil.isDebug());
					if (e instanceof SOServertReturnErrorException) {
						SOToastUtil.toastShow(LoginActivity.this, e.getMessage());
					} else {
						SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onHttpError(Throwable ex, boolean isOnCallback) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException cex) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onFinished() {
				XiPuUtil.cancelProgress();
			}
		});
	}

	/**
	 * Builds a countdown of the remaining millis with one-second ticks. Starting at 60000, the
	 * label reads 59 plus the resend suffix after the first tick and reaches 1 before onFinish;
	 * the integer division drops the part second.
	 */
	private void sendTimer() {
		timer = new CountDownTimer(millis, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Storing the time left lets a timer rebuilt by another send before the countdown
				// is cleared continue from, for example, 45000 instead of the full 60000.
				LoginActivity.this.millis = millisUntilFinished;
				String second = (millisUntilFinished / 1000) + SOCommonUtil.S(LoginActivity.this, "xp_second_resend");
				mXpTv_register_sendcode.setText(second);
				mXpTv_bind_sendcode.setText(second);
				if (mXpTv_register_email_sendcode != null) {
					mXpTv_register_email_sendcode.setText(second);
				}
			}

			@Override
			public void onFinish() {
				// When the countdown ends, buttons and labels are restored through the same path
				// used when the user cancels.
				timeClear();
			}
		};
	}

	/**
	 * Safe to call before any code was ever requested: with no timer yet it returns at once.
	 */
	private void timeCancel() {
		if (timer == null) {
			return;
		}
		timer.cancel();
		timeClear();
	}

	/**
	 * Re-enables every send-code button, puts back the default "send code" label and resets the
	 * next countdown to the full 60000 ms.
	 */
	private void timeClear() {
		if (mXpTv_register_sendcode != null || mXpTv_bind_sendcode != null) {
			mXpTv_register_sendcode.setEnabled(true);
			mXpTv_bind_sendcode.setEnabled(true);
			if (mXpTv_register_email_sendcode != null) {
				mXpTv_register_email_sendcode.setEnabled(true);
				mXpTv_register_email_sendcode.setText(SOCommonUtil.S(this, "xp_send_verify_code"));
			}
			mXpTv_register_sendcode.setText(SOCommonUtil.S(this, "xp_send_verify_code"));
			mXpTv_bind_sendcode.setText(SOCommonUtil.S(this, "xp_send_verify_code"));
		}
		millis = 60000;
	}

	/**
	 * 注册方法
	 * 
	 * @param username
	 * @param password
	 * @param email
	 * @param code
	 */
	private void register4Account(String username, String password, String email, String code) {
		if (!SONetworkUtil.isNetworkAvailable(this)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_network"));
			return;
		}

		if (TextUtils.isEmpty(username)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_register_username_empty"));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_password_empty"));
			return;
		}
		if (TextUtils.isEmpty(email)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_hint_register_mail"));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_code_empty"));
			return;
		}
		if (!mXpCb_register_account_agree_protocol.isChecked()) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_agree_protocol"));
			return;
		}

		XiPuUtil.showProgress(this);

		HashMap<String, String> params = XiPuUtil.getCommonParams(this);
		params.put("app_id", XiPuUtil.getAppId());
		// Only the username is trimmed for the request; password, email and code are sent as
		// typed.
		params.put("username", username.trim());
		params.put("password", password);
		params.put("email", email);
		params.put("verify_code", code);
		params.put("lang", XiPuUtil.getShorthand());

		SORequestParams rq = new SORequestParams("https://pt.sdkplatform.example/v1/register_with_email", params);

		SOHttpConnection.post(this, rq, new SOCallBack.SOCommonCallBack<String>() {

			private UserEntity userEntity;

			@Override
			public void onSuccess(String result) {
				try {
					String[] params = SOJsonMapper.fromJson(result);
					SOLogUtil.i(TAG, params.toString(), XiPuUtil.isDebug());
					if (params.length != 0) {
						JSONObject object = new JSONObject(params[1]);
						String userString = object.optString("userentity");
						String centerString = object.optString("center");
						String noticeString = object.optString("notification");
						mNeedIdentity = object.optString("need_identity");
						mNeedbind = object.optString("needbind");
						mChangeUsername = object.optString("need_upgrade");
						userEntity = JSON.parseObject(userString, UserEntity.class);
						// The user stored locally gets the untrimmed name and the password as
						// typed, so the dropdown can refill both.
						userEntity.setUsername(username);
						userEntity.setPassword(password);
						XiPuUtil.setUserEntity(userEntity);
						XiPuUtil.saveUserEntityList(LoginActivity.this);
						XiPuUtil.setMenuEntityList(JSON.parseArray(centerString, BallMenuEntity.class));
						mNotificationeEntity = JSON.parseObject(noticeString, AnnouncementEntity.class);
					}
				} catch (Exception e) {
					SOLogUtil.e(TAG, e.toString(), true);
					if (e instanceof SOServertReturnErrorException) {
						SOToastUtil.toastShow(LoginActivity.this, e.getMessage());
					} else {
						SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onHttpError(Throwable ex, boolean isOnCallback) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException cex) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onFinished() {
				XiPuUtil.cancelProgress();
				userCallBack(userEntity);
			}
		});
	}

	/**
	 * 登录入口
	 * 
	 * @param username
	 * @param password
	 */
	private void login(final String username, final String password) {
		if (!SONetworkUtil.isNetworkAvailable(this)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_network"));
			return;
		}

		if (TextUtils.isEmpty(username)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_username_empty"));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_password_empty"));
			return;
		}
		if (!mXpCb_register_account_agree_protocol.isChecked()) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_agree_protocol"));
			return;
		}
		// Remember-password unticked: a dialog asks first. The positive button ticks the box and
		// closes without logging in; the negative button logs in anyway.
		if (!mXpCb_login_remember_password.isChecked()) {
			XiPuDialog.Bulider builder = new XiPuDialog.Bulider(this);
			builder.setMessage(SOCommonUtil.S(this, "xp_tip_remember_password"));
			builder.setConfirm(SOCommonUtil.S(this, "xp_cancel_login"));
			builder.setCancel(SOCommonUtil.S(this, "xp_goon_login"));
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mXpCb_login_remember_password.setChecked(true);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loginNetWork(username, password);
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			loginNetWork(username, password);
		}
	}

	/**
	 * Sends the name and password and parses the same payload shape as registration; onFinished
	 * hands the parsed user to userCallBack.
	 */
	protected void loginNetWork(final String username, final String password) {
		XiPuUtil.showProgress(this);
		HashMap<String, String> params = XiPuUtil.getCommonParams(this);
		params.put("app_id", XiPuUtil.getAppId());
		params.put("username", username.trim());
		params.put("password", password);
		params.put("lang", XiPuUtil.getShorthand());

		SORequestParams rq = new SORequestParams("https://pt.sdkplatform.example/v1/user/login", params);

		SOHttpConnection.post(this, rq, new SOCallBack.SOCommonCallBack<String>() {

			private UserEntity userEntity;

			@Override
			public void onSuccess(String result) {
				try {
					String[] params = SOJsonMapper.fromJson(result);
					SOLogUtil.i(TAG, params.toString(), XiPuUtil.isDebug());
					if (params.length != 0) {
						JSONObject object = new JSONObject(params[1]);
						String userString = object.optString("userentity");
						String centerString = object.optString("center");
						String noticeString = object.optString("notification");
						mNeedIdentity = object.optString("need_identity");
						mNeedbind = object.optString("needbind");
						mChangeUsername = object.optString("need_upgrade");
						userEntity = JSON.parseObject(userString, UserEntity.class);
						userEntity.setUsername(username);
						// The password is saved only when remember-password is ticked; otherwise
						// an empty string is stored, so the dropdown refills the name alone.
						userEntity.setPassword(mXpCb_login_remember_password.isChecked() ? password : "");
						XiPuUtil.setUserEntity(userEntity);
						XiPuUtil.saveUserEntityList(LoginActivity.this);
						XiPuUtil.setMenuEntityList(JSON.parseArray(centerString, BallMenuEntity.class));
						mNotificationeEntity = JSON.parseObject(noticeString, AnnouncementEntity.class);
					}
				} catch (Exception e) {
					SOLogUtil.i(TAG, e.toString(), XiPuUtil.isDebug());
					if (e instanceof SOServertReturnErrorException) {
						SOToastUtil.toastShow(LoginActivity.this, e.getMessage());
					} else {
						SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onHttpError(Throwable ex, boolean isOnCallback) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException cex) {
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onFinished() {
				XiPuUtil.cancelProgress();
				userCallBack(userEntity);
			}
		});
	}

	/**
	 * Chooses the step after a successful response. Identity is checked first, then phone binding,
	 * then renaming, and a null user does nothing. The bind and rename prompts are skipped while a
	 * "don't remind" time less than 7 days old is stored for the user.
	 */
	protected void userCallBack(UserEntity userEntity) {
		if (userEntity != null) {
			// Identity verification cannot be snoozed: a "1" here always opens that panel, and the
			// other two flags are not checked.
			if (TextUtils.isEmpty(mNeedIdentity) || !"1".equals(mNeedIdentity)) {
				if (TextUtils.isEmpty(mNeedbind) || !"1".equals(mNeedbind)) {
					if (TextUtils.isEmpty(mChangeUsername) || !"1".equals(mChangeUsername)) {// 不需要改名
						loginSuccseAfter(userEntity);
					} else {
						Long value = XiPuUtil.getNotRemindChangeUsername(LoginActivity.this, userEntity.getUsername());
						// Whole days since the stored time. A time stored 8 days ago gives
						// 691200000 ms / 86400000 = 8, which is at least 7, so the prompt shows
						// again; one stored 3 days ago gives 3, so login proceeds.
						long days = (System.currentTimeMillis() - value) / (1000 * 60 * 60 * 24);// 天数
						// A value of 0 means nothing is stored, so the prompt shows. Math.abs also
						// makes a stored time more than 7 days in the future show the prompt.
						if (Math.abs(days) >= 7 || value == 0) {
							// The old "don't remind" time is cleared before the panel opens, so
							// the user must tick the box again to snooze it once more.
							XiPuUtil.removeNotRemindChangeUsername(LoginActivity.this, XiPuUtil.getUserEntity().getUsername());
							switchShowView(CHANGEUSERNAME_VIEW);
						} else {
							loginSuccseAfter(userEntity);
						}
					}
				} else {
					Long value = XiPuUtil.getNotRemindBindPhone(LoginActivity.this, userEntity.getUsername());
					long days = (System.currentTimeMillis() - value) / (1000 * 60 * 60 * 24);// 天数
					if (Math.abs(days) >= 7 || value == 0) {// 大于等于7天
						XiPuUtil.removeNotRemindBindPhone(LoginActivity.this, XiPuUtil.getUserEntity().getUsername());
						switchShowView(BINDPHONE_VIEW);
					} else {
						// When the bind prompt is snoozed, the rename flag gets its own 7-day
						// check.
						if (TextUtils.isEmpty(mChangeUsername) || !"1".equals(mChangeUsername)) {
							loginSuccseAfter(userEntity);
						} else {
							Long value2 = XiPuUtil.getNotRemindChangeUsername(LoginActivity.this, userEntity.getUsername());
							long days2 = (System.currentTimeMillis() - value2) / (1000 * 60 * 60 * 24);// 天数
							if (Math.abs(days2) >= 7 || value2 == 0) {
								XiPuUtil.removeNotRemindChangeUsername(LoginActivity.this, XiPuUtil.getUserEntity().getUsername());
								switchShowView(CHANGEUSERNAME_VIEW);
							} else {
								loginSuccseAfter(userEntity);
							}
						}
					}
				}
			} else {
				switchShowView(BINDIDENTITY_VIEW);
			}
		}
	}

	/**
	 * Hides the form and then shows the stored notice, if any. A text notice reports success only
	 * from its dialog; image and HTML notices open their own activity and success is reported at
	 * once.
	 */
	protected void loginSuccseAfter(final UserEntity userEntity) {
		try {
			mXpLayout_login_root.setVisibility(View.GONE);
			// Stays true unless a text notice takes over the final callback.
			boolean callLoginCb = true;
			if (mNotificationeEntity != null) {
				String type = mNotificationeEntity.getType();
				String title = mNotificationeEntity.getTitle();
				String content = mNotificationeEntity.getContent();
				String image = mNotificationeEntity.getImage();
				String width = mNotificationeEntity.getWidth();
				String height = mNotificationeEntity.getHeight();
				// Both values are final because the dialog's button listener reads them later.
				final String can_close = mNotificationeEntity.getCan_close();
				final String url = mNotificationeEntity.getUrl();
				if ("txt".equals(type)) {
					// 文字公告在对话框关闭时再回调登录
					callLoginCb = false;
					XiPuDialog.Bulider builder = new XiPuDialog.Bulider(this);
					// The dialog cannot be cancelled by back or outside taps, so its button is the
					// only way on.
					builder.setTitle(title).setMessage(content).setConfirm(SOCommonUtil.S(this, "xp_confirm")).setButtonState(1).setCanceable(false);
					builder.setPositiveButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A non-empty notice URL is opened in the system viewer with
							// ACTION_VIEW each time the button is tapped.
							if (!TextUtils.isEmpty(url)) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(url);
								intent.setData(content_url);
								startActivity(intent);
							}
							// Only a can_close value of "1" lets the button close the dialog and
							// report success; any other value leaves the dialog up and login
							// unreported.
							if ("1".equals(can_close)) {
								dialog.dismiss();
								loginCallBack(userEntity);
							}
						}
					});
					builder.create().show();
				} else if ("img".equals(type)) {
					Intent intent = new Intent(this, ImageNotifyActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("image", image);
					intent.putExtra("url", url);
					intent.putExtra("width", width);
					intent.putExtra("height", height);
					intent.putExtra("can_close", can_close);
					// NEW_TASK and CLEAR_TOP are set on the notice activity's intent; this
					// activity then reports success and finishes below.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if ("html".equals(type)) {
					Intent intent = new Intent(this, WebNotifyActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("url", url);
					intent.putExtra("width", width);
					intent.putExtra("height", height);
					intent.putExtra("can_close", can_close);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			// Also true when there is no notice or its type is not txt, img or html, so login
			// always reports unless a text notice took over.
			if(callLoginCb){
				loginCallBack(userEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports sign, openid, timestamp, guest flag and real-name flag to the callback returned by
	 * getCallback, then closes the activity. A null user sends an empty map.
	 */
	protected void loginCallBack(UserEntity entity) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (entity != null) {
			map.put("sign", entity.getSign());
			map.put("openid", entity.getOpenid());
			map.put("timestamp", entity.getTimestamp());
			map.put("is_guest", entity.getIs_guest());
			map.put("has_realauth", entity.getHas_realauth());
		}
		getCallback().loginSuccess(map);
		finish();
	}

	/**
	 * Prefills the login fields from the last entry of the saved list and highlights the login
	 * button; with no saved users the register button gets the filled style.
	 */
	private void obtainLastUserInfo() {
		List<UserEntity> mList = XiPuUtil.getUserEntityList();
		if (mList != null && mList.size() > 0) {
			UserEntity usr = mList.get(mList.size() - 1);
			mXpEt_login_username.setText(usr.getUsername());
			mXpEt_login_password.setText(usr.getPassword());
			mXpEt_login_username.setSelection(mXpEt_login_username.getText().toString().length());
			mXpEt_login_password.setSelection(mXpEt_login_password.getText().toString().length());
			setHandleState(SELECTED_LOGIN);
		} else {
			setHandleState(SELECTED_REGISTER);
		}
	}

	/**
	 * SELECTED_LOGIN gives the login button a solid red background and white text and the register
	 * button a red border and red text; SELECTED_REGISTER swaps them. Any other value gives both
	 * the bordered style.
	 */
	private void setHandleState(int handleType) {
		int xp_tv_login_now_color = getResources().getColor(SELECTED_LOGIN == handleType ? android.R.color.white : android.R.color.holo_red_dark);
		int xp_tv_login_now_res = SOCommonUtil.getRes4Dra(this, SELECTED_LOGIN == handleType ? "xp_bg_tv_red" : "xp_bg_border_tv_red");
		int xp_tv_register_now_color = getResources().getColor(SELECTED_REGISTER != handleType ? android.R.color.holo_red_dark : android.R.color.white);
		int xp_tv_register_now_res = SOCommonUtil.getRes4Dra(this, SELECTED_REGISTER != handleType ? "xp_bg_border_tv_red" : "xp_bg_tv_red");
		mXpTv_login_now_login.setTextColor(xp_tv_login_now_color);
		mXpTv_login_now_login.setBackgroundResource(xp_tv_login_now_res);
		mXpTv_login_onekey_register.setTextColor(xp_tv_register_now_color);
		mXpTv_login_onekey_register.setBackgroundResource(xp_tv_register_now_res);
	}

	/**
	 * When the find-password, agreement or pay URL is missing, it shows a progress dialog and
	 * sends message 0, which runs exactly one config request. Its finish sends message 1, which
	 * wires the URL views and closes the dialog. With all three present, the views are wired at
	 * once.
	 */
	private void checkConfigData() {
		if (TextUtils.isEmpty(XiPuUtil.getFindPasswordUrl(this)) || TextUtils.isEmpty(XiPuUtil.getAgreementUrl(this))
				|| TextUtils.isEmpty(XiPuUtil.getPayUrl(this))) {
			XiPuUtil.showProgress(this, false, 0);
			// The no-argument Handler binds to the looper of the thread that creates it, so
			// handleMessage runs there.
			checkConfigDataHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 0: 检查配置; 1: 配置请求已结束, 不再请求
					if (msg.what == 0 && (TextUtils.isEmpty(XiPuUtil.getFindPasswordUrl(LoginActivity.this)) || TextUtils.isEmpty(XiPuUtil.getAgreementUrl(LoginActivity.this))
							|| TextUtils.isEmpty(XiPuUtil.getPayUrl(LoginActivity.this)))) {
						// Message 1 always goes to the else branch, so a request that still leaves
						// URLs empty does not loop into another request.
						obtainConfig();
					} else {
						initUrlView();
						XiPuUtil.cancelProgress();
					}
				}
			};
			checkConfigDataHandler.sendEmptyMessage(0);
		} else {
			initUrlView();
		}
	}

	/**
	 * Requests app configuration and stores only the keys present in the response. The help and
	 * new-game URLs are always rewritten: empty unless their show flag is exactly "1" and a URL is
	 * given.
	 */
	public void obtainConfig() {
		HashMap<String, String> params = XiPuUtil.getCommonParams(this);
		params.put("app_id", XiPuUtil.getAppId());
		params.put("lang", XiPuUtil.getShorthand());

		SORequestParams rq = new SORequestParams("https://pt.sdkplatform.example/v1/app/config", params);

		SOHttpConnection.post(this, rq, new SOCallBack.SOCommonCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					String[] params = SOJsonMapper.fromJson(result);
					SOLogUtil.i(TAG, params.toString(), XiPuUtil.isDebug());
					if (params.length != 0) {
						JSONObject object = new JSONObject(params[1]);
						// has() guards keep earlier stored values when the server omits a key,
						// rather than overwriting them with empty strings.
						if (object.has("password_url")) {
							XiPuUtil.setFindPasswordUrl(LoginActivity.this, object.optString("password_url"));
						}
						if (object.has("agreement_url")) {
							XiPuUtil.setAgreementUrl(LoginActivity.this, object.optString("agreement_url"));
						}
						if (object.has("pay_url")) {
							XiPuUtil.setPayUrl(LoginActivity.this, object.optString("pay_url"));
						}
						if (object.has("use_randname")) {
							XiPuUtil.setUseRandName(LoginActivity.this, object.optString("use_randname"));
						}
						if (object.has("randname_prefix")) {
							XiPuUtil.setRandNamePrefix(LoginActivity.this, object.optString("randname_prefix"));
						}
						if (object.has("broadcast")) {
							XiPuUtil.setNoticeEntityList(LoginActivity.this, object.optString("broadcast"));
						}

						// For example, show_suggest "0" with a valid suggest_url still stores an
						// empty URL, which keeps the title button hidden in initUrlView.
						String newGameUrl = "";
						if (object.has("show_suggest") && "1".equals(object.optString("show_suggest")) && object.has("suggest_url")
								&& !TextUtils.isEmpty(object.optString("suggest_url"))) {
							newGameUrl = object.optString("suggest_url");
						}
						XiPuUtil.setNewGameUrl(LoginActivity.this, newGameUrl);

						String helpUrl = "";
						if (object.has("show_help") && "1".equals(object.optString("show_help")) && object.has("help_url")
								&& !TextUtils.isEmpty(object.optString("help_url"))) {
							helpUrl = object.optString("help_url");
						}
						XiPuUtil.setHelpUrl(LoginActivity.this, helpUrl);
					}
				} catch (Exception e) {
					SOLogUtil.i(TAG, e.toString(), XiPuUtil.isDebug());
					e.printStackTrace();
				}
			}

			@Override
			public void onHttpError(Throwable ex, boolean isOnCallback) {
				SOLogUtil.i(TAG, ex.toString(), XiPuUtil.isDebug());
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException cex) {
				SOLogUtil.i(TAG, cex.toString(), XiPuUtil.isDebug());
			}

			@Override
			public void onFinished() {
				// Always sends 1, so the handler stops waiting whether the request succeeded or
				// failed.
				checkConfigDataHandler.sendEmptyMessage(1);
			}
		});

	}

	/**
	 * Shows the help and new-game title buttons and wires the find-password, agreement and notice
	 * views from the stored URLs. Each part acts only when its URL or list is present, and it runs
	 * on the UI thread because it is called from the handler and on the first pass.
	 */
	protected void initUrlView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(XiPuUtil.getHelpUrl(LoginActivity.this))) {
					mXpIb_login_title_help.setVisibility(View.VISIBLE);
					mXpIb_login_title_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(LoginActivity.this, BrowserActivity.class);
							intent.putExtra("url", XiPuUtil.getHelpUrl(LoginActivity.this));
							startActivity(intent);
						}
					});
				}
				if (!TextUtils.isEmpty(XiPuUtil.getNewGameUrl(LoginActivity.this))) {
					mXpIb_login_title_newgame.setVisibility(View.VISIBLE);
					mXpIb_login_title_newgame.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(LoginActivity.this, BrowserActivity.class);
							intent.putExtra("url", XiPuUtil.getNewGameUrl(LoginActivity.this));
							startActivity(intent);
						}
					});
				}
				if (!TextUtils.isEmpty(XiPuUtil.getFindPasswordUrl(LoginActivity.this))) {
					// Setting a listener replaces the one the view already had, including this
					// activity as listener, so clicks then go straight to the browser.
					mXpTv_login_find_password.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(LoginActivity.this, BrowserActivity.class);
							intent.putExtra("url", XiPuUtil.getFindPasswordUrl(LoginActivity.this));
							startActivity(intent);
						}
					});
				}
				// The agreement link on the account panel forces landscape in the browser; the
				// phone panel's link passes no screen type.
				if (!TextUtils.isEmpty(XiPuUtil.getAgreementUrl(LoginActivity.this))) {
					mXpTv_register_account_agree_protocol2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(LoginActivity.this, BrowserActivity.class);
							intent.putExtra("url", XiPuUtil.getAgreementUrl(LoginActivity.this));
							intent.putExtra("screen_type", XiPuSDK.SENSOR_LANDSCAPE);
							startActivity(intent);
						}
					});
					mXpTv_register_phone_agree_protocol2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(LoginActivity.this, BrowserActivity.class);
							intent.putExtra("url", XiPuUtil.getAgreementUrl(LoginActivity.this));
							startActivity(intent);
						}
					});
				}
				List<NoticeEntity> mList = XiPuUtil.getNoticeEntityList(LoginActivity.this);
				if (mList != null && mList.size() != 0) {
					mXpIv_login_horn.setVisibility(View.VISIBLE);
					// The marquee is built at run time and placed to the right of the horn icon
					// inside the notice bar.
					MarqueeView marqueeView = new MarqueeView(LoginActivity.this);
					marqueeView.setAnimDuration(500);
					marqueeView.setInterval(2000);
					marqueeView.setTextColor(SOCommonUtil.getRes4Col(LoginActivity.this, "xp_black_font"));
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					layoutParams.addRule(RelativeLayout.RIGHT_OF, SOCommonUtil.getRes4Id(LoginActivity.this, "xp_iv_login_horn"));
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					layoutParams.leftMargin = SODensityUtil.dip2px(LoginActivity.this, 4);
					marqueeView.setLayoutParams(layoutParams);
					mXpLayout_login_notice.addView(marqueeView);
					// Each notice title is passed to the marquee, and titles with a URL are passed
					// again with a listener that opens the URL with ACTION_VIEW.
					for (int i = 0; i < mList.size(); i++) {
						final NoticeEntity noticeEntity = mList.get(i);
						marqueeView.startWithText(noticeEntity.getTitle());
						if (!TextUtils.isEmpty(noticeEntity.getUrl())) {
							marqueeView.startWithTextListener(noticeEntity.getTitle(), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse(noticeEntity.getUrl());
									intent.setData(content_url);
									startActivity(intent);
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * Shows one panel and hides the main and registration panels. Main and account registration
	 * also set the root height in dp; the other panels keep the current height.
	 */
	private void switchShowView(int showView) {
		if (MAIN_VIEW == showView) {
			mXpLayout_login_register_phone.setVisibility(View.GONE);
			mXpLayout_login_register_account.setVisibility(View.GONE);
			mXpLayout_login_main.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mXpLayout_login_root.getLayoutParams();
			// Root height in dp converted with dpToPx; setting the field on the existing
			// LayoutParams changes them in place.
			mLayoutParams.height = dpToPx(274);
			mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(this, "xp_title_login"));
		} else if (REGISTERACCOUNT_VIEW == showView) {
			// Each visit to this panel resets the password to visible with the open-eye icon,
			// matching isShowPwd_Register = true.
			isShowPwd_Register = true;
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mXpLayout_login_root.getLayoutParams();
			mLayoutParams.height = dpToPx(380);
			mXpIb_register_showpwd.setImageResource(mXpRes_eye_open);
			mXpEt_register_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			mXpLayout_login_main.setVisibility(View.GONE);
			mXpLayout_login_register_phone.setVisibility(View.GONE);
			mXpLayout_login_register_account.setVisibility(View.VISIBLE);
			mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(this, "xp_title_register_account"));
			boolean useRandName = XiPuUtil.getUseRandName(this);
			// A random name and password are prefilled only when config enables it and no account
			// has been saved on this device; otherwise both fields are cleared.
			if (useRandName && XiPuUtil.getUserEntityList().size() == 0) {
				String randNamePrefix = XiPuUtil.getRandNamePrefix(this);
				// Falls back to the prefix "k" when config gave none, so the generator always gets
				// a non-empty prefix.
				if (TextUtils.isEmpty(randNamePrefix)) {
					randNamePrefix = "k";
				}
				// Element 0 is the generated name and element 1 the generated password.
				String[] strings = SOStringUtil.creatRandomAccount(randNamePrefix);
				mXpEt_register_account.setText(strings[0]);
				mXpEt_register_password.setText(strings[1]);
			} else {
				mXpEt_register_account.setText("");
				mXpEt_register_password.setText("");
			}
		} else if (REGISTERPHONE_VIEW == showView) {
			mXpLayout_login_main.setVisibility(View.GONE);
			mXpLayout_login_register_account.setVisibility(View.GONE);
			mXpLayout_login_register_phone.setVisibility(View.VISIBLE);
			mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(this, "xp_title_register_phone"));
			// The phone panel always opens with empty phone and code fields.
			mXpEt_register_phone.setText("");
			mXpEt_register_code.setText("");
		} else if (BINDIDENTITY_VIEW == showView) {
			mXpLayout_login_main.setVisibility(View.GONE);
			mXpLayout_login_register_account.setVisibility(View.GONE);
			mXpLayout_login_register_phone.setVisibility(View.GONE);
			mXpLayout_login_bind_identity.setVisibility(View.VISIBLE);
			mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(this, "xp_title_bind_identity"));
		} else if (BINDPHONE_VIEW == showView) {
			mXpLayout_login_main.setVisibility(View.GONE);
			mXpLayout_login_register_account.setVisibility(View.GONE);
			mXpLayout_login_register_phone.setVisibility(View.GONE);
			mXpLayout_login_bind_phone.setVisibility(View.VISIBLE);
			mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(this, "xp_title_bind_phone"));
		} else if (CHANGEUSERNAME_VIEW == showView) {
			mXpLayout_login_main.setVisibility(View.GONE);
			mXpLayout_login_register_account.setVisibility(View.GONE);
			mXpLayout_login_register_phone.setVisibility(View.GONE);
			mXpLayout_login_change_username.setVisibility(View.VISIBLE);
			mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(this, "xp_title_change_username"));
		}
	}

	/**
	 * Multiplies by the screen density and rounds; 380 dp at density 1.5 gives 570 px, and 274 dp
	 * at density 2.0 gives 548 px.
	 */
	public int dpToPx(int dp) {
		return Math.round(dp * (getResources().getDisplayMetrics().density));
	}

	/**
	 * 按键屏蔽
	 */
	@Override
	public void onBackPressed() {

	}

	/*************** 初始化布局 ******************/
	private void initLayoutView() {
		// Views are found by resource name through backViewByName and cast to the types the fields
		// expect.
		mXpLayout_login_root = (RelativeLayout) backViewByName("xp_layout_login_root");
		mXpLayout_login_title = (RelativeLayout) backViewByName("xp_layout_login_title");
		mXpLayout_login_main = (RelativeLayout) backViewByName("xp_layout_login_main");
		mXpLayout_login_register_account = (RelativeLayout) backViewByName("xp_layout_login_register_account");
		mXpLayout_login_register_phone = (RelativeLayout) backViewByName("xp_layout_login_register_phone");
		mXpLayout_login_bind_phone = (RelativeLayout) backViewByName("xp_layout_login_bind_phone");
		mXpLayout_login_bind_identity = (RelativeLayout) backViewByName("xp_layout_login_bind_identity");
		mXpLayout_login_change_username = (RelativeLayout) backViewByName("xp_layout_login_change_username");
	}

	/*************** 初始化标题 ******************/
	private void initTitleView() {
		mXpTv_login_title_name = (TextView) backViewByName("xp_tv_login_title_name");
		mXpIb_login_title_help = (ImageButton) backViewByName("xp_ib_login_title_help");
		mXpIb_login_title_newgame = (ImageButton) backViewByName("xp_ib_login_title_newgame");
	}

	/*************** 初始化登录界面 ******************/
	private void initMainView() {
		// 登录界面
		mXpIb_login_userlist = (ImageButton) backViewByName("xp_ib_login_userlist");
		mXpEt_login_username = (EditText) backViewByName("xp_et_login_username");
		mXpIb_login_showpwd = (ImageButton) backViewByName("xp_ib_login_showpwd");
		mXpEt_login_password = (EditText) backViewByName("xp_et_login_password");
		mXpCb_login_remember_password = (CheckBox) backViewByName("xp_cb_login_remember_password");
		mXpTv_login_remember_password = (TextView) backViewByName("xp_tv_login_remember_password");
		mXpTv_login_find_password = (TextView) backViewByName("xp_tv_login_find_password");
		mXpTv_login_now_login = (TextView) backViewByName("xp_tv_login_now_login");
		mXpTv_login_onekey_register = (TextView) backViewByName("xp_tv_login_onekey_register");
		mXpLayout_login_notice = (RelativeLayout) backViewByName("xp_layout_login_notice");
		mXpIv_login_horn = (ImageView) backViewByName("xp_iv_login_horn");

		mXpLv_login_userlist = (ListView) backViewByName("xp_lv_login_userlist");
	}

	/*************** 初始化普通注册界面 ******************/
	private void initRegisterAccountView() {
		mXpEt_register_account = (EditText) backViewByName("xp_et_register_account");
		mXpIb_register_showpwd = (ImageButton) backViewByName("xp_ib_register_showpwd");
		mXpEt_register_password = (EditText) backViewByName("xp_et_register_password");
		// The email field and send button use ids with "account" in their names; onClick compares
		// against the same names.
		mXpEt_register_email = (EditText) backViewByName("xp_et_register_account_mail");
		mXpTv_register_email_sendcode = (TextView) backViewByName("xp_tv_register_account_sendcode");
		mXpEt_register_email_code = (EditText) backViewByName("xp_et_register_account_code");
		mXpCb_register_account_agree_protocol = (CheckBox) backViewByName("xp_cb_register_account_agree_protocol");
		mXpTv_register_account_agree_protocol1 = (TextView) backViewByName("xp_tv_register_account_agree_protocol1");
		mXpTv_register_account_agree_protocol2 = (TextView) backViewByName("xp_tv_register_account_agree_protocol2");
		mXpTv_register_account_register = (TextView) backViewByName("xp_tv_register_account_register");
		mXpTv_register_account_have_account = (TextView) backViewByName("xp_tv_register_account_have_account");
		mXpTv_register_account_phone_register = (TextView) backViewByName("xp_tv_register_account_phone_register");
	}

	/*************** 初始化手机号注册界面 ******************/
	private void initRegisterPhoneView() {
		mXpEt_register_phone = (EditText) backViewByName("xp_et_register_phone");
		mXpTv_register_sendcode = (TextView) backViewByName("xp_tv_register_sendcode");
		mXpEt_register_code = (EditText) backViewByName("xp_et_register_code");
		mXpCb_register_phone_agree_protocol = (CheckBox) backViewByName("xp_cb_register_phone_agree_protocol");
		mXpTv_register_phone_agree_protocol1 = (TextView) backViewByName("xp_tv_register_phone_agree_protocol1");
		mXpTv_register_phone_agree_protocol2 = (TextView) backViewByName("xp_tv_register_phone_agree_protocol2");
		mXpTv_register_phone_register = (TextView) backViewByName("xp_tv_register_phone_register");
		mXpTv_register_phone_have_account = (TextView) backViewByName("xp_tv_register_phone_have_account");
		mXpTv_register_phone_account_register = (TextView) backViewByName("xp_tv_register_phone_account_register");
	}

	/*************** 初始化绑定手机界面 ******************/
	private void initBindPhoneView() {
		mXpEt_bind_phone = (EditText) backViewByName("xp_et_bind_phone");
		mXpTv_bind_sendcode = (TextView) backViewByName("xp_tv_bind_sendcode");
		mXpEt_bind_code = (EditText) backViewByName("xp_et_bind_code");
		mXpCb_bind_phone_remind = (CheckBox) backViewByName("xp_cb_bind_phone_remind");
		mXpTv_bind_phone_remind = (TextView) backViewByName("xp_tv_bind_phone_remind");
		mXpTv_bind_phone_confirm = (TextView) backViewByName("xp_tv_bind_phone_confirm");
		mXpTv_bind_phone_jump = (TextView) backViewByName("xp_tv_bind_phone_jump");
	}

	/*************** 初始化绑定身份界面 ******************/
	private void initBindIdentityView() {
		mXpEt_bind_identity_name = (EditText) backViewByName("xp_et_bind_identity_name");
		mXpEt_bind_identity_card = (EditText) backViewByName("xp_et_bind_identity_card");
		mXpTv_bind_identity_confirm = (TextView) backViewByName("xp_tv_bind_identity_confirm");
		mXpTv_bind_identity_cancel = (TextView) backViewByName("xp_tv_bind_identity_cancel");
	}

	/*************** 初始化重命名界面 ******************/
	private void initChangeUsernameView() {
		mXpEt_change_username = (EditText) backViewByName("xp_et_change_username");
		mXpCb_change_username_remind = (CheckBox) backViewByName("xp_cb_change_username_remind");
		mXpTv_change_username_remind = (TextView) backViewByName("xp_tv_change_username_remind");
		mXpTv_change_username_confirm = (TextView) backViewByName("xp_tv_change_username_confirm");
		mXpTv_change_username_jump = (TextView) backViewByName("xp_tv_change_username_jump");
	}

	/**
	 * Resolves drawable ids by name once, so later code passes plain ints to setImageResource and
	 * setBackgroundResource.
	 */
	private void initRes() {
		mXpRes_arrow_up = SOCommonUtil.getRes4Dra(this, "xp_login_user_arrow_up");
		mXpRes_arrow_down = SOCommonUtil.getRes4Dra(this, "xp_login_user_arrow_down");
		mXpRes_eye_close = SOCommonUtil.getRes4Dra(this, "xp_login_user_eye_close");
		mXpRes_eye_open = SOCommonUtil.getRes4Dra(this, "xp_login_user_eye_open");
		mXpRes_checkbox_empty = SOCommonUtil.getRes4Dra(this, "xp_checkbox_empty");
		mXpRes_checkbox_select = SOCommonUtil.getRes4Dra(this, "xp_checkbox_select");
	}

}
