/*
 * Stand-in for the matisse fork's internal.ui.BasePreviewActivity: a full-screen pager over media
 * with a check box to change the selection and an apply button. It always answers RESULT_OK with the
 * (possibly edited) selection in "extra_result_bundle" and whether it was applied in
 * "extra_result_apply"; dispatchDataToItems/dispatchDataToItemList read that answer.
 */
package com.zhihu.matisse.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePreviewActivity extends Activity {

    public static final String EXTRA_DEFAULT_BUNDLE = "extra_default_bundle";
    public static final String EXTRA_RESULT_BUNDLE = "extra_result_bundle";
    public static final String EXTRA_RESULT_APPLY = "extra_result_apply";
    public static final String EXTRA_ITEM = "extra_item";
    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";

    protected final ArrayList<Item> items = new ArrayList<>();
    protected ArrayList<Item> selected = new ArrayList<>();
    protected ViewPager pager;
    private CheckBox check;
    private TextView apply;
    private int collectionType;
    private boolean applied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE);
        if (state != null) {
            ArrayList<Item> list = state.getParcelableArrayList(STATE_SELECTION);
            if (list != null) {
                selected = list;
            }
            collectionType = state.getInt(STATE_COLLECTION_TYPE);
        }
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setAdapter(new ItemPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBars();
            }
        });
        root.addView(pager);

        TextView back = new TextView(this);
        back.setText("\u2190");
        back.setTextSize(22);
        back.setTextColor(Color.WHITE);
        back.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        back.setOnClickListener(v -> onBackPressed());
        root.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        check = new CheckBox(this);
        check.setTextColor(Color.WHITE);
        check.setOnClickListener(v -> toggleCurrent());
        FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        checkParams.setMargins(0, (int) (8 * density), (int) (16 * density), 0);
        root.addView(check, checkParams);

        apply = new TextView(this);
        apply.setTextSize(16);
        apply.setTextColor(Color.WHITE);
        apply.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        apply.setOnClickListener(v -> {
            applied = true;
            finish();
        });
        root.addView(apply, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
        updateBars();
    }

    /** Puts the items in the pager and shows the given one. */
    protected void showItems(List<Item> list, Item current) {
        items.clear();
        for (Item item : list) {
            if (!item.isCapture()) {
                items.add(item);
            }
        }
        pager.getAdapter().notifyDataSetChanged();
        int index = current == null ? -1 : items.indexOf(current);
        pager.setCurrentItem(Math.max(index, 0), false);
        updateBars();
    }

    private Item currentItem() {
        int position = pager.getCurrentItem();
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    private void toggleCurrent() {
        Item item = currentItem();
        if (item == null) {
            return;
        }
        if (selected.contains(item)) {
            selected.remove(item);
        } else {
            String reason = SelectionRules.refuse(this, selected, item);
            if (reason != null) {
                Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
            } else {
                selected.add(item);
            }
        }
        updateBars();
    }

    private void updateBars() {
        Item item = currentItem();
        int index = item == null ? -1 : selected.indexOf(item);
        check.setChecked(index >= 0);
        check.setText(index >= 0 && SelectionSpec.getInstance().countable ? String.valueOf(index + 1) : "");
        // A fixed English label, unlike Matisse, whose apply button text comes from a string
        // resource that takes the count.
        apply.setText(selected.isEmpty() ? "Apply" : "Apply(" + selected.size() + ")");
        apply.setEnabled(!selected.isEmpty());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(STATE_SELECTION, selected);
        outState.putInt(STATE_COLLECTION_TYPE, collectionType);
    }

    @Override
    public void finish() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(STATE_SELECTION, selected);
        bundle.putInt(STATE_COLLECTION_TYPE, collectionType);
        Intent result = new Intent();
        result.putExtra(EXTRA_RESULT_BUNDLE, bundle);
        // The answer carries only the selection, the collection type and the apply flag. Matisse's
        // preview also returns whether the original-image option was on.
        result.putExtra(EXTRA_RESULT_APPLY, applied);
        setResult(RESULT_OK, result);
        super.finish();
    }

    /** The selection a preview answered with, as Items (null without one). */
    public static List<Item> dispatchDataToItems(Intent data) {
        Bundle bundle = data == null ? null : data.getBundleExtra(EXTRA_RESULT_BUNDLE);
        return bundle == null ? null : bundle.<Item>getParcelableArrayList(STATE_SELECTION);
    }

    /** The selection a preview answered with, as ResultItems (null without one). */
    public static List<ResultItem> dispatchDataToItemList(Intent data) {
        List<Item> items = dispatchDataToItems(data);
        if (items == null) {
            return null;
        }
        List<ResultItem> results = new ArrayList<>(items.size());
        for (Item item : items) {
            ResultItem r = new ResultItem(item.id, item.path, item.mimeType, item.videoThumbnail, item.width, item.height);
            r.duration = item.duration;
            results.add(r);
        }
        return results;
    }

    private class ItemPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Item item = items.get(position);
            // A plain ImageView with no pinch-zoom, unlike Matisse's preview page, which shows the
            // medium in a zoomable image view.
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = item.isVideo() && item.videoThumbnail != null ? item.videoThumbnail : item.path;
            Uri uri = Uri.fromFile(new File(path));
            if (SelectionSpec.getInstance().imageEngine != null) {
                SelectionSpec.getInstance().imageEngine.a(container.getContext(), container.getWidth(), null, image, uri);
            } else {
                image.setImageURI(uri);
            }
            if (item.isVideo()) {
                image.setOnClickListener(v -> {
                    Intent play = new Intent(Intent.ACTION_VIEW);
                    play.setDataAndType(Uri.fromFile(new File(item.path)), "video/*");
                    if (play.resolveActivity(getPackageManager()) != null) {
                        startActivity(play);
                    }
                });
            }
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
