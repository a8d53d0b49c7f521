package com.zalvevex.from_ios;

/**
 * Position in a sectioned list. Row -1 is the section's header.
 */
public class NSIndexPath {

    public int section;
    public int row;

    public NSIndexPath(int section, int row) {
        this.section = section;
        this.row = row;
    }
}
