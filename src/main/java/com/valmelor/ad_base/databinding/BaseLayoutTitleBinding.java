/*
 * Holds the title layout's five views, found by id in root once at construction and kept in final
 * fields; a view whose id is missing stays null. appbarLayout is typed as a plain View, so any
 * view type may carry that id.
 */
package com.valmelor.ad_base.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.valmelor.ad_base.R;

/** Binding of layout/base_layout_title. */
public class BaseLayoutTitleBinding extends ViewDataBinding {
    public final View appbarLayout;
    public final ImageView ivBack;
    public final TextView tvTitle;
    public final TextView tvAction;
    public final TextView tvMenu;

    public BaseLayoutTitleBinding(View root) {
        super(null, root, 0);
        appbarLayout = root.findViewById(R.id.appbar_layout);
        ivBack = root.findViewById(R.id.iv_back);
        tvTitle = root.findViewById(R.id.tv_title);
        tvAction = root.findViewById(R.id.tv_action);
        tvMenu = root.findViewById(R.id.tv_menu);
    }
}
