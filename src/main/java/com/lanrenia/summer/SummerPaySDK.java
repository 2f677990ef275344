/*
 * Connects a Cocos2d-x Lua game to the XiPu account and payment SDK, to Facebook login and
 * sharing, and to Adjust event tracking. init must run first. It stores the activity in the static
 * mContext that the static entry points post through, sets the Korean language, and registers the
 * XiPu and Facebook result callbacks. Lua calls the static methods, which parse JSON arguments and
 * post SDK calls to the UI thread. Results come back as small JSON objects with "type" and "state"
 * keys, passed on the GL thread to the one Lua function handle kept in mListener. The activity
 * must forward onActivityResult here so both SDKs receive their results.
 */
package com.lanrenia.summer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.entity.RoleEntity;
import com.valtavo.msdk.util.XDHelper;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Singleton for instance state such as the Facebook callback manager; the methods Lua calls are
 * static and share the static fields.
 */
public class SummerPaySDK {

    public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

    private static final String MERCHANT_ID = null;
    private static final String LOG_TAG = "iabv3";
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static SummerPaySDK gInstance = null;
    /**
     * Lua function handle that receives every JSON result; 0 means no listener is registered.
     */
    private static int mListener;

    private static final int RC_SIGN_IN = 9001;

    private boolean readyToPurchase = false;
    /**
     * Set only by init; the static methods throw a NullPointerException if they are called before
     * init.
     */
    private static Cocos2dxActivity mContext;

    /**
     * Created in init and shared by the login callback and every share dialog, and fed by
     * onActivityResult; it stays null until init runs.
     */
    private CallbackManager mFacebookCallbackMananger;

    private SummerPaySDK() {}

    /**
     * Creates the instance lazily on the first call without locking, so the first call should come
     * from one thread.
     */
    public static SummerPaySDK getInstance() {
        if (SummerPaySDK.gInstance == null) {
            gInstance = new SummerPaySDK();
        }

        return gInstance;
    }

    /**
     * Must run before any other method here, because it fills mContext and the Facebook callback
     * manager that they use.
     */
    public void init(Cocos2dxActivity activity) {
        mContext = activity;

        // The language is set before XiPu init, so the SDK starts with the "ko-kr" locale and the
        // "kr" shorthand.
        XiPuSDK.getInstance().setLang(mContext, "ko-kr");

        XiPuSDK.getInstance().setLangShorthand("kr");

        // The callbacks below turn each XiPu event into a JSON string for Lua. A callback posts
        // only while a handle is registered, and the call itself runs on the GL thread, where the
        // Lua bridge is used.
        XiPuSDK.getInstance()
                .init(
                        mContext,
                        new XiPuSDKCallback() {

                            @Override
                            public void loginSuccess(HashMap<String, String> userInfo) {
                                // Keys missing from the map come back as null from HashMap.get.
                                String sign = userInfo.get("sign"),
                                        openId = userInfo.get("openid"),
                                        timestamp = userInfo.get("timestamp"),
                                        isGuest = userInfo.get("is_guest"),
                                        hasRealauth = userInfo.get("has_realauth");

                                final JsonObject loginResult =
                                        Json.object()
                                                .add("type", "login")
                                                .add("state", "success")
                                                .add("timestamp", timestamp)
                                                .add("sign", sign)
                                                .add("is_guest", isGuest)
                                                .add("has_realauth", hasRealauth)
                                                .add("openId", openId);

                                // The handle is tested here before posting, but the runnable reads
                                // mListener again when it runs on the GL thread.
                                if (mListener != 0) {
                                    mContext.runOnGLThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                            mListener, loginResult.toString());
                                                }
                                            });
                                }
                            }

                            @Override
                            public void paySuccess(String... result) {
                                if (SummerPaySDK.mListener != 0) {
                                    // The first argument goes to Lua unchanged as the whole result
                                    // string. The pay page sends none: Lua then gets the pay success JSON.
                                    final String paySucessStr = result.length > 0 ? result[0]
                                            : Json.object().add("type", "pay").add("state", "success").toString();
                                    mContext.runOnGLThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                            SummerPaySDK.mListener, paySucessStr);
                                                }
                                            });
                                }
                            }

                            @Override
                            public void querySucess(String result) {
                                if (SummerPaySDK.mListener != 0) {
                                    mContext.runOnGLThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                            SummerPaySDK.mListener, result);
                                                }
                                            });
                                }
                            }

                            @Override
                            public void payFailure(String... result) {
                                // The arguments are not read, so Lua always gets the same failure
                                // object, and its "type" is the GoogleBillingUtil.Google_Pay
                                // constant, not "pay".
                                final JsonObject payResult =
                                        Json.object().add("type", GoogleBillingUtil.Google_Pay).add("state", "failure");
                                if (SummerPaySDK.mListener != 0) {
                                    mContext.runOnGLThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                            SummerPaySDK.mListener, payResult.toString());
                                                }
                                            });
                                }
                            }

                            @Override
                            public void payCancel() {
                                // A cancel uses the same Google_Pay type as a failure and differs
                                // only in "state".
                                final JsonObject payResult =
                                        Json.object().add("type", GoogleBillingUtil.Google_Pay).add("state", "cancel");
                                if (SummerPaySDK.mListener != 0) {
                                    mContext.runOnGLThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                            SummerPaySDK.mListener, payResult.toString());
                                                }
                                            });
                                }
                            }

                            @Override
                            public void payConfirm() {
                                // A "confirming" state reports a payment that is neither finished
                                // nor failed, and it uses the plain "pay" type.
                                final JsonObject payResult =
                                        Json.object().add("type", "pay").add("state", "confirming");
                                if (SummerPaySDK.mListener != 0) {
                                    mContext.runOnGLThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                            SummerPaySDK.mListener, payResult.toString());
                                                }
                                            });
                                }
                            }

                            @Override
                            public void changeAccount() {
                                // The menu is hidden on the UI thread and Lua is notified on the
                                // GL thread. These are separate posts, so they may run in either
                                // order.
                                mContext.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                XiPuSDK.getInstance().hideBallMenu();
                                            }
                                        });

                                final JsonObject switchResult =
                                        Json.object().add("type", "switch").add("state", "success");
                                if (SummerPaySDK.mListener != 0) {
                                    mContext.runOnGLThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                            SummerPaySDK.mListener, switchResult.toString());
                                                }
                                            });
                                }
                            }
                        });

        // The Facebook callback manager is created after XiPu init and must exist before
        // onActivityResult can pass Facebook results on.
        mFacebookCallbackMananger = CallbackManager.Factory.create();

        // The Facebook login results use "loginPlatform" = "facebook", which tells them apart from
        // XiPu logins that share type "login".
        LoginManager.getInstance()
                .registerCallback(
                        mFacebookCallbackMananger,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                // The token and the user id both come from the access token
                                // granted by this login.
                                final JsonObject object =
                                        Json.object()
                                                .add("state", "success")
                                                .add("loginPlatform", "facebook")
                                                .add("type", "login")
                                                .add("token", loginResult.getAccessToken().getToken())
                                                .add("userId", loginResult.getAccessToken().getUserId());

                                mContext.runOnGLThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // Here the handle is checked only when the runnable
                                                // runs, and it must be positive, unlike the XiPu
                                                // callbacks, which accept any nonzero value.
                                                if (mListener > 0) {
                                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                            mListener, object.toString());
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onCancel() {
                                final JsonObject object =
                                        Json.object()
                                                .add("state", "cancel")
                                                .add("loginPlatform", "facebook")
                                                .add("type", "login");

                                mContext.runOnGLThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mListener > 0) {
                                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                            mListener, object.toString());
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onError(FacebookException error) {
                                final JsonObject object =
                                        Json.object()
                                                .add("state", "error")
                                                .add("loginPlatform", "facebook")
                                                .add("type", "login")
                                                .add("message", error.getMessage());

                                mContext.runOnGLThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mListener > 0) {
                                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                            mListener, object.toString());
                                                }
                                            }
                                        });
                            }
                        });
    }

    /**
     * Shows a long toast through the stored activity, so it must be called on the UI thread after
     * init.
     */
    private void showToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the XiPu exit dialog on the UI thread; any outcome of it reaches Lua only through the
     * callbacks registered in init.
     */
    public static void userLogout() {
        mContext.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        XiPuSDK.getInstance().exitShow(mContext);
                    }
                });
    }

    /**
     * Starts the XiPu login on the UI thread; the result arrives later in loginSuccess, not as a
     * return value.
     */
    public static void userLogin() {
        mContext.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        XiPuSDK.getInstance().login(mContext);
                    }
                });
    }

    public static void setLanguage(String argument) {
        mContext.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {}
                });
    }

    public static void trackEvent(String argument) {
        // Parse errors are not caught here, so input that is not a JSON object throws back to the
        // caller.
        JsonObject jsonObject = Json.parse(argument).asObject();
        // A missing "method" is treated as "upgrade", matched without regard to case; any other
        // value matches no branch.
        String method = jsonObject.getString("method", "upgrade");

        if (method.equalsIgnoreCase("upgrade")) {
            // The upgrade branch reads serverId and level as strings, each with a default of "1".
            final String serverId = jsonObject.getString("serverId", "1");
            final String level = jsonObject.getString("level", "1");

            mContext.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
        } else if (method.equalsIgnoreCase("guide")) {
            mContext.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
        } else if (method.equalsIgnoreCase("archive")) {
            mContext.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
        }
    }

    /**
     * Sends one Adjust event named by the "token" field. Any parse or number error is caught and
     * printed, and then no event is sent.
     */
    public static void adjustEventTrack(String argument) {
        try {
            JsonObject jsonObject = Json.parse(argument).asObject();
            String token = jsonObject.getString("token", "");
            AdjustEvent e = new AdjustEvent(token);
            // Only this token carries revenue. For
            // {"token":"5wdxhd","price":"3300","orderId":"A1"} the event gets a revenue of 3300.0
            // in KRW and order id A1; without a price, parseDouble("") throws and nothing is
            // tracked.
            if (token.equals("5wdxhd")) {
                double price = Double.parseDouble(jsonObject.getString("price", ""));
                String orderId = jsonObject.getString("orderId", "");
                e.setRevenue(price, "KRW");
                e.setOrderId(orderId);
            }
            Adjust.trackEvent(e);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Opens the XiPu user center on the UI thread.
     */
    public static void showUserCenter() {
        mContext.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        XiPuSDK.getInstance().showUserCenter(mContext);
                    }
                });
    }

    /**
     * The JSON is parsed on the calling thread, so bad input throws before anything is posted.
     */
    public static void bugReport(String argument) {
        final JsonObject jsonObject = Json.parse(argument).asObject();

        mContext.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The fields are read with defaults of "1", "" and "0" when they are
                        // missing.
                        final String serverId = jsonObject.getString("serverId", "1");
                        final String playerName = jsonObject.getString("playerName", "");
                        final String appVersion = jsonObject.getString("appVersion", "0");
                    }
                });
    }

    /**
     * Posts the review prompt to the UI thread, because XDHelper gets the activity and a true
     * flag.
     */
    public static void appStoreReview() {
        mContext.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        XDHelper.showReviewAlert(mContext, true);
                    }
                });
    }

    public static void queryProducts(String argument) {
        // Parsing happens before the post, so malformed input throws in the caller.
        final JsonObject jsonObject = Json.parse(argument).asObject();
        mContext.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {

                    }
                });
    }

    /**
     * Starts a Google payment through XiPu. The input JSON goes through as it is, except that
     * "type" is set from "payType".
     */
    public static void purchage(String params) {
        mContext.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The parse runs inside the UI runnable, so malformed input throws on the
                        // UI thread, not in the Lua call.
                        JsonObject object = Json.parse(params).asObject();
                        String productId = object.getString("productId", "");
                        // JsonObject.set replaces a "type" that the input already has.
                        object.set("type", object.getString("payType", "consumer"));

                        // For {"productId":"p1","payType":"sub"} the SDK gets
                        // {"productId":"p1","payType":"sub","type":"sub"}; when payType is absent,
                        // "type" becomes "consumer".
                        XiPuSDK.getInstance().payGoogle(object.toString());
                    }
                });
    }

    /**
     * Reports role data to XiPu, and the "type" field picks which call is made.
     */
    public static void createRole(String argument) {
        mContext.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The same argument string is parsed twice: once into the role entity and
                        // once to read "type".
                        RoleEntity roleEntity = createRoleEntry(argument);

                        String type = Json.parse(argument).asObject().getString("type", "create");

                        // A missing type means "create", matched without regard to case; values
                        // other than create, login or upgrade send nothing.
                        if (type.equalsIgnoreCase("create")) {
                            XiPuSDK.getInstance().createRole(mContext, roleEntity);
                        } else if (type.equalsIgnoreCase("login")) {
                            XiPuSDK.getInstance().loginRole(mContext, roleEntity);
                        } else if (type.equalsIgnoreCase("upgrade")) {
                            XiPuSDK.getInstance().upgradeRole(mContext, roleEntity);
                        }
                    }
                });
    }

    /**
     * Builds a RoleEntity from JSON. Each field is read as a string, and each has a default when
     * it is missing.
     */
    protected static RoleEntity createRoleEntry(String roleInfo) {
        JsonObject jsonObject = Json.parse(roleInfo).asObject();
        RoleEntity roleEntity = new RoleEntity();
        String serverId = jsonObject.getString("serverId", "-1");
        String serverName = jsonObject.getString("serverName", "");
        String roleId = jsonObject.getString("roleId", "");
        // A missing roleName falls back to this fixed literal, and a missing vip or diamond falls
        // back to "1" and "100".
        String roleName = jsonObject.getString("roleName", "食之契约");
        String roleLevel = jsonObject.getString("roleLevel", "");
        String vip = jsonObject.getString("vip", "1");
        String diamond = jsonObject.getString("diamond", "100");

        roleEntity.setServerid(serverId);
        roleEntity.setServername(serverName);
        roleEntity.setRoleid(roleId);
        roleEntity.setRolename(roleName);
        roleEntity.setRolelevel(roleLevel);
        roleEntity.setViplevel(vip);
        roleEntity.setRemainder(diamond);

        return roleEntity;
    }

    /**
     * Both SDKs get every result; each one uses only the request codes it knows.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XiPuSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        // The check lets results arrive before init has created the manager.
        if (mFacebookCallbackMananger != null) {
            mFacebookCallbackMananger.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shares the image file at "path", with "description" as its caption, through the Facebook
     * share dialog; the outcome goes to Lua with type "share".
     */
    public static void shareFacebook(String argument) {
        final JsonObject jsonObject = Json.parse(argument).asObject();
        Log.d("LVLDL", "shareFacebook: = " + argument);
        mContext.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // A new dialog is built on each call, so a callback is registered on it
                        // each time.
                        final ShareDialog dialog = new ShareDialog(mContext);

                        // When the dialog cannot show photo content, a localized toast is shown in
                        // its place and Lua is not notified.
                        if (ShareDialog.canShow(SharePhotoContent.class)) {
                            // The callback goes on the shared manager made in init, so share
                            // results also depend on onActivityResult being forwarded.
                            dialog.registerCallback(
                                    getInstance().mFacebookCallbackMananger,
                                    new FacebookCallback<Sharer.Result>() {

                                        @Override
                                        public void onSuccess(Sharer.Result result) {
                                            final JsonObject object =
                                                    Json.object()
                                                            .add("state", "success")
                                                            .add("loginPlatform", "facebook")
                                                            .add("type", "share");

                                            mContext.runOnGLThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mListener > 0) {
                                                                Cocos2dxLuaJavaBridge
                                                                        .callLuaFunctionWithString(
                                                                                mListener, object.toString());
                                                            }
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onCancel() {
                                            final JsonObject object =
                                                    Json.object()
                                                            .add("state", "cancel")
                                                            .add("loginPlatform", "facebook")
                                                            .add("type", "share");

                                            mContext.runOnGLThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mListener > 0) {
                                                                Cocos2dxLuaJavaBridge
                                                                        .callLuaFunctionWithString(
                                                                                mListener, object.toString());
                                                            }
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onError(FacebookException error) {
                                            Log.e("DEBUG", "Share: " + error.getMessage());

                                            final JsonObject object =
                                                    Json.object()
                                                            .add("state", "error")
                                                            .add("loginPlatform", "facebook")
                                                            .add("message", error.getMessage())
                                                            .add("type", "share");

                                            mContext.runOnGLThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mListener > 0) {
                                                                Cocos2dxLuaJavaBridge
                                                                        .callLuaFunctionWithString(
                                                                                mListener, object.toString());
                                                            }
                                                        }
                                                    });
                                        }
                                    });

                            String picPath = jsonObject.getString("path", "");
                            String description = jsonObject.getString("description", "");
                            // decodeFile returns null when the path is empty, missing or not an
                            // image.
                            final Bitmap bitmap = BitmapFactory.decodeFile(picPath);

                            SharePhoto photo = null;
                            SharePhoto.Builder sb = new SharePhoto.Builder();

                            // With no bitmap the dialog is never shown, and Lua gets no share
                            // callback of any kind.
                            if (bitmap != null) {
                                photo = sb.setBitmap(bitmap).setCaption(description).build();

                                SharePhotoContent sphotoCont = new SharePhotoContent.Builder().addPhoto(photo).build();

                                dialog.show(sphotoCont);
                            }
                        } else {
                            // The message is looked up by resource name, so the app must define
                            // the string "facebook_not_installed".
                            String info_string =
                                    mContext.getString(
                                            XDHelper.getIdentifier(mContext, "facebook_not_installed", "string"));
                            Toast.makeText(mContext, info_string, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Tells XiPu that the product's transaction is complete. Unlike the other SDK calls it is
     * posted to the GL thread, not the UI thread.
     */
    public static void finishTransaction(final String productId) {
        // The try covers only the posting; an exception thrown inside the runnable later is not
        // caught here.
        try {
            mContext.runOnGLThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            XiPuSDK.getInstance().finishTransaction(productId);
                        }
                    });
        } catch (Exception e) {
            Log.d("eater", e.getMessage());
        }
    }

    /**
     * Releases any previous handle first, so only one Lua function is kept at a time.
     */
    public static void addScriptListener(int listener) {
        removeScriptListener();
        mListener = listener;
    }

    /**
     * Asks XiPu for the in-app purchases it knows of; its results come back through the callbacks
     * registered in init.
     */
    public static void queryPurchasesInApp() {
        mContext.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        XiPuSDK.getInstance().queryPurchasesInApp();
                    }
                });
    }

    /**
     * The handle is reset at once and its release runs on the GL thread, where the Lua bridge is
     * used, so a handle added next is kept. When the handle is 0, nothing is posted.
     */
    public static void removeScriptListener() {
        if (mListener != 0) {
            final int listener = mListener;
            mListener = 0;
            mContext.runOnGLThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
                        }
                    });
        }
    }
}
