/*
 * Connects FrgCollection's @BindView fields and its onClick handler to the views of an inflated
 * layout through ButterKnife's helpers, and undoes that in unbind. Each lookup is required and
 * fails when the id is missing from the layout, so the constructor must run on the layout that
 * defines all seven views; unbind may be called only once.
 */
package com.cylanor.mywordhw.frg;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanor.mywordhw.R;

public class FrgCollection_ViewBinding implements Unbinder {
    private FrgCollection target;

    /**
     * Keep the two clickable buttons so unbind can detach their listeners.
     */
    private View view7f090037;
    private View view7f09003e;

    public FrgCollection_ViewBinding(final FrgCollection target, View source) {
        this.target = target;

        View view;
        target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
        target.iv_selectImg = Utils.findRequiredViewAsType(source, R.id.iv_selectImg, "field 'iv_selectImg'", ImageView.class);
        target.ll_delete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
        // btn_all is both a bound field and a click source, so one lookup serves the field cast
        // and the listener.
        view = Utils.findRequiredView(source, R.id.btn_all, "field 'btn_all' and method 'onClick'");
        target.btn_all = Utils.castView(view, R.id.btn_all, "field 'btn_all'", Button.class);
        view7f090037 = view;
        // Clicks go through ButterKnife's debouncing listener to the fragment's onClick, which
        // tells the buttons apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onClick'");
        target.btn_delete = Utils.castView(view, R.id.btn_delete, "field 'btn_delete'", Button.class);
        view7f09003e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mListView = Utils.findRequiredViewAsType(source, R.id.mListview, "field 'mListView'", ListView.class);
        target.switchrefresh = Utils.findRequiredViewAsType(source, R.id.switchrefresh, "field 'switchrefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        FrgCollection target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_nodata = null;
        target.iv_selectImg = null;
        target.ll_delete = null;
        target.btn_all = null;
        target.btn_delete = null;
        target.mListView = null;
        target.switchrefresh = null;

        // Removing the listeners stops the buttons from holding a reference to the fragment after
        // unbind.
        view7f090037.setOnClickListener(null);
        view7f090037 = null;
        view7f09003e.setOnClickListener(null);
        view7f09003e = null;
    }
}
