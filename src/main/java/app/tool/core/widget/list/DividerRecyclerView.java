/*
 * Adds spacing around the items of a RecyclerView through one item decoration set up in the
 * constructor. The setters change the dp sizes and call invalidateItemDecorations so the offsets
 * are measured again.
 */
package app.tool.core.widget.list;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with gaps between its items: dividerWidth between columns (and at the edges
 * unless drawCenter), dividerHeight below each item; both in dp
 */
public class DividerRecyclerView extends RecyclerView {

    private int dividerWidth = 0;
    private int dividerHeight = 1;
    private boolean drawCenter = false;

    public DividerRecyclerView(Context context) {
        this(context, null);
    }

    public DividerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull State state) {
                int spans = getLayoutManager() instanceof GridLayoutManager
                        ? ((GridLayoutManager) getLayoutManager()).getSpanCount() : 1;
                // The column is the adapter position modulo the span count, which matches the grid
                // only while every item fills one span.
                int column = parent.getChildAdapterPosition(view) % spans;
                int width = toPx(dividerWidth);
                if (drawCenter) {
                    // Spreads the gaps so the outer edges get none and every item loses the same
                    // width. With 3 spans and 30px, the columns get left/right 0/20, 10/10 and
                    // 20/0, so each gap between columns is 30px.
                    outRect.left = column * width / spans;
                    outRect.right = width - (column + 1) * width / spans;
                } else {
                    // Each item gets the full width on both sides, so two neighbours sit twice the
                    // width apart and the outer edges get one width.
                    outRect.left = width;
                    outRect.right = width;
                }
                outRect.bottom = toPx(dividerHeight);
            }
        });
    }

    private int toPx(int dp) {
        // For example, 3dp at density 2.75 gives 8.25, which rounds to 8px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        invalidateItemDecorations();
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        invalidateItemDecorations();
    }

    public void setDrawCenter(boolean drawCenter) {
        this.drawCenter = drawCenter;
        invalidateItemDecorations();
    }
}
