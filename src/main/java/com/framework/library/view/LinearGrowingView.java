package com.framework.library.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.framework.library.util.Functions;

/**
 * @class com.framework.library.view.LinearGrowingView
 * @brief LinearGrowingView uses an adapter to grow with item.
 */

public class LinearGrowingView extends LinearLayout {

    /**
     * Use single selection mode.
     */
    public static final int SINGLE_CHOICE = 0x01;
    /**
     * Use multi selection mode.
     */
    public static final int MULTI_CHOICE = 0x02;
    /**
     * As default value.
     */
    private static final int NONE = 0x00;
    /**
     * Used to tag dividers.
     */
    private static final Object DIVIDER_TAG = "divider";
    /**
     * Default divider width (in dp).
     */
    private static final int DEF_DIVIDER_WIDTH = 5;
    /**
     * The child touched position.
     */
    private int mTouchedPos;
    /**
     * The touched child
     */
    private View mTouchedChild;
    /**
     * View adapter.
     */
    private LinearGrowingViewAdapter<?> mAdapter;
    /**
     * The current touch state.
     */
    private int mTouchedState;
    /**
     * The selection list.
     */
    private SparseArray<View> mSelectedItems;
    /**
     * The selection mode.
     */
    private int mChoiceMode;
    /**
     * The divider drawable resource.
     */
    private int mDividerResource;
    /**
     * the currant divider width
     */
    private int mDividerWidth;
    /**
     * Determine if the view has a title item.
     */
    private boolean mHasTitle;
    /**
     * Notified when children change state.
     */
    private OnItemStateChangeListener mOnItemStateChangeListener;

    /**
     * Constructor.
     */
    public LinearGrowingView(Context context) {

        this(context, null, null);
    }

    /**
     * Constructor.
     */
    public LinearGrowingView(Context context, LinearGrowingViewAdapter<?> adapter) {

        this(context, null, adapter);
    }

    /**
     * Constructor.
     */
    public LinearGrowingView(Context context, AttributeSet attrs) {

        this(context, attrs, null);
    }

    /**
     * Constructor.
     */
    public LinearGrowingView(Context context, AttributeSet attrs, LinearGrowingViewAdapter<?> adapter) {

        super(context, attrs);

        mAdapter           = adapter;
        mChoiceMode        = NONE;
        // -1 means no dividers. getDivider, itemToChild and childToItem all test for it.
        mDividerResource   = -1;
        mDividerWidth      = DEF_DIVIDER_WIDTH;
        mHasTitle          = false;
        mSelectedItems     = new SparseArray<View>();
    }

    /**
     * @param adapter the view adapter.
     */
    public void setAdapter(LinearGrowingView.LinearGrowingViewAdapter<?> adapter) {

        mAdapter = adapter;
        // Children are rebuilt at once and again on every attach.
        populateChilds();
    }

    /**
     * @param mode single, multi, or none selection mode.
     */
    public void setChoiceMode(int mode) {

        mChoiceMode = mode;
    }

    /**
     * @param value the listener notified on children state change.
     */
    public void setOnItemStateChangedListener(OnItemStateChangeListener value) {

        mOnItemStateChangeListener = value;
    }

    /**
     * @param res a drawable for item separation
     * @param width a width (in dp)
     */
    public void setDivider(int res, int width) {

        // The new divider takes effect only on the next rebuild, through setAdapter or attach.
        mDividerResource = res;
        // The width is given in dp and stored in pixels.
        mDividerWidth = Functions.dipToPixels(getContext(), width);
    }

    /**
     * @param res a drawable for item separation
     */
    public void setDivider(int res) {

        setDivider(res, DEF_DIVIDER_WIDTH);
    }

    /**
     * @return a sparsed array containing the selected items
     */
    public SparseArray<View> getSelection() {

        // Returns null rather than an empty array. Otherwise it returns the internal array itself,
        // so changes made by the caller affect the selection.
        return mSelectedItems.size() == 0
               ? null
               : mSelectedItems;
    }

    /**
     * @return the view adapter
     */
    public LinearGrowingViewAdapter<?> getAdapter() {

        return mAdapter;
    }

    /**
     * Marks the item at the adapter position as selected.
     */
    public void setSelected(final int itemPosition) {

        // Posted so it runs after pending work such as the attach that populates the children.
        // itemPosition is an adapter position.
        this.post(new Runnable() {

            @Override
            public void run() {

                View child = getChildAt(itemToChild(itemPosition));
                child.setSelected(true);
                // Selection keys are always adapter positions.
                mSelectedItems.append(itemPosition, child);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean consumed = true;

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch(event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                Rect childRect = new Rect();

                // The title child is skipped, so it can never be tapped.
                for(int i = mHasTitle ? 1 : 0; i < this.getChildCount(); i++) {

                    mTouchedChild = getChildAt(i);

                    mTouchedChild.getHitRect(childRect);

                    // Dividers carry DIVIDER_TAG and are never hit targets.
                    if((mTouchedChild.getTag() == null || !mTouchedChild.getTag().equals(DIVIDER_TAG))
                        && childRect.contains(x, y)) {

                        // ACTION_DOWN is 0, so the state starts empty. Returning true on down
                        // makes the view receive the rest of the gesture.
                        mTouchedState = event.getActionMasked();
                        mTouchedPos = i;
                        return consumed;
                    }
                }

                mTouchedChild = null;
                // -1 has every bit set, so the tap test on up always fails.
                mTouchedState = -1;

                break;

            case MotionEvent.ACTION_UP:

                // ACTION_DOWN is 0 and ACTION_UP is 1, so the test passes only if no other action
                // was OR'd in since down. For example, ACTION_CANCEL (3) leaves bit 2 set after
                // masking, and no click follows.
                if(mTouchedChild != null && (mTouchedState & (~MotionEvent.ACTION_UP)) == 0) {

                    childClicked(mTouchedChild, mTouchedPos);
                    return consumed;
                }

                break;

            case MotionEvent.ACTION_MOVE:

                // Moves are neither recorded nor passed on, so dragging alone does not cancel a
                // tap.
                return false;

            default:

                // Any other action, such as cancel or a second pointer, is accumulated and blocks
                // the tap.
                mTouchedState = mTouchedState | event.getActionMasked();

                break;
        }

        consumed = super.onTouchEvent(event);
        return consumed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow() {

        // Every attach discards existing children and rebuilds them from the adapter before the
        // superclass attach.
        populateChilds();

        super.onAttachedToWindow();
    }

    /**
     * Notifies the tap and updates the selection according to the choice mode.
     */
    private void childClicked(View child, int position) {

        if(mOnItemStateChangeListener != null) {

            // The listener gets the adapter position, not the child index.
            mOnItemStateChangeListener.onItemTap(this, child, childToItem(position));
        }

        switch(mChoiceMode) {

            case SINGLE_CHOICE:

                // keyAt(0) is the previously selected adapter position. It is cleared first, so
                // tapping the same item leaves it selected.
                if(mSelectedItems.size() > 0) {

                    childSelected(mSelectedItems.keyAt(0), false);
                }

                childSelected(mTouchedPos, true);

                break;

            case MULTI_CHOICE:

                // In multi choice a tap only ever selects; nothing here unselects.
                childSelected(mTouchedPos, true);

                break;

            default:

                break;
        }
    }

    /**
     * Selects by child index, or unselects by adapter position.
     */
    private void childSelected(int position, boolean selected) {

        View child;
        int pos;

        if(selected) {

            child = getChildAt(position);
            pos = childToItem(position);
            // Re-selecting a position replaces its entry.
            mSelectedItems.append(pos, child);
        }
        else {

            pos = itemToChild(position);
            child = getChildAt(pos);
            mSelectedItems.remove(position);
        }

        child.setSelected(selected);

        if(mOnItemStateChangeListener != null) {

            mOnItemStateChangeListener.onItemSelected(this, child, selected ? pos : position, selected);
        }
    }

    /**
     * @return the index of the view in LinearLayout res
     */
    private int itemToChild(int position) {

        // With dividers and no title, item 2 is child 4. With only a title, item 2 is child 3,
        // and with both, child 5.
        if(mDividerResource != -1) { position *= 2; }
        if(mHasTitle) { position++; }

        return position;
    }

    /**
     * @return the index of the view in adapter
     */
    private int childToItem(int position) {

        // Inverse of itemToChild. With dividers and no title, child 4 is item 2.
        if(mHasTitle) { position--; }
        if(mDividerResource != -1) { position /= 2; }

        return position;
    }

    /**
     * @return a new divider view or null if this layout have no dividers
     */
    private View getDivider() {

        View rslt = null;

        if(mDividerResource != -1) {

            rslt = new View(getContext());
            // The width is in pixels.
            rslt.setLayoutParams(new LinearLayout.LayoutParams(mDividerWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            rslt.setBackgroundResource(mDividerResource);
            rslt.setTag(DIVIDER_TAG);
        }

        return rslt;
    }

    /**
     * Creates a new view at position.
     */
    public View invalidateChild(int idx) {

        int child = itemToChild(idx);

        removeViewAt(child);

        View v = mAdapter.getView(idx, this);

        // The key is the adapter position, so the selection state carries over to the new view.
        if(mSelectedItems.indexOfKey(idx) >= 0) {

            v.setSelected(true);
            mSelectedItems.put(idx, v);
        }

        addView(v, child);

        return getChildAt(child);
    }

    /**
     * @return the view at adapter position.
     */
    public View getViewAtPosition(int idx) {

        return getChildAt(itemToChild(idx));
    }

    /**
     * Populates the view with all cells mAdapter by mAdapter returns.
     */
    private void populateChilds() {

        // Removes the title too; it is added back below if the adapter has one.
        removeAllViews();
        mHasTitle = false;

        if(mAdapter != null) {

            for(int i = 0; i < mAdapter.getCount(); i++) {

                View divider = getDivider();

                // A divider goes before every item but the first, so 3 items give item, divider,
                // item, divider, item.
                if(divider != null && i != 0) { addView(divider); } // if not first item

                View item = mAdapter.getView(i, this);

                // As in invalidateChild, a selected adapter position stays selected on its new view.
                if(mSelectedItems.indexOfKey(i) >= 0) {

                    item.setSelected(true);
                    mSelectedItems.put(i, item);
                }

                addView(item);
            }

            // The title is added last at index 0, shifting every item by one.
            View title = mAdapter.getTitleView(this);

            if(title != null) {

                mHasTitle = true;
                addView(title, 0);
            }
        }
    }

    /******************************************************************************
    * ---------------------------------- Listener --------------------------------*
    ******************************************************************************/

    /**
     * Interface for listening to children state change.
     */
    public interface OnItemStateChangeListener {

        /**
         * Interface for listening to children  tap events.
         */
        public void onItemTap(LinearGrowingView parent, View view, int itemPosition);

        /**
         * Interface for listening to children selection change.
         */
        public void onItemSelected(LinearGrowingView parent, View view, int itemPosition, boolean state);
    }

    /******************************************************************************
    * ---------------------------------- Adapter ---------------------------------*
    ******************************************************************************/

     /**
      * Class used as proxy to access data.
      */
    public interface LinearGrowingViewAdapter<T> {

        /**
         * Get the view to display at the specified position.
         */
        public View getView(int position, ViewGroup parent);

        /**
         * Get the view used as a title .
         */
        public View getTitleView(ViewGroup parent);

        /**
         * Get item at  position.
         */
        public T getItemAtPosition(int position);

        /**
         * Get the number of items.
         */
        public int getCount();
    }
}
