/*
 * A builder gathers the text, colour, listeners and cancel flag, and create() builds a TipDialog
 * whose views are made in code: a vertical root holding the message and a right-aligned button
 * row. Both click handlers read the builder's listener fields at click time, so a listener set
 * after create still takes effect. Whether the cancel button exists, though, is fixed by create.
 */
package com.albetia.hhbaseutils;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.f.DialogClickListener;

/**
 * A message with a confirm and a cancel button. Each button hands the dialog and itself to its
 * listener, which closes the dialog when it is done; the cancel button shows only when it has a
 * listener.
 */
public class TipDialog extends Dialog {

    private TipDialog(Context context) {
        super(context);
        // The title feature must be dropped before setContentView, which create only calls after
        // this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText;
        /**
         * Zero means unset, since no valid resource id is 0; create then keeps the default button
         * colour.
         */
        private int positiveTextColor;
        /**
         * Defaults to true, which lets the back key close the dialog.
         */
        private boolean cancelable = true;
        private DialogClickListener positiveListener;
        private DialogClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        /**
         * @param colorRes a colour resource
         */
        public Builder setPositiveTextColor(int colorRes) {
            this.positiveTextColor = colorRes;
            return this;
        }

        public Builder setPositiveListener(DialogClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(DialogClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Dialog create() {
            final TipDialog dialog = new TipDialog(context);
            // 16dp in pixels, shared by the root's padding (half of it at the bottom) and the gap
            // under the message.
            int padding = DensityUtils.dpToPx(context, 16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding / 2);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            // setTextSize without a unit takes scaled pixels.
            messageView.setTextSize(16);
            messageView.setPadding(0, 0, 0, padding);
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            root.addView(buttons);
            // The cancel button is added before the confirm one, so with END gravity it sits to
            // the confirm button's left.
            if (negativeListener != null) {
                Button negative = new Button(context);
                negative.setText("取消");
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(dialog, v);
                    }
                });
                buttons.addView(negative);
            }
            Button positive = new Button(context);
            // A null positive text falls back to the fixed label.
            positive.setText(positiveText != null ? positiveText : "确定");
            if (positiveTextColor != 0) {
                positive.setTextColor(ContextCompat.getColor(context, positiveTextColor));
            }
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, v);
                    } else {
                        // Without a listener, the confirm button just closes the dialog.
                        dialog.dismiss();
                    }
                }
            });
            buttons.addView(positive);
            dialog.setContentView(root);
            // When false, neither the back key nor a touch outside closes the dialog.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
