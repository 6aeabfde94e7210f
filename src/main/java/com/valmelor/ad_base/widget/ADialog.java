/*
 * Builder collects texts, title visibility, button count, the right button's colour and one click
 * listener. Each show() call then builds a new vertical layout in code (optional title, message, a
 * row of equal-width buttons) and displays it at once. The three listener types are all adapted to
 * DialogListener, so whichever setter runs last decides what the buttons do.
 */
package com.valmelor.ad_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The app's message dialog: an optional title, a message and one or two buttons (left confirms, right cancels). */
public class ADialog extends Dialog {
    /**
     * A plain Dialog with the context's default theme; its content is set only by Builder.show().
     */
    public ADialog(Context context) {
        super(context);
    }

    public static class Builder {
        /** Left (confirm) and right (cancel) button clicks. */
        public interface DialogListener {
            void onLeftClick(ADialog dialog);

            void onRightClick(ADialog dialog);
        }

        /**
         * Has the same two callbacks as DialogListener in the opposite order;
         * setOnButtonClickListener maps each one by side.
         */
        public interface OnButtonClickListener {
            void onRightClick(ADialog dialog);

            void onLeftClick(ADialog dialog);
        }

        /** Left button confirms, right cancels. */
        public interface Callback {
            void onConfirm(ADialog dialog);

            void onCancel(ADialog dialog);
        }

        private final Context context;
        /**
         * title and message start null. The button texts keep these labels until setLeftText or
         * setRightText replaces them.
         */
        private String title, message, leftText = "确定", rightText = "取消";
        /**
         * single defaults to false, so there are two buttons unless singleButton is called. A
         * title appears only when showTitle is set and title is not null.
         */
        private boolean showTitle = true, single;
        /**
         * An opaque grey. Only the right button's colour can be changed; the left button stays
         * blue.
         */
        private int rightColor = 0xFF666666;
        private DialogListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder hideTitle() {
            showTitle = false;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContent(String content) {
            return setMessage(content);
        }

        /**
         * withButtons, twoButtons and withDefaults all only clear single; no other field is reset.
         */
        public Builder withButtons() {
            single = false;
            return this;
        }

        public Builder twoButtons() {
            return withButtons();
        }

        public Builder withDefaults() {
            return withButtons();
        }

        public Builder singleButton() {
            single = true;
            return this;
        }

        public Builder setSingleButton() {
            return singleButton();
        }

        public Builder setLeftText(String text) {
            leftText = text;
            return this;
        }

        public Builder setRightText(String text) {
            rightText = text;
            return this;
        }

        public Builder setPositiveText(String text) {
            return setLeftText(text);
        }

        public Builder setButtonText(String text) {
            return setLeftText(text);
        }

        public Builder setRightColor(int color) {
            rightColor = color;
            return this;
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Replaces any listener set before. The wrapper forwards each side to l, which must be
         * non-null when a button is tapped.
         */
        public Builder setOnButtonClickListener(OnButtonClickListener l) {
            return setListener(new DialogListener() {
                @Override
                public void onLeftClick(ADialog d) {
                    l.onLeftClick(d);
                }

                @Override
                public void onRightClick(ADialog d) {
                    l.onRightClick(d);
                }
            });
        }

        /**
         * Left maps to onConfirm and right to onCancel; this also replaces the previous listener.
         */
        public Builder setCallback(Callback c) {
            return setListener(new DialogListener() {
                @Override
                public void onLeftClick(ADialog d) {
                    c.onConfirm(d);
                }

                @Override
                public void onRightClick(ADialog d) {
                    c.onCancel(d);
                }
            });
        }

        /** Without a listener a button just closes the dialog. */
        public ADialog show() {
            ADialog dialog = new ADialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            // 16 dp in px, rounded: at density 3, that is 48.
            int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            // hideTitle or a null title leaves no title view. The message view is always added,
            // and it is empty when message is null.
            if (showTitle && title != null) root.addView(text(title, 18, Color.BLACK));
            root.addView(text(message, 15, 0xFF333333));
            LinearLayout buttons = new LinearLayout(context);
            // Width 0 with weight 1 gives each button an equal share of the row: half each with
            // two buttons, the whole row with one.
            buttons.addView(button(dialog, leftText, 0xFF1272EC, false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (!single) buttons.addView(button(dialog, rightText, rightColor, true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);
            dialog.setContentView(root);
            dialog.show();
            return dialog;
        }

        private TextView text(String s, int sp, int color) {
            TextView v = new TextView(context);
            v.setText(s);
            v.setTextSize(sp);
            v.setTextColor(color);
            v.setGravity(Gravity.CENTER);
            // Leaves a 12 dp gap below every text, buttons included.
            v.setPadding(0, 0, 0, Math.round(12 * context.getResources().getDisplayMetrics().density));
            return v;
        }

        private TextView button(ADialog dialog, String s, int color, boolean right) {
            TextView v = text(s, 16, color);
            // With no listener, any button only dismisses the dialog. With one set, nothing
            // dismisses the dialog unless the listener calls dismiss.
            v.setOnClickListener(b -> {
                if (listener == null) dialog.dismiss();
                else if (right) listener.onRightClick(dialog);
                else listener.onLeftClick(dialog);
            });
            return v;
        }
    }
}
