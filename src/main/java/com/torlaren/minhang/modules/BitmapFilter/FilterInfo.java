/*
 * Holds one filter entry for display: a tag string, a resource id for its picture, and the
 * BitmapFilter that applies it. The constructor is package-private, so only classes in this
 * package create entries, and setters can replace all three fields.
 */
package com.torlaren.minhang.modules.BitmapFilter;

@Deprecated
public class FilterInfo {
    private String filterTag;
    private int resPicId;
    private BitmapFilter filter;

    FilterInfo(String filterTag, int resPicId, BitmapFilter filter){
        this.filterTag = filterTag;
        this.resPicId = resPicId;
        this.filter = filter;
    }

    public String getFilterTag() {
        return filterTag;
    }

    public void setFilterTag(String filterTag) {
        this.filterTag = filterTag;
    }

    public int getResPicId() {
        return resPicId;
    }

    public void setResPicId(int resPicId) {
        this.resPicId = resPicId;
    }

    public BitmapFilter getFilter() {
        return filter;
    }

    public void setFilter(BitmapFilter filter) {
        this.filter = filter;
    }
}
