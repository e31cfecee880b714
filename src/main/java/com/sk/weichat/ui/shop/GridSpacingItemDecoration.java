/*
 * Gives each cell of a grid its offsets so that columns get equal gaps and the first row gets top
 * spacing. Each cell's column is found from its adapter position; the spacing is then split
 * between the left and right sides so that neighbouring offsets add up to one full spacing. With
 * includeEdge the outer edges also get a full spacing; without it they get none.
 */
package com.sk.weichat.ui.shop;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    //列数
    private int spanCount;
    //空隙
    private int spacing;
    //是否包含边缘
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount,int spacing,boolean includeEdge){
        this.spanCount =spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * 对外部调用暴露接口，对item进行偏移。
     * @param outRect 需要进行偏移的对象
     * @param view 与该偏移关联的子视图
     * @param parent 与该偏移关联的RecyclerView
     * @param state 可以获取一些recycleView的状态
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); //获取每个item的位置
        // Assumes every item spans one column, so position 4 in a 3-column grid is column 1.
        int column = position % spanCount; //item在每行的列数
        //如果包含边缘
        if (includeEdge){
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left and right offsets of
            // 30/10, 20/20 and 10/30, so each inner gap is 10+20=30 and both outer edges are 30.
            outRect.left = spacing - (column * spacing) / spanCount; //item左边的间距
            outRect.right = (column + 1) * spacing / spanCount; //item右边的间距

            if (position < spanCount){ //如果在第一行
                outRect.top = spacing; //item顶部的间距
            }
            outRect.bottom = spacing; //item底部的间距
        } else {
            // With the same numbers, columns get 0/20, 10/10 and 20/0, so inner gaps are still 30
            // and the outer edges are 0.
            outRect.left = (column * spacing) / spanCount; //item左边的间距
            outRect.right = spacing - (column + 1) * spacing / spanCount; //item右边的间距

            if (position < spanCount){
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }


    }
}
