/*
 * Builds and shows a three-level picker (day, hour, minute) for choosing a delivery time and
 * reports the choice as a three-element string array. show first rebuilds the static label lists
 * from the current clock and then opens the picker. The selection listener reads those same static
 * lists later, when the user confirms. The three lists are index-aligned:
 * minuteLabels.get(i).get(j) holds the minutes for hourLabels.get(i).get(j), and hourLabels.get(i)
 * holds the hours for dayLabels.get(i). Index 0 of today's hours is a "now" entry whose wording
 * depends on orderSource.
 */
package com.zenvirix.paotui.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.listener.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 送货时间选择
 */

public class DeliveryTimePicker {

    /**
     * Shared instance; the label lists are static too, so every show call overwrites what the
     * previous call built.
     */
    private static DeliveryTimePicker instance;

    // 天数标签
    private static ArrayList<String> dayLabels = new ArrayList<>();

    // 小时标签
    private static ArrayList<ArrayList<String>> hourLabels = new ArrayList<>();

    // 分钟标签
    private static ArrayList<ArrayList<ArrayList<String>>> minuteLabels = new ArrayList<>();

    /**
     * The context argument is not used; it only creates the instance on first call.
     */
    public static DeliveryTimePicker getInstance(Context context) {
        if (instance == null) {
            instance = new DeliveryTimePicker();
        }
        return instance;
    }

    /**
     * 显示时间选择对话框
     *
     * @param context     上下文
     * @param listener    回调
     * @param orderSource 订单来源
     */
    public void show(final Context context, final String orderSource, final ResultCallback listener) {
        // The options must be rebuilt before the picker is shown, because the listener built in
        // showPicker indexes into these lists when a choice is confirmed.
        buildOptions(context, orderSource);
        showPicker(context, orderSource, listener);
    }

    /**
     * 构建时间选项
     */
    private static void buildOptions(Context context, String orderSource) {
        // Clearing first keeps repeated calls from appending a second copy of the days, which
        // would break the index alignment between the three levels.
        dayLabels.clear();
        hourLabels.clear();
        minuteLabels.clear();
        // 今天、明天
        dayLabels.add(context.getString(R.string.today));
        dayLabels.add(context.getString(R.string.tomorrow));
        // The hour is read once; the minute is re-read in each branch below, so a call made across
        // a minute boundary can mix two readings.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        ArrayList<String> hourLabelsToday = new ArrayList<String>();
        // orderSource "4" and "2" get their own "now" wording; any other value, including null,
        // gets the buy-now wording.
        if ("4".equals(orderSource)) {
            hourLabelsToday.add(context.getString(R.string.go_ahead));
        } else if ("2".equals(orderSource)) {
            hourLabelsToday.add(context.getString(R.string.send_goods_now));
        } else {
            hourLabelsToday.add(context.getString(R.string.buy_now));
        }
        // Today offers hours from hour + 1 to 23 and tomorrow offers 0 to hour. At 14:xx, today is
        // now, 15..23 and tomorrow is 0..14. At 23:xx the today loop never runs, so today holds
        // only the "now" entry and tomorrow holds 0..23.
        int endHour = hour + 1;
        for (int i = endHour; i < 24; i++) {
            hourLabelsToday.add(i + "");
        }
        hourLabels.add(hourLabelsToday);
        ArrayList<String> hourLabelsTomorrow = new ArrayList<String>();
        for (int i = 0; i < endHour; i++) {
            hourLabelsTomorrow.add(i + "");
        }
        hourLabels.add(hourLabelsTomorrow);

        // 初始化分钟标签
        for (int i = 0; i < dayLabels.size(); i++) {
            ArrayList<ArrayList<String>> minuteLabelsHour = new ArrayList<>();
            for (int j = 0; j < hourLabels.get(i).size(); j++) {
                ArrayList<String> minuteLabelsToDay = new ArrayList<>();
                // The "now" entry gets a single empty minute so the third column still has
                // something to show.
                if (i == 0 && 0 == j) {//立即出发，立即购买 不用选择分钟。
                    minuteLabelsToDay.add("");
                } else if (i == 0 && 1 == j) {
                    int minute = Calendar.getInstance().get(Calendar.MINUTE);
                    // From minute 50 the first value would reach 60, so the list holds just an
                    // empty placeholder; the listener rejects that placeholder for today.
                    if (minute >= 50) {//50分钟起只有一项跳过分钟的选择
                        minuteLabelsToDay.add("");
                    } else {
                        minuteLabelsToDay.add(((minute + 10) / 10 * 10) + "");
                        for (int n = minute + 20; n < 60; n += 10) {
                            minuteLabelsToDay.add(n / 10 * 10 + "");
                        }
                    }
                } else if (23 == hour && 1 == i && 0 == j) {// 23点则不选择第一个值 立即出发，立即购买 只有一项跳过下个到选择
                    int minute = Calendar.getInstance().get(Calendar.MINUTE);
                    if (minute >= 50) {//50分钟起只有一项跳过分钟的选择
                        minuteLabelsToDay.add("");
                    } else {
                        minuteLabelsToDay.add((minute + 10) / 10 * 10 + "");
                        for (int n = minute + 20; n < 60; n += 10) {
                            minuteLabelsToDay.add(n / 10 * 10 + "");
                        }
                    }
                } else if (1 == i && j == hourLabels.get(i).size() - 1) {//最后一个点以前的时间
                    int minute = Calendar.getInstance().get(Calendar.MINUTE);
                    for (int n = 0; n <= minute; n += 10) {
                        minuteLabelsToDay.add(n / 10 * 10 + "");
                    }
                } else {
                    minuteLabelsToDay.add("0");
                    minuteLabelsToDay.add("10");
                    minuteLabelsToDay.add("20");
                    minuteLabelsToDay.add("30");
                    minuteLabelsToDay.add("40");
                    minuteLabelsToDay.add("50");
                }
                minuteLabelsHour.add(minuteLabelsToDay);
            }
            minuteLabels.add(minuteLabelsHour);
        }
    }

    /**
     * 显示时间选择框
     */
    private static void showPicker(final Context context, final String orderSource, final ResultCallback listener) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new
                OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int
                            options3, View v) {
                        // Picking today's first real hour is refused with a toast when its only
                        // minute is the empty placeholder, that is, from minute 50 on. In that
                        // case no result is delivered.
                        if (options1 == 0 && 1 == options2 && TextUtils.isEmpty(minuteLabels.get(options1).get(options2).get(0))) {
                            LoadingDialogUtils.getInstance().showToast(context, R.string.choose_time_not_or_out);
                            return;
                        }
                        //返回的分别是三个级别的选中位置
                        String[] choosedTime = new String[3];
                        // Result layout: [0] display text, [1] timestamp string, [2] "1" for an
                        // immediate order or "0" for a scheduled one.
                        if (options1 == 0 && options2 == 0) {
                            if ("4".equals(orderSource)) {
                                choosedTime[0] = context.getString(R.string.go_ahead);
                            } else if ("2".equals(orderSource)) {
                                choosedTime[0] = context.getString(R.string.send_goods_now);
                            } else {
                                choosedTime[0] = context.getString(R.string.buy_now);
                            }
                            choosedTime[1] = DateUtils.getDateByDate("yyyy-MM-dd HH:mm:ss");
                            choosedTime[2] = "1";
                        } else {
                            // Display text is the raw labels joined, for example the today label
                            // followed by "15" and "30".
                            choosedTime[0] = dayLabels.get(options1) + hourLabels.get(options1).get(options2) + minuteLabels.get(options1).get(options2).get(options3);
                            String day;
                            // The day is chosen by comparing the label text against the tomorrow
                            // string rather than by index, so both must come from the same
                            // resource.
                            if (context.getString(R.string.tomorrow).equals(dayLabels.get(options1))) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.DAY_OF_MONTH, 1);
                                day = format.format(calendar.getTime());
                            } else {
                                day = DateUtils.getDateByDate("yyyy-MM-dd");
                            }

                            // The unit strings are stripped before parsing, but the labels built
                            // above carry no units, so the text is parsed as is. An empty minute
                            // parses to the default 0.
                            int hourOrdinal = NumberUtils.parseIntOrDefault(hourLabels.get(options1).get(options2)
                                    .replace(context.getString(R.string.hours), ""), 0);
                            int minuteOrdinal = NumberUtils.parseIntOrDefault(minuteLabels.get(options1).get(options2)
                                    .get(options3).replace(context.getString(R.string.minutes), ""), 0);
                            // Values of 9 or less get one leading zero, so hour 9 and minute 0
                            // give "yyyy-MM-dd 09:00" with no seconds, unlike the immediate
                            // branch.
                            String hour = hourOrdinal <= 9 ? "0" + hourOrdinal : hourOrdinal + "";
                            String minute = minuteOrdinal <= 9 ? "0" + minuteOrdinal : minuteOrdinal + "";
                            choosedTime[1] = day + " " + hour + ":" + minute;
                            choosedTime[2] = "0";
                        }
                        if (listener != null) {
                            listener.onResult(choosedTime);
                        }
                    }
                }).setTitleText("").setContentTextSize(16).setDividerColor(0xffcccccc).setSelectOptions(0, 0).setBgColor(0xffFFFFFF).setTitleBgColor(0xffFFFFFF).setTitleColor(0xffcccccc).setCancelColor(0xff000000).setSubmitColor(ContextCompat.getColor(context, R.color.main_base_color)).setTextColorCenter(ContextCompat.getColor(context, R.color.main_base_color)).isRestoreItem(true).isCenterLabel(false).setLabels("", "", "").setBackgroundId(0x32323232).build();
        // The picker cascades on these lists directly, so their nesting must match the index
        // layout built in buildOptions.
        pvOptions.setPicker(dayLabels, hourLabels, minuteLabels);
        pvOptions.show();
    }
}
