package com.zaltetor.zaltetor.utils.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The contact list. It keeps where the last touch went down, so that a tap on a row's picture can
 * be told from a tap on its name, and hides the fast-scroll index while a search is shown.
 */
public class ExampleContactListView extends ListView {

    /** Where the last touch-down on the list was; x is -1 before any. */
    public static class IndexScroller {
        private float lastTouchDownEventX = -1;

        public float getLastTouchDownEventX() {
            return lastTouchDownEventX;
        }
    }

    private final IndexScroller scroller = new IndexScroller();

    public ExampleContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexScroller getScroller() {
        return scroller;
    }

    public void setInSearchMode(boolean inSearchMode) {
        setFastScrollEnabled(!inSearchMode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scroller.lastTouchDownEventX = ev.getX();
        }
        return super.dispatchTouchEvent(ev);
    }
}
