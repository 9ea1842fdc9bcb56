/*
 * Supplies a pager with three ListFragment pages, one each for finished, in-progress and pending
 * items, all sharing the same category, sort order and date range. The fragments are built once in
 * the constructor with argument bundles and returned by index, while titles come from the PAGE_*
 * constants and the page count from Constants.PAGES.
 */
package com.welnevio.culturelog.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welnevio.culturelog.ListFragment;
import com.welnevio.culturelog.R;
import com.welnevio.culturelog.utils.Constants;

import java.util.ArrayList;

public class ListsPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private ArrayList<ListFragment> fragments;

    public ListsPagerAdapter(@NonNull FragmentManager fm, Context context, int selectedCategory, int selectedOrder, long startDate, long finishDate) {
        super(fm);
        this.context = context;
        // The order of the adds below sets the page order, since getItem returns the fragment at
        // the same index; the PAGE_* values used for titles have to line up with it.
        fragments = new ArrayList<>();
        ListFragment fragment1 = new ListFragment();
        Bundle data1 = new Bundle();
        // Only item_state differs between the three bundles; the other keys carry the caller's
        // filters unchanged.
        data1.putInt("item_state", Constants.STATE_FINISHED);
        data1.putInt("category", selectedCategory);
        data1.putInt("order_by", selectedOrder);
        data1.putLong("start_date", startDate);
        data1.putLong("end_date", finishDate);
        fragment1.setArguments(data1);
        ListFragment fragment2 = new ListFragment();
        Bundle data2 = new Bundle();
        data2.putInt("item_state", Constants.STATE_PROGRESS);
        data2.putInt("category", selectedCategory);
        data2.putInt("order_by", selectedOrder);
        data2.putLong("start_date", startDate);
        data2.putLong("end_date", finishDate);
        fragment2.setArguments(data2);
        ListFragment fragment3 = new ListFragment();
        Bundle data3 = new Bundle();
        data3.putInt("item_state", Constants.STATE_PENDING);
        data3.putInt("category", selectedCategory);
        data3.putInt("order_by", selectedOrder);
        data3.putLong("start_date", startDate);
        data3.putLong("end_date", finishDate);
        fragment3.setArguments(data3);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case Constants.PAGE_FINISHED:
                return context.getString(R.string.finished);
            case Constants.PAGE_PROGRESS:
                return context.getString(R.string.in_progress);
            case Constants.PAGE_PENDING:
                return context.getString(R.string.pending);
            // Any unexpected position is titled as finished rather than returning null.
            default:
                return context.getString(R.string.finished);
        }
    }

    @Override
    public int getCount() {
        // The count comes from a constant rather than the list size, while getItem can serve only
        // the three fragments added in the constructor.
        return Constants.PAGES;
    }
}
