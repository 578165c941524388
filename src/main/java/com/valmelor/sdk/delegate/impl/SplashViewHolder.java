/*
 * Builds the splash layout in code and then drives its four views by their fixed ids. The order is
 * getContentView, then bindView with the tree it returned, and only then the show, hide and set
 * methods, which use the fields that bindView fills. The click listener may be set before or after
 * bindView, since both apply it to the bound root. release undoes bindView and drops the activity,
 * and the show and set methods cannot be used after it.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmelor.sdk.util.DensityUtils;

/**
 * The splash screen's views, built in code: a loading spinner with its text and, hidden until a
 * download starts, a download bar with its text, centred on a dark background.
 */
class SplashViewHolder {

    /**
     * Fixed ids: the tree holds only these views, so they cannot clash (View.generateViewId needs
     * API 17).
     */
    private static final int ID_LOADING_BAR = 1;
    private static final int ID_LOADING_TEXT = 2;
    private static final int ID_DOWNLOAD_BAR = 3;
    private static final int ID_DOWNLOAD_TEXT = 4;

    private Activity mActivity;
    private View.OnClickListener mScreenClickListener;
    private View mRoot;
    private ProgressBar mLoadingBar;
    private TextView mLoadingText;
    private ProgressBar mDownloadBar;
    private TextView mDownloadText;

    SplashViewHolder(Activity activity) {
        mActivity = activity;
    }

    void setOnScreenClickListener(View.OnClickListener listener) {
        mScreenClickListener = listener;
        if (mRoot != null) {
            mRoot.setOnClickListener(listener);
        }
    }

    /**
     * Returns a new, unbound tree on each call; the download bar and its text start as GONE, so
     * they take no space until showDownloadProgress.
     */
    RelativeLayout getContentView() {
        LinearLayout column = new LinearLayout(mActivity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        ProgressBar loadingBar = new ProgressBar(mActivity);
        loadingBar.setId(ID_LOADING_BAR);
        column.addView(loadingBar, new LinearLayout.LayoutParams(DensityUtils.dip2px(40), DensityUtils.dip2px(40)));
        column.addView(newText(ID_LOADING_TEXT, "资源加载中..."));

        ProgressBar downloadBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
        downloadBar.setId(ID_DOWNLOAD_BAR);
        // A max of 100 makes setDownloadProgress take a whole percent, so 42 fills the bar to 42
        // percent.
        downloadBar.setMax(100);
        downloadBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(240), LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = DensityUtils.dip2px(16);
        column.addView(downloadBar, barParams);
        TextView downloadText = newText(ID_DOWNLOAD_TEXT, "新版本下载中...");
        downloadText.setVisibility(View.GONE);
        column.addView(downloadText);

        RelativeLayout root = new RelativeLayout(mActivity);
        root.setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
        RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        columnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(column, columnParams);
        return root;
    }

    private TextView newText(int id, String text) {
        TextView view = new TextView(mActivity);
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // sp2px already returns pixels, so the size is set as px; the one-argument setTextSize
        // would treat the number as sp and scale it again.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(14));
        view.setPadding(0, DensityUtils.dip2px(8), 0, 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * root must be a tree from getContentView, or the lookups by fixed id return null.
     */
    void bindView(View root) {
        mRoot = root;
        root.setOnClickListener(mScreenClickListener);
        mLoadingBar = (ProgressBar) root.findViewById(ID_LOADING_BAR);
        mLoadingText = (TextView) root.findViewById(ID_LOADING_TEXT);
        mDownloadBar = (ProgressBar) root.findViewById(ID_DOWNLOAD_BAR);
        mDownloadText = (TextView) root.findViewById(ID_DOWNLOAD_TEXT);
    }

    void showLoadingProgress() {
        mLoadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the spinner only; its text stays to say what happened.
     */
    void hideLoadingProgress() {
        mLoadingBar.setVisibility(View.GONE);
    }

    void setLoadingText(String text) {
        mLoadingText.setText(text);
    }

    void showDownloadProgress() {
        mDownloadBar.setVisibility(View.VISIBLE);
        mDownloadText.setVisibility(View.VISIBLE);
    }

    void setDownloadProgress(int percent) {
        mDownloadBar.setProgress(percent);
    }

    void setDownloadText(String text) {
        mDownloadText.setText(text);
    }

    void onPause() {
        // Nothing to pause: the spinner stops its own animation while the window is hidden.
    }

    /**
     * The listener is removed from the root before the reference is dropped, so a tap can no
     * longer reach the delegate.
     */
    void release() {
        if (mRoot != null) {
            mRoot.setOnClickListener(null);
        }
        mActivity = null;
        mScreenClickListener = null;
        mRoot = null;
        mLoadingBar = null;
        mLoadingText = null;
        mDownloadBar = null;
        mDownloadText = null;
    }
}
