/*
 * Builds the library's views under Robolectric and checks them one at a time. ForegroundHelper
 * must hook a drawable given at creation into the view. The Q text widgets must take their texts
 * from the reference attributes, and a QEditText with no validation type must pass once it has
 * text. LinearGrowingView must map positions to item views past a title and dividers, drop an old
 * adapter's title, and keep a selection when re-attached. The helpers attached and adapter put
 * each growing view inside a real activity, fed by a three-item adapter.
 */
package com.framework.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.framework.library.R;
import com.framework.library.language.LanguageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's views: a foreground given at creation, referenced texts with the android
 * attributes overloaded, a field without a validation type, and the growing view's items behind a
 * title and dividers.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {

    @Test
    public void foregroundGivenAtCreationIsAttached() {
        FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
        ColorDrawable foreground = new ColorDrawable(0xffff0000);
        new ForegroundHelper(view, foreground);
        // The drawable's callback being the view means the drawable's invalidations reach that
        // view.
        assertSame(view, foreground.getCallback());
        // A ViewGroup starts with willNotDraw set and skips its own drawing, so the helper must
        // clear it for the foreground to be painted.
        assertFalse(view.willNotDraw());
    }

    @Test
    public void referencedTextsStayWithoutAndroidText() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The set holds only the library's reference attributes and no android:text or
        // android:hint, so any text the widgets show must come from these.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.q_textReference, "Hola")
                .addAttribute(R.attr.q_hintReference, "Nombre").build();
        // The flag lives in the LanguageLoader singleton and would carry into later tests, which
        // is why the finally block sets it back.
        LanguageLoader.getInstance().setOverLoadedAndroidAttr(true);
        try {
            assertEquals("Hola", new QButton(ctx, attrs).getText().toString());
            assertEquals("Hola", new QTextView(ctx, attrs).getText().toString());
            assertEquals("Hola", new QCheckBox(ctx, attrs).getText().toString());
            QEditText field = new QEditText(ctx, attrs);
            assertEquals("Hola", field.getText().toString());
            assertEquals("Nombre", field.getHint().toString());
        } finally {
            LanguageLoader.getInstance().setOverLoadedAndroidAttr(false);
        }
    }

    @Test
    public void fieldWithoutValidationTypeIsRequiredOnly() {
        QEditText field = new QEditText(RuntimeEnvironment.getApplication());
        // Empty, the field fails; with "abc" it passes, so the only rule left without a validation
        // type is that something was typed.
        assertFalse(field.isRightFilled());
        field.setText("abc");
        assertTrue(field.isRightFilled());
    }

    @Test
    public void growingViewFindsItemsBehindTitleAndDividers() {
        // The divider is set before the second adapter, so that adapter's views are laid out with
        // the title and divider views among the item views.
        LinearGrowingView grid = attached(adapter(true));
        grid.setDivider(android.R.color.black);
        grid.setAdapter(adapter(true));
        // Position 1 must resolve to the item tagged "item1", not to the child at index 1, which
        // differs once a title and dividers sit among the children.
        assertEquals("item1", grid.getViewAtPosition(1).getTag());
    }

    @Test
    public void growingViewForgetsTitleOfOldAdapter() {
        LinearGrowingView grid = attached(adapter(true));
        // The new adapter has no title, so position 0 must give the first item; counting the old
        // title would shift every position by one.
        grid.setAdapter(adapter(false));
        assertEquals("item0", grid.getViewAtPosition(0).getTag());
    }

    @Test
    public void growingViewKeepsSelectionWhenAttachedAgain() {
        LinearGrowingView grid = attached(adapter(true));
        grid.setSelected(1);
        // Runs the main looper's queued work, so anything setSelected posts has happened before
        // the view is detached.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup parent = (ViewGroup) grid.getParent();
        // Removing and adding the view detaches and re-attaches it; the selection must survive
        // both steps.
        parent.removeView(grid);
        parent.addView(grid);
        assertTrue(grid.getViewAtPosition(1).isSelected());
        // The selection must hold the very view shown at position 1, not an older instance from
        // before the re-attach.
        assertSame(grid.getViewAtPosition(1), grid.getSelection().get(1));
    }

    private static LinearGrowingView attached(LinearGrowingView.LinearGrowingViewAdapter<?> adapter) {
        // A fully set-up activity gives the grid a window, so it is attached and lays out as on a
        // device.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearGrowingView grid = new LinearGrowingView(activity, adapter);
        activity.setContentView(grid);
        return grid;
    }

    /** Three items tagged "item0" to "item2", with an untagged title view or none. */
    private static LinearGrowingView.LinearGrowingViewAdapter<String> adapter(final boolean title) {
        return new LinearGrowingView.LinearGrowingViewAdapter<String>() {
            @Override
            public View getView(int position, ViewGroup parent) {
                View item = new View(parent.getContext());
                item.setTag(getItemAtPosition(position));
                return item;
            }

            @Override
            public View getTitleView(ViewGroup parent) {
                // Returning null is how this adapter tells the grid there is no title.
                return title ? new View(parent.getContext()) : null;
            }

            @Override
            public String getItemAtPosition(int position) {
                return "item" + position;
            }

            @Override
            public int getCount() {
                return 3;
            }
        };
    }
}
