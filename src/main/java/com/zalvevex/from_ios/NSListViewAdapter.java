/*
 * Flattens a sectioned data source into ListView positions. buildPaths walks the sections once and
 * stores one NSIndexPath per position, and getCount, isEnabled and getView read that flat list.
 * After the source changes, notifyDataSetChanged must be called so the list is rebuilt before the
 * ListView asks for rows.
 */
package com.zalvevex.from_ios;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the data source's sections out as one list: for each section its header row (when the
 * source gives a header view), then its rows. Header rows are not clickable. Views come fresh from
 * the data source and are not recycled.
 */
public class NSListViewAdapter extends BaseAdapter {

    private final NSListViewDataSource dataSource;
    /**
     * One entry per list position, in display order; buildPaths clears and refills it.
     */
    private final List<NSIndexPath> paths = new ArrayList<>();

    public NSListViewAdapter(Context context, NSListViewDataSource dataSource) {
        this.dataSource = dataSource;
        buildPaths();
    }

    /**
     * Example: section 0 with a header and 2 rows, and section 1 with no header and 1 row, give
     * (0,-1), (0,0), (0,1), (1,0), which is four positions.
     */
    private void buildPaths() {
        paths.clear();
        for (int section = 0; section < dataSource.getSectionsCount(); section++) {
            // The header view is built here only to test it for null; getView asks the source for
            // it again.
            if (dataSource.getHeaderViewForSection(section) != null)
                paths.add(new NSIndexPath(section, -1));
            for (int row = 0; row < dataSource.getRowCountForSection(section); row++)
                paths.add(new NSIndexPath(section, row));
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Paths are rebuilt before the base class notifies observers, so the ListView reads the
        // new count.
        buildPaths();
        super.notifyDataSetChanged();
    }

    public NSIndexPath getIndexPathAt(int position) {
        return paths.get(position);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return getIndexPathAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Ignoring the view type stops the ListView from recycling views, and getView never reads
        // convertView.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the ListView ask isEnabled for each position, which rejects header rows.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getIndexPathAt(position).row != -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NSIndexPath indexPath = getIndexPathAt(position);
        if (indexPath.row == -1)
            return dataSource.getHeaderViewForSection(indexPath.section);
        return dataSource.getViewForRowAtIndexPath(indexPath, indexPath.row);
    }
}
