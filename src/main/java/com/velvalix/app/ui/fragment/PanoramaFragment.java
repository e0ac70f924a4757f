/*
 * Shows a three-level category browser. On every resume it fetches the top-level items into a
 * five-column grid. About 100 ms later it selects the item whose id equals selectedId, or the
 * first item, by clicking that item's view. A grid click loads that item's children into the
 * second-level list under its name. A second-level click shows that item's logo and title and
 * fills the third-level ListView from a new adapter. panoramaItemList holds the latest top-level
 * result, which the delayed selection reads.
 */
package com.velvalix.app.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.PanoramaItem;
import com.velvalix.app.model.PanoramaItemList;
import com.velvalix.app.model.PanoramaThreeItemList;
import com.velvalix.app.ui.adapter.PanoramaThreeAdapter;
import com.velvalix.app.ui.adapter.PanoramaTypeAdapter;
import com.velvalix.app.ui.activity.PanoramaAllClassifyActivity;
import com.velvalix.app.ui.activity.SearchActivity;
import com.velvalix.app.ui.view.PanoramaSecondTypeListView;

public class PanoramaFragment extends MainTabFragment {
    /**
     * Five-column grid of top-level items, refilled with a new adapter on each refreshHeader
     * success.
     */
    private RecyclerView panoramaTypeRecyclerView;
    private TextView secondTypeNameTextView;
    private PanoramaSecondTypeListView secondTypeListView;
    private ImageView panoramaIconImageView;
    private TextView panoramaIconTitleTextView;
    private ListView threeClassListView;
    private PanoramaThreeAdapter threeClassAdapter;

    @Override protected int getLayoutId() {
        return R.layout.fragment_panorama;
    }

    /**
     * Latest top-level result; kept in a field so the delayed selection runnable can look up item
     * ids after onSuccess has returned.
     */
    private PanoramaItemList panoramaItemList;
    /**
     * -1 means no preset, so position 0 is selected; nothing here resets it after use, so every
     * resume selects the same id again.
     */
    private long selectedId = -1;

    /**
     * The id is only read when the delayed selection runs after a header refresh, so a new value
     * takes effect at the next resume, or on a refresh already in flight.
     */
    public void setSelectedId(long id) {
        selectedId = id;
    }

    @Override protected void initView(View view) {
        panoramaTypeRecyclerView = findViewById(R.id.panoramaTypeRV);
        panoramaTypeRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        secondTypeNameTextView = findViewById(R.id.secondTypeNameTextView);
        secondTypeListView = findViewById(R.id.secondClassLayout);
        panoramaIconImageView = findViewById(R.id.panoramaIconImageView);
        panoramaIconTitleTextView = findViewById(R.id.panoramaIconTitleTextView);
        threeClassListView = findViewById(R.id.threeClassDetailListView);
    }

    @Override protected void initListener() {
        findViewById(R.id.searchView).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchActivity.class));
                // Passing 0 for both animations makes the search screen appear without a
                // transition.
                getActivity().overridePendingTransition(0, 0);
            }
        });
        // Second-level taps drive both the header (logo and title) and the third-level list.
        secondTypeListView.setPanoramaItemClickListener(new PanoramaSecondTypeListView.PanoramaItemClickListener() {
            @Override public void onItemClick(PanoramaItem panoramaItem) {
                Log.i(logTag, "secondClassLayout onSelect : " + panoramaItem);
                Glide.with(getActivity())
                .load(panoramaItem.getLogo())
                .into(panoramaIconImageView);
                // Title is the tapped item's name followed by a fixed suffix.
                panoramaIconTitleTextView.setText(panoramaItem.getName() + "全景链路图");
                loadThreeClass(panoramaItem);
            }
        });
    }

    /**
     * Nothing to load here; data is fetched in onResume so it is refreshed each time the tab
     * returns.
     */
    @Override protected void initData() {

    }

    /**
     * Fetches the children of a top-level item by its id; on success the heading takes the
     * parent's name and the list view receives the result's data list, and on error only the
     * loading indicator is hidden.
     */
    private void loadSecondClass(final PanoramaItem panoramaItem) {
        showLoading(R.string.loading_panorama_get_second_class_list);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<PanoramaItemList>() {
            @Override public PanoramaItemList call() throws ApiException {
                return ApiService.getProductItemsByPid(panoramaItem.getId());
            }

            @Override public void onError(int code, String msg) {
                hideLoading();
            }

            @Override public void onSuccess(PanoramaItemList result) {
                hideLoading();
                secondTypeNameTextView.setText(panoramaItem.getName());
                secondTypeListView.setPanoramaItemList(result.getDatas());
            }
        });
    }

    /**
     * On error the dialog's button retries with the same item, so the user can retry as often as
     * needed; each success swaps in a fresh adapter rather than updating the old one.
     */
    private void loadThreeClass(final PanoramaItem panoramaItem) {
        showLoading(R.string.loading_panorama_get_three_class_list);

        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<PanoramaThreeItemList>() {
            @Override public PanoramaThreeItemList call() throws ApiException {
                return ApiService.getProductItemClassify(panoramaItem.getId());
            }

            @Override public void onError(int code, String msg) {
                hideLoading();
                showDialog(msg, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        loadThreeClass(panoramaItem);
                    }
                });
            }

            @Override public void onSuccess(PanoramaThreeItemList threeItemList) {
                hideLoading();
                threeClassAdapter = new PanoramaThreeAdapter(getActivity(), threeItemList.getDatas(), R.layout.adapter_panorama_three_class_item);
                threeClassListView.setAdapter(threeClassAdapter);
            }
        });
    }

    /**
     * Runs without a loading indicator; on error the dialog's button calls this method again,
     * starting a full new request.
     */
    private void refreshHeader() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<PanoramaItemList>() {
            @Override public PanoramaItemList call() throws ApiException {
                return ApiService.getProductItems();
            }

            @Override public void onError(int code, String msg) {
                showDialog(msg, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        refreshHeader();
                    }
                });
            }

            @Override public void onSuccess(PanoramaItemList datas) {
                Log.i(logTag, "panoramaItemList : " + datas);
                panoramaItemList = datas;
                PanoramaTypeAdapter panoramaTypeAdapter = new PanoramaTypeAdapter(getContext(), datas.getDatas(), new PanoramaTypeAdapter.TypeClickListener() {
                    @Override public void onMoreClick() {
                        startActivity(new Intent(getActivity(), PanoramaAllClassifyActivity.class));
                        animateTransition();
                    }

                    @Override public void onItemClick(PanoramaItem typeItem, int position) {
                        Log.i(logTag, "PanoramaTypeListAdapter onSelect  position : " + position);
                        // Triggered both by real taps and by the programmatic click in the delayed
                        // selection below.
                        loadSecondClass(typeItem);
                    }
                });
                panoramaTypeRecyclerView.setAdapter(panoramaTypeAdapter);
                // select the preset type (or the first one) once the items are laid out
                panoramaTypeRecyclerView.postDelayed(new Runnable() {
                    @Override public void run() {
                        // Example: selectedId 42 and item ids [7, 42, 9] give position 1; if no id
                        // matches, position stays 0 and the first item is selected.
                        int position = 0;
                        if (selectedId != -1) {
                            for (int i = 0; i < panoramaItemList
                            .getDatas().size(); i++) {
                                if (panoramaItemList
                                .getDatas().get(i).getId() == selectedId) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                        // Clicking the item view goes through the adapter's click handling, so
                        // onItemClick loads the second-level list just as a user tap would. With
                        // the grid not laid out there is no holder; the next resume selects again.
                        RecyclerView.ViewHolder holder =
                        panoramaTypeRecyclerView.findViewHolderForAdapterPosition(position);
                        if (holder != null) holder.itemView.callOnClick();
                    }
                }, 100);
            }
        });
    }

    /**
     * Each resume replaces the grid adapter and reselects, so second-level data is reloaded too.
     */
    @Override public void onResume() {
        super.onResume();
        refreshHeader();
    }

}
