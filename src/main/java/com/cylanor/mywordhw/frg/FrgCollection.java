/*
 * Lists the HistoryWord rows whose App.COLLECTION column is 1. From the list the user can open one
 * row, delete one by long-press, or mark several in an edit mode and delete them together. Each
 * load runs findCollection through mHandler and appends the rows to data. It then builds a fresh
 * MyBaseAdapater on that same list, so the fragment and the adapter change one shared list. Edit
 * mode is switched from outside through the JiluFrag.UpdataSacnHistory callbacks editHistory and
 * cancelCollection; while it lasts, isEdit, deleteCount, isAllSelect and each item's isSelect
 * string ("1" or "0") must stay in step with the btn_all and btn_delete labels.
 */
package com.cylanor.mywordhw.frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cylanor.myword.bean.HistoryWord;
import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.base.App;
import com.cylanor.mywordhw.base.BaseFragment;
import com.cylanor.mywordhw.ui.HistroyInfoActivity;
import com.cylanor.mywordhw.widget.MyDialog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏Fg
 */

public class FrgCollection extends BaseFragment implements View.OnClickListener, JiluFrag.UpdataSacnHistory {

    /**
     * Pull-to-refresh container; its listener, set in initListener, reloads the list after a 1500
     * ms delay.
     */
    @BindView(R.id.switchrefresh)
    SwipeRefreshLayout switchrefresh;
    @BindView(R.id.mListview)
    ListView mListView;
    private static final int LIMIT = 20;
    private boolean mIsStart = true;// 首次加载
    private int mCurIndex = 0;
    /**
     * Rows currently shown; each adapter built in loadHistroy keeps this same list reference, so
     * edits here followed by notifyDataSetChanged show up on screen.
     */
    private List<HistoryWord> data;
    /**
     * Result of the latest findCollection call; null when the query threw DbException.
     */
    List<HistoryWord> list;// 保存每次加载数据
    private Context mContext;
    private MyBaseAdapater myBaseAdapater;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Created without a Looper, so it posts to the thread that constructs the fragment; the
     * database query in loadHistroy runs on that thread.
     */
    private Handler mHandler = new Handler();
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    @BindView(R.id.iv_selectImg)
    ImageView iv_selectImg;
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;
    @BindView(R.id.btn_all)
    Button btn_all;
    @BindView(R.id.btn_delete)
    Button btn_delete;
    /**
     * True while rows show their delete checkboxes; getView reads it on every bind.
     */
    private boolean isEdit = false;
    /**
     * Tracks which label btn_all shows: false means the next tap marks every row, true means it
     * clears them.
     */
    private boolean isAllSelect = false;
    /**
     * Number of rows marked for deletion, shown in the btn_delete label as 删除(n).
     */
    private int deleteCount = 0;
    /**
     * Fragments of the fragment manager, fetched on the first UpdateMenu call and reused
     * afterwards.
     */
    List<Fragment> fList;

    @Override
    protected int getLayoutRes() {
        return R.layout.frg_collection;
    }

    /**
     * 默认初始化数据
     *
     * @param view
     */
    @Override
    protected void initData(View view) {
        // mContext is only set here, so setUserVisibleHint skips loading until the views are bound
        // and this has run.
        mContext = getActivity();
        /**********************下拉刷新相关**********************************/
        this.switchrefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        this.switchrefresh.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary, R.color.colorPrimaryDark);
        mIsStart = true;
        // The selection image is hidden in this screen.
        this.iv_selectImg.setVisibility(View.GONE);
        data = new ArrayList<HistoryWord>();
        LoadData();
    }

    @Override
    protected void initListener() {
        /**********************下拉刷新相关**********************************/
        switchrefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新数据. Posted on mHandler, so onDestroy drops it if the screen is left first.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // A new list replaces data rather than clearing it, so the adapter still
                        // on screen keeps its old rows until loadHistroy installs a new adapter.
                        data = new ArrayList<HistoryWord>();
                        mCurIndex = 0;
                        loadHistroy();
                        // This runs right after the load is queued, so the spinner stops before
                        // the queued query has filled the list.
                        switchrefresh.setRefreshing(false);
                    }
                }, 1500);
            }
        });
    }

    /**
     * 解决ViewPage对fragment懒加载，导致没有数据加载的问题，如果fragment可见就setUserVisibleHin就会回调此方法
     * 参数：isVisibleToUser如果是true是当前界面可见，如果是false则表示不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called by ViewPager even before initData; the mContext check prevents loading into views
        // that are not bound yet.
        if (isVisibleToUser && mContext != null) {
            LoadData();
        }
    }

    private void LoadData() {
        mCurIndex = 0;
        // Clearing in place also empties the list held by the current adapter, since both share
        // it.
        if (data != null)
            data.clear();
        else
            data = new ArrayList<HistoryWord>();
        loadHistroy();
    }

    private void loadHistroy() {
        // The query is deferred to the next pass of mHandler's looper, and it is dropped when
        // onDestroy clears the handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                list = findCollection();
                // On a failed query nothing is added, so the empty-state view is shown below
                // unless rows were already in data.
                if (list != null) {
                    data.addAll(list); // 增加数据
                }
                // When mHandler's thread is the UI thread, runOnUiThread runs this block at once
                // instead of queuing it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null && data.size() > 0) {
                            ll_nodata.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            // A new adapter is made on every load and doubles as the item click
                            // and long-click listener.
                            myBaseAdapater = new MyBaseAdapater(mContext, data);
                            mListView.setAdapter(myBaseAdapater);
                            mListView.setOnItemLongClickListener(myBaseAdapater);
                            mListView.setOnItemClickListener(myBaseAdapater);
                        } else {
                            ll_nodata.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message, including the delayed
            // refresh and any queued load.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 查找所有收藏记录
     */

    private List<HistoryWord> findCollection() {
        try {
            // Filters on App.COLLECTION = 1 and sorts descending by App.TIME (xUtils treats the
            // true flag as descending).
            return App.getDataBase(mContext).findAll(
                    Selector.from(HistoryWord.class).where(App.COLLECTION, "=", 1).orderBy(App.TIME, true));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * 从数据库中删除记录
     * */
    private boolean deleteHistory(HistoryWord hw) {
        try {
            // Deletes the row matching this entity; the false result on DbException lets callers
            // keep the item in memory.
            App.getDataBase(mContext).delete(hw);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /*显示列表每一项的数据*/
    private class MyBaseAdapater extends BaseAdapter implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
        /**
         * These shadow the fragment's fields: mContext is the same Activity, and data is the list
         * passed in at construction.
         */
        Context mContext;
        List<HistoryWord> data;
        RequestOptions requestOptions;

        public MyBaseAdapater(Context mContext, List<HistoryWord> data) {
            this.data = data;
            this.mContext = mContext;
            requestOptions = new RequestOptions();
            // Shown while Glide loads a crop image.
            requestOptions.placeholder(R.drawable.icon_no_image);       // 占位图
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int location) {
            return data.get(location);
        }

        @Override
        public long getItemId(int location) {
            // Uses the record's database id as the list item id.
            return data.get(location).getId();
        }

        /**
         * Swaps only the adapter's reference; the fragment's data field keeps pointing at its own
         * list.
         */
        public void updateList(List<HistoryWord> list) {
            data = list;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View view = null;
            MyBaseAdapater.ViewHolder holder = null;
            // Standard view-holder reuse: a recycled row keeps its holder in the tag, so the child
            // lookups happen once per inflated row.
            if (convertView == null) {
                holder = new MyBaseAdapater.ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.listviewitem_allhistory, null);
                //实例化
                holder.iv_cropimage = view.findViewById(R.id.iv_cropimage);
                holder.tv_name = view.findViewById(R.id.tv_name);
                holder.tv_time = view.findViewById(R.id.tv_time);
                holder.fl_checkbox = view.findViewById(R.id.fl_checkbox);
                holder.ll_checkbox = view.findViewById(R.id.ll_checkbox);
                holder.cb_delete = view.findViewById(R.id.cb_delete);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (MyBaseAdapater.ViewHolder) view.getTag();
            }

            final HistoryWord item = data.get(position);
            // With no crop image the placeholder is set directly; otherwise Glide loads it,
            // showing the placeholder until done.
            if (item.getCropperImage() == null) {
                holder.iv_cropimage.setImageResource(R.drawable.icon_no_image);
            } else {
                Glide.with(mContext).load(item.getCropperImage()).apply(requestOptions).into(holder.iv_cropimage);
            }
            // Falls back to the word text when the name is null or empty.
            if (item.getName() == null || item.getName().equals("")) {
                holder.tv_name.setText(item.getWord());
            } else {
                holder.tv_name.setText(item.getName());
            }
            holder.tv_time.setText(item.getTime());
            if (isEdit) {
                holder.fl_checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.fl_checkbox.setVisibility(View.GONE);
            }
            // isSelect must be non-null here; "1" checks the box and any other value clears it, so
            // recycled rows never keep a stale tick.
            if (item.isSelect.equals("1")) {
                holder.cb_delete.setChecked(true);
            } else {
                holder.cb_delete.setChecked(false);
            }
            // A new listener is made on each bind so it captures the position this row now shows,
            // not the one it was first inflated for.
            holder.ll_checkbox.setOnClickListener(new MyCheckOnClickListener(holder.cb_delete, position));
            return view;
        }

        class MyCheckOnClickListener implements View.OnClickListener {
            CheckBox cb_delete;
            int position;

            public MyCheckOnClickListener(CheckBox cb_delete, int position) {
                this.cb_delete = cb_delete;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // The box is flipped first and its new state decides the update. Example: with two
                // rows marked the label reads 删除(2); unmarking one sets isSelect to "0" and the
                // label to 删除(1). At a count of 0 the count stays 0.
                cb_delete.setChecked(!cb_delete.isChecked());
                if (cb_delete.isChecked()) {
                    data.get(position).isSelect = "1";
                    deleteCount++;
                    btn_delete.setText("删除(" + deleteCount + ")");
                } else {
                    data.get(position).isSelect = "0";
                    if (deleteCount == 0) {
                        btn_delete.setText("删除");
                    } else {
                        deleteCount--;
                        btn_delete.setText("删除(" + deleteCount + ")");
                    }
                }
            }
        }

        class ViewHolder {
            public ImageView iv_cropimage;
            public TextView tv_name, tv_time;
            public FrameLayout fl_checkbox;
            public LinearLayout ll_checkbox;
            public CheckBox cb_delete;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(mContext, HistroyInfoActivity.class);
            Bundle bundle = new Bundle();
            // The whole record is passed as a Serializable extra under the key "historyword".
            bundle.putSerializable("historyword", data.get(position));
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showDeleteDialog(position);
            // Returning true consumes the long press, so onItemClick does not also fire.
            return true;
        }

        private void showDeleteDialog(final int position) {
            // mContext is the fragment's Activity, so the cast gives access to its layout
            // inflater.
            View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_listviewitem_delete, null);
            Button btn_cancle, btn_ok;
            btn_cancle = view.findViewById(R.id.btn_cancel);
            btn_ok = view.findViewById(R.id.btn_ok);
            final MyDialog dialong = new MyDialog(mContext, R.style.myDialog, view);
            dialong.show();
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialong.dismiss();
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialong.dismiss();
                    // Re-checks the bounds because the list can change while the dialog is open.
                    if (data != null && data.size() > position) {
                        if (deleteHistory(data.get(position))) {
                            App.ToastShow(mContext, "删除成功");
                            // A marked row lowers deleteCount before removal so the batch-delete
                            // label keeps matching the rows still marked.
                            if (data.get(position).isSelect.equals("1")) {
                                deleteCount--;
                                btn_delete.setText("删除(" + deleteCount + ")");
                            }
                            data.remove(position);
                            // Notifies through the fragment's field, which is this adapter unless
                            // a reload has replaced it.
                            myBaseAdapater.notifyDataSetChanged();
                        } else {
                            App.ToastShow(mContext, "删除失败");
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean saveHistory() {
        // Part of JiluFrag.UpdataSacnHistory; this fragment takes no action and returns false.
        return false;
    }

    @Override
    public boolean cancelCollection() {
        // Leaves edit mode and clears every mark, isAllSelect and the "全选" button label.
        isEdit = false;
        deleteCount = 0;
        isAllSelect = false;
        btn_all.setText("全选");
        if (myBaseAdapater != null) {
            // Marks are kept on the records themselves, so they must be reset here or they would
            // reappear when edit mode is entered again.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).isSelect = "0";
            }
        }
        // Hiding the delete bar and redrawing removes the checkboxes, because getView reads
        // isEdit.
        ll_delete.setVisibility(View.GONE);
        if (myBaseAdapater != null) {
            myBaseAdapater.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public boolean editHistory() {
        // Entering edit mode starts the count at 0 and shows the delete bar; the redraw makes
        // every row show its checkbox.
        isEdit = true;
        deleteCount = 0;
        btn_delete.setText("删除(" + deleteCount + ")");
        ll_delete.setVisibility(View.VISIBLE);
        if (myBaseAdapater != null) {
            myBaseAdapater.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public boolean collectionHistory() {
        return false;
    }

    @OnClick({R.id.btn_all, R.id.btn_delete})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all:
                if (myBaseAdapater == null) {
                    return;
                }
                // Toggles between marking every row and clearing them all. Example: with 5 rows,
                // the first tap sets all isSelect to "1", the label to 全不选 and btn_delete to
                // 删除(5).
                if (!isAllSelect) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).isSelect = "1";
                    }
                    btn_all.setText("全不选");
                    // getCount equals data.size() here because the adapter shares data.
                    deleteCount = myBaseAdapater.getCount();
                    btn_delete.setText("删除(" + deleteCount + ")");
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).isSelect = "0";
                    }
                    btn_all.setText("全选");
                    deleteCount = 0;
                    btn_delete.setText("删除(" + deleteCount + ")");
                }
                isAllSelect = !isAllSelect;
                myBaseAdapater.notifyDataSetChanged();
                break;
            case R.id.btn_delete:
                // No marks, no adapter or an empty list means there is nothing to delete, so only
                // a toast is shown.
                if (deleteCount == 0 || myBaseAdapater == null || myBaseAdapater.getCount() <= 0) {
                    Toast.makeText(getActivity(), "未选中任何数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_listviewitem_delete, null);
                Button btn_cancle, btn_ok;
                btn_cancle = view.findViewById(R.id.btn_cancel);
                btn_ok = view.findViewById(R.id.btn_ok);
                final MyDialog dialong = new MyDialog(mContext, R.style.myDialog, view);
                dialong.show();
                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialong.dismiss();
                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialong.dismiss();
                        List<HistoryWord> remove = new ArrayList<>();
                        boolean failed = false;
                        // Each marked row is deleted from the database, and only successful ones
                        // are collected. Every row is unmarked, so rows that failed stay listed
                        // but unmarked.
                        for (int i = 0; i < data.size(); i++) {
                            HistoryWord item = data.get(i);
                            if (item.isSelect.equals("1")) {
                                if (deleteHistory(item)) {  //从数据中删除
                                    remove.add(item);       //删除记录存在remove中
                                } else {
                                    failed = true;
                                }
                            }
                            item.isSelect = "0";
                        }
                        // Removing after the loop keeps the indices of the loop valid; removeAll
                        // matches items by equals.
                        data.removeAll(remove);             //从内存中删除
                        deleteCount = 0;
                        btn_delete.setText("删除");
                        // Any failed delete is reported as a failure.
                        Toast.makeText(getActivity(), failed ? "删除失败" : "删除成功", Toast.LENGTH_SHORT).show();
                        if (myBaseAdapater != null) {
                            myBaseAdapater.notifyDataSetChanged();
                            // Once the last row is gone the empty-state view replaces the list.
                            if (myBaseAdapater.getCount() == 0) {
                                ll_nodata.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        }
                        // Leaves edit mode, then tells the JiluFrag to refresh its collection
                        // menu.
                        cancelCollection();
                        UpdateMenu();
                    }
                });
                break;
        }
    }

    // 刷新收藏菜单
    private void UpdateMenu() {
        // getFragmentManager is read once; fragments added later are not in the cached list.
        if (fList == null) {
            fList = getFragmentManager().getFragments();
        }
        // Only the first JiluFrag found is told to update.
        for (Fragment f : fList) {
            if (f != null && f instanceof JiluFrag) {
                ((JiluFrag) f).UpdateCollectJLMenu();
                break;
            }
        }
    }
}
