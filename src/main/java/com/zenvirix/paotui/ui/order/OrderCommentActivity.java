/*
 * Lets the user rate an order with stars and optional text and sends the rating to the server; on
 * success the caller gets RESULT_OK. submitComment reads the form on the main thread and sends the
 * request from a worker thread. The result comes back through the activity handler to
 * handleMessage, which closes the loading dialog that submitComment opened. The submit listener is
 * set in onLoadingHidden, so the button does nothing until then.
 */
package com.zenvirix.paotui.ui.order;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ui.BaseTemplateActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

/**
 * 评价订单: 打分和评价内容提交给 order/commentuserorder，成功后返回 RESULT_OK
 */
public class OrderCommentActivity extends BaseTemplateActivity {

    private RatingBar scoreBar;
    private EditText contentEdit;
    private TextView sureView;

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.activity_order_comment, null);
        scoreBar = findView(view, R.id.rb_order_comment_score);
        contentEdit = findView(view, R.id.et_order_comment_content);
        sureView = findView(view, R.id.tv_order_comment_sure);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        setTitleText(R.string.order_comment_title);
    }

    @Override
    public void onLoadingHidden() {
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
    }

    private void submitComment() {
        // The cast drops the fraction, so a rating of 0.5 becomes 0 and is refused the same as no
        // rating at all.
        final int score = (int) scoreBar.getRating();
        if (score == 0) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.order_comment_no_score);
            return;
        }
        // All inputs are read here on the main thread; the worker only uses these captured finals.
        final String userId = UserPrefs.getUserId(getPageContext());
        final String orderId = getIntent().getStringExtra("orderId");
        final String content = contentEdit.getText().toString().trim();
        LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The score goes to the server as a string, so 4 becomes "4".
                String json = OrderApi.commentOrder(userId, orderId, score + "", content);
                MessageUtils.sendMessage(getHandler(), JsonUtils.getResultCode(json), MessageUtils.getMsg(json));
            }
        }).start();
    }

    @Override
    public void handleMessage(Message msg) {
        LoadingDialogUtils.getInstance().dismissLoading();
        // what 100: arg1 为结果码，obj 为服务器消息
        if (msg.arg1 == -1) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
            return;
        }
        LoadingDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
        // Only code 100 closes the page with RESULT_OK; any other code leaves the form open after
        // the server message is shown.
        if (msg.arg1 == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
