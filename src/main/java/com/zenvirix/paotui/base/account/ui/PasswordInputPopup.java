/*
 * Base activity that shows a full-screen keypad popup for a six-digit payment password.
 * showPasswordPopup resets the typed digits, inflates a fresh layout, sizes six dot images and
 * routes every key to onClick. Digit keys append through appendPayPasswordContent, the delete key
 * removes the last digit, and cancel dismisses the popup. payPswLength and enteredPassword change
 * together, and the number of filled dots matches the digits typed. At the sixth digit the
 * subclass receives the password and the popup through onPasswordComplete, and the find key calls
 * onFindPassword.
 */
package com.zenvirix.paotui.base.account.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.paotui.R;

/**
 * 密码输入弹窗
 */

public abstract class PasswordInputPopup extends BaseLoadingActivity implements View.OnClickListener {

    private ImageView dot2;
    private ImageView dot5;
    private ImageView dot6;
    private ImageView dot1;
    private ImageView dot3;
    private ImageView dot4;

    /**
     * Number of digits typed, from 0 to 6; it always equals enteredPassword.length().
     */
    private int payPswLength = 0;
    private String enteredPassword = "";
    private PopupWindow popupWindow;

    protected void showPasswordPopup() {
        // Reset so that each showing starts empty; the dots need no clearing because the layout is
        // inflated anew.
        enteredPassword = "";
        payPswLength = 0;
        View view = View.inflate(getPageContext(), R.layout.window_pwd_input, null);
        // The PopupWindow is created once and reused, and setContentView below swaps in the new
        // layout on every call.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view);
        }

        TextView cancleButton = findView(view, R.id.tv_putin_cancel);
        TextView num1 = findView(view, R.id.tv_psw_1);
        TextView num2 = findView(view, R.id.tv_psw_2);
        TextView num3 = findView(view, R.id.tv_psw_3);
        TextView num4 = findView(view, R.id.tv_psw_4);
        TextView num5 = findView(view, R.id.tv_psw_5);
        TextView num6 = findView(view, R.id.tv_psw_6);
        TextView num7 = findView(view, R.id.tv_psw_7);
        TextView num8 = findView(view, R.id.tv_psw_8);
        TextView num9 = findView(view, R.id.tv_psw_9);
        TextView num = findView(view, R.id.tv_psw_0);
        TextView sure = findView(view, R.id.tv_psw_find);
        dot1 = findView(view, R.id.img_psw1);
        dot2 = findView(view, R.id.img_psw2);
        dot3 = findView(view, R.id.img_psw3);
        dot4 = findView(view, R.id.img_psw4);
        dot5 = findView(view, R.id.img_psw5);
        dot6 = findView(view, R.id.img_psw6);
        // Each dot is a square: the screen width minus 87dp, split six ways. For example, a 1080px
        // screen at 3x density gives (1080 − 261) / 6 = 136px after integer division. All six dots
        // share the one LayoutParams object.
        int width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dpToPx(getPageContext(), 87.0F)) / 6;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        dot1.setLayoutParams(layoutParams);
        dot2.setLayoutParams(layoutParams);
        dot3.setLayoutParams(layoutParams);
        dot4.setLayoutParams(layoutParams);
        dot5.setLayoutParams(layoutParams);
        dot6.setLayoutParams(layoutParams);
        ImageView back = findView(view, R.id.img_psw_del);
        cancleButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        num1.setOnClickListener(this);
        num2.setOnClickListener(this);
        num3.setOnClickListener(this);
        num4.setOnClickListener(this);
        num5.setOnClickListener(this);
        num6.setOnClickListener(this);
        num7.setOnClickListener(this);
        num8.setOnClickListener(this);
        num9.setOnClickListener(this);
        num.setOnClickListener(this);
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        dot1 = findView(view, R.id.img_psw1);
        popupWindow.setContentView(view); // 设置popupwindow的内容
        popupWindow.setFocusable(true); // 设置popupwindow可以响应点击事件
        popupWindow.setOutsideTouchable(false); // 设置popupwindow不响应外部点击事件
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置popupwindow宽度
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置popupwindow高度
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置popupwindow背景图片
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAsDropDown(getTopLayout(), 0, 0); // 显示PopupWindow的位置
        popupWindow.setAnimationStyle(R.style.hh_window_share_anim);// 设置加载动画
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_psw_0) {
            appendPayPasswordContent("0");

        } else if (i == R.id.tv_psw_1) {
            appendPayPasswordContent("1");

        } else if (i == R.id.tv_psw_2) {
            appendPayPasswordContent("2");

        } else if (i == R.id.tv_psw_3) {
            appendPayPasswordContent("3");

        } else if (i == R.id.tv_psw_4) {
            appendPayPasswordContent("4");

        } else if (i == R.id.tv_psw_5) {
            appendPayPasswordContent("5");

        } else if (i == R.id.tv_psw_6) {
            appendPayPasswordContent("6");

        } else if (i == R.id.tv_psw_7) {
            appendPayPasswordContent("7");

        } else if (i == R.id.tv_psw_8) {
            appendPayPasswordContent("8");

        } else if (i == R.id.tv_psw_9) {
            appendPayPasswordContent("9");

        } else if (i == R.id.img_psw_del) {
            deletePayPasswordContent();

        } else if (i == R.id.tv_putin_cancel) {
            // Cancel only dismisses the popup; the typed digits stay until the next
            // showPasswordPopup resets them.
            popupWindow.dismiss();

        } else if (i == R.id.tv_psw_find) {
            onFindPassword();
        }
    }

    /**
     * 找回密码
     */
    protected abstract void onFindPassword();

    /**
     * Clears the dot for the current count before decrementing. With 3 digits, dot3 is emptied,
     * the string loses its last digit and the count drops to 2; at 0 nothing changes.
     */
    private void deletePayPasswordContent() {
        switch (payPswLength) {
            case 1:
                // Resource id 0 removes the dot's image.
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
        }
        if (payPswLength > 0) {
            enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);
            payPswLength--;
        }
    }

    /**
     * Digits after the sixth are dropped, but the switch still runs. With the count at 6, another
     * digit press fills dot6 again and calls onPasswordComplete again with the same six digits.
     */
    private void appendPayPasswordContent(String number) {
        if (payPswLength < 6) {
            enteredPassword = enteredPassword + number;
            payPswLength++;
        }
        switch (payPswLength) {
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
                // The subclass receives the popup along with the password; this class does not
                // dismiss it here.
                onPasswordComplete(enteredPassword, popupWindow);
                break;
        }
    }

    /**
     * Called with six digits while the popup is still showing, so closing it is up to the
     * implementation.
     */
    protected abstract void onPasswordComplete(String password, PopupWindow popupWindow);
}
