/*
 * Connects the game to the server URLs in XiPuConfigInfo, to in-app billing and to web pages. init
 * loads local config and users, builds the billing helper through thirdInit and posts activation
 * if that has not happened yet. Later calls use the activity, callback and billing helper stored
 * by init, so init must run first. Activation, role events and pay orders are server posts made
 * through post, with a ServerCallBack that parses each reply. Login, pay, the user center and ball
 * menu links open activities instead. A purchase goes from payGoogle to the billing listener, then
 * to makePayOrder, whose reply reaches the game callback.
 */
package com.valtavo.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.entity.BallMenuEntity;
import com.valtavo.msdk.entity.RoleEntity;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.util.LocalMgrUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;
import java.util.List;

public class BXiPuSDK implements IXiPuSDK {

    private static final String TAG = BXiPuSDK.class.getName();

    /**
     * Set by init. thirdInit, payGoogle, queryPurchasesInApp and makePayOrder use it because they
     * are not given an activity of their own.
     */
    private Activity mActivity;
    /**
     * Receives pay results from the billing listener and from the pay order reply. It is null
     * until init runs.
     */
    private XiPuSDKCallback mCallback;
    /**
     * Built by thirdInit. payGoogle, finishTransaction and queryPurchasesInApp call it, so they
     * need init first.
     */
    private GoogleBillingUtil mBillingUtil;
    /** 商品 -> 下单时 payGoogle 的 json */
    private final HashMap<String, String> mPayJsons = new HashMap<String, String>();
    /** 玩乐球 */
    private View mBallView;

    @Override
    public void init(Activity activity, XiPuSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        XiPuUtil.loadConfig(activity);
        XiPuUtil.loadUserList(activity);
        XiPuUtil.obtainConfig(activity);
        // thirdInit builds the billing helper on mActivity, so it has to come after the assignment
        // above.
        thirdInit();
        // Only a parsed reply to activate sets the flag. A failed post leaves it unset, so the
        // next init posts again.
        if (!XiPuUtil.isActivate(activity)) {
            activate(activity);
        }
    }

    public void setLang(Context context, String language) {
        LocalMgrUtils.setLanguage(context, language);
    }

    public void setLangShorthand(String shorthand) {
        XiPuUtil.setShorthand(shorthand);
    }

    /**
     * The billing listeners route results in two ways. A successful purchase becomes a server pay
     * order through makePayOrder. A failure or cancel goes straight to the game callback, with the
     * response code passed as its decimal string.
     */
    @Override
    public void thirdInit() {
        mBillingUtil = GoogleBillingUtil.getInstance().build(mActivity, XiPuUtil.getGooglePublicKey(),
                new GoogleBillingUtil.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseSuccess(GoogleBillingUtil.Purchase purchase) {
                        makePayOrder(purchase);
                    }

                    @Override
                    public void onPurchaseFail(int responseCode) {
                        mCallback.payFailure(String.valueOf(responseCode));
                    }

                    @Override
                    public void onPurchaseCancel() {
                        mCallback.payCancel();
                    }
                });
    }

    @Override
    public void onCreate(Activity activity, Intent intent) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    /**
     * 登录后回到游戏时显示玩乐球
     */
    @Override
    public void onResume(Activity activity) {
        // The null check stops repeated resumes from stacking more ball views. Nothing is shown
        // while XiPuUtil has no user entity.
        if (mBallView == null && XiPuUtil.getUserEntity() != null) {
            showBallMenu(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // hideBallMenu also clears mBallView, so a later onResume can build the ball again.
        hideBallMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void welcome(Activity activity) {
    }

    /**
     * Starts from the common params and adds app_id. The reply body is not read: any parsed reply
     * sets the activated flag, and errors are only passed to the log.
     */
    @Override
    public void activate(final Activity activity) {
        HashMap<String, String> params = XiPuUtil.getCommonParams(activity);
        params.put("app_id", XiPuUtil.getAppId());
        post(activity, XiPuConfigInfo.ACTIVATE_URL, params, new ServerCallBack() {
            @Override
            void onResult(String[] result) {
                XiPuUtil.setActivate(activity);
            }
        });
    }

    @Override
    public void login(Activity activity) {
        // Login runs inside LoginActivity. It is started without a request code, so no result
        // comes back through onActivityResult here.
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 退出游戏确认框, 取消按钮无监听时只关闭对话框
     */
    public void exitShow(final Activity activity) {
        XiPuDialog.Bulider builder = new XiPuDialog.Bulider(activity);
        builder.setMessage(SOCommonUtil.S(activity, "xp_tip_exit_game"))
                .setConfirm(SOCommonUtil.S(activity, "xp_confirm"))
                .setCancel(SOCommonUtil.S(activity, "xp_cancel"));
        // Confirm dismisses first and then finishes the activity, so the dialog window is closed
        // before the activity goes away.
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Payment runs in BrowserActivity, and the role and order data travel as intent extras. Amount
     * and product id are sent as strings: rmb 30 and productId 1001 give "30" and "1001", with the
     * product id in "cp_callback".
     */
    @Override
    public void pay(Activity activity, RoleEntity role, int rmb, String productName, int productId) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("server_id", role.getServerid());
        intent.putExtra("server_name", role.getServername());
        intent.putExtra("role_id", role.getRoleid());
        intent.putExtra("role_name", role.getRolename());
        intent.putExtra("role_level", role.getRolelevel());
        intent.putExtra("vip_level", role.getViplevel());
        intent.putExtra("remainder", role.getRemainder());
        intent.putExtra("amount", String.valueOf(rmb));
        intent.putExtra("cp_callback", String.valueOf(productId));
        intent.putExtra("screen_type", BuildConfig.SCREEN_TYPE);
        activity.startActivity(intent);
    }

    /**
     * Opens the user center URL in BrowserActivity, passing the build's screen type like pay does.
     */
    public void showUserCenter(Activity activity) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", XiPuConfigInfo.USERCENTER);
        intent.putExtra("screen_type", BuildConfig.SCREEN_TYPE);
        activity.startActivity(intent);
    }

    @Override
    public void createRole(Activity activity, RoleEntity role) {
        postRole(activity, XiPuConfigInfo.CREATEROLE_URL, role);
    }

    @Override
    public void loginRole(Activity activity, RoleEntity role) {
        postRole(activity, XiPuConfigInfo.LOGINROLE_URL, role);
    }

    @Override
    public void upgradeRole(Activity activity, RoleEntity role) {
        postRole(activity, XiPuConfigInfo.ROLEUPGRADE_URL, role);
    }

    /**
     * createRole, loginRole and upgradeRole share this method and differ only in the URL. It
     * starts from an empty map rather than XiPuUtil.getCommonParams. The plain ServerCallBack
     * ignores a successful reply and only logs errors.
     */
    private void postRole(Activity activity, String url, RoleEntity role) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", XiPuUtil.getAppId());
        params.put("accesstoken", XiPuUtil.getAccesstoken());
        params.put("server_id", role.getServerid());
        params.put("server_name", role.getServername());
        params.put("role_id", role.getRoleid());
        params.put("role_name", role.getRolename());
        params.put("role_level", role.getRolelevel());
        params.put("vip_level", role.getViplevel());
        params.put("remainder", role.getRemainder());
        post(activity, url, params, new ServerCallBack());
    }

    /**
     * 谷歌支付, json 含 productId 与 type
     */
    public void payGoogle(String json) {
        JSONObject object = JSON.parseObject(json);
        // The json is stored under its productId before the purchase starts, because makePayOrder
        // looks it up by the purchase's product id. A second payGoogle for the same product
        // replaces the earlier json.
        mPayJsons.put(object.getString("productId"), json);
        mBillingUtil.purchase(mActivity, object.getString("productId"), object.getString("type"));
    }

    /**
     * 消耗已发货的商品
     */
    public void finishTransaction(String productId) {
        // Consumes by product id through the billing helper. The entry kept in mPayJsons is left
        // in place.
        mBillingUtil.consume(productId);
    }

    /**
     * 补单: 已购未消耗的商品重新下单
     */
    public void queryPurchasesInApp() {
        // Each returned purchase goes through makePayOrder as if it had just been bought. Its json
        // param is whatever mPayJsons holds for that product, which is null when this instance has
        // not stored one.
        for (GoogleBillingUtil.Purchase purchase : mBillingUtil.queryPurchasesInApp()) {
            makePayOrder(purchase);
        }
    }

    /**
     * Sends the purchase's original json together with the stored order json to the pay order URL.
     * On a parsed reply, result[1] goes to paySuccess. Error text goes to payFailure instead of
     * the log, because onFailure is overridden without calling the default.
     */
    private void makePayOrder(GoogleBillingUtil.Purchase purchase) {
        HashMap<String, String> params = XiPuUtil.getCommonParams(mActivity);
        params.put("app_id", XiPuUtil.getAppId());
        params.put("accesstoken", XiPuUtil.getAccesstoken());
        params.put("product_id", purchase.getProductId());
        params.put("purchase", purchase.getOriginalJson());
        params.put("json", mPayJsons.get(purchase.getProductId()));
        post(mActivity, XiPuConfigInfo.MAKE_PAY_ORDER, params, new ServerCallBack() {
            @Override
            void onResult(String[] result) {
                mCallback.paySuccess(result[1]);
            }

            @Override
            void onFailure(String message) {
                mCallback.payFailure(message);
            }
        });
    }

    /**
     * Builds the floating ball in code: a title that toggles a hidden list, with one item per
     * BallMenuEntity. Each item opens its URL in BrowserActivity. The whole view is laid over the
     * activity content and kept in mBallView, so hideBallMenu can remove it.
     */
    private void showBallMenu(final Activity activity) {
        LinearLayout ball = new LinearLayout(activity);
        ball.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(SOCommonUtil.S(activity, "xp_ball_menu"));
        title.setBackgroundResource(SOCommonUtil.getRes4Dra(activity, "xp_bg_tv_red"));
        title.setTextColor(activity.getResources().getColor(android.R.color.white));
        ball.addView(title);
        final LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setVisibility(View.GONE);
        List<BallMenuEntity> entities = XiPuUtil.getMenuEntityList();
        // A null entity list still gives a title, with an empty list under it.
        for (int i = 0; entities != null && i < entities.size(); i++) {
            final BallMenuEntity entity = entities.get(i);
            TextView item = new TextView(activity);
            item.setText(entity.getName());
            item.setBackgroundResource(SOCommonUtil.getRes4Dra(activity, "xp_bg_border_tv_red"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is folded before leaving, so it is closed when the user comes back.
                    menu.setVisibility(View.GONE);
                    Intent intent = new Intent(activity, BrowserActivity.class);
                    intent.putExtra("url", entity.getUrl());
                    activity.startActivity(intent);
                }
            });
            menu.addView(item);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.setVisibility(menu.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        ball.addView(menu);
        activity.addContentView(ball, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mBallView = ball;
    }

    public void hideBallMenu() {
        // Removes the ball from the parent that addContentView gave it, then clears the field so
        // onResume may build a new one.
        if (mBallView != null) {
            ((ViewGroup) mBallView.getParent()).removeView(mBallView);
            mBallView = null;
        }
    }

    @Override
    public XiPuSDKCallback getCallback() {
        return mCallback;
    }

    /**
     * Every server call goes through here. The callback's onSuccess, onHttpError and onCodeError
     * choose between onResult and onFailure.
     */
    private void post(Context context, String url, HashMap<String, String> params, ServerCallBack callBack) {
        SOHttpConnection.post(context, new SORequestParams(url, params), callBack);
    }

    /**
     * 服务器应答: 成功交给 onResult, 其余交给 onFailure
     */
    private static class ServerCallBack implements SOCallBack.SOCommonCallBack<String> {

        /**
         * By default a successful reply is ignored. activate and makePayOrder override this.
         */
        void onResult(String[] result) {
        }

        /**
         * By default errors are only logged, with XiPuUtil.isDebug() passed to SOLogUtil.i.
         * makePayOrder overrides this to report to the game instead.
         */
        void onFailure(String message) {
            SOLogUtil.i(TAG, message, XiPuUtil.isDebug());
        }

        @Override
        public void onSuccess(String result) {
            String[] params;
            // If SOJsonMapper cannot turn the reply into a String[], it counts as a failure with
            // the exception message, and onResult is not called.
            try {
                params = SOJsonMapper.fromJson(result);
            } catch (Exception e) {
                onFailure(e.getMessage());
                return;
            }
            onResult(params);
        }

        @Override
        public void onHttpError(Throwable ex, boolean isOnCallback) {
            // HTTP errors and code errors both reach onFailure as the exception's toString text.
            onFailure(ex.toString());
        }

        @Override
        public void onCodeError(SOCallBack.CodeErrorException cex) {
            onFailure(cex.toString());
        }

        @Override
        public void onFinished() {
        }
    }
}
