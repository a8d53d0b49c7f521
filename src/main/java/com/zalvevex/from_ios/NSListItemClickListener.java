/*
 * Turns a flat list click into a section-and-row click: the adapter maps the position to an
 * NSIndexPath, and a row of -1 is reported as a header. setAdapter must be called first, or the
 * lookup throws.
 */
package com.zalvevex.from_ios;

import android.view.View;
import android.widget.AdapterView;

public abstract class NSListItemClickListener implements AdapterView.OnItemClickListener {

    private NSListViewAdapter adapter;

    public void setAdapter(NSListViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NSIndexPath path = adapter.getIndexPathAt(position);
        onItemClick(path, path.row == -1);
    }

    public abstract void onItemClick(NSIndexPath indexPath, boolean header);

}
