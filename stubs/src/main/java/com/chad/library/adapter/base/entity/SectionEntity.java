// Replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), whose 2.x API is not served here: only what this project calls.
package com.chad.library.adapter.base.entity;

// A list entry that is either a section header (with its title) or an item.
public abstract class SectionEntity<T> {

    public boolean isHeader;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }
}
