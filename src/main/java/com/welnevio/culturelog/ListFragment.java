package com.welnevio.culturelog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnevio.culturelog.adapters.ItemAdapter;
import com.welnevio.culturelog.database.DatabaseUtils;
import com.welnevio.culturelog.models.Item;
import com.welnevio.culturelog.utils.Constants;
import com.welnevio.culturelog.utils.ItemsComparator;
import com.welnevio.culturelog.utils.PreferencesUtils;
import com.welnevio.culturelog.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Fragment that displays a list of items related to a category
 */
public class ListFragment extends BaseFragment implements ItemAdapter.OnClick {

    /**
     * The category of the items to display
     */
    private int category;

    /**
     * The state of the items to display
     */
    private int state;

    /**
     * The field by which the items will be sorted
     */
    private int orderBy;

    /**
     * Lower and upper bounds of the date range, in epoch milliseconds, compared against item dates
     * inclusively at both ends. They stay 0 when the fragment has no arguments.
     */
    private long start;

    private long end;

    /**
     * The adapter to display the items on screen
     */
    private ItemAdapter itemAdapter;

    /**
     * List to store the items to be displayed
     */
    private ArrayList<Item> items;

    /**
     * Components of the layout
     */
    private TextView tvNoItems;
    private RecyclerView rvItems;

    /**
     * Inflates the layout of the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*
         * Retrieve the arguments passed to the fragment
         */
        if(getArguments() != null) {
            // Missing keys read as 0. A state outside 1 to 3 matches no case in loadItems, so the
            // list shows as empty.
            this.category = getArguments().getInt("category");
            this.state = getArguments().getInt("item_state");
            this.orderBy = getArguments().getInt("order_by");
            this.start = getArguments().getLong("start_date");
            this.end = getArguments().getLong("end_date");
        }

        /*
         * Initialize components of the layout
         */
        rvItems = view.findViewById(R.id.rvItems);
        tvNoItems = view.findViewById(R.id.tvNoItems);

        // Runs after both views are looked up, because loadItems sets their visibility.
        loadItems();
    }

    @Override
    public void onClick(View v, int position) {
        switch (v.getId()) {
            case R.id.cardItem:
                Context context = getContext();
                if(context != null) {
                    // The position indexes the same filtered and sorted list that was handed to
                    // the adapter, so the dialog opens on the tapped item.
                    DetailsDialog detailsDialog = new DetailsDialog(getActivity(), context, items, position,
                            getCultureApplication().getDaoSession());
                    detailsDialog.show();

                    Window window = detailsDialog.getWindow();
                    if (window != null)
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                break;
        }
    }

    /**
     * Loads the items according to the parameters
     */
    private void loadItems() {
        // A year preference of -1 means all years; PreferencesActivity stores it when the first
        // "All" entry is chosen.
        ArrayList<Item> itemsAux = DatabaseUtils.getItemsByCategoryAndStateAndYear(getCultureApplication().getDaoSession(), category,
                state, PreferencesUtils.getYearPreference(getCultureApplication().getSharedPreferences()));
        if (itemsAux.size() > 0) {
            /*
             * Filter the items by the date range and store them in items
             */
            items = new ArrayList<>();
            Date itemDate;
            for (Item item : itemsAux) {
                // Finished items are filtered by finish date and in-progress items by start date.
                // Pending items are kept whatever the range. An item whose date does not parse is
                // dropped.
                switch (state) {
                    case Constants.STATE_FINISHED:
                        itemDate = Utils.stringToDate(item.getFinishDate());
                        if(itemDate != null && itemDate.getTime() >= start && itemDate.getTime() <= end)
                            items.add(item);
                        break;
                    case Constants.STATE_PROGRESS:
                        itemDate = Utils.stringToDate(item.getStartDate());
                        if(itemDate != null && itemDate.getTime() >= start && itemDate.getTime() <= end)
                            items.add(item);
                        break;
                    case Constants.STATE_PENDING:
                        items.add(item);
                        break;
                }
            }

            if (items.size() > 0) {
                // Sorting happens before the adapter is built, so adapter positions match the
                // order of items.
                Collections.sort(items, new ItemsComparator(orderBy));

                /*
                 * Display the items on the screen
                 */
                tvNoItems.setVisibility(View.GONE);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                itemAdapter = new ItemAdapter(getContext(), items, ListFragment.this,
                        Utils.calculateItemHeight(displayMetrics.widthPixels));

                // Four columns per row; the item height passed to the adapter is derived from the
                // screen width in pixels.
                rvItems.setLayoutManager(new GridLayoutManager(getContext(), 4));
                rvItems.setItemAnimator(new DefaultItemAnimator());
                rvItems.setAdapter(itemAdapter);
                rvItems.setHasFixedSize(true);
                rvItems.setItemViewCacheSize(20);
                rvItems.setDrawingCacheEnabled(true);
                rvItems.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                rvItems.setVisibility(View.VISIBLE);
            } else {
                /*
                 * Display in the screen that there are no items
                 */
                rvItems.setVisibility(View.GONE);
                tvNoItems.setVisibility(View.VISIBLE);
            }
        } else {
            /*
             * Display in the screen that there are no items
             */
            rvItems.setVisibility(View.GONE);
            tvNoItems.setVisibility(View.VISIBLE);
        }
    }
}
