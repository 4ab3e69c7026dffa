/*
 * Shows a list of Region entries in a RecyclerView, with one inflated item row per region showing
 * its name, and reports the Region of a tapped row to a listener. The owner supplies data with
 * setRegions, which copies it into the adapter's own list and refreshes the view. The owner
 * registers the listener with setListener. The listener is read only when a row is clicked, so it
 * may be set before or after the data.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melsania.location.model.Region;
import cn.galbelor.zuiyouLite.R;

import java.util.LinkedList;
import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter {

    public interface RegionSelectListener {
        void onRegionSelected(Region region);
    }

    private List<Region> regions = new LinkedList<>();
    private RegionSelectListener listener;

    RegionAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RegionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_region, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind installs a fresh click listener that captures this row's region, replacing the
        // one left from the view's previous use.
        final Region region = regions.get(position);
        ((RegionViewHolder) holder).nameView.setText(region.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRegionSelected(region);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return regions == null ? 0 : regions.size();
    }

    private class RegionViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        RegionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    void setRegions(List<Region> regions) {
        // Null or empty input is ignored, so the list keeps what it showed before rather than
        // being cleared.
        if (regions == null || regions.isEmpty()) {
            return;
        }
        if (this.regions == null) {
            this.regions = new LinkedList<>();
        }
        this.regions.clear();
        this.regions.addAll(regions);
        notifyDataSetChanged();
    }

    void setListener(RegionSelectListener listener) {
        this.listener = listener;
    }
}
