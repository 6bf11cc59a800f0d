// Stand-in for the PopWindow library (com.hmy.popwindow): only what this app calls, as an android.app.AlertDialog.
package com.hmy.popwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class PopWindow {
    public enum PopWindowStyle { PopAlert }

    private PopWindow() {
    }

    public static class Builder {
        private final Activity activity;
        private final LinearLayout body;
        private AlertDialog dialog;
        private String title;
        private boolean circleBackground;

        public Builder(Activity activity) {
            this.activity = activity;
            body = new LinearLayout(activity);
            body.setOrientation(LinearLayout.VERTICAL);
        }

        // Only the alert style exists here.
        public Builder setStyle(PopWindowStyle style) {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder addContentView(View view) {
            body.addView(view);
            return this;
        }

        public Builder setIsShowCircleBackground(boolean show) {
            circleBackground = show;
            return this;
        }

        // One button per action, below the content; a tap dismisses the dialog, then runs the action.
        public Builder addItemAction(final PopItemAction action) {
            Button button = new Button(activity);
            button.setText(action.text);
            button.setOnClickListener(v -> {
                if (dialog != null) dialog.dismiss();
                if (action.listener != null) action.listener.onClick();
            });
            body.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return this;
        }

        public AlertDialog show() {
            dialog = new AlertDialog.Builder(activity).setTitle(title).setView(body).create();
            if (circleBackground) {
                GradientDrawable rounded = new GradientDrawable();
                rounded.setColor(Color.WHITE);
                rounded.setCornerRadius(12 * activity.getResources().getDisplayMetrics().density);
                dialog.getWindow().setBackgroundDrawable(rounded);
            }
            dialog.show();
            return dialog;
        }
    }
}
