/*
 * Tests ScreenActivity's filters and BrandActivity's result grid against the back end's 13 seed
 * models. Each filter change is followed by a wait on the title's count through says. The price
 * thumbs are dragged with synthetic touch events sent straight to the ThumbView. A click on the
 * title starts BrandActivity with the filters as extras, and a second BrandActivity with no extras
 * checks paging.
 */
package com.tellevel.jdl.cars;

import static com.tellevel.jdl.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tellevel.jdl.BrandActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.ScreenActivity;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.widget.ThumbView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The filter: price, type, cylinders and maker with the live count, and its result grid, paged. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

	/**
	 * True only when the title reads the count sentence for exactly this number.
	 */
	private static boolean says(ScreenActivity s, int count) {
		return ("有" + count + "款车型符合要求").equals(((TextView) s.findViewById(R.id.screen_textview_title)).getText().toString());
	}

	/**
	 * Builds a one-pointer event whose down time and event time are both now, with x and y local
	 * to v, and dispatches it to v.
	 */
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void filterCountAndResults() {
		TestSupport.backend();
		ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();
		await("every model", () -> says(screen, 13));

		// the price slider's upper thumb dragged to 6 (万元)
		ViewGroup bar = (ViewGroup) screen.findViewById(R.id.price_seek_bar);
		ThumbView low = (ThumbView) bar.getChildAt(0);
		ThumbView high = (ThumbView) bar.getChildAt(1);
		// track is the span between the two thumbs' centres, taken as the whole price range.
		int track = high.getCenterX() - low.getCenterX();
		// This is 7% of the track, rounded up. With a track of 800 px, (5600 + 99) / 100 = 56, so
		// the target sits 56 px right of the lower thumb's centre.
		int target = low.getCenterX() + (7 * track + 99) / 100;
		touch(high, MotionEvent.ACTION_DOWN, high.getWidth() / 2, 10);
		// The target is in the bar's coordinates, and subtracting high.getLeft() makes it local to
		// the thumb that receives the event.
		touch(high, MotionEvent.ACTION_MOVE, target - high.getLeft(), 10);
		touch(high, MotionEvent.ACTION_UP, target - high.getLeft(), 10);
		// Recorded so the layout pass below can be checked against it.
		int dragged = high.getCenterX();
		await("up to 60000 元", () -> says(screen, 6));
		// a later layout pass leaves the thumb where it was dragged, inside the bar
		bar.forceLayout();
		// Measures and lays out the bar with exactly its own size and bounds, repeating a parent's
		// layout pass without moving the bar.
		bar.measure(View.MeasureSpec.makeMeasureSpec(bar.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(bar.getHeight(), View.MeasureSpec.EXACTLY));
		bar.layout(bar.getLeft(), bar.getTop(), bar.getRight(), bar.getBottom());
		assertEquals(dragged, high.getCenterX());
		assertTrue(bar.getTop() > 0 && high.getBottom() <= bar.getHeight());

		screen.findViewById(R.id.type_layout_2).performClick();
		await("sports bikes up to 60000 元", () -> says(screen, 2));
		// A second tap on type_layout_2 clears the type, so the 0 below comes from four cylinders
		// with the price cap alone.
		screen.findViewById(R.id.type_layout_2).performClick();
		screen.findViewById(R.id.cylinder4).performClick();
		await("no type: none of four cylinders up to 60000 元", () -> says(screen, 0));
		touch(high, MotionEvent.ACTION_DOWN, high.getWidth() / 2, 10);
		// Dragging to twice the bar's width sends the thumb to the end of the track, which lifts
		// the price cap.
		touch(high, MotionEvent.ACTION_MOVE, bar.getWidth() * 2, 10);
		touch(high, MotionEvent.ACTION_UP, bar.getWidth() * 2, 10);
		await("four cylinders", () -> says(screen, 3));
		screen.findViewById(R.id.firm3).performClick();
		await("European four cylinders", () -> says(screen, 2));
		// a second tap on the maker lifts that filter again
		screen.findViewById(R.id.firm3).performClick();
		await("four cylinders again", () -> says(screen, 3));

		screen.findViewById(R.id.screen_textview_title).performClick();
		Intent results = shadowOf(screen).getNextStartedActivity();
		// The filters travel as string extras, and cylindernum is 4 here.
		assertEquals("4", results.getStringExtra("cylindernum"));
		BrandActivity grid = Robolectric.buildActivity(BrandActivity.class, results).setup().get();
		GridView cells = (GridView) grid.findViewById(R.id.brand_gridview);
		await("the results", () -> Cars.rows(cells, Brand.class, b -> b.model).equals(Arrays.asList("S 1000 RR", "CBR650R", "Panigale V4")));
		// Position 2 is Panigale V4, id 110, since the grid has no header.
		cells.performItemClick(null, 2, 0);
		assertEquals("110", ((Brand) shadowOf(grid).getNextStartedActivity().getSerializableExtra("data")).id);

		// no filter: every model, a page at a time as the grid is pushed up at its end
		BrandActivity all = Robolectric.buildActivity(BrandActivity.class).setup().get();
		GridView every = (GridView) all.findViewById(R.id.brand_gridview);
		// The counts 6, 12 and 13 are expected after each page load, six models a page up to the
		// 13th. Each pass selects the last cell and drags up 200 px, from y 300 to y 100, to ask
		// for the next page.
		for (int shown : new int[] { 6, 12, 13 }) {
			await(shown + " models", () -> every.getAdapter().getCount() == shown);
			every.setSelection(shown - 1);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			touch(every, MotionEvent.ACTION_DOWN, 100, 300);
			touch(every, MotionEvent.ACTION_UP, 100, 100);
		}
	}
}
