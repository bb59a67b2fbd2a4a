/*
 * Connects FrgAllHistory's view fields to the views in its layout by id and sends clicks on the
 * select-all, delete and image buttons to the fragment's onClick. It assigns the fragment's fields
 * directly, so those fields cannot be private. unbind clears the fields and detaches the
 * listeners.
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

public class FrgAllHistory_ViewBinding implements Unbinder {
  private FrgAllHistory target;

  private View btnAllView;
  private View btnDeleteView;
  private View ivSelectImgView;

  /**
   * Each lookup fails with an exception naming the field if its view is missing or has a different
   * type, so the layout must contain all seven ids.
   */
  public FrgAllHistory_ViewBinding(final FrgAllHistory target, View source) {
    this.target = target;

    View view;
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.ll_delete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btn_all' and method 'onClick'");
    target.btn_all = Utils.castView(view, R.id.btn_all, "field 'btn_all'", Button.class);
    btnAllView = view;
    // DebouncingOnClickListener drops clicks that arrive too quickly after the previous one before
    // calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onClick'");
    target.btn_delete = Utils.castView(view, R.id.btn_delete, "field 'btn_delete'", Button.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_selectImg, "field 'iv_selectImg' and method 'onClick'");
    target.iv_selectImg = Utils.castView(view, R.id.iv_selectImg, "field 'iv_selectImg'", ImageView.class);
    ivSelectImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListview, "field 'mListView'", ListView.class);
    target.switchrefresh = Utils.findRequiredViewAsType(source, R.id.switchrefresh, "field 'switchrefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FrgAllHistory target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_nodata = null;
    target.ll_delete = null;
    target.btn_all = null;
    target.btn_delete = null;
    target.iv_selectImg = null;
    target.mListView = null;
    target.switchrefresh = null;

    // The button views were kept in their own fields so their listeners can still be removed after
    // the target's fields are cleared.
    btnAllView.setOnClickListener(null);
    btnAllView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    ivSelectImgView.setOnClickListener(null);
    ivSelectImgView = null;
  }
}
