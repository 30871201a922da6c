// Stand-in for android.support.v7.widget.LinearLayoutManager (Android support library v7
// recyclerview): lays a RecyclerView's items out in one column and tells which item is first on
// screen (the RecyclerView stand-in's GridView does the layout).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView == null || recyclerView.getChildCount() == 0 ? -1 : recyclerView.getFirstVisiblePosition();
    }
}
