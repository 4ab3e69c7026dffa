/*
 * Feeds regions to the generic IndexAdapter. getName supplies the text used for sorting and
 * filing, onDataTaken fills searchKey as each region is placed during a rebuild, and bind writes
 * the name into the row's text view. Header rows and index rows both use the item_region layout,
 * because viewType is not consulted.
 */
package cn.melsania.location.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

import cn.melsania.location.model.Region;
import cn.melsania.location.widget.IndexAdapter;

/**
 * The region picker's index: one item_region row per region, filed by its name.
 */
public class RegionIndexAdapter extends IndexAdapter<Region> {

    private final LayoutInflater inflater;

    public RegionIndexAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected String getName(Region data) {
        return data.name;
    }

    /**
     * The search matches prefixes of the lower-case name.
     */
    @Override
    protected void onDataTaken(Region data, String key) {
        // A null name gives an empty key, so search never meets null; for example "Canada +1"
        // becomes "canada +1". This hook runs only for data rows, so a region that appears only in
        // a header keeps its previous key.
        data.searchKey = data.name == null ? "" : data.name.toLowerCase();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_region, parent, false);
        // Anonymous subclass because RecyclerView.ViewHolder is abstract. The text view is looked
        // up again on every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, Region data) {
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(data.name);
    }
}
