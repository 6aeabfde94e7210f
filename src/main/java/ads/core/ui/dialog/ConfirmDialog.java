/*
 * Builds a simple dialog in code. ConfirmDialogBuilder collects the title, content view, button
 * text, listener and cancelable flag, and create lays them out top to bottom in a padded vertical
 * LinearLayout. The builder's setters return nothing, so they cannot be chained. Everything must
 * be set before create, which reads the fields only once.
 */
package ads.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with a title, a content view and one button. */
public class ConfirmDialog extends Dialog {
    public interface DialogClickListener {
        void onClick();
    }

    private ConfirmDialog(Activity activity) {
        super(activity);
        // The no-title feature must be requested before any content is set, so it is done here,
        // before create calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class ConfirmDialogBuilder {
        private final Activity activity;
        private View content;
        private String title, positive;
        private boolean cancelable = true;
        private DialogClickListener listener;

        public ConfirmDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public void setContentView(View content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        /** The button: it closes the dialog, then calls the listener. */
        public void setPositiveButton(String text, DialogClickListener listener) {
            positive = text;
            this.listener = listener;
        }

        public ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            // This is 16 dp in pixels: at density 2.0 it gives 32 px on each side.
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(18);
            root.addView(titleView);
            // content must not have a parent yet, because addView rejects a view that already has
            // one; when content is null, the button follows the title directly.
            if (content != null) root.addView(content);
            Button button = new Button(activity);
            button.setText(positive);
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onClick();
            });
            root.addView(button);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
