/*
 * Builds the app wall from AdSDKApi.getAllPushDatas when constructed: a Close button above a
 * scrolling list with one row per game, each showing its title and an icon fetched on its own
 * thread. However the dialog is closed, the listener is told true.
 */
package com.games.gp.sdks.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.share.OnResultListener;

/**
 * The app wall, built in code: the promoted games (icon and title); tapping one opens it, and a
 * close control dismisses the wall.
 */
public class ExitMoreDialog extends Dialog {

    public ExitMoreDialog(final Context context, final OnResultListener listener) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // The list is read once here, so games added later appear only in a new dialog.
        for (final GameShowData game : AdSDKApi.getAllPushDatas()) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            final ImageView icon = new ImageView(context);
            row.addView(icon, new LinearLayout.LayoutParams(96, 96));
            TextView title = new TextView(context);
            title.setText(game.title);
            row.addView(title);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A game without a click handler does nothing when tapped, and a tap never
                    // closes the wall.
                    if (game.clickEvt != null) {
                        game.clickEvt.OnEvent(0);
                    }
                }
            });
            list.addView(row);
            // One thread per game, because getAdPic may download and must stay off the main
            // thread; a cached icon still goes through a thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = new ImageDownloader(context).getAdPic(game.icon);
                    if (bitmap != null) {
                        // The bitmap is set through post so the view changes on the main thread; a
                        // failed fetch leaves the icon empty.
                        icon.post(new Runnable() {
                            @Override
                            public void run() {
                                icon.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }).start();
        }
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Close sits above the scroll view, so it stays reachable however long the list is.
        root.addView(close);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        root.addView(scroll);
        setContentView(root);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss listener fires for the Close button and for the back key or an
                // outside tap alike, always with true and null.
                if (listener != null) {
                    listener.OnResult(true, null);
                }
            }
        });
    }
}
