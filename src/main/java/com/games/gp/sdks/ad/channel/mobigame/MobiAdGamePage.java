/*
 * Full-screen translucent dialog that shows one image ad from a MobiGameAdItem with a close box.
 * The constructor stores the item and listener, publishes itself in the static Instance, reads the
 * screen metrics and fetches the bitmap through ImageDownloader. The view tree is built only in
 * show(), after super.show(), by initUI and then setFunction. Tapping the image opens the item's
 * value in a browser or the Play store, reports a click and dismisses; every dismissal after
 * setFunction reports a close.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;

public class MobiAdGamePage extends Dialog {

    /**
     * Scaled image size in pixels, set by initUI.
     */
    private int width, height;
    /**
     * Points to the most recently constructed page; nothing here clears it.
     */
    public static MobiAdGamePage Instance = null;

    private Context context = null;
    // 关闭按钮
    private ImageView ivClose = null;
    protected SDKDrawableUtil util = null;
    private RelativeLayout root = null;
    // 图片背景
    private ImageView ivBackground = null;
    private Bitmap bmBackground = null;
    private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;

    private MobiGameAdItem mData;
    // 事件监听
    private MobiGame.MobiAdListener mListener;
    // 屏幕的宽高
    private DisplayMetrics dm = null;

    public MobiAdGamePage(Context context, MobiGameAdItem item, MobiGame.MobiAdListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mData = item;
        Instance = this;
        mListener = listener;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        util = SDKDrawableUtil.getInstance(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        // 加载 图片
        bmBackground = new ImageDownloader(context).getAdPic(mData.imageUrl);
    }

    private void initUI() {
        // 等比例缩放
        float ratio_w = (1.0f * dm.widthPixels) / bmBackground.getWidth();
        float ratio_h = (1.0f * dm.heightPixels) / bmBackground.getHeight();
        // Takes the smaller ratio so the image fits both dimensions. A 1000x1000 image on a
        // 1080x1920 screen gives 1.08 and 1.92, so 1.08 is used and the image becomes 1080x1080.
        float ratio = ratio_w > ratio_h ? ratio_h : ratio_w;
        width = (int) (bmBackground.getWidth() * ratio);
        height = (int) (bmBackground.getHeight() * ratio);
        Logger.d("bmBackground.getWidth()==" + bmBackground.getWidth());
        Logger.d("bmBackground.getHeight()==" + bmBackground.getHeight());
        Logger.d("width==" + width);
        Logger.d("height==" + height);
        Logger.d("scale==" + ratio);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                width, height);

        // The black root is sized exactly to the scaled image.
        root = new RelativeLayout(context);
        root.setBackgroundColor(0xff000000);
        root.setLayoutParams(lp);

        ivBackground = new ImageView(context);
        RelativeLayout.LayoutParams lp_iv_background = new RelativeLayout.LayoutParams(
                width, height);
        lp_iv_background.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBackground.setLayoutParams(lp_iv_background);
        ivBackground.setImageBitmap(bmBackground);

        ivClose = new ImageView(context);
        RelativeLayout.LayoutParams lp_iv_close = new RelativeLayout.LayoutParams(
                RL_WP, RL_WP);
        lp_iv_close.addRule(RelativeLayout.CENTER_IN_PARENT);

        Drawable dCancel = util.getDrawable("assets/adImg/chacha.png");
        // Puts the close icon 20 px inside the top-left corner of the centred image. For example,
        // an 864-px-wide, full-height image on a 1080-wide screen gives left = (1080-864)/2+20 = 128
        // and top = 20.
        int left = (dm.widthPixels - width) / 2 + 20;
        int top = (dm.heightPixels - height) / 2 + 20;
        Logger.d("left:" + left);
        Logger.d("top:" + top);
        lp_iv_close.setMargins(left, top, 0, 0);
        ivClose.setLayoutParams(lp_iv_close);
        ivClose.setBackgroundDrawable(dCancel);

        // Square tap area anchored to the root's top-left: landscape uses height/6, portrait
        // width/8, so 135 px on a 1080x1920 portrait screen. The close icon's margins are applied
        // inside this box.
        RelativeLayout layout = new RelativeLayout(context);
        int lw = 0;
        if (dm.widthPixels > dm.heightPixels) {
            lw = dm.heightPixels / 6;
        } else {
            lw = dm.widthPixels / 8;
        }
        RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(
                lw, lw);
        layoutparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.setLayoutParams(layoutparam);
        layout.addView(ivClose);

        // A tap anywhere in the box dismisses, which in turn fires OnAdClose through the dismiss
        // listener.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        root.addView(ivBackground);
        root.addView(layout);

        setContentView(root);
    }

    private void setFunction() {
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal once registered, including the one that follows an image
                // click.
                if (mListener != null) {
                    mListener.OnAdClose();
                }
            }
        });

        ivBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Values starting with "http" open in a browser with the game context, "www"
                    // ones with the AdSDKApi context. Anything else is treated as a package id and
                    // opened as a market URI aimed at com.android.vending. Exceptions are
                    // swallowed, so the click is still reported.
                    if (mData.value.startsWith("http")) {
                        Tools.callWebBrowser(Global.gameContext, mData.value);
                    } else if (mData.value.startsWith("www")) {
                        Tools.callWebBrowser(AdSDKApi.GetContext(), mData.value);
                    } else {
                        Uri uri = Uri.parse("market://details?id="
                                + mData.value);
                        Tools.startIntent(Global.gameContext, uri,
                                "com.android.vending");
                    }
                } catch (Exception e) {

                }
                // The click is reported before dismiss, so a tap on the image yields OnAdClick
                // followed by OnAdClose.
                if (mListener != null) {
                    mListener.OnAdClick();
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The dialog is shown first and its content is built and set afterwards.
        super.show();

        try {
            getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
            initUI();
            setFunction();
        } catch (Exception e) {
            e.printStackTrace();
            this.dismiss();
        }
    }
}
