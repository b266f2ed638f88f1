/*
 * Stand-in for the wheel widget library, which no registry serves: a small working
 * replacement with only the members that the app calls. It shows visibleItems rows of
 * its adapter with the current item in the middle row, and scroll() turns it item by item.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class WheelView extends LinearLayout {

    private AbstractWheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        int count = adapter.getItemsCount();
        currentItem = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        removeAllViews();
        for (int row = -(visibleItems / 2); row <= visibleItems / 2; row++) {
            int item = ((currentItem + row) % count + count) % count;
            addView(adapter.getItem(item, null, this));
        }
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        setCurrentItem(currentItem);
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
    }

    public void setVertical(boolean vertical) {
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    // Turns the wheel by itemsToScroll items, one at a time, over time milliseconds
    public void scroll(int itemsToScroll, int time) {
        // Here the wheel jumps one whole item at each posted step, at time·i/steps ms, and the
        // finish is posted at time even when itemsToScroll is 0; the library's WheelView instead
        // moves smoothly through a scroller.
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        final int step = itemsToScroll < 0 ? -1 : 1;
        int steps = Math.abs(itemsToScroll);
        for (int i = 1; i <= steps; i++) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentItem(currentItem + step);
                }
            }, (long) time * i / steps);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        }, time);
    }
}
