/*
 * Stand-in for the wheel widget library, which no registry serves: a small working
 * replacement with only the members that the app calls.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
