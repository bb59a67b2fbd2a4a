/*
 * Connects ResultScanActivity to its layout. The constructor fills ten view fields and gives nine
 * ids a click listener that forwards to target.onClick. unbind undoes all of this exactly once.
 * Any change to the ids array must also change the size of clickViews, since unbind walks every
 * slot.
 */
package com.cylanor.mywordhw.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanor.mywordhw.R;

/**
 * ButterKnife binding for ResultScanActivity: its bound views, and onClick on every clickable id.
 */
public class ResultScanActivity_ViewBinding implements Unbinder {
    private ResultScanActivity target;

    /**
     * Size 9 matches the nine ids below; each slot keeps the view whose listener unbind must
     * remove.
     */
    private final View[] clickViews = new View[9];

    public ResultScanActivity_ViewBinding(final ResultScanActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing from the layout or has another view
        // type, and the text names the field in that error.
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.iv_iamge = Utils.findRequiredViewAsType(source, R.id.iv_iamge, "field 'iv_iamge'", ImageView.class);
        target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
        target.et_result = Utils.findRequiredViewAsType(source, R.id.et_result, "field 'et_result'", EditText.class);
        target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", EditText.class);
        target.ll_result = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'll_result'", LinearLayout.class);
        target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
        target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
        target.mExpressContainer = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'mExpressContainer'", FrameLayout.class);
        int[] ids = {R.id.iv_iamge, R.id.ll_nodata, R.id.tv_share, R.id.tv_copy, R.id.tv_sendtocomputer, R.id.tv_fanyi, R.id.tv_add, R.id.tv_bd, R.id.iv_speak};
        for (int i = 0; i < ids.length; i++) {
            View view = Utils.findRequiredView(source, ids[i], "method 'onClick'");
            clickViews[i] = view;
            // The debounced listener ignores further clicks on any debounced view until the main
            // thread has handled the current one, so a fast double tap runs onClick once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }
    }

    @Override
    public void unbind() {
        ResultScanActivity target = this.target;
        // A second unbind throws instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mScrollView = null;
        target.tv_time = null;
        target.iv_iamge = null;
        target.et_title = null;
        target.et_result = null;
        target.et_remark = null;
        target.ll_result = null;
        target.ll_nodata = null;
        target.tv_nodata = null;
        target.mExpressContainer = null;

        // Removes each listener so that the views no longer refer back to the activity.
        for (int i = 0; i < clickViews.length; i++) {
            clickViews[i].setOnClickListener(null);
            clickViews[i] = null;
        }
    }
}
