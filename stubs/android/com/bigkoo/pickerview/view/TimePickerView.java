// Stand-in for Android-PickerView (not served): the time picker, a dialog over Android's own date wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import java.util.Calendar;

/** Title bar (cancel, title, submit) over year/month/day wheels kept within the range; submit hands the picked day on. */
public class TimePickerView {
    private final TimePickerBuilder b;
    public Dialog dialog;
    public DatePicker picker;

    public TimePickerView(TimePickerBuilder builder) {
        b = builder;
    }

    public void show() {
        dialog = new Dialog(b.context);
        picker = new DatePicker(b.context);
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
        picker.setBackgroundColor(b.bgColor);
        if (b.start != null) picker.setMinDate(b.start.getTimeInMillis());
        if (b.end != null) picker.setMaxDate(b.end.getTimeInMillis());
        Calendar at = b.date != null ? b.date : Calendar.getInstance();
        picker.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        LinearLayout bar = new LinearLayout(b.context);
        bar.setBackgroundColor(b.titleBgColor);
        TextView cancel = text(b.cancel, b.buttonSize, b.cancelColor), title = text(b.title, b.titleSize, b.titleColor), submit = text(b.submit, b.buttonSize, b.submitColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submit);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            // Time of day is cleared, so the answer is midnight of the picked day; the library
            // also carries the hour, minute and second when its type shows those wheels.
            picked.clear();
            picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            dialog.dismiss();
            b.listener.onTimeSelect(picked.getTime(), v);
        });
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(picker);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private TextView text(String s, int sp, int color) {
        TextView v = new TextView(b.context);
        v.setText(s);
        v.setTextSize(sp);
        v.setTextColor(color);
        v.setGravity(Gravity.CENTER);
        v.setPadding(36, 24, 36, 24);
        return v;
    }
}
