/*
 * Shows the saved history records as a list read from the database sorted on App.TIME, with
 * swipe-to-refresh, a tap that opens a record's detail screen, a long press that deletes one
 * record, and an image button that opens the OCR camera once a token is held. Edit mode is entered
 * through editHistory and left through cancelCollection. In edit mode each row shows a checkbox,
 * and the ll_delete bar lets the user select every row or delete the checked ones. Selection lives
 * in each HistoryWord's isSelect string, "1" or "0". deleteCount separately tracks how many rows
 * are checked, for the delete button label. After a bulk delete, the first JiluFrag found among
 * the manager's fragments is told to update its menu.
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

import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cylanor.myword.bean.HistoryWord;
import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.base.App;
import com.cylanor.mywordhw.base.BaseFragment;
import com.cylanor.mywordhw.ui.HistroyInfoActivity;
import com.cylanor.mywordhw.ui.MainTabActivity;
import com.cylanor.mywordhw.widget.MyDialog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implements JiluFrag.UpdataSacnHistory so the parent screen can switch edit mode on and off; all
 * four of those callbacks return false.
 */
public class FrgAllHistory extends BaseFragment implements View.OnClickListener, JiluFrag.UpdataSacnHistory{

    private boolean mIsStart = true;
    private static final int LIMIT = 20;
    private int mCurIndex = 0;
    /**
     * Only formatDateTime uses this pattern; the list rows show HistoryWord.getTime() as stored.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(
            "MM-dd HH:mm");
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Carries both the delayed refresh and the posted load, so onDestroy can drop whichever of
     * them is still pending.
     */
    private Handler mHandler = new Handler();
    public static final String HISTORY_WORD_BUNDLE = "historyword";
    /**
     * The list the adapter is built around. loadHistroy appends to it, so every caller first
     * replaces it or clears it.
     */
    private List<HistoryWord> data;
    /**
     * Hands the query result from the runnable posted on mHandler to the runnable run on the UI
     * thread.
     */
    List<HistoryWord> list;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;

    @BindView(R.id.btn_all)
    Button btn_all;
    @BindView(R.id.btn_delete)
    Button btn_delete;

    @BindView(R.id.iv_selectImg)
    ImageView iv_selectImg;

    @BindView(R.id.mListview)
    ListView mListView;
    @BindView(R.id.switchrefresh)
    SwipeRefreshLayout switchrefresh;

    private Context mContext;
    private MyBaseAdapater myBaseAdapater;

    /**
     * Kept up to date by hand in the select-all, checkbox, single-delete and bulk-delete paths
     * rather than recounted from the isSelect flags, and shown in the delete button label.
     */
    private int deleteCount = 0;
    /**
     * Filled by UpdateMenu on its first call and reused on later calls.
     */
    List<Fragment> fList;



    @Override
    protected int getLayoutRes() {
        return R.layout.frg_allhistroy;
    }

    @Override
    protected void initData(View view) {
        // The activity is kept here because both delete dialogs cast it to Activity to get its
        // layout inflater.
        mContext=getActivity();

        switchrefresh.setProgressBackgroundColorSchemeResource(android.R.color.white); // 设置刷新背景颜色,这里为白色
        switchrefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,R.color.colorPrimaryDark); // 设置刷新圆圈颜色
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // The fields are reset before the first load, because loadHistroy appends to data instead
        // of replacing it.
        mIsStart = true;
        data = new ArrayList<HistoryWord>();
        mCurIndex = 0;
        loadHistroy();
    }

    @Override
    protected void initListener() {
        switchrefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits 1.5 s before running so the refresh spinner stays visible. It is
                // posted on mHandler, so onDestroy drops it if the screen is left first. A new list
                // is assigned instead of clearing the old one, and a new adapter is then built
                // around it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        data = new ArrayList<HistoryWord>();
                        mCurIndex = 0;
                        loadHistroy();
                        // Only the load is queued here, so the spinner may stop before the new
                        // list is shown.
                        switchrefresh.setRefreshing(false);

                    }
                }, 1500);
            }
        });
    }

    /**
     * Strips dashes, whitespace and colons and compares what is left as long numbers. For example,
     * "1-2" against "1:1" gives 12 >= 11, so the result is true. Any other character left over
     * makes Long.valueOf throw NumberFormatException.
     */
    public boolean between(String x, String y) {
        return Long.valueOf(x.replaceAll("[-\\s:]", ""))
                >=Long.valueOf(y.replaceAll("[-\\s:]", ""));
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Returns early when called before initData has created the list. Otherwise it clears the
     * existing list in place, so an adapter still holding that list sees the change.
     */
    public void ReFreshData() {
        if (data == null) {
            return;
        }
        mCurIndex = 0;
        data.clear();
        loadHistroy();
    }

    @Override
    @OnClick({R.id.btn_all, R.id.btn_delete,R.id.iv_selectImg})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_selectImg:
                App.isShouXie=false;
                // A name built from the current milliseconds gives each capture its own file in
                // the download directory.
                String outPath = App.getDownloadDir() + File.separator + System.currentTimeMillis() + ".jpg";
                // The camera opens only after MainTabActivity has set hasGotToken; otherwise a
                // toast asks the user to restart.
                if (MainTabActivity.hasGotToken) {
                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                    intent.putExtra("outputFilePath", outPath);
                    intent.putExtra("contentType", "general");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "数据初始化错误,请重新启动软件", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_all:
//                全选或全不选
                if (myBaseAdapater != null) {
                    // isAllSelect decides the direction of the toggle. Selecting marks every row
                    // "1" and sets the count to the adapter's row count; deselecting marks every
                    // row "0" and sets the count to zero.
                    if (!isAllSelect) {
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).isSelect = "1";
                        }
                        btn_all.setText("全不选");
                        deleteCount = myBaseAdapater.getCount();
                        btn_delete.setText("删除(" + deleteCount + ")");
                    } else {
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).isSelect = "0";
                        }
                        btn_all.setText("全选");
                        deleteCount = 0;
                        btn_delete.setText("删除(0)");
                    }
                    isAllSelect = !isAllSelect;
                    myBaseAdapater.notifyDataSetChanged();
                }

                break;
            case R.id.btn_delete:
//                弹出删除窗口
                if (deleteCount == 0 || myBaseAdapater == null || myBaseAdapater.getCount() <= 0) {
                    Toast.makeText(getActivity(), "未选中任何数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                LayoutInflater infalter = ((Activity) mContext).getLayoutInflater();
                View view = infalter
                        .inflate(R.layout.dialog_listviewitem_delete, null);
                Button btn_cancel = view.findViewById(R.id.btn_cancel);
                Button btn_ok = view.findViewById(R.id.btn_ok);
                final MyDialog dialong = new MyDialog(mContext, R.style.myDialog, view);
                dialong.show();
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialong.dismiss();
                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialong.dismiss();
                        // Deleted rows are gathered and removed after the loop, so removing them
                        // does not shift the indexes the loop is still walking.
                        List<HistoryWord> deleteValueList = new ArrayList<HistoryWord>();
                        boolean failed = false;
                        for (int i = 0; i < data.size(); i++) {
                            HistoryWord hw = data.get(i);
                            // Each checked row is deleted from the database first. Only rows whose
                            // delete succeeded leave the list; a failed row stays visible.
                            if (hw.isSelect.equals("1")) {
                                boolean mResult=deleteHistory(hw);
                                if (mResult) {
                                    deleteValueList.add(hw);
                                } else {
                                    failed = true;
                                }
                            }
                            // Every row's flag is cleared, whether or not it was checked or its
                            // delete failed.
                            hw.isSelect = "0";
                        }
                        data.removeAll(deleteValueList);
                        deleteCount = 0;
                        btn_delete.setText("删除");
                        // A single failure shows the failure toast even if other rows were
                        // deleted. For example, with 3 rows checked and 1 failing, 2 rows
                        // disappear and "删除失败" is shown.
                        Toast.makeText(getActivity(), failed ? "删除失败" : "删除成功", Toast.LENGTH_SHORT).show();
                        if (myBaseAdapater != null) {
                            myBaseAdapater.notifyDataSetChanged();
                            // When the last row is gone, the list is swapped for the no-data view.
                            if (myBaseAdapater.getCount() == 0) {
                                ll_nodata.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        }
                        // Leaving edit mode here also hides the delete bar, before the parent's
                        // menu is updated to match.
                        cancelCollection();
                        UpdateMenu();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Calls UpdateAllJLMenu on the first JiluFrag found in the manager's fragment list and then
     * stops searching.
     */
    private void UpdateMenu() {
        if(fList==null){
            fList=  getFragmentManager().getFragments();
        }
        Iterator<Fragment> sIterator = fList.iterator();
        while (sIterator.hasNext()) {
            Fragment mFragment = sIterator.next();
            if (mFragment!= null && mFragment instanceof JiluFrag) {
                ((JiluFrag) mFragment).UpdateAllJLMenu();
                break;
            }
        }
    }

    /**
     * A time of 0 gives an empty string instead of a formatted time.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * Runs the query inside a runnable posted on mHandler, then updates the views in a runnable
     * given to the activity's runOnUiThread.
     */
    private void loadHistroy() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                list = findAllHistory();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result from a failed query, or an empty one, leaves data
                        // unchanged, which then shows the no-data view if data is still empty.
                        if (list != null && list.size() > 0) {
                            data.addAll(list);
                        }
                        if (data == null || data.size() <= 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            // A fresh adapter is built on every load that has rows, and the item
                            // and long-press listeners are pointed at it.
                            myBaseAdapater = new MyBaseAdapater(mContext, data);
                            mListView.setAdapter(myBaseAdapater);
                            mListView.setOnItemLongClickListener(myBaseAdapater);
                            mListView.setOnItemClickListener(myBaseAdapater);
                        }
                    }
                });


            }
        });
    }

    /**
     * Besides supplying rows, the adapter handles item taps and long presses. It reads isEdit from
     * the fragment and updates its deleteCount and btn_delete.
     */
    private class MyBaseAdapater extends BaseAdapter implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

        /**
         * Holds the list given to the constructor, not a copy, so a removal here also shows in the
         * fragment's data while both refer to that list.
         */
        List<HistoryWord> data;
        Context mContext;
        RequestOptions requestOptions;

        public MyBaseAdapater(Context context, List<HistoryWord> list) {
            this.data = list;
            this.mContext = context;
            requestOptions = new RequestOptions();
            // The placeholder is shown while Glide loads the cropped image.
            requestOptions.placeholder(R.drawable.icon_no_image);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the record's own id rather than the position.
            return data.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder h;
            // A recycled view is reused only if it carries a ViewHolder tag; otherwise a row is
            // inflated and its child views are looked up once.
            if (convertView != null && convertView.getTag() != null) {
                h = (ViewHolder) convertView.getTag();
            } else {
                h = new ViewHolder();
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.listviewitem_allhistory, null);

                h.iv_cropimage = convertView.findViewById(R.id.iv_cropimage);
                h.tv_name = convertView.findViewById(R.id.tv_name);
                h.tv_time = convertView.findViewById(R.id.tv_time);
                h.fl_checkbox = convertView.findViewById(R.id.fl_checkbox);
                h.ll_checkbox = convertView.findViewById(R.id.ll_checkbox);
                h.cb_delete = convertView.findViewById(R.id.cb_delete);

                convertView.setTag(h);
            }
            HistoryWord hi = data.get(position);
            // A null image path shows the no-image icon directly; any other path goes through
            // Glide with the same icon as placeholder.
            if (hi.getCropperImage() == null) {
                h.iv_cropimage.setImageResource(R.drawable.icon_no_image);
            } else {
                Glide.with(mContext)
                        .load(hi.getCropperImage())
                        .apply(requestOptions)
                        .into(h.iv_cropimage);
            }
            // A null or empty name falls back to the record's word.
            if (hi.getName() == null || hi.getName().equals("")) {
                h.tv_name.setText(hi.getWord());
            } else {
                h.tv_name.setText(hi.getName());
            }
            h.tv_time.setText(hi.getTime());
            // The checkbox area is shown only in edit mode, and its checked state is restored from
            // isSelect on every bind.
            if (isEdit) {
                h.fl_checkbox.setVisibility(View.VISIBLE);
            } else {
                h.fl_checkbox.setVisibility(View.GONE);
            }
            if (hi.isSelect.equals("1")) {
                h.cb_delete.setChecked(true);
            } else {
                h.cb_delete.setChecked(false);
            }
            // A new listener is attached on each bind because a recycled row may now stand for a
            // different position.
            h.ll_checkbox.setOnClickListener(new MyCheckOnClickListener(h.cb_delete, position));
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The index is checked before the read, so an out-of-range position opens nothing.
            if (data.size() > position) {
                Intent mHistroyInfo = new Intent(mContext, HistroyInfoActivity.class);
                Bundle mBundle = new Bundle();
                // The record goes to the detail screen through putSerializable under
                // HISTORY_WORD_BUNDLE, which requires HistoryWord to be Serializable.
                mBundle.putSerializable(HISTORY_WORD_BUNDLE, data.get(position));
                mHistroyInfo.putExtras(mBundle);
                mContext.startActivity(mHistroyInfo);
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showDeleteDialog(position);
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }

        private void showDeleteDialog(int position) {
            LayoutInflater infalter = ((Activity) mContext).getLayoutInflater();
            View view = infalter
                    .inflate(R.layout.dialog_listviewitem_delete, null);
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            Button btn_ok = view.findViewById(R.id.btn_ok);
            final MyDialog dialong = new MyDialog(mContext, R.style.myDialog, view);
            dialong.show();
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialong.dismiss();
                }
            });
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialong.dismiss();
                    // The index is checked again on confirm, since the list may have changed while
                    // the dialog was open.
                    if (data != null && data.size() > position) {
                        boolean mResult = deleteHistory(data.get(position));
                        if (mResult) {
                            App.ToastShow(mContext, "删除成功");
                            // The flag is read before the row is removed, so the count and label
                            // drop by one only when the deleted row was checked.
                            if (data.get(position).isSelect.equals("1")) {
                                deleteCount -= 1;
                                btn_delete.setText("删除(" + deleteCount + ")");
                            }
                            data.remove(position);
                            myBaseAdapater.notifyDataSetChanged();
                        } else {
                            App.ToastShow(mContext, "删除失败");
                        }

                    }
                }
            });
        }

        class ViewHolder {
            public ImageView iv_cropimage;
            public TextView tv_name;
            public TextView tv_time;
            public FrameLayout fl_checkbox;
            public LinearLayout ll_checkbox;
            public CheckBox cb_delete;
        }

        /**
         * Clicks land on the row's ll_checkbox, so this listener flips the checkbox itself and
         * then mirrors the new state into isSelect and deleteCount.
         */
        class MyCheckOnClickListener implements View.OnClickListener {
            CheckBox cb_delete;
            int position;

            public MyCheckOnClickListener(CheckBox cb_delete, int position) {
                this.cb_delete = cb_delete;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                cb_delete.setChecked(!cb_delete.isChecked());
                if (cb_delete.isChecked()) {
                    data.get(position).isSelect = "1";
                    deleteCount += 1;
                    btn_delete.setText("删除(" + deleteCount + ")");
                } else {
                    data.get(position).isSelect = "0";
                    // When the count is already zero, unchecking only resets the label and leaves
                    // the count at zero.
                    if (deleteCount == 0) {
                        btn_delete.setText("删除");
                    } else {
                        deleteCount -= 1;
                        btn_delete.setText("删除(" + deleteCount + ")");
                    }
                }
            }
        }

    }

    /**
     * Returns null on a DbException, which loadHistroy treats the same as no rows.
     */
    private List<HistoryWord> findAllHistory() {
        try {
            return App.getDataBase(mContext).findAll(
                    Selector.from(HistoryWord.class)
                            .orderBy(App.TIME, true));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false on a DbException, so callers keep the row in the list.
     */
    private boolean deleteHistory(HistoryWord hw) {
        try {
            App.getDataBase(mContext).delete(hw);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * getView reads this to decide whether row checkboxes are shown.
     */
    private boolean isEdit = false;
    private boolean isAllSelect = false;


    @Override
    public boolean collectionHistory() {
        return false;
    }

    /**
     * Leaves edit mode, clears the count and every isSelect flag, refreshes the rows and hides the
     * delete bar.
     */
    @Override
    public boolean cancelCollection() {
        isEdit = false;
        deleteCount = 0;
        isAllSelect = false;
        btn_all.setText("全选");
        if (myBaseAdapater != null) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).isSelect = "0";
            }
        }
        if (myBaseAdapater != null) {
            myBaseAdapater.notifyDataSetChanged();
        }
        ll_delete.setVisibility(View.GONE);
        return false;
    }

    /**
     * Enters edit mode with the count and delete label at zero. It leaves the existing isSelect
     * flags as they are.
     */
    @Override
    public boolean editHistory() {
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
    public boolean saveHistory() {

        return false;
    }

    /**
     * Removing every callback and message stops a delayed refresh or posted load from touching
     * views after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
