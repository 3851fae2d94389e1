/*
 * Shows a full-screen popup with a numeric keypad that collects a six-digit payment password. Each
 * key press appends a digit and fills the next of six dots; delete clears the last dot and removes
 * the last digit. On the sixth digit the popup dismisses itself and passes the password to the
 * listener. configure sets the listener and the text of the link below the keypad, and clear
 * resets the digits and dots before the dialog is used again.
 */
package com.zenvirix.module.c;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.zenvirix.paotui.R;

public class PayPasswordDialog extends PopupWindow implements View.OnClickListener {
    /**
     * There is one dot per digit position, and dots are filled and emptied strictly in order.
     */
    private ImageView dot1, dot2, dot3, dot4, dot5, dot6;
    private TextView findPwdText;
    /**
     * Kept equal to password.length(), always in the range 0 to 6.
     */
    private int digitCount = 0;
    private PasswordListener listener;
    private String password = "";

    public PayPasswordDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.window_pwd_input, null);
        TextView cancelText = ViewUtils.findView(view, R.id.tv_putin_cancel);
        TextView psw1Text = ViewUtils.findView(view, R.id.tv_psw_1);
        TextView psw2Text = ViewUtils.findView(view, R.id.tv_psw_2);
        TextView psw3Text = ViewUtils.findView(view, R.id.tv_psw_3);
        TextView psw4Text = ViewUtils.findView(view, R.id.tv_psw_4);
        TextView psw5Text = ViewUtils.findView(view, R.id.tv_psw_5);
        TextView psw6Text = ViewUtils.findView(view, R.id.tv_psw_6);
        TextView psw7Text = ViewUtils.findView(view, R.id.tv_psw_7);
        TextView psw8Text = ViewUtils.findView(view, R.id.tv_psw_8);
        TextView psw9Text = ViewUtils.findView(view, R.id.tv_psw_9);
        TextView psw0Text = ViewUtils.findView(view, R.id.tv_psw_0);
        ImageView delView = ViewUtils.findView(view, R.id.img_psw_del);
        findPwdText = ViewUtils.findView(view, R.id.tv_psw_find);

        dot1 = ViewUtils.findView(view, R.id.img_psw1);
        dot2 = ViewUtils.findView(view, R.id.img_psw2);
        dot3 = ViewUtils.findView(view, R.id.img_psw3);
        dot4 = ViewUtils.findView(view, R.id.img_psw4);
        dot5 = ViewUtils.findView(view, R.id.img_psw5);
        dot6 = ViewUtils.findView(view, R.id.img_psw6);

        // six equal squares across the screen width minus 87dp of margins
        int width = (ScreenUtils.getScreenWidth(context)
                - DensityUtils.dp2px(context, 87)) / 6;
        // Worked example: on a 1080 px wide screen where dp2px returns 261 for 87dp, (1080 - 261)
        // / 6 = 136 px per side after integer division. All six dots share the same params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, width);
        dot1.setLayoutParams(params);
        dot2.setLayoutParams(params);
        dot3.setLayoutParams(params);
        dot4.setLayoutParams(params);
        dot5.setLayoutParams(params);
        dot6.setLayoutParams(params);
        cancelText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        psw1Text.setOnClickListener(this);
        psw2Text.setOnClickListener(this);
        psw3Text.setOnClickListener(this);
        psw4Text.setOnClickListener(this);
        psw5Text.setOnClickListener(this);
        psw6Text.setOnClickListener(this);
        psw7Text.setOnClickListener(this);
        psw8Text.setOnClickListener(this);
        psw9Text.setOnClickListener(this);
        psw0Text.setOnClickListener(this);
        delView.setOnClickListener(this);
        findPwdText.setOnClickListener(this);

        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Touches outside the content do not dismiss the popup; it closes through the cancel key
        // or after the sixth digit.
        setOutsideTouchable(false);
        setAnimationStyle(R.style.hh_window_share_anim);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,
                R.color.half_transparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Call this before showing the popup. Without it the link keeps its layout text and the
     * listener is null, so a finished password reaches no one.
     */
    public void configure(boolean hasPayPwd, PasswordListener listener) {
        this.listener = listener;
        // hasPayPwd true shows the forgot-password text; false shows the set-password text.
        forgetMode = hasPayPwd;
        if (hasPayPwd) {
            findPwdText.setText(R.string.forget_pwd2);
        } else {
            findPwdText.setText(R.string.set_pay_pwd);
        }
    }

    /**
     * Stays true until configure is called.
     */
    private boolean forgetMode = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_psw_1:
                addDigit("1");
                break;
            case R.id.tv_psw_2:
                addDigit("2");
                break;
            case R.id.tv_psw_3:
                addDigit("3");
                break;
            case R.id.tv_psw_4:
                addDigit("4");
                break;
            case R.id.tv_psw_5:
                addDigit("5");
                break;
            case R.id.tv_psw_6:
                addDigit("6");
                break;
            case R.id.tv_psw_7:
                addDigit("7");
                break;
            case R.id.tv_psw_8:
                addDigit("8");
                break;
            case R.id.tv_psw_9:
                addDigit("9");
                break;
            case R.id.tv_psw_0:
                addDigit("0");
                break;
            case R.id.img_psw_del:
                deleteDigit();
                break;
            case R.id.tv_psw_find:
                if (listener != null) {
                    // Passes true when the dialog was configured with hasPayPwd false, so the
                    // listener can tell setting a first password apart from recovering one.
                    listener.onForgetClick(!forgetMode);
                }
                break;
            case R.id.tv_putin_cancel:
                // Cancel only dismisses the popup; the digits entered so far stay until clear is
                // called.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Example: with "12" entered, pressing 3 makes the password "123" and the count 3, so the
     * switch fills dot3.
     */
    private void addDigit(String digit) {
        if (digitCount < 6) {
            password += digit;
            digitCount++;
        }
        // The switch uses the count after the increment, so case n fills the nth dot. If the count
        // is already 6, the digit is not appended but case 6 runs again.
        switch (digitCount) {
            case 1:
                dot1.setImageResource(R.drawable.account_pwd_round);
                break;
            case 2:
                dot2.setImageResource(R.drawable.account_pwd_round);
                break;
            case 3:
                dot3.setImageResource(R.drawable.account_pwd_round);
                break;
            case 4:
                dot4.setImageResource(R.drawable.account_pwd_round);
                break;
            case 5:
                dot5.setImageResource(R.drawable.account_pwd_round);
                break;
            case 6:
                dot6.setImageResource(R.drawable.account_pwd_round);
                // The popup is dismissed before the listener is notified, and the password is
                // kept, so clear must be called before the next entry.
                dismiss();
                if (listener != null) {
                    listener.onPasswordEntered(password);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dot at the current count is emptied before the count drops. Example: with count 3, dot3
     * is cleared, the last character is removed and the count becomes 2. At count 0 nothing
     * changes.
     */
    private void deleteDigit() {
        switch (digitCount) {
            case 1:
                dot1.setImageResource(0);
                break;
            case 2:
                dot2.setImageResource(0);
                break;
            case 3:
                dot3.setImageResource(0);
                break;
            case 4:
                dot4.setImageResource(0);
                break;
            case 5:
                dot5.setImageResource(0);
                break;
            case 6:
                dot6.setImageResource(0);
                break;
            default:
                break;
        }
        if (digitCount > 0) {
            password = password.substring(0, password.length() - 1);
            digitCount--;
        }
    }

    /**
     * onPasswordEntered receives all six digits; onForgetClick receives true when no pay password
     * has been set.
     */
    public interface PasswordListener {
        void onPasswordEntered(String password);

        void onForgetClick(boolean isFirstOpen);
    }

    /**
     * Resets the entry to empty: count 0, empty password and all six dots cleared. The listener
     * and link text are not changed.
     */
    public void clear() {
        digitCount = 0;
        password = "";
        dot1.setImageResource(0);
        dot2.setImageResource(0);
        dot3.setImageResource(0);
        dot4.setImageResource(0);
        dot5.setImageResource(0);
        dot6.setImageResource(0);
    }
}
