/*
 * Loads the user's invitation data on a worker thread, then lets the user share it or read the
 * invitation rules. The worker stores the parsed InvitationInfo and posts what 0, and
 * handleMessage turns its result code into a load state. Click listeners are attached once loading
 * hides; tapping the image builds a ShareModel from the loaded title, content and link for the
 * share screen, and the rule text opens the help web page.
 */
package com.zenvirix.paotui.ui.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.model.ShareModel;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.module.setting.SettingApi;
import com.zenvirix.module.setting.model.InvitationInfo;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.base.BaseShareActivity;
import com.zenvirix.paotui.ui.WebViewHelperActivity;
import com.zenvirix.paotui.utils.UserPrefs;

/**
 * 邀请页面
 */
public class UserInvitationActivity extends BaseLoadingActivity implements View.OnClickListener {
    private ImageView inviteImageView;
	private TextView ruleView;

	/**
	 * Written by the worker in loadInvitation and read on the UI thread by handleMessage and
	 * openShare.
	 */
	private InvitationInfo invitationInfo;

	@Override
	public boolean initOnCreate() {
		setTitleText(R.string.user_center_invite_friends);
		((DefaultTopBar)getTopBarHolder().getTopBar()).setLineHeight(0);
		return false;
	}

	@Override
	public void refresh() {
		loadInvitation();
	}

	@Override
	public View createBaseView() {
		View view = View.inflate(getPageContext(), R.layout.activity_invitation, null);
        inviteImageView = findView(view, R.id.img_user_invitation);
		ruleView = findView(view, R.id.tv_invitation_rule);
		return view;
	}

	@Override
	public void onBaseViewAttached() {
	}

	@Override
    public void onLoadingHidden() {
		// openShare reads invitationInfo, so the listeners go on here, after the load, rather than
		// in createBaseView.
		inviteImageView.setOnClickListener(this);
		ruleView.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
            case R.id.img_user_invitation:
				openShare();
                break;
			case R.id.tv_invitation_rule:
				Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
				intent.putExtra("title",getString(R.string.invitation_rule));
				intent.putExtra("helper_id", "7");
				startActivity(intent);
				break;
		}
	}
	/**
	 * 打开分享页面
	 */
	private void openShare() {
        ShareModel shareModel = new ShareModel();
        shareModel.setTitle(invitationInfo.getTitle());
        shareModel.setContent(invitationInfo.getContent());
        shareModel.setLink(invitationInfo.getLink());
        Intent intent = new Intent(getPageContext(), BaseShareActivity.class);
        // BaseShareActivity receives the model under the "model" extra.
        intent.putExtra("model", shareModel);
        startActivity(intent);
	}


	private void loadInvitation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = SettingApi.getInvitation(UserPrefs.getUserId(getPageContext()));
				invitationInfo = new InvitationInfo(json).parse();
				Message msg =obtainMessage();
				msg.what = 0;
				sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Code 100 shows the content, 101 the no-data state, and any other code the failed
			// state.
			if (100 == invitationInfo.getResultCode()) {

				showState(LoadState.SUCCESS);

			} else if (101 == invitationInfo.getResultCode()) {
                showState(LoadState.NODATA);
			} else {
                showState(LoadState.FAILED);
			}
			break;
		}
	}

}
