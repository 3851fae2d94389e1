// Stand-in for Android-PickerView's OptionsPickerBuilder, which no registry serves. Written from
// the app's callers. Each setter keeps its value; the title, the colours of the bar, buttons and
// background, the first selection and the restore-item flag are used by the picker, the others
// (text size, divider, centre text colour, labels, centre label, outside background colour) only
// kept.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String title = "";
    private int contentTextSize = 18;
    private int dividerColor = 0xFFD5D5D5;
    private int option1;
    private int option2;
    private int bgColor = 0xFFFFFFFF;
    private int titleBgColor = 0xFFF5F5F5;
    private int titleColor = 0xFF000000;
    private int cancelColor = 0xFF000000;
    private int submitColor = 0xFF000000;
    private int centerTextColor = 0xFF2A2A2A;
    private boolean restoreItem;
    private boolean centerLabel = true;
    private String label1 = "";
    private String label2 = "";
    private String label3 = "";
    private int backgroundId;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Title text. */
    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    /** Option text size. */
    public OptionsPickerBuilder setContentTextSize(int size) {
        this.contentTextSize = size;
        return this;
    }

    /** Divider colour. */
    public OptionsPickerBuilder setDividerColor(int color) {
        this.dividerColor = color;
        return this;
    }

    /** First selected indexes of the first two columns. */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
        return this;
    }

    /** Background colour. */
    public OptionsPickerBuilder setBgColor(int color) {
        this.bgColor = color;
        return this;
    }

    /** Title bar background colour. */
    public OptionsPickerBuilder setTitleBgColor(int color) {
        this.titleBgColor = color;
        return this;
    }

    /** Title text colour. */
    public OptionsPickerBuilder setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    /** Cancel button colour. */
    public OptionsPickerBuilder setCancelColor(int color) {
        this.cancelColor = color;
        return this;
    }

    /** Confirm button colour. */
    public OptionsPickerBuilder setSubmitColor(int color) {
        this.submitColor = color;
        return this;
    }

    /** Colour of the selected option's text. */
    public OptionsPickerBuilder setTextColorCenter(int color) {
        this.centerTextColor = color;
        return this;
    }

    /** Whether the later columns go back to their first item when an earlier column changes. */
    public OptionsPickerBuilder isRestoreItem(boolean restoreItem) {
        this.restoreItem = restoreItem;
        return this;
    }

    /** Whether labels show only beside the selected row. */
    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        return this;
    }

    /** Labels of the three columns. */
    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        return this;
    }

    /** Background colour outside the picker while it shows. */
    public OptionsPickerBuilder setBackgroundId(int color) {
        this.backgroundId = color;
        return this;
    }

    /** Builds the picker. */
    public OptionsPickerView build() {
        return new OptionsPickerView(context, listener, title, titleColor, titleBgColor, bgColor,
                cancelColor, submitColor, option1, option2, restoreItem);
    }
}
