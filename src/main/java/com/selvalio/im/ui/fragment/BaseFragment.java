/*
 * Fragment template. onCreateView inflates the layout without attaching it and keeps it in
 * rootView. Only then does it call onInitView with the host activity's Intent, followed by
 * onInitViewModel, so both hooks can use findView. findView looks ids up inside rootView and can
 * route clicks to the shared onClick hook.
 */
package com.selvalio.im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * 加载 getLayoutResId() 的布局，然后 onInitView()、onInitViewModel()
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        onInitView(savedInstanceState, requireActivity().getIntent());
        onInitViewModel();
        return rootView;
    }

    protected abstract int getLayoutResId();

    protected abstract void onInitView(Bundle savedInstanceState, Intent intent);

    protected void onInitViewModel() {
    }

    protected void onClick(View view, int id) {
    }

    /**
     * clickable 为 true 时点击交给 onClick(view, id)
     */
    protected <T extends View> T findView(int id, boolean clickable) {
        // Only works once onCreateView has set rootView, and it searches that layout alone.
        T view = rootView.findViewById(id);
        if (clickable) view.setOnClickListener(v -> onClick(v, id));
        return view;
    }
}
