// Stand-in for the QuickBlox SDK: paging of a list request (skip, limit).
package com.quickblox.core.request;

import java.util.ArrayList;
import java.util.List;

public class QBRequestGetBuilder {

    protected int skip;
    protected int limit = 100;

    public QBRequestGetBuilder setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public QBRequestGetBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    // the page of the items that skip and limit select
    public <T> ArrayList<T> page(List<T> items) {
        int from = Math.min(skip, items.size());
        int to = Math.min(from + limit, items.size());
        return new ArrayList<>(items.subList(from, to));
    }
}
