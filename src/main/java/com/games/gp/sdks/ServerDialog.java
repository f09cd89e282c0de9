/*
 * Builds a consent dialog in code: a vertical layout holding a text and two buttons, each of which
 * reports the choice to the given OnShareResult and then dismisses the dialog. Since it is not
 * cancelable, the back key and an outside tap do not close it, so the user has to pick a button.
 */
package com.games.gp.sdks;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The GDPR consent dialog, built in code: a short text, agree and disagree. Not cancelable.
 */
public class ServerDialog extends Dialog {

    public ServerDialog(Context context, final OnShareResult result) {
        super(context);
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is given in pixels, not dp.
        root.setPadding(40, 40, 40, 40);
        TextView text = new TextView(context);
        text.setText("We and our ad partners use your data to show you personalised ads. Do you agree?");
        root.addView(text);
        root.addView(button(context, "Agree", result, true));
        root.addView(button(context, "Disagree", result, false));
        setContentView(root);
    }

    private Button button(Context context, String label, final OnShareResult result, final boolean agree) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the listener is called while the dialog is
                // still showing.
                if (agree) {
                    result.OnSuccess();
                } else {
                    result.OnFailed();
                }
                dismiss();
            }
        });
        return button;
    }
}
