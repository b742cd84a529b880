/*
 * Turns touches on a RecyclerView into item click and long-click callbacks, each given the child
 * under the touch point and its adapter position. Every intercepted event is fed to a
 * GestureDetector: a tap is reported from onInterceptTouchEvent when the detector returns true,
 * while a long press is reported from inside the detector's own listener. The listener never
 * claims the gesture, so the list keeps scrolling and its children keep their own touch handling.
 */
package com.privalia.video.downloader.downloadnew;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
        public void onItemLongClick(View view, int position);
    }

    /*
     * Constructor
     * @param context Context
     * @param recyclerView RecyclerView
     * @param listener Event Listener
     */
    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;

        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true makes the detector's onTouchEvent report true for a tap's
                        // up event, which is what triggers onItemClick below.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null && RecyclerItemClickListener.this.listener != null) {
                            // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a
                            // child that has no adapter position; the value is passed on as is.
                            RecyclerItemClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                        }
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Returning false leaves every event to the RecyclerView, so scrolling works as usual.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
