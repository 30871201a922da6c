// Stand-in for android.support.v7.widget.GridLayoutManager (Android support library v7
// recyclerview): lays a RecyclerView's items out in a grid of spanCount columns (the RecyclerView
// stand-in's GridView does the layout).
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int colunas;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // A spanCount below 1 is kept here, while the real GridLayoutManager throws
        // IllegalArgumentException for it.
        colunas = spanCount;
    }

    @Override
    int colunas() {
        return colunas;
    }
}
