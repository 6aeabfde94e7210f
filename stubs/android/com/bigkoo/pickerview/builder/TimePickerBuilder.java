// Stand-in for Android-PickerView (not served): the time picker's builder, with the settings the app makes.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import java.util.Calendar;

public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener listener;
    public String title = "", submit = "确定", cancel = "取消";
    public int buttonSize = 17, titleSize = 18, contentSize = 18;
    public int titleColor = 0xFF000000, submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF, titleBgColor = 0xFFF5F5F5, bgColor = 0xFFFFFFFF;
    public int centerColor = 0xFF2A2A2A, outColor = 0xFFA8A8A8;
    /**
     * TimePickerView never reads cyclic, contentSize, centerColor, outColor or type, while the
     * library applies them; so here only year, month and day wheels ever show, whatever type asks
     * for.
     */
    public boolean cyclic;
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date, start, end;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setTitleText(String s) { title = s; return this; }
    public TimePickerBuilder setSubmitText(String s) { submit = s; return this; }
    public TimePickerBuilder setCancelText(String s) { cancel = s; return this; }
    public TimePickerBuilder setSubCalSize(int sp) { buttonSize = sp; return this; }
    public TimePickerBuilder setTitleSize(int sp) { titleSize = sp; return this; }
    public TimePickerBuilder setContentTextSize(int sp) { contentSize = sp; return this; }
    public TimePickerBuilder setTitleColor(int c) { titleColor = c; return this; }
    public TimePickerBuilder setSubmitColor(int c) { submitColor = c; return this; }
    public TimePickerBuilder setCancelColor(int c) { cancelColor = c; return this; }
    public TimePickerBuilder setTitleBgColor(int c) { titleBgColor = c; return this; }
    public TimePickerBuilder setBgColor(int c) { bgColor = c; return this; }
    public TimePickerBuilder setTextColorCenter(int c) { centerColor = c; return this; }
    public TimePickerBuilder setTextColorOut(int c) { outColor = c; return this; }
    public TimePickerBuilder isCyclic(boolean b) { cyclic = b; return this; }
    /** Which of year, month, day, hour, minute, second the wheels show. */
    public TimePickerBuilder setType(boolean[] t) { type = t; return this; }
    public TimePickerBuilder setDate(Calendar c) { date = c; return this; }
    public TimePickerBuilder setRangDate(Calendar from, Calendar to) { start = from; end = to; return this; }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
