/*
 * Draws a fixed layout as a header above a RecyclerView's first adapter item. The constructor
 * inflates and measures the layout once; getItemOffsets pushes item 0 down to leave room; onDraw
 * lays the layout out and paints it once per frame while that item is attached.
 */
package com.tallevo.Messages.qb_msgs.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;

public class HeaderDecoration extends RecyclerView.ItemDecoration {

    private View mLayout;

    public HeaderDecoration(Context context, RecyclerView parent) {
        mLayout = LayoutInflater.from(context).inflate(R.layout.layout_encrypted_mesage, parent, false);
        // UNSPECIFIED specs let the layout take its natural size, so getMeasuredHeight reports its
        // content height.
        mLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, mLayout.getHeight() + 10, 0, 0);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Layout must run before draw so the header's child views get positions; the header spans
        // the parent's width.
        mLayout.layout(parent.getLeft(), 0, parent.getRight(), mLayout.getMeasuredHeight());
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            // A child with no adapter position also triggers drawing the header.
            if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
                c.save();
                final int height = mLayout.getMeasuredHeight();
                final int top = view.getTop() ;
                // The header is drawn at y=8 regardless of the child's top, so it does not move
                // with scrolling.
                c.translate(0, 8);
                mLayout.draw(c);
                c.restore();
                break;
            }
        }

    }
}
