package androidx.databinding;

import android.view.View;
import com.valmelor.ad_base.R;
import com.valmelor.ad_base.databinding.ActivityBaseBinding;
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding;

/** The binding class of each data-binding layout; other layouts have none. */
public class DataBinderMapperImpl {
    public ViewDataBinding getDataBinder(View root, int layoutId) {
        if (layoutId == R.layout.activity_base) return new ActivityBaseBinding(root);
        if (layoutId == R.layout.base_layout_title) return new BaseLayoutTitleBinding(root);
        return null;
    }
}
