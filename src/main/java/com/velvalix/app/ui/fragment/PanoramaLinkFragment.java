/*
 * Shows one page of panorama items, passed in as a serialized list argument, in a five-column
 * vertical staggered grid. Tapping an item asks the hosting MainActivity to show the panorama with
 * that item's id.
 */
package com.velvalix.app.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;

import com.velvalix.app.R;
import com.velvalix.app.model.PanoramaItem;
import com.velvalix.app.ui.activity.MainActivity;
import com.velvalix.app.ui.adapter.PanoramaAdapter;

import java.util.ArrayList;

public class PanoramaLinkFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ArrayList<PanoramaItem> panoramaItems;
    private PanoramaAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_link;
    }

    @Override
    protected void initView(View view) {
        recyclerView = findViewById(R.id.recyclerView);
        // The five columns match the five items HomeFragment puts on each page.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // This relies on the arguments set when the page was created. Without them, getArguments()
        // returns null and this line throws.
        panoramaItems = (ArrayList<PanoramaItem>) getArguments().getSerializable("ex_key_panorama_item");
        Log.i(logTag, "initData: " + panoramaItems);

        adapter = new PanoramaAdapter(getContext(), panoramaItems, itemListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Assigned in a field initializer, so it already exists when initData passes it to the
     * adapter.
     */
    private PanoramaAdapter.OnPanoramaClickListener itemListener = new PanoramaAdapter.OnPanoramaClickListener() {
        @Override
        public void onPanoramaClick(PanoramaItem panoramaItem, int position) {
            // The cast requires the host activity to be MainActivity; any other host throws
            // ClassCastException.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.showPanoramaById(panoramaItem.getId());
            Log.d(logTag, "onSelect fragmentActivity : " + mainActivity + " , item : " + panoramaItem);
        }
    };
}
