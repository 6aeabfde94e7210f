package com.valmelor.mine.ui.agency;

import com.valmelor.ad_base.base.Screens;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmelor.ad_base.base.TestAppContext;
import java.util.function.Predicate;
import org.robolectric.shadows.ShadowDialog;

/** A user's taps on list rows and dialog buttons. */
final class Rows {
    private Rows() {}

    /** The row of the first item that matches, waiting for the server's list; laid out so that it can be tapped. */
    @SuppressWarnings("unchecked")
    static <T> View row(RecyclerView list, Predicate<T> which) {
        int[] at = {-1};
        TestAppContext.waitFor("a row", () -> {
            BaseQuickAdapter<T, ?> adapter = (BaseQuickAdapter<T, ?>) list.getAdapter();
            if (adapter == null) return false;
            for (int i = 0; i < adapter.getData().size() && at[0] < 0; i++) if (which.test(adapter.getData().get(i))) at[0] = i;
            if (at[0] < 0) return false;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 6000);
            return list.findViewHolderForAdapterPosition(at[0]) != null;
        });
        return list.findViewHolderForAdapterPosition(at[0]).itemView;
    }

    static void tap(View row, int id) {
        (row.getId() == id ? row : row.findViewById(id)).performClick();
        TestAppContext.waitFor("tap", () -> true);
    }

    /** Taps the button with this text in the dialog shown last. */
    static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = Screens.withText(dialog.getWindow().getDecorView(), text);
        button.performClick();
        TestAppContext.waitFor("confirm", () -> true);
    }

    /** Taps the left button of the ADialog shown last (its listener's onLeftClick). */
    static void left() {
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0).performClick();
    }
}
