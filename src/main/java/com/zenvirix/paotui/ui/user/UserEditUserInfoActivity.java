/*
 * Shows the signed-in user's profile (avatar, nickname, sex and phone number) and edits each part.
 * refresh loads the profile on a background thread into userInfo and posts what 0, and
 * handleMessage then fills the views or shows a no-data or failed state. Avatar, nickname and sex
 * changes all go through updateUserInfo. That method keys off the editType field, "1" for avatar,
 * "2" for nickname and "3" for sex, on its worker thread and again in handleMessage case 1, so
 * editType must be set before each call. Phone changes happen in UserEditUserInfoPhoneActivity and
 * come back through onActivityResult with request code 0.
 */
package com.zenvirix.paotui.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ImageCropper;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BasePhotoActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.constant.Permissions;
import com.zenvirix.paotui.model2.UserProfile;
import com.zenvirix.paotui.utils.CommonUtils;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;
import com.zenvirix.utils.image.ImageLoader;

import java.util.ArrayList;

/**
 * 修改用户信息
 */
public class UserEditUserInfoActivity extends BasePhotoActivity implements View.OnClickListener {


    /**
     * 编辑用户(头像)
     */
    private LinearLayout headImageLayout;
    private ImageView headImage;
    /**
     * 用户昵称
     */
    private LinearLayout nicknameLayout;
    private TextView nicknameText;
    /**
     * 用户电话号码
     */
    private LinearLayout phoneLayout;
    private TextView phoneText;

    private TextView maleText;

    private TextView femaleText;

    /**
     * The loaded profile, written by the load thread, updated in place by updateUserInfo's worker
     * and onActivityResult, and read to fill the views.
     */
    private UserProfile userInfo;

    /**
     * Which field the latest update targets: "1" avatar, "2" nickname, "3" sex; updateUserInfo's
     * worker and handleMessage read this field, not the type argument.
     */
    private String editType;

    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.user_center_edit_user_info);
        return false;
    }

    @Override
    public void refresh() {
        // 加载用户信息
        loadUserInfo();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_edituserinfo, null);
        headImageLayout = findView(view, R.id.ll_user_edit_headimg);
        headImage = findView(view, R.id.img_user_edit_headimg);
        nicknameLayout = findView(view, R.id.ll_user_edit_nickname);
        nicknameText = findView(view, R.id.tv_user_edit_nickname);
        maleText = findView(view, R.id.tv_user_info_sex_male);
        femaleText = findView(view, R.id.tv_user_edit_info_sex_female);
        phoneLayout = findView(view, R.id.ll_edit_phone);
        phoneText = findView(view, R.id.tv_edit_phone);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        // The title is set again here after initOnCreate has already set it.
        setTitleText(R.string.user_center_edit_user_info);
    }

    @Override
    public void onLoadingHidden() {
        headImageLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        maleText.setOnClickListener(this);
        femaleText.setOnClickListener(this);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = UserApi.getUserModel(UserPrefs.getUserId(getPageContext()));
                // parse returns the profile whose code handleMessage case 0 checks.
                userInfo = new UserProfile(json).parse();
                sendWhat(0);
            }
        }).start();
    }

    private void showUserInfo() {
        ImageLoader.getInstance().loadRoundedImage(getPageContext(), R.drawable.default_head_circle, userInfo.getHeadImg(), headImage);
        nicknameText.setText(userInfo.getNickName());
        // Any sex value other than "0", null included, marks the female row as selected.
        if ("0".equals(userInfo.getSex())) {//0-男，1-女
            maleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
            femaleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radiobutton_bg, 0);
        } else {
            femaleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
            maleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radiobutton_bg, 0);
        }
        // The phone row shows the login name.
        phoneText.setText(userInfo.getLoginName());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //修改头像
            case R.id.ll_user_edit_headimg:
                // Photos are picked, with a count of 1, only when requestPermissionsIfNeeded
                // returns false.
                if (!requestPermissionsIfNeeded(Permissions.STORAGE, getString(R.string.please_open_read_external_storage))) {
                    //选择照片
                    pickPhotosWithCount(1);
                }
                break;
            //修改昵称
            case R.id.ll_user_edit_nickname:
                showEditDialog(R.string.user_center_edit_nickname, nicknameText.getText().toString().trim(),
                        R.string.user_edit_info_nickname_hint, "2");
                break;
            //修改电话号码
            case R.id.ll_edit_phone:
                intent = new Intent(getPageContext(), UserEditUserInfoPhoneActivity.class);
                // Tells the phone screen whether a login name exists: "1" when it is null or
                // empty, "0" otherwise.
                intent.putExtra("type", TextUtils.isEmpty(userInfo.getLoginName()) ? "1" : "0");
                // onActivityResult handles request code 0 and reads the new number from the
                // "phoneNum" extra.
                startActivityForResult(intent, 0);
                break;
            //选择男
            case R.id.tv_user_info_sex_male:
                editType = String.valueOf(3);
                // Sends only when the current sex is "1", so tapping the male row when it is
                // already selected sends nothing.
                if ("1".equals(userInfo.getSex())) {
                    //代表修改用户的性别
                    updateUserInfo(editType, "0", "");
                }
                break;
            //选择女
            case R.id.tv_user_edit_info_sex_female:
                editType = String.valueOf(3);
                // Sends only when the current sex is "0"; with any other value the tap does
                // nothing.
                if ("0".equals(userInfo.getSex())) {
                    //代表修改用户的性别
                    updateUserInfo(editType, "1", "");
                }
                break;
            default:
                break;
        }
    }

    private void showEditDialog(int titleId, String content, int hintId, final String type) {
        final Dialog dialog = new Dialog(getPageContext(), R.style.hh_dialog);
        View view = View.inflate(getPageContext(), R.layout.activity_user_info_dialog, null);
        TextView tv_dialog_title = findView(view, R.id.tv_dialog_title);
        final EditText tv_dialog_msg = findView(view, R.id.tv_dialog_msg);
        TextView tv_dialog_cancel = findView(view, R.id.tv_dialog_cancel);
        TextView tv_dialog_sure = findView(view, R.id.tv_dialog_sure);


        tv_dialog_title.setText(titleId);
        tv_dialog_msg.setText(content);
        // Puts the cursor after the existing text.
        tv_dialog_msg.setSelection(content.length());
        tv_dialog_msg.setHint(hintId);

        //设置View及dialog大小

        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is the screen width less 100 dip, as converted by DensityUtils.
        params.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 100);
        dialog.getWindow().setAttributes(params);

        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or all-space entry shows the hint as a toast and leaves the dialog
                // open.
                if (TextUtils.isEmpty(tv_dialog_msg.getText().toString().trim())) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.user_edit_info_nickname_hint);
                    return;
                } else {
                    // Set here because updateUserInfo's worker reads this field, not its type
                    // argument, to decide what to change.
                    editType = String.valueOf(2);
                    //根据类型更新相应的类型数据
                    updateUserInfo(editType, tv_dialog_msg.getText().toString().trim(), "");
                    // The dialog closes at once, before the server replies.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        // The keyboard is requested 100 ms after show, through a Handler bound to the calling main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 100);
    }

    private void showSoftInput() {
        InputMethodManager ims = (InputMethodManager) getPageContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        ims.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onPhotosSelected(ArrayList<String> photos) {
        // A new local path is stored in userInfo first, so the crop writes there and the 1002
        // result can upload that same path.
        userInfo.setHeadImg(CommonUtils.createImagePath());
        ImageCropper.crop(this, photos.get(0), userInfo.getHeadImg(), 1, 1, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // 1002 uploads the avatar from the local path set in onPhotosSelected; after a
                // successful update the server's path replaces it.
                case 1002:
                    //修改用户类型
                    editType = String.valueOf(1);
                    //更新图片
                    updateUserInfo(editType, "", userInfo.getHeadImg());
                    break;
                case 0:
                    // Keeps userInfo in step, so a later tap on the phone row passes the right
                    // type.
                    userInfo.setLoginName(data.getStringExtra("phoneNum"));
                    phoneText.setText(userInfo.getLoginName());
                    break;
            }
        }
    }

    private void updateUserInfo(final String type, final String dataInfo, final String headImg) {
        LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All three values go to the server with the unused ones empty; a switch to male,
                // for example, sends "3", "0" and "".
                String json = UserApi.editUserInfo(UserPrefs.getUserId(getPageContext()), type, dataInfo, headImg);
                int code = JsonUtils.getResultCode(json);
                String msg = MessageUtils.getMsg(json);
                // userInfo is updated on this worker before what 1 is posted, so handleMessage
                // reads the new values.
                if (100 == code) {
                    //修改头像返回的是json串
                    if ("1".equals(editType)) {
                        // For an avatar change the stored local path is replaced with
                        // result.head_img from the response.
                        userInfo.setHeadImg(JsonUtils.getDecodedField(json, "result", "head_img"));
                    }
                    //修改昵称
                    if ("2".equals(editType)) {
                        userInfo.setNickName(dataInfo);
                    }
                    //修改性别
                    if ("3".equals(editType)) {
                        userInfo.setSex(dataInfo);
                    }
                    MessageUtils.sendMessageWithWhat(getHandler(),1, code, msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message dismisses the loading dialog first, including the what 0 load that showed
        // none.
        LoadingDialogUtils.getInstance().dismissLoading();
        switch (msg.what) {
            case 0://网络判断
                // 101 is treated as no data; any code other than 100 and 101 shows the failed
                // state.
                if (100 == userInfo.getCode()) {
                    showState(LoadState.SUCCESS);
                    showUserInfo();
                } else if (101 == userInfo.getCode()) {
                    showState(LoadState.NODATA);
                } else {
                    showState(LoadState.FAILED);
                }
                break;
            case 100:
                Log.i("xyz", "code==" + msg.arg1);
                if (msg.arg1 == -1) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;
            case 1:
                LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                // The views that change depend on editType; nickname and avatar changes are also
                // saved to UserPrefs and set RESULT_OK so the calling screen sees the change,
                // while a sex change only redraws the markers.
                if ("2".equals(editType)) {
                    nicknameText.setText(userInfo.getNickName());
                    UserPrefs.putString(getPageContext(),"nick_name",userInfo.getNickName());
                    setResult(RESULT_OK);
                }
                // 1表示修改头像 头像
                if ("1".equals(editType)) {
                    ImageLoader.getInstance().loadRoundedImage(getPageContext(), R.drawable.default_head_circle, userInfo.getHeadImg(), headImage);
                    UserPrefs.putString(getPageContext(),"head_img",userInfo.getHeadImg());
                    setResult(RESULT_OK);
                }
                if ("3".equals(editType)) {
                    if ("0".equals(userInfo.getSex())) {
                        maleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
                        femaleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radiobutton_bg, 0);
                    } else {
                        femaleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
                        maleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radiobutton_bg, 0);
                    }
                }
                break;
            default:
                break;
        }
    }
}
