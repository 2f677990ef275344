/*
 * Hosts the SDK payment page in a WebView and turns page navigations into SDK callbacks. initData
 * reads the order and role fields from the launching Intent. initView needs those fields: it adds
 * them, common parameters, a timestamp and an MD5 sign to the page URL, then loads it. The
 * WebViewClient treats kwsdk links as commands that close the screen, switch account, reload or
 * report a pay result through getCallback(), and hands other non-web schemes to other apps as
 * intents. onActivityResult sends file-chooser results back to the page and payment-activity
 * results to the callback.
 */
package com.valtavo.msdk.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.string.SOStringUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.util.XiPuUtil;

import java.net.URISyntaxException;
import java.util.HashMap;

import org.json.JSONObject;

public class BrowserActivity extends XiPuBaseActivity {

  private static final String TAG = BrowserActivity.class.getName();

  // 成员变量：
  private ValueCallback<Uri> uploadFile;
  /**
   * Pending file-chooser callbacks, one per chooser style. onActivityResult answers whichever is
   * set and then clears it.
   */
  private ValueCallback<Uri[]> uploadFileArray;
  /**
   * Base page URL. initView turns it into the full signed URL, refresh_window reloads it, and a
   * main-frame error overwrites it with the URL the view reported.
   */
  private String mUrl;
  private String mServerId,mServerName,mRoleId,mRoleName,mRoleLevel,mVipLevel,mRemainder,mAmount,mCpCallback;
  private int mXpWvId_browser;
  private WebView mXpWv_browser;
  /**
   * Payment handlers. Only mWxHandler is assigned in this class, by wxpay. The alipay and unpay
   * link branches post only when their handler is non-null.
   */
  private Handler mWxHandler, mZfbHandler, mYlHandler;

  private Handler mAliHandler;

  @Override
  public void initExecute() {
    // Builds mWxHandler. A no-argument Handler binds to the looper of the thread running this
    // call.
    wxpay();
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    //获取数据
    Intent intent = getIntent();
    // The launching Intent must carry extras. Each field below is null when its key is absent.
    Bundle bundle = intent.getExtras();
    mServerId = bundle.getString("server_id");
    mServerName = bundle.getString("server_name");
    mRoleId = bundle.getString("role_id");
    mRoleName = bundle.getString("role_name");
    mRoleLevel = bundle.getString("role_level");
    mVipLevel = bundle.getString("vip_level");
    mRemainder = bundle.getString("remainder");
    mAmount = bundle.getString("amount");
    mCpCallback = bundle.getString("cp_callback");
    // An empty or missing url extra falls back to the configured pay URL from XiPuUtil.
    if (TextUtils.isEmpty(bundle.getString("url"))){
      mUrl = XiPuUtil.getPayUrl(BrowserActivity.this);
    }else{
      mUrl = bundle.getString("url");
    }
    //设置屏幕旋转
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
      int screenType = bundle.getInt("screen_type");
      if (screenType == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
        setRequestedOrientation(screenType);
      } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
      }
    }
  }

  @Override
  public void initView() {
    setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_browser"));//获取布局
    mXpWvId_browser = SOCommonUtil.getRes4Id(this,"xp_wv_browser");//获取WebView的id
    mXpWv_browser = findViewById(mXpWvId_browser);
    String accesstoken = XiPuUtil.getAccesstoken();
    String appid = XiPuUtil.getAppId();
    String appsecret = XiPuUtil.getAppSecret();
    // Whole seconds since the epoch as a decimal string. The same value goes into both the URL and
    // the signed string.
    String timestamp = (int) (System.currentTimeMillis() / 1000) +"";
    HashMap<String, String> urlParams = XiPuUtil.getCommonParams(BrowserActivity.this);
    urlParams.put("lang", XiPuUtil.getShorthand());
    urlParams.put("app_id", appid);
    urlParams.put("accesstoken", accesstoken);
    // Concatenating with "" turns a null field into the text "null". Fields put without it, such
    // as callback and server_name, stay null.
    urlParams.put("amount", mAmount+"");
    urlParams.put("callback", mCpCallback);
    urlParams.put("server_id", mServerId+"");
    urlParams.put("server_name", mServerName);
    urlParams.put("role_id", mRoleId+"");
    urlParams.put("role_name", mRoleName);
    urlParams.put("role_level", mRoleLevel+"");
    urlParams.put("vip_level", mVipLevel+"");
    urlParams.put("remainder", mRemainder+"");
    urlParams.put("timestamp", timestamp+"");
    //参数排序
    String sourceSign="accesstoken="+accesstoken+"&amount="+mAmount+"&app_id="+appid+"&lang="+ XiPuUtil.getShorthand() +"&timestamp="+timestamp;
    //参数md5
    String targetSign = SOStringUtil.Md5(sourceSign+"|||appsecret="+appsecret);
    // The sign covers only five fields, in alphabetical key order, hashed together with the
    // secret. For example, token T, amount 6, app A, lang en and timestamp 100 hash
    // "accesstoken=T&amount=6&app_id=A&lang=en&timestamp=100|||appsecret=S". Changing the fields
    // or their order changes the sign.
    urlParams.put("sign", targetSign);
    //拼接路径
    SORequestParams params = new SORequestParams(mUrl, urlParams);
    // Uses & when the base URL already has a query and ? otherwise. So "pay?x=1" gains "&lang=…"
    // and "pay" gains "?lang=…".
    mUrl += mUrl.contains("?") ? "&" : "?";
    mUrl += params.getParamsStr();
    //webviewsetting
    mXpWv_browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    mXpWv_browser.getSettings().setJavaScriptEnabled(true);
    mXpWv_browser.getSettings().setDomStorageEnabled(true);
    mXpWv_browser.getSettings().setBuiltInZoomControls(false);
    String userAgent = mXpWv_browser.getSettings().getUserAgentString();
    mXpWv_browser.getSettings().setUserAgentString(userAgent + "; KuaiGames-v1");
    mXpWv_browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    mXpWv_browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    mXpWv_browser.requestFocus();
    mXpWv_browser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      mXpWv_browser.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }
    //WebViewClient,客户端接收网页请求
    mXpWv_browser.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        // Scheme, path and host are compared with equals below, so the checks assume the URL has a
        // scheme and, for web and kwsdk links, a path and host.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        String host = uri.getHost();
        String query = uri.getQuery();

        if (scheme.equals("http") || scheme.equals("https")) {
          // An http(s) link whose path ends in .apk goes to whichever app views it. Returning true
          // keeps the WebView from loading it. Other http(s) links load normally.
          if (path.endsWith(".apk")) {
            //下载APK
            Intent apkDown = new Intent();
            apkDown.setAction("android.intent.action.VIEW");
            apkDown.setData(Uri.parse(url));
            startActivity(apkDown);
            return true;
          }
          return super.shouldOverrideUrlLoading(webView, url);
        } else if (scheme.equals("kwsdk")) {
          if (host.equals("close_window")) {
            finish();
          } else if(host.equals("switch_account")) {
            // Notifies the game first, then clears the stored user, then closes.
            getCallback().changeAccount();
            XiPuUtil.setUserEntity(null);
            finish();
          } else if (host.equals("refresh_window")) {
            // Reloads mUrl. After a main-frame error this is the URL the view reported at that
            // time, not the signed start URL.
            webView.loadUrl(mUrl);
          } else if (host.equals("close_window_pay_success")) {
            getCallback().paySuccess();
            finish();
          } else if (host.equals("close_window_pay_failed")) {
            getCallback().payFailure();
            finish();
          } else if (host.equals("close_window_pay_confirm")) {
            getCallback().payConfirm();
            finish();
          } else if (host.equals("close_window_pay_cancel")) {
            getCallback().payCancel();
            finish();
          } else if (host.equals("alipay") && mZfbHandler != null) {
            // The alipay query is Base64 text. It is decoded to a string before being posted.
            Message msg = mZfbHandler.obtainMessage();
            msg.obj = new String(Base64.decode(query, Base64.DEFAULT));
            mZfbHandler.sendMessage(msg);
          } else if (host.equals("wxpay")) {

          } else if (host.equals("unpay_plugin") && mYlHandler != null) {
            // The query is posted as is, without decoding.
            Message msg = mYlHandler.obtainMessage();
            msg.obj = query;
            mYlHandler.sendMessage(msg);
          }else if (host.equals("unpay") && mYlHandler != null) {
            Message msg = mYlHandler.obtainMessage();
            msg.obj = query;
            mYlHandler.sendMessage(msg);
          }
          return true;
        }

        try {
          // Any other scheme is parsed as an intent URI. Clearing the component and selector and
          // adding BROWSABLE limits it to activities that accept browsable links. The screen then
          // finishes whether or not an activity was started.
          Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.setComponent(null);
          intent.setSelector(null);
          startActivityIfNeeded(intent, -1);
          finish();
        } catch (ActivityNotFoundException ex) {
          ex.printStackTrace();
          // When no app handles the intent, the screen stays open. The install hint appears only
          // for URLs starting with alipay or weixin.
          if (url.startsWith("alipay")) {
            SOToastUtil.toastShow(BrowserActivity.this, SOCommonUtil.S(BrowserActivity.this, "xp_ask_alipay_install"));
          } else if (url.startsWith("weixin")) {
            SOToastUtil.toastShow(BrowserActivity.this, SOCommonUtil.S(BrowserActivity.this, "xp_ask_wechat_install"));
          }
        } catch (URISyntaxException e) {
          e.printStackTrace();
        }

        return true;
      }

      @Override
      public void onReceivedError(WebView webView, int errorCode,
          String description, String failingUrl) {
        // Saves the view's current URL so that refresh_window from the error page reloads it, then
        // shows the bundled error page.
        mUrl = webView.getUrl();
        webView.loadUrl("file:///android_asset/xp_error.html");
      }

      @Override
      public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // Only main-frame failures are passed to the older callback, so a failed image or script
        // does not replace the page with the error page.
        if (webResourceRequest.isForMainFrame()) {
          onReceivedError(webView, webResourceError.getErrorCode(), webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
        }
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each page start shows the progress indicator and each finish hides it.
        XiPuUtil.showProgress(BrowserActivity.this);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        XiPuUtil.cancelProgress();
      }

      @Override
      public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

        // Both buttons call cancel. The dialog only chooses how the user dismisses the notice.
        AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
        builder.setMessage(SOCommonUtil.getRes4Str(BrowserActivity.this, "xp_tip_ssl_error"));
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            //A page whose certificate fails is not loaded
            handler.cancel();
          }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            handler.cancel();
          }
        });
        AlertDialog ad = builder.create();
        ad.show();
      }
    });
    //WebChromeClient,浏览器辅助网页对js弹窗，进度条等显示展示
    mXpWv_browser.setWebChromeClient(new WebChromeClient() {

      // Not an override: older WebViews call this method by name. Both chooser paths store their
      // callback and open the same picker.
      public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        uploadFile = valueCallback;
        openImageChooserActivity();
      }

      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
          FileChooserParams fileChooserParams) {
        uploadFileArray = filePathCallback;
        openImageChooserActivity();
        // Returning true tells the WebView that the callback will be answered later in
        // onActivityResult.
        return true;
      }

    });
    mXpWv_browser.loadUrl(mUrl);
  }

  private void openImageChooserActivity() {
    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    i.addCategory(Intent.CATEGORY_OPENABLE);
    i.setType("*/*");
    // Request code 0 is what onActivityResult checks to send the picked file back to the page.
    startActivityForResult(Intent.createChooser(i, "test"), 0);
  }

  @Override
  public void initListener() {
    
  }

  @Override
  public void onClick(View v) {
    
  }

  private void wxpay() {

    // msg.obj must be a JSON string. A retcode key marks a server error. Otherwise the JSON goes
    // unchanged to the app's own <package>.wxapi.WXPayEntryActivity, loaded by name, with request
    // code WX_PAY. Bad JSON or a missing class is only logged.
    mWxHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        String content = (String) msg.obj;
        SOLogUtil.d(TAG, "get server pay params:" + content, true);

        try {
          JSONObject json = new JSONObject(content);
          if (json.has("retcode")) {
            SOToastUtil.toastShow(BrowserActivity.this, "返回错误");
            SOLogUtil.d(TAG, "返回错误" + json.getString("retmsg"), true);
          } else {
            String packageName = BrowserActivity.this.getPackageName();
            String className = packageName + ".wxapi.WXPayEntryActivity";
            Class<?> jumpActivity = BrowserActivity.this.getClassLoader().loadClass(className);
            Intent intent = new Intent(BrowserActivity.this, jumpActivity);
            intent.putExtra("content", content);
            BrowserActivity.this.startActivityForResult(intent, XiPuConfigInfo.WX_PAY);
          }
        } catch (Exception e) {
          SOLogUtil.d(TAG, "异常：" + e.getMessage(), true);
        }
      }
    };
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Matches on the result code, not the request code. errCode 0 means success and -1 failure,
    // and both close the screen. -2, or a missing extra, means cancel and keeps the screen open.
    // Any other code is ignored.
    if (resultCode == XiPuConfigInfo.WX_PAY) {
      int errCode = data.getIntExtra("errCode", -2);
      if (errCode == 0) {
        getCallback().paySuccess();
        finish();
      } else if (errCode == -1) {
        getCallback().payFailure();
        finish();
      } else if (errCode == -2) {
        getCallback().payCancel();
      }
    } else if (resultCode == RESULT_OK) {
      // Request code 0 is the file chooser. The picked Uri, or null when none, goes to whichever
      // callback is pending. Clearing the field stops a later result from answering it again.
      if (requestCode == 0) {
        if (null != uploadFile) {
          Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
          uploadFile.onReceiveValue(result);
          uploadFile = null;
        }
        if (null != uploadFileArray) {
          Uri picked = data == null ? null : data.getData();
          uploadFileArray.onReceiveValue(picked == null ? null : new Uri[]{picked});
          uploadFileArray = null;
        }
      } else if (requestCode == 0) {
        data.getData().getPath();
      } else {
        // Any other request code with RESULT_OK is read as a pay result. The pay_result extra is
        // matched case-insensitively against success, fail or cancel. Only cancel leaves the
        // screen open.
        if (data == null) {
          return;
        }

        Bundle result = data.getExtras();
        String payResult = result.getString("pay_result");
        SOLogUtil.d(TAG, "ylpay, pay_result = " + payResult, true);
        if (payResult.equalsIgnoreCase("success")) {
          getCallback().paySuccess();
          finish();
        } else if (payResult.equalsIgnoreCase("fail")) {
          getCallback().payFailure();
          finish();
        } else if (payResult.equalsIgnoreCase("cancel")) {
          getCallback().payCancel();
        }
      }
    } else if (resultCode == RESULT_CANCELED) {
      // A cancelled chooser still answers each pending callback with null, so the WebView gets a
      // reply to every chooser request.
      if (null != uploadFile) {
        uploadFile.onReceiveValue(null);
        uploadFile = null;
      }
      if (null != uploadFileArray) {
        uploadFileArray.onReceiveValue(null);
        uploadFileArray = null;
      }
    }


  }

  @Override
  protected void onDestroy() {
    if (null != mXpWv_browser) {

      // Destroys the WebView before the superclass teardown, so it is released together with the
      // activity.
      mXpWv_browser.destroy();
    }

    super.onDestroy();
  }

  

}
