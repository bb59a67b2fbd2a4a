package com.cylanor.mywordhw.frg;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.base.BaseFragment;

/**
 * 记录: all history and favourites in a pager, with a menu item that puts the shown list into
 * edit mode and takes it out again.
 */
public class JiluFrag extends BaseFragment {
    private final FrgAllHistory allHistory = new FrgAllHistory();
    private final Fragment[] pages = {allHistory, new FrgCollection()};
    private ViewPager viewPager;
    private MenuItem editItem;

    /**
     * What the result screen and the two lists answer to: the menu's collect, cancel, edit and
     * save actions.
     */
    public interface UpdataSacnHistory {
        boolean collectionHistory();

        boolean cancelCollection();

        boolean editHistory();

        boolean saveHistory();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frg_jilu;
    }

    @Override
    protected void initData(View view) {
        setHasOptionsMenu(true);
        viewPager = view.findViewById(R.id.vp_jilu);
        // Built on getFragmentManager() so that the lists find this fragment among its fragments.
        viewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }

    @Override
    protected void initListener() {
        View view = (View) viewPager.getParent();
        view.findViewById(R.id.tv_all).setOnClickListener(v -> viewPager.setCurrentItem(0));
        view.findViewById(R.id.tv_collection).setOnClickListener(v -> viewPager.setCurrentItem(1));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        editItem = menu.add(Menu.NONE, R.id.edit, Menu.NONE, R.string.menu_edit_text);
        editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.edit) {
            return super.onOptionsItemSelected(item);
        }
        UpdataSacnHistory shown = (UpdataSacnHistory) pages[viewPager.getCurrentItem()];
        if (item.getTitle().equals(getString(R.string.menu_edit_text))) {
            shown.editHistory();
            item.setTitle("取消");
        } else {
            shown.cancelCollection();
            item.setTitle(R.string.menu_edit_text);
        }
        return true;
    }

    /** All history left edit mode after a delete. */
    public void UpdateAllJLMenu() {
        resetMenu();
    }

    /** Favourites left edit mode after a delete. */
    public void UpdateCollectJLMenu() {
        resetMenu();
    }

    private void resetMenu() {
        if (editItem != null) {
            editItem.setTitle(R.string.menu_edit_text);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            allHistory.ReFreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            allHistory.ReFreshData();
        }
    }
}
