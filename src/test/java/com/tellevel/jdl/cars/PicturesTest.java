/*
 * Opens the picture screen for model 101 against the stub back end and checks the group count
 * labels. It then reaches the full-screen viewer by two paths: tapping a picture in the first
 * grid, and opening one group in full and tapping its last picture. Each next screen is built from
 * the Intent the previous one started, read from Robolectric's shadow, so the viewer receives
 * exactly the extras that were sent.
 */
package com.tellevel.jdl.cars;

import static com.tellevel.jdl.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.tellevel.jdl.BigPhotoActivity;
import com.tellevel.jdl.PhotoActivity;
import com.tellevel.jdl.PictureActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A model's pictures by group, one group in full, one picture full screen. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

	@Test
	public void groupsAllOfOneAndFullScreen() {
		TestSupport.backend();
		Intent intent = new Intent().putExtra("id", "101");
		PictureActivity pictures = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
		GridView outside = (GridView) pictures.findViewById(R.id.carload_gridview);
		// The outer grid's four items match the first count label.
		await("the groups", () -> outside.getAdapter().getCount() == 4);
		assertEquals("4", ((TextView) pictures.findViewById(R.id.picture_count)).getText().toString());
		assertEquals("3", ((TextView) pictures.findViewById(R.id.picture_count1)).getText().toString());
		assertEquals("2", ((TextView) pictures.findViewById(R.id.picture_count2)).getText().toString());

		// Position 1 is the second of four pictures; the viewer gets all four URLs and labels
		// itself 2/4, the position plus one over the list size.
		outside.performItemClick(null, 1, 0);
		Intent big = shadowOf(pictures).getNextStartedActivity();
		assertEquals(4, big.getStringArrayListExtra("tupian").size());
		BigPhotoActivity photo = Robolectric.buildActivity(BigPhotoActivity.class, big).setup().get();
		assertEquals("2/4", ((TextView) photo.findViewById(R.id.big_photo_number)).getText().toString());

		// picture_more1 opens the group whose count label reads 3, and its grid holds those three
		// pictures.
		pictures.findViewById(R.id.picture_more1).performClick();
		Intent all = shadowOf(pictures).getNextStartedActivity();
		PhotoActivity details = Robolectric.buildActivity(PhotoActivity.class, all).setup().get();
		GridView grid = (GridView) details.findViewById(R.id.photo_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		// Position 2 is the last of the three, so its URL is the third in the extra and the viewer
		// reads 3/3.
		grid.performItemClick(null, 2, 0);
		Intent last = shadowOf(details).getNextStartedActivity();
		assertEquals("http://img.carapp.example/gallery/101/xijie_3.png", last.getStringArrayListExtra("tupian").get(2));
		BigPhotoActivity lastPhoto = Robolectric.buildActivity(BigPhotoActivity.class, last).setup().get();
		assertEquals("3/3", ((TextView) lastPhoto.findViewById(R.id.big_photo_number)).getText().toString());
	}
}
