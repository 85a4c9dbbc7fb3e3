/*
 * Stand-in for com.github.rubensousa:gravitysnaphelper 1.x (not served by Maven Central; its 2.x
 * needs AndroidX). A small working snap helper on the support RecyclerView: after a scroll or
 * fling it snaps the first visible item to the top (vertical lists) or start (horizontal lists)
 * edge. Only the members the app calls: the (gravity) constructor and attachToRecyclerView,
 * inherited from LinearSnapHelper.
 */
package com.github.rubensousa.gravitysnaphelper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GravitySnapHelper extends LinearSnapHelper {

    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    /**
     * @param gravity the app passes Gravity.TOP (vertical lists) or Gravity.START (horizontal
     *                lists), both the leading edge of the list, which is where items snap.
     */
    public GravitySnapHelper(int gravity) {
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager,
                                              View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        if (layoutManager.canScrollVertically()) {
            OrientationHelper helper = getVerticalHelper(layoutManager);
            out[1] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = lm.canScrollHorizontally()
                ? getHorizontalHelper(lm) : getVerticalHelper(lm);
        int first = lm.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return null;
        }
        // At the end of the list the last item stays fully shown: no snap.
        if (lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) {
            return null;
        }
        View child = lm.findViewByPosition(first);
        if (child == null) {
            return null;
        }
        // Snap to the first item when at least half of it is shown, else to the next one.
        int visible = helper.getDecoratedEnd(child) - helper.getStartAfterPadding();
        if (visible >= helper.getDecoratedMeasurement(child) / 2) {
            return child;
        }
        return lm.findViewByPosition(first + 1);
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
