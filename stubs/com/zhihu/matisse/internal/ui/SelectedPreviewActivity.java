/*
 * Stand-in for the matisse fork's internal.ui.SelectedPreviewActivity: previews the items of the
 * current selection ("state_selection" of "extra_default_bundle"), starting at "extra_item".
 */
package com.zhihu.matisse.internal.ui;

import android.os.Bundle;

import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;

public class SelectedPreviewActivity extends BasePreviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Item current = getIntent().getParcelableExtra(EXTRA_ITEM);
        showItems(new ArrayList<>(selected), current);
    }
}
