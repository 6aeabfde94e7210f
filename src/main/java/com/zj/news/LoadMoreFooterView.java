package com.zj.news;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.zj.zjsdk.R;

/** The list's last row: more news loads as it comes into view. */
public class LoadMoreFooterView extends AppCompatTextView {
    public LoadMoreFooterView(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setText(R.string.zj_news_loading_more);
    }
}
