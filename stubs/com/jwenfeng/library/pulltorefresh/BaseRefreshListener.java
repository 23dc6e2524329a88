// Stand-in for PullToRefreshLayout (com.jwenfeng.pulltorefresh:library, not served by Maven Central): told when the user pulls to
// refresh or to load more.
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
