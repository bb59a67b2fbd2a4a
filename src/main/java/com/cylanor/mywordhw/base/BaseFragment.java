/*
 * Template for the app's fragments: subclasses name a layout, then fill it and attach listeners.
 * Views are bound when the view is created and released when it is destroyed.
 */
package com.cylanor.mywordhw.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates getLayoutRes(), binds its views, then runs initData and initListener.
 */
public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;

    protected abstract int getLayoutRes();

    protected abstract void initData(View view);

    protected abstract void initListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        // Binding comes first so that the bound fields are already set when initData and
        // initListener run.
        unbinder = ButterKnife.bind(this, view);
        initData(view);
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views so the fragment does not hold a dead view tree. A bind must
        // have happened before this runs.
        unbinder.unbind();
    }
}
