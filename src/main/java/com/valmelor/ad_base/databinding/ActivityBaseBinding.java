/*
 * Looks up activity_base's two FrameLayouts by id once, when the binding is built; either field is
 * null if root lacks that id.
 */
package com.valmelor.ad_base.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.ViewDataBinding;
import com.valmelor.ad_base.R;

/** Binding of layout/activity_base. */
public class ActivityBaseBinding extends ViewDataBinding {
    public final FrameLayout qmFlAppbar;
    public final FrameLayout qmFlContent;

    public ActivityBaseBinding(View root) {
        super(null, root, 0);
        qmFlAppbar = root.findViewById(R.id.qm_fl_appbar);
        qmFlContent = root.findViewById(R.id.qm_fl_content);
    }
}
