/*
 * Page adapter for the record tabs. It holds parallel lists of fragments and titles, which start
 * empty until bind replaces both. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the visible
 * page reaches the resumed state. Titles are looked up at the same position as fragments, so the
 * titles list must be at least as long as the fragments list.
 */
package com.selvalio.im.ui.activity.redenvelope.record;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包记录的页签：每页一个 Fragment 和它的标题
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Keeps the caller's list objects as they are, so later changes to them appear after the next
     * notifyDataSetChanged.
     */
    public void bind(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
