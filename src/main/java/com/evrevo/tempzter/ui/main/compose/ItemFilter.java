/*
 * Pairs a drawable resource id with a Filters value and a display name, so a filter choice can be
 * shown and applied as one item.
 */
package com.evrevo.tempzter.ui.main.compose;

import com.evrevo.tempzter.widgets.GLViews.Filters;

public class ItemFilter {

    public int FilterDrawable;
    public Filters Filter;
    public String FilterName;

    public ItemFilter(int FilterDrawable, Filters Filter, String FilterName) {
        this.Filter = Filter;
        this.FilterDrawable = FilterDrawable;
        this.FilterName = FilterName;
    }

    public Filters getFilter() {
        return Filter;
    }

    public int getFilterDrawable() {
        return FilterDrawable;
    }

    public String getFilterName() {
        return FilterName;
    }

}
