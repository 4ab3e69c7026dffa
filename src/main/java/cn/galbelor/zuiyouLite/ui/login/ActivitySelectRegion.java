/*
 * Lets the user pick a region from a list built from a string-array resource and returns the
 * choice to the calling activity as an activity result. onCreate runs initViews, which wires the
 * back view and the search box, builds the index list and the search result list, and then loads
 * the region array on an IO thread. When loading finishes, the list goes to the index adapter and
 * is kept in the regions field, which the keyword search scans on later text changes. Tapping an
 * entry in either list passes the text from the first space of its name onward to
 * finishWithRegion, which sets RESULT_OK and closes the screen.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.melsania.location.adapter.RegionIndexAdapter;
import cn.melsania.location.model.Region;
import cn.melsania.location.widget.HeaderAdapter;
import cn.melsania.location.widget.IndexAdapter;
import cn.melsania.location.widget.IndexItem;
import cn.melsania.location.widget.IndexLayout;
import cn.melsania.location.widget.SimpleHeaderAdapter;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActivitySelectRegion extends BaseActivity {

    @BindView(R.id.region_index_layout)
    IndexLayout indexLayout;

    @BindView(R.id.region_search_edit)
    EditText searchEdit;
    @BindView(R.id.region_search_layout)
    View searchLayout;
    @BindView(R.id.region_search_list)
    RecyclerView searchResult;
    @BindView(R.id.region_search_nothing)
    View searchEmpty;
    @BindView(R.id.region_back)
    View back;

    /**
     * Adapter of the search result list; it is created in initSearchResult and filled on the main
     * thread by each successful search.
     */
    private RegionAdapter searchAdapter;
    private RegionIndexAdapter indexAdapter;
    /**
     * Stays null until loadRegions delivers its list, so a search typed before then ends in the
     * error path and shows the empty view.
     */
    private List<Region> regions;

    /**
     * Opens this screen for a result. On a pick, the caller receives the chosen text under the
     * extra key kRegionCode with RESULT_OK in onActivityResult for this requestCode. When the back
     * view closes the screen, no such extra is set.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivitySelectRegion.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);
        initViews();
    }

    /**
     * loadRegions runs last so that both adapters exist before any data can arrive; its result
     * callback drops the data if indexAdapter is still null.
     */
    private void initViews() {
        bindListeners();
        initIndexLayout();
        initSearchResult();
        initPlaceholder();
        loadRegions();
    }

    private void bindListeners() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only afterTextChanged does work. Empty text hides the search panel, and any other text
        // shows it and starts a new search with the full current text.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s)) {
                    searchLayout.setVisibility(View.GONE);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchRegions(s.toString());
                }
            }
        });
    }

    /**
     * A region matches if its name contains the keyword or its searchKey starts with the
     * lower-cased keyword. No loaded regions, or no match, both arrive as an error and show
     * the empty view.
     */
    private void searchRegions(final String keyword) {

        // The filter runs on an IO thread and its result is delivered on the main thread. Each
        // keystroke starts an independent search, and each successful one replaces the adapter's
        // list.
        Observable.create(new Observable.OnSubscribe<List<Region>>() {
            @Override
            public void call(Subscriber<? super List<Region>> subscriber) {
                if (regions == null || regions.isEmpty()) {
                    subscriber.onError(new Throwable());
                } else {
                    List<Region> results = new ArrayList<>();
                    for (Region region : regions) {
                        // Worked case for keyword "Ab": a name containing "Ab" matches even when
                        // its searchKey does not start with "ab", and the reverse also matches.
                        // The name test is case-sensitive, while the searchKey test uses the
                        // lower-cased keyword.
                        if (!region.name.contains(keyword) && !region.searchKey.startsWith(keyword.toLowerCase())) {
                            continue;
                        }
                        results.add(region);
                    }

                    if (results.isEmpty()) {
                        subscriber.onError(new Throwable());
                    } else {
                        subscriber.onNext(results);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Region>>() {
                    @Override
                    public void call(List<Region> results) {
                        // The result arrives asynchronously, possibly after unbind has nulled
                        // searchEmpty, so each field is checked before use.
                        if (searchAdapter != null) {
                            searchAdapter.setRegions(results);
                        }
                        if (searchEmpty != null) {
                            searchEmpty.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error path leaves the adapter's previous results as they are and
                        // only makes the empty view visible.
                        if (searchEmpty != null) {
                            searchEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    // 索引列表相关
    private void initIndexLayout() {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        indexLayout.setLayoutManager(manager);

        indexLayout.setCompareMode(2);
        indexAdapter = new RegionIndexAdapter(this);
        indexAdapter.setOnItemClickListener(new IndexAdapter.OnItemClickListener<Region>() {
            @Override
            public void onItemClick(View view, int viewType, int position, Region data) {
                if (data == null || TextUtils.isEmpty(data.name)) {
                    return;
                }

                // The returned text starts at the first space and keeps it: for the name "Ab 12",
                // idx is 2 and the result is " 12". A name that starts with a space (idx 0) or has
                // no space (idx -1) is ignored, and the screen stays open.
                int idx = data.name.indexOf(" ");
                if (idx > 0) {
                    finishWithRegion(data.name.substring(idx));
                }
            }
        });

        indexLayout.setAdapter(indexAdapter);

        // The header adapter is built with a fresh empty list from newRegionList, and its click
        // handler ignores clicks.
        SimpleHeaderAdapter<Region> headerAdapter = new SimpleHeaderAdapter<>(indexAdapter, null, null, newRegionList());
        indexLayout.addHeaderAdapter(headerAdapter);
        headerAdapter.setOnItemClickListener(new HeaderAdapter.OnItemClickListener<Region>() {
            @Override
            public void onItemClick(View view, int pos, Region data) {

            }
        });
        indexLayout.refresh();
    }

    /**
     * Both list click paths end here. The extra holds the substring cut from the region name, not
     * a separate field of Region.
     */
    private void finishWithRegion(String region) {
        Intent intent = new Intent();
        intent.putExtra("kRegionCode", region);
        setResult(RESULT_OK, intent);
        finish();
    }

    private List<Region> newRegionList() {
        return new ArrayList<>();
    }

    // 搜索结果
    private void initSearchResult() {

        searchResult.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new RegionAdapter();
        searchAdapter.setListener(new RegionAdapter.RegionSelectListener() {
            @Override
            public void onRegionSelected(Region region) {

                if (region == null || TextUtils.isEmpty(region.name)) {
                    return;
                }

                // Uses the same extraction as the index list. Nothing happens unless the first
                // space comes after the first character.
                int idx = region.name.indexOf(" ");
                if (idx > 0) {
                    finishWithRegion(region.name.substring(idx));
                }
            }
        });
        searchResult.setAdapter(searchAdapter);
    }

    private void initPlaceholder() {
    }

    // 加载region数据
    private void loadRegions() {
        Observable.create(new Observable.OnSubscribe<List<Region>>() {
            @Override
            public void call(Subscriber<? super List<Region>> subscriber) {
                List<Region> list = new ArrayList<>();

                // Each entry of the string array becomes one Region with only its name set, kept
                // in array order. An empty array gives an empty list, which later searches treat
                // the same as no data.
                List<String> data = Arrays.asList(getResources().getStringArray(R.array.region));
                for (String str : data) {
                    Region item = new Region();
                    item.name = str;
                    list.add(item);
                }

                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Region>>() {
                    @Override
                    public void call(List<Region> regions) {
                        // The activity may have started finishing while the array was read; in
                        // that case the list is dropped and regions stays null.
                        if (isFinishing() || indexAdapter == null) {
                            return;
                        }
                        indexAdapter.setData(regions, new IndexAdapter.OnDataSetListener<Region>() {
                            @Override
                            public void onDataSet(List<IndexItem<Region>> items) {

                            }
                        });
                        // Assigned on the main thread after the index adapter has the data;
                        // searches started after this point read it from their IO thread.
                        ActivitySelectRegion.this.regions = regions;
                    }
                }, new Action1<Throwable>() {
                    // Load errors are ignored, which leaves regions null.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
}
