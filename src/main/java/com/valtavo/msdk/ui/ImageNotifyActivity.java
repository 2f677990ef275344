/*
 * Shows a notice image sized from dp values in the Intent. The image is fetched on a worker
 * thread, and tapping it opens BrowserActivity with the notice url. The can_close extra controls
 * the close button, the back key and whether the notice finishes after the tap.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ImageNotifyActivity extends Activity {

    /* UI */
    private ImageButton mIbClose;
    private ImageView mIvContent;
    /* 变量 */
    private String mTitle, mImage, mUrl, mWidth, mHeight;
    /**
     * True unless can_close is present and not "1". For example, "1", "" or a missing key allow
     * closing, while "0" blocks it.
     */
    private boolean mCanClose;
    private String mCan_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_notify_image"));
        //获取初始化数据
        Bundle bundle = getIntent().getExtras();
        mTitle = bundle.getString("title");
        mImage = bundle.getString("image");
        mUrl = bundle.getString("url");
        mWidth = bundle.getString("width");
        mHeight = bundle.getString("height");
        mCan_close = bundle.getString("can_close");
        //获取控件对象
        mIbClose = findViewById(SOCommonUtil.getRes4Id(this, "xp_notify_ib_close"));
        mIvContent = findViewById(SOCommonUtil.getRes4Id(this, "xp_notify_iv_content"));
        //计算图片在当前设备的宽高值
        int w = Integer.parseInt(mWidth);
        int h = Integer.parseInt(mHeight);
        int targetW = SODensityUtil.dip2px(ImageNotifyActivity.this, w);
        int targetH = SODensityUtil.dip2px(ImageNotifyActivity.this, h);
        ViewGroup.LayoutParams layoutParams = mIvContent.getLayoutParams();
        layoutParams.width = targetW;
        layoutParams.height = targetH;
        //图片填充控件前提下，填充方式为拉伸填充该图片。
        mIvContent.setScaleType(ImageView.ScaleType.FIT_XY);
        //设置是否可关闭
        if (!TextUtils.isEmpty(mCan_close) && !"1".equals(mCan_close)) {
            mCanClose = false;
        } else {
            mCanClose = true;
        }
        //当设置可以关闭，才显示x
        if (mCanClose) {
            // The close button is made visible only here. When closing is blocked, it keeps
            // whatever visibility the layout gives it.
            mIbClose.setVisibility(View.VISIBLE);
            mIbClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageNotifyActivity.this.finish();
                }
            });
        }
        //通过网络获取到图片
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // getHttpBitmap blocks on the network, so it runs off the main thread. The result,
                // which may be null, is posted back because views may only be touched on the UI
                // thread.
                final Bitmap bitmap = getHttpBitmap(mImage);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvContent.setImageBitmap(bitmap);
                    }
                });
            }
        };
        new Thread(runnable).start();

        //点击图片，浏览器跳转
        mIvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only url is used as BrowserActivity's base pay URL. No server, role or amount
                // extras are set, so those fields go into its signed URL as null or "null".
                Intent intent = new Intent(ImageNotifyActivity.this, BrowserActivity.class);
                intent.putExtra("url", mUrl);
                intent.putExtra("title", mTitle);
                intent.putExtra("showtitle", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // When closing is blocked, the notice stays in the back stack under the browser.
                if (mCanClose) {
                    ImageNotifyActivity.this.finish();
                }
            }
        });
    }

    //请求网络转为bitmap
    public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = null;
            // Any failure returns null and leaves the image view empty. The connect wait is 6000
            // ms, and no read timeout is set.
            if (url.contains("http")) {
                conn = (HttpURLConnection) myFileUrl.openConnection();
            } else if (url.contains("https")) {
                conn = (HttpsURLConnection) myFileUrl.openConnection();
            }
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while closing is blocked.
        if (mCanClose) {
            super.onBackPressed();
        }
    }
}
