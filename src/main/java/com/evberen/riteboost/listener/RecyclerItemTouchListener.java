package com.evberen.riteboost.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns single taps on RecyclerView children into OnItemClickListener callbacks carrying the child
 * and the position recorded for it.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    protected OnItemClickListener listener;
    private GestureDetector gestureDetector;
    private View childView;
    private int childPosition;

    public RecyclerItemTouchListener(Context context, OnItemClickListener listener) {
        gestureDetector = new GestureDetector(context, new TapGestureListener());
        this.listener = listener;
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {

        // Remember the touched child so a single tap can report it
        childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        childPosition = view.getChildAdapterPosition(childView);
        // Touches over empty space are never handed to the gesture detector.
        return childView != null && gestureDetector.onTouchEvent(motionEvent);

    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    protected class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // GestureDetector tracks the gesture whatever this returns. False leaves the down to
            // the list and its rows, so scrolling goes on; the tap is claimed on up.
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {

            // childView and childPosition come from the last intercepted event. A null child means
            // nothing was under the touch.
            if (childView != null) {
                listener.onItemClick(childView, childPosition);
            }

            return true;
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }
}
