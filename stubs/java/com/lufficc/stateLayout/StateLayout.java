// Stand-in for lufficc's StateLayout: not the real library; only the members this app calls.
package com.lufficc.stateLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Shows either its content children or one of its own progress, empty and error views. */
public class StateLayout extends FrameLayout {
    private static final String ERROR_MESSAGE = "Something went wrong. Tap to retry.";
    private final View progressView;
    private final TextView emptyView;
    private final LinearLayout errorView;
    private final ImageView errorImageView;
    private final TextView errorTextView;

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressView = new ProgressBar(context);
        emptyView = new TextView(context);
        emptyView.setText("No data");
        errorImageView = new ImageView(context);
        errorImageView.setImageResource(android.R.drawable.ic_menu_rotate);
        errorTextView = new TextView(context);
        errorTextView.setGravity(Gravity.CENTER);
        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER_HORIZONTAL);
        errorView.addView(errorImageView);
        errorView.addView(errorTextView);
        for (View v : new View[]{progressView, emptyView, errorView}) {
            v.setVisibility(GONE);
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public ImageView getErrorImageView() {
        return errorImageView;
    }

    public void showContentView() {
        show(null);
    }

    public void showProgressView() {
        show(progressView);
    }

    public void showEmptyView() {
        show(emptyView);
    }

    public void showErrorView() {
        showErrorView(ERROR_MESSAGE);
    }

    public void showErrorView(String message) {
        errorTextView.setText(message);
        show(errorView);
    }

    /** Shows the given state view, or the content children when it is null. */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == progressView || child == emptyView || child == errorView;
            child.setVisibility((isState ? child == state : state == null) ? VISIBLE : GONE);
        }
    }
}
