/*
 * Detects single and double taps on RecyclerView rows by feeding every touch event to a
 * GestureDetector. It reports the row under the tap and its adapter position to the listener.
 * Intercept always returns false, so scrolling and the children's own touch handling continue.
 */
package com.cyvivio.app.base.recycler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener{

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener){
        this.listener=listener;

        gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                View childView=recyclerView.findChildViewUnder(e.getX(),e.getY());
                if(childView!=null && RecyclerItemClickListener.this.listener !=null){
                    RecyclerItemClickListener.this.listener.onItemDoubleClick(childView,recyclerView.getChildAdapterPosition(childView));
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                View childView=recyclerView.findChildViewUnder(e.getX(),e.getY());
                if(childView!=null && RecyclerItemClickListener.this.listener !=null){
                    // getChildAdapterPosition can report -1 for a view that no longer has an
                    // adapter position.
                    RecyclerItemClickListener.this.listener.onItemClick(childView,recyclerView.getChildAdapterPosition(childView));
                }
                return true;
            }
        });

    }




    @Override
    public boolean onInterceptTouchEvent( RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false means RecyclerView never routes events to onTouchEvent, which is why
        // that method is empty.
        return false;
    }

    @Override
    public void onTouchEvent( RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    public  interface OnItemClickListener{
        void onItemClick(View view,int position);
        void onItemDoubleClick(View view,int position);
    }
}
