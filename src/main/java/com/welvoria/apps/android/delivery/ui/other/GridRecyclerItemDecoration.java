/*
 * Spaces grid cells by adding itemSpace below every cell and to the left of every cell except
 * those in the first column.
 */
package com.welvoria.apps.android.delivery.ui.other;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridRecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private int itemSpace;
    private int itemNum;

    public GridRecyclerItemDecoration(int space, int num) {
        this.itemSpace = space;
        this.itemNum = num;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = itemSpace;
        int position = parent.getChildLayoutPosition(view);
        // With 3 columns, positions 0, 3 and 6 start a row and get no left offset, while positions
        // 1, 2 and 4 get itemSpace.
        if (position % itemNum == 0) {
            outRect.left = 0;
        } else {
            outRect.left = itemSpace;
        }
    }
}
