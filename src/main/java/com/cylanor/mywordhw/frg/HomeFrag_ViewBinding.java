/*
 * Binds HomeFrag's tv_title field and routes clicks on the three image views to HomeFrag.onClick
 * through ButterKnife. Each clicked view is kept in a field so that unbind can detach its
 * listener.
 */
package com.cylanor.mywordhw.frg;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanor.mywordhw.R;

public class HomeFrag_ViewBinding implements Unbinder {
    private HomeFrag target;

    private View view7f0900ed;
    private View view7f0900f3;
    private View view7f0900ea;

    public HomeFrag_ViewBinding(final HomeFrag target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // The image views have no field in the fragment, so only their listeners are attached; the
        // description names just the onClick method.
        view = Utils.findRequiredView(source, R.id.iv_ocr, "method 'onClick'");
        view7f0900ed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_sxocr, "method 'onClick'");
        view7f0900f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_dzqz, "method 'onClick'");
        view7f0900ea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HomeFrag target = this.target;
        // Throws on a second call, since target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;

        // Each listener is removed so the views no longer reach the fragment after unbind.
        view7f0900ed.setOnClickListener(null);
        view7f0900ed = null;
        view7f0900f3.setOnClickListener(null);
        view7f0900f3 = null;
        view7f0900ea.setOnClickListener(null);
        view7f0900ea = null;
    }
}
