/*
 * Shows the signed-in user's points, a seven-step level ladder with a marker at the current level,
 * and totals for completed orders, time and distance. refresh starts requestLevels, which fetches
 * and parses the data on a worker thread into integralInfo and posts what 0 with the result code
 * in arg1. handleMessage turns that code into a load state, and onBaseViewAttached fills the texts
 * from integralInfo and calls showLevels. showLevels works out the current level from the
 * thresholds and hands the marker position to setIndicatorPosition, which places the icon and the
 * points bubble.
 */
package com.zenvirix.paotui.ui.user;

import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.model2.UserStats;
import com.zenvirix.paotui.utils.NumberUtils;
import com.zenvirix.paotui.utils.UserPrefs;

public class UserIntegralLevelActivity extends BaseLoadingActivity {
    private TextView usernameView;
    /**
     * The icon, the bubble layout, its points text and its arrow are positioned together by
     * setIndicatorPosition.
     */
    private ImageView currentPointIcon;
    private LinearLayout currentPointLayout;
    private TextView currentPointView;
    private ImageView currentPointIndication;
    /**
     * Each level has three views: its threshold value, its marker, whose background is swapped
     * when it is the current level, and its name; list index 0 feeds the "One" views, up to index
     * 6 for "Seven".
     */
    private TextView levelOneValue,levelOne,levelOneName;
    private TextView levelTwoValue,levelTwo,levelTwoName;
    private TextView levelThreeValue,levelThree,levelThreeName;
    private TextView levelFourValue,levelFour,levelFourName;
    private TextView levelFiveValue,levelFive,levelFiveName;
    private TextView levelSixValue,levelSix,levelSixName;
    private TextView levelSevenValue,levelSeven,levelSevenName;

    /**
     * Each of these shows a value line above a greyed label line.
     */
    private TextView orderNumView;
    private TextView timeNumView;
    private TextView distanceNumView;

    /**
     * Written by the worker thread in loadLevels and read on the UI thread after the message it
     * posts.
     */
    private UserStats integralInfo;

    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.user_center_integral_level);
        return false;
    }

    @Override
    public void refresh() {
        requestLevels();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.activity_integral_level, null);
        usernameView = findView(view, R.id.tv_integral_level_username);
        currentPointIcon = findView(view, R.id.iv_integral_level_current_point);
        currentPointLayout = findView(view, R.id.ll_integral_level_current_point);
        currentPointView = findView(view, R.id.tv_integral_level_current_point);
        currentPointIndication = findView(view, R.id.iv_integral_level_current_point_indication);

        levelOneValue = findView(view,R.id.tv_integral_level_one_value);
        levelOne = findView(view,R.id.tv_integral_level_one);
        levelOneName = findView(view,R.id.tv_integral_level_one_name);
        levelTwoValue = findView(view,R.id.tv_integral_level_two_value);
        levelTwo = findView(view,R.id.tv_integral_level_two);
        levelTwoName = findView(view,R.id.tv_integral_level_two_name);
        levelThreeValue = findView(view,R.id.tv_integral_level_three_value);
        levelThree = findView(view,R.id.tv_integral_level_three);
        levelThreeName = findView(view,R.id.tv_integral_level_three_name);
        levelFourValue = findView(view,R.id.tv_integral_level_four_value);
        levelFour = findView(view,R.id.tv_integral_level_four);
        levelFourName = findView(view,R.id.tv_integral_level_four_name);
        levelFiveValue = findView(view,R.id.tv_integral_level_five_value);
        levelFive = findView(view,R.id.tv_integral_level_five);
        levelFiveName = findView(view,R.id.tv_integral_level_five_name);
        levelSixValue = findView(view,R.id.tv_integral_level_six_value);
        levelSix = findView(view,R.id.tv_integral_level_six);
        levelSixName = findView(view,R.id.tv_integral_level_six_name);
        levelSevenValue = findView(view,R.id.tv_integral_level_seven_value);
        levelSeven = findView(view,R.id.tv_integral_level_seven);
        levelSevenName = findView(view,R.id.tv_integral_level_seven_name);

        orderNumView = findView(view, R.id.tv_integral_level_order_num);
        timeNumView = findView(view, R.id.tv_integral_level_time_num);
        distanceNumView = findView(view, R.id.tv_integral_level_distance_num);
        return view;
    }

    /**
     * This reads integralInfo, which must already have been filled by loadLevels before this
     * runs.
     */
    @Override
    public void onBaseViewAttached() {
        // The nickname comes from preferences, not from the loaded stats.
        String nickname = UserPrefs.getString(getPageContext(), "nick_name");
        usernameView.setText(getString(R.string.user_name,nickname));
        currentPointView.setText(getString(R.string.user_current_point,integralInfo.getUserPoints()));
        showLevels();
        // Each stat text is "value\nlabel"; the grey span starts at the length of the value part,
        // so it covers the newline and the label and leaves the value in the default colour. A
        // value part of 3 characters, for example, greys everything from index 3 to the end.
        String orderNumHint = getString(R.string.user_order_count,integralInfo.getSuccessOrderNum()) + "\n" + getString(R.string.user_order_num);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getPageContext(), R.color.text_gray));
        SpannableString spannable = new SpannableString(orderNumHint);
        spannable.setSpan(span, getString(R.string.user_order_count,integralInfo.getSuccessOrderNum()).length(), orderNumHint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        orderNumView.setText(spannable);
        // The total time is used as returned, without a format string, and its length sets the
        // span start, so it must be non-null.
        String timeNumHint = integralInfo.getTotalUseTime() + "\n" + getString(R.string.user_time_num);
        ForegroundColorSpan span1 = new ForegroundColorSpan(ContextCompat.getColor(getPageContext(), R.color.text_gray));
        SpannableString spannable1 = new SpannableString(timeNumHint);
        spannable1.setSpan(span1, integralInfo.getTotalUseTime().length(), timeNumHint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        timeNumView.setText(spannable1);
        // Distance follows the same pattern as orders, with its own format string.
        String distanceNumHint = getString(R.string.user_distance_count,integralInfo.getTotalDistance()) + "\n" + getString(R.string.user_distance_num);
        ForegroundColorSpan span2 = new ForegroundColorSpan(ContextCompat.getColor(getPageContext(), R.color.text_gray));
        SpannableString spannable2 = new SpannableString(distanceNumHint);
        spannable2.setSpan(span2, getString(R.string.user_distance_count,integralInfo.getTotalDistance()).length(), distanceNumHint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        distanceNumView.setText(spannable2);
    }

    /**
     * 在子线程中加载积分等级数据
     */
    private void requestLevels() {
        // The user id is read on the UI thread before the worker starts; the worker only runs
        // loadLevels.
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread(() -> loadLevels(userId)).start();
    }

    private void loadLevels(String userId) {
        String json = UserApi.getPointAndLevel(userId);
        // integralInfo is replaced before the message is posted, so the handler sees the new
        // object.
        integralInfo = new UserStats(json).parse();
        Message msg = obtainMessage();
        msg.what = 0;
        // arg1 carries the parsed result code for handleMessage; what is always 0 here.
        msg.arg1 = integralInfo.getResultCode();
        sendMessage(msg);
    }

    private void showLevels() {
        // Nothing is drawn for a null or empty list, but a non-empty list is read at indices 0 to
        // 6, so it must hold at least seven levels.
        if (integralInfo.getLevels() != null && integralInfo.getLevels().size() > 0) {
            levelOneValue.setText(integralInfo.getLevels().get(0).getMinGrowValue());
            levelOneName.setText(integralInfo.getLevels().get(0).getLevelName());
            levelTwoValue.setText(integralInfo.getLevels().get(1).getMinGrowValue());
            levelTwoName.setText(integralInfo.getLevels().get(1).getLevelName());
            levelThreeValue.setText(integralInfo.getLevels().get(2).getMinGrowValue());
            levelThreeName.setText(integralInfo.getLevels().get(2).getLevelName());
            levelFourValue.setText(integralInfo.getLevels().get(3).getMinGrowValue());
            levelFourName.setText(integralInfo.getLevels().get(3).getLevelName());
            levelFiveValue.setText(integralInfo.getLevels().get(4).getMinGrowValue());
            levelFiveName.setText(integralInfo.getLevels().get(4).getLevelName());
            levelSixValue.setText(integralInfo.getLevels().get(5).getMinGrowValue());
            levelSixName.setText(integralInfo.getLevels().get(5).getLevelName());
            levelSevenValue.setText(integralInfo.getLevels().get(6).getMinGrowValue());
            levelSevenName.setText(integralInfo.getLevels().get(6).getLevelName());

            int distanceOfMarginLeft = 0;
            int distanceOfMarginTop = 0;
            int width = ScreenUtils.getScreenWidth(getPageContext());
            // Missing or unparseable points count as 0; the thresholds are parsed the same way.
            int currentPoint = NumberUtils.parseIntOrDefault(integralInfo.getUserPoints(), 0);
            int levelNum = 0;
            // Below the seventh threshold the loop finds the first threshold above the points and
            // takes the level before it. With thresholds 0, 100, 300 and 150 points, index 2 is
            // the first above, giving index 1 (level2); points under the first threshold give -1.
            if (currentPoint < NumberUtils.parseIntOrDefault(integralInfo.getLevels().get(6).getMinGrowValue(), 0)) {
                for (int i = 0; i < integralInfo.getLevels().size(); i++) {
                    if (currentPoint < NumberUtils.parseIntOrDefault(integralInfo.getLevels().get(i).getMinGrowValue(), 0)) {
                        levelNum = i - 1;
                        break;
                    }
                }
            } else {
                // Any score from the seventh threshold up is shown on the top level.
                levelNum = 6;
            }
            // For level index k the marker goes width*(k+1)/7 from the left and higher up as k
            // grows, and that level's marker gets the highlight background and its texts the main
            // colour. On a 1080 px screen index 2 gives 1080*3/7 = 462 px.
            switch (levelNum) {
                case 0://level1
                    distanceOfMarginLeft = width * 1 / 7;
                    distanceOfMarginTop = DensityUtils.dipToPx(getPageContext(), 140.0F);
                    levelOne.setBackgroundResource(R.drawable.shape_level_5_bg);
                    levelOneValue.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    levelOneName.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    break;
                case 1://level2
                    distanceOfMarginLeft = width * 2 / 7;
                    distanceOfMarginTop = DensityUtils.dipToPx(getPageContext(), 120.0F);
                    levelTwo.setBackgroundResource(R.drawable.shape_level_5_bg);
                    levelTwoValue.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    levelTwoName.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    break;
                case 2://level3
                    distanceOfMarginLeft = width * 3 / 7;
                    distanceOfMarginTop = DensityUtils.dipToPx(getPageContext(), 100.0F);
                    levelThree.setBackgroundResource(R.drawable.shape_level_5_bg);
                    levelThreeValue.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    levelThreeName.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    break;
                case 3://level4
                    distanceOfMarginLeft = width * 4 / 7;
                    distanceOfMarginTop = DensityUtils.dipToPx(getPageContext(), 80.0F);
                    levelFour.setBackgroundResource(R.drawable.shape_level_5_bg);
                    levelFourValue.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    levelFourName.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    break;
                case 4://level5
                    distanceOfMarginLeft = width * 5 / 7;
                    distanceOfMarginTop = DensityUtils.dipToPx(getPageContext(), 60.0F);
                    levelFive.setBackgroundResource(R.drawable.shape_level_5_bg);
                    levelFiveValue.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    levelFiveName.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    break;
                case 5://level6
                    distanceOfMarginLeft = width * 6 / 7;
                    distanceOfMarginTop = DensityUtils.dipToPx(getPageContext(), 50.0F);
                    levelSix.setBackgroundResource(R.drawable.shape_level_5_bg);
                    levelSixValue.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    levelSixName.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    break;
                case 6://level7
                    // The top level is placed 12 dp in from the right edge instead of at the full
                    // width.
                    distanceOfMarginLeft = width - DensityUtils.dipToPx(getPageContext(), 12.0F);
                    distanceOfMarginTop = DensityUtils.dipToPx(getPageContext(), 45.0F);
                    levelSeven.setBackgroundResource(R.drawable.shape_level_5_bg);
                    levelSevenValue.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    levelSevenName.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    break;
                // Index -1, points under the first threshold, lands here: no level is highlighted
                // and the marker is placed from margins 0, 0.
                default:
                    break;
            }
            setIndicatorPosition(distanceOfMarginLeft, distanceOfMarginTop);
        }
    }

    /**
     * Puts the point icon 16 dp left of marginLeft at marginTop, then the bubble 42 dp above that,
     * with its horizontal place chosen by the user's points.
     */
    public void setIndicatorPosition(int marginLeft, int marginTop) {
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(marginLeft - DensityUtils.dipToPx(getPageContext(), 16.0F), marginTop, 0, 0);
        currentPointIcon.setLayoutParams(buttonParams);
        // The bubble is measured with unspecified specs to get its natural width before layout,
        // since its left margin below depends on that width.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        currentPointLayout.measure(spec, specHeight);
        int layoutWidth = currentPointLayout.getMeasuredWidth();
        // The bubble's height is fixed at 40 dp rather than measured.
        int layoutHeight = DensityUtils.dipToPx(getPageContext(), 40.0F);
        int currentPoint = NumberUtils.parseIntOrDefault(integralInfo.getUserPoints(), 0);
        int linearMarginLeft = 0;//箭头的左边距
        int relativeMarginLeft = 0;//linearlayout的左边距
        // From the top threshold up, the bubble is moved left so it ends 10 dp past the marker. Its
        // arrow is then moved to 15 dp left of the bubble's centre so it still points at the
        // marker.
        if (currentPoint >= NumberUtils.parseIntOrDefault(integralInfo.getLevels().get(6).getMinGrowValue(), 0)) {
            relativeMarginLeft = marginLeft - layoutWidth + DensityUtils.dipToPx(getPageContext(), 10.0F);
            linearMarginLeft = layoutWidth / 2 - DensityUtils.dipToPx(getPageContext(), 15.0F);
        } else if (currentPoint < NumberUtils.parseIntOrDefault(integralInfo.getLevels().get(1).getMinGrowValue(), 0)) {
            relativeMarginLeft = DensityUtils.dipToPx(getPageContext(), 1.0F);
        } else {
            // Otherwise the bubble is centred on marginLeft and moved 2 dp left; for marginLeft
            // 462 and a 200 px bubble its left margin is 462 - 100 - 2 dp.
            relativeMarginLeft = marginLeft - layoutWidth / 2 - DensityUtils.dipToPx(getPageContext(), 2.0F);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layoutHeight);
        layoutParams.setMargins(relativeMarginLeft, marginTop - DensityUtils.dipToPx(getPageContext(), 42.0F), 0, 0);
        currentPointLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrow is offset only in the top-level case; in the other cases its left margin stays
        // 0.
        indicatorParams.setMargins(linearMarginLeft, 0, 0, 0);
        currentPointIndication.setLayoutParams(indicatorParams);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Result code 100 shows the content, -1 the failed state, and any other code the
                // no-data state.
                switch (msg.arg1) {
                    case 100:
                        showState(LoadState.SUCCESS);
                        break;
                    case -1:
                        showState(LoadState.FAILED);
                        break;
                    default:
                        showState(LoadState.NODATA);
                        break;
                }
                break;

            default:
                break;
        }

    }
    /**
     * Left empty: this page has no click targets to enable after loading.
     */
    @Override
    public void onLoadingHidden() {
    }
}
