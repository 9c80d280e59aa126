package com.example.a64306.callcardriver.Views;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 上拉加载更多：列表滑到底部停下时回调 LoadmoreList.loadmore()。
 * The listener is read when the end is reached, so it may be set after loadmore(ListView).
 */
public class Loadmore {
    private LoadmoreList loadmoreList;

    public Loadmore() {
    }

    public void loadmore(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll: the last item of a non-empty list is on screen.
            boolean lastVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once each time scrolling stops at the end of the list.
                if (scrollState == SCROLL_STATE_IDLE && (lastVisible || isAtEnd(view)) && loadmoreList != null) {
                    loadmoreList.loadmore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            }
        });
    }

    private static boolean isAtEnd(AbsListView view) {
        return view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1;
    }

    public void setMyPopwindowswListener(LoadmoreList loadmoreList) {
        this.loadmoreList = loadmoreList;
    }

    public interface LoadmoreList {
        void loadmore();
    }
}
