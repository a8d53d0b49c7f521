/*
 * Supplies a sectioned list: a section count, rows per section, and views for each row and section
 * header.
 */
package com.zalvevex.from_ios;

import android.view.View;

public interface NSListViewDataSource {

    int getSectionsCount();

    int getRowCountForSection(int section);

    View getViewForRowAtIndexPath(NSIndexPath indexPath, int row);

    View getHeaderViewForSection(int section);

}
