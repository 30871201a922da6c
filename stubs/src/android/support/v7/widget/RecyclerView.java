// Stand-in for android.support.v7.widget.RecyclerView (Android support library v7 recyclerview): a
// scrolling list or grid of the item views that its Adapter creates and binds. The real work is
// handed on to the platform GridView (one column for LinearLayoutManager, N for
// GridLayoutManager): the Adapter is bridged to a ListAdapter, notifyDataSetChanged refreshes the
// grid, and the grid's scroll events reach the OnScrollListeners (dy > 0 when the user scrolls
// down; 0 when a layout, a new adapter or scrollToPosition moves the items).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;

public class RecyclerView extends GridView {

    private Adapter<?> adaptador;
    private Ponte ponte;
    private final ArrayList<OnScrollListener> ouvintes = new ArrayList<OnScrollListener>();
    private int ultimoDeslocamento;
    private boolean emLayout;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int deslocamento = deslocamento();
                int dy = emLayout ? 0 : deslocamento - ultimoDeslocamento;
                ultimoDeslocamento = deslocamento;
                for (OnScrollListener l : new ArrayList<OnScrollListener>(ouvintes))
                    l.onScrolled(RecyclerView.this, 0, dy);
            }
        });
    }

    /** How far the items are scrolled, in pixels, taking every row as high as the first shown. */
    private int deslocamento() {
        if (getChildCount() == 0)
            return 0;
        View primeiro = getChildAt(0);
        int colunas = Math.max(1, getNumColumns());
        return getFirstVisiblePosition() / colunas * (primeiro.getHeight() + getVerticalSpacing()) - primeiro.getTop();
    }

    public void setLayoutManager(LayoutManager layout) {
        // A null layout throws NullPointerException here, and one layout may be set on a second
        // view. The real RecyclerView accepts null and throws IllegalArgumentException for an
        // attached layout.
        layout.recyclerView = this;
        setNumColumns(layout.colunas());
    }

    public void setAdapter(Adapter<?> adapter) {
        if (ponte != null)
            adaptador.pontes.remove(ponte);
        adaptador = adapter;
        ponte = adapter == null ? null : new Ponte(adapter);
        if (ponte != null)
            adapter.pontes.add(ponte);
        super.setAdapter(ponte);
    }

    public void scrollToPosition(int position) {
        setSelection(position);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        ouvintes.add(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        emLayout = true;
        try {
            super.onLayout(changed, l, t, r, b);
        } finally {
            emLayout = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inside a scrolling parent the height is free: take all the rows, as the real view does.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Shows an Adapter's items to the GridView: each item view is created and bound afresh. */
    private static final class Ponte extends BaseAdapter {

        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        Ponte(Adapter<?> adapter) {
            this.adapter = (Adapter<ViewHolder>) adapter;
        }

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int tipo = adapter.getItemViewType(position);
            // convertView is ignored and every holder is new. The real RecyclerView hands recycled
            // holders to onBindViewHolder.
            ViewHolder holder = adapter.onCreateViewHolder(parent, tipo);
            holder.tipo = tipo;
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        final ArrayList<BaseAdapter> pontes = new ArrayList<BaseAdapter>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public long getItemId(int position) {
            return -1;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (BaseAdapter p : new ArrayList<BaseAdapter>(pontes))
                p.notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int tipo;

        public ViewHolder(View itemView) {
            if (itemView == null)
                throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return tipo;
        }
    }

    public abstract static class LayoutManager {

        RecyclerView recyclerView;

        int colunas() {
            return 1;
        }

        public int getChildCount() {
            return recyclerView == null ? 0 : recyclerView.getChildCount();
        }

        public int getItemCount() {
            return recyclerView == null || recyclerView.adaptador == null ? 0 : recyclerView.adaptador.getItemCount();
        }
    }

    public abstract static class OnScrollListener {

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
