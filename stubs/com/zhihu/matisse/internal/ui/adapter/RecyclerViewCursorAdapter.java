/*
 * Stand-in for the matisse fork's internal.ui.adapter.RecyclerViewCursorAdapter: a RecyclerView
 * adapter over a Cursor; subclasses bind the row the cursor is moved to.
 */
package com.zhihu.matisse.internal.ui.adapter;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

public abstract class RecyclerViewCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Cursor cursor;
    private int rowIdColumn;

    protected RecyclerViewCursorAdapter(Cursor c) {
        setHasStableIds(true);
        swapCursor(c);
    }

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    protected abstract int getItemViewType(int position, Cursor cursor);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isDataValid(cursor) || !cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
        onBindViewHolder(holder, cursor);
    }

    @Override
    public int getItemViewType(int position) {
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
        return getItemViewType(position, cursor);
    }

    @Override
    public int getItemCount() {
        return isDataValid(cursor) ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // An invalid cursor or a position the cursor cannot reach gives NO_ID in this stub, where
        // matisse's adapter throws IllegalStateException.
        if (!isDataValid(cursor) || !cursor.moveToPosition(position)) {
            return RecyclerView.NO_ID;
        }
        return cursor.getLong(rowIdColumn);
    }

    public void swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        if (newCursor != null) {
            cursor = newCursor;
            rowIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            notifyDataSetChanged();
        } else {
            notifyItemRangeRemoved(0, getItemCount());
            cursor = null;
            rowIdColumn = -1;
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    private boolean isDataValid(Cursor c) {
        return c != null && !c.isClosed();
    }
}
