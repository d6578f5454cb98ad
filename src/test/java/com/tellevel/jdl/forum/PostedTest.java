/*
 * Robolectric tests of writing a new topic, run against the stub backend with PhoneGallery as the
 * phone's photo store. The flow covers PostedActivity, its cover pick and crop, LabelActivity, the
 * album screens and the preview gallery. setUp clears the static picture lists in Bimp and the
 * static board fields in ImageNum, since static fields keep their values from test to test. Each
 * child screen is built from the intent its parent started, and results are handed back with
 * receiveResult. The poster is paused and stopped while the album is open and restarted
 * afterwards. Published topics are then checked in the backend's topics table, down to the upload
 * URLs in the message HTML.
 */
package com.tellevel.jdl.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.ImageNum;
import com.tellevel.jdl.LabelActivity;
import com.tellevel.jdl.PostedActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.album.AlbumActivity;
import com.tellevel.jdl.album.Bimp;
import com.tellevel.jdl.album.GalleryActivity;
import com.tellevel.jdl.album.ImageFile;
import com.tellevel.jdl.album.ImageItem;
import com.tellevel.jdl.album.ShowAllPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** Writing a new topic: title, cover, body, captioned pictures from the album, the board from LabelActivity. */
@RunWith(RobolectricTestRunner.class)
public class PostedTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		TestSupport.login("1001");
		Bimp.mList.clear();
		Bimp.iList.clear();
		ImageNum.fid = null;
		ImageNum.label = null;
		// Registers the three-photo provider and scans the album again before each test.
		PhoneGallery.install();
	}

	@Test
	public void writesTopicWithPicturesThenSeesItInItsBoard() {
		FragmentActivity host = CommunityTest.open();
		host.findViewById(R.id.community_posted).performClick();
		ShadowActivity.IntentForResult start = shadowOf(host).getNextStartedActivityForResult();
		// Started from the community tab, the poster gets an empty fid, so the board has to be
		// chosen on this screen.
		assertEquals("", start.intent.getStringExtra("fid"));
		ActivityController<PostedActivity> c = Robolectric.buildActivity(PostedActivity.class, start.intent).setup();
		PostedActivity posted = c.get();
		ShadowActivity sp = shadowOf(posted);
		View header = header(posted);
		((EditText) header.findViewById(R.id.posted_view_title)).setText("周末环湖骑行");
		posted.findViewById(R.id.posted_text).performClick();
		((EditText) header.findViewById(R.id.posted_view_edit)).setText("天气很好，一路顺风");

		cover(posted);

		// the board
		header.findViewById(R.id.posted_view_label).performClick();
		// The board screen offers three boards. Position 2 is picked, finish sets the result, and
		// the header then shows the board's name followed by " x".
		ShadowActivity.IntentForResult labelIntent = sp.getNextStartedActivityForResult();
		LabelActivity label = Robolectric.buildActivity(LabelActivity.class, labelIntent.intent).setup().get();
		GridView boards = (GridView) label.findViewById(R.id.label_gridview);
		TestSupport.await("the boards", () -> boards.getAdapter().getCount() == 3);
		boards.performItemClick(null, 2, 2);
		label.findViewById(R.id.label_finish).performClick();
		sp.receiveResult(labelIntent.intent, shadowOf(label).getResultCode(), null);
		assertEquals("骑行游记 x", ((TextView) header.findViewById(R.id.posted_view_label)).getText().toString());

		// two pictures from "all photos"
		posted.findViewById(R.id.posted_picture).performClick();
		// The all_picture entry leads to AlbumActivity over all three photos.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.all_picture)
				.performClick();
		// Pausing and stopping here, then restarting after the album closes, runs the poster's
		// restart-to-resume steps. Its list then shows the picked pictures.
		c.pause().stop();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, sp.getNextStartedActivity()).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.album_photo_grid);
		assertEquals("全部照片(3)", ((TextView) album.findViewById(R.id.album_photo_name)).getText().toString());
		for (int i = 0; i < 2; i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.toggle_button).performClick();
		}
		// The counter reads picked/limit, here 2 of 20.
		assertEquals("完成(2/20)", ((TextView) album.findViewById(R.id.finish)).getText().toString());
		album.findViewById(R.id.finish).performClick();
		assertEquals(2, Bimp.iList.size());
		c.restart().start().resume();

		ListView list = (ListView) posted.findViewById(R.id.posted_listview);
		// One header row plus one row per picture gives 3. Captions are typed into views fetched
		// from the adapter.
		assertEquals(3, list.getAdapter().getCount());
		((EditText) list.getAdapter().getView(1, null, list).findViewById(R.id.posted_item_edit)).setText("出发");
		((EditText) list.getAdapter().getView(2, null, list).findViewById(R.id.posted_item_edit)).setText("到达");

		posted.findViewById(R.id.posted_release).performClick();
		// Waits until the poster finishes. Its result is passed to the host, and the new topic
		// must then be first on tab 4.
		TestSupport.await("the topic to be published", posted::isFinishing);
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, sp.getResultCode());
		shadowOf(host).receiveResult(start.intent, sp.getResultCode(), sp.getResultIntent());
		ViewPager pager = (ViewPager) host.findViewById(R.id.community_viewpager);
		pager.setCurrentItem(4, false);
		ListView board = CommunityTest.list(pager, 4);
		TestSupport.await("the topic in its board", () -> CommunityTest.position(board, "周末环湖骑行") == 1);

		JSONObject topic = Backend.find(TestSupport.backend().list("forum", "topics"), "title", "周末环湖骑行");
		// fid "13" is the board picked at position 2. Splitting the HTML on the upload prefix
		// gives 3 parts for 2 images, and the captions keep their order.
		assertEquals("13", topic.getString("fid"));
		assertEquals("骑士老王", topic.getString("author"));
		assertTrue(topic.getString("image").startsWith("http://img.upload.example/upload/"));
		String html = topic.getString("message");
		assertTrue(html, html.contains("天气很好，一路顺风") && html.indexOf("出发") < html.indexOf("到达")
				&& html.split("<img src=\"http://img.upload.example/upload/").length == 3);
	}

	@Test
	public void refusesEmptyTitleMissingCoverAndMissingBoard() {
		PostedActivity posted = Robolectric.buildActivity(PostedActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostedActivity.class).putExtra("fid", "")).setup().get();
		View header = header(posted);
		int requests = TestSupport.backend().requests().size();

		// The checks run in order: title, then board, then cover. None of them sends a request.
		posted.findViewById(R.id.posted_release).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) header.findViewById(R.id.posted_view_title)).setText("没有封面的帖子");
		posted.findViewById(R.id.posted_release).performClick();
		assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
		// a club of which the user is no member
		ImageNum.fid = "5";
		posted.findViewById(R.id.posted_release).performClick();
		assertEquals("封面图不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, TestSupport.backend().requests().size());

		cover(posted);
		posted.findViewById(R.id.posted_release).performClick();
		// With a cover, the request does go out. The refusal shows a hint dialog that has hint_ok,
		// and no topic is stored.
		TestSupport.await("the no-permission hint", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.hint_ok) != null);
		assertNull(Backend.find(TestSupport.backend().list("forum", "topics"), "title", "没有封面的帖子"));
	}

	@Test
	public void picksFromOneFolderAndDropsPictureInPreview() {
		ActivityController<PostedActivity> c = Robolectric.buildActivity(PostedActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostedActivity.class).putExtra("fid", "12")).setup();
		PostedActivity posted = c.get();
		ShadowActivity sp = shadowOf(posted);
		posted.findViewById(R.id.posted_picture).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.all_photo)
				.performClick();
		c.pause().stop();

		// The all_photo entry opens the folder list, with two folders and Camera first.
		ImageFile folders = Robolectric.buildActivity(ImageFile.class, sp.getNextStartedActivity()).setup().get();
		GridView grid = (GridView) folders.findViewById(R.id.file_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		View camera = grid.getAdapter().getView(0, null, grid);
		assertEquals("Camera", ((TextView) camera.findViewById(R.id.file_name)).getText().toString());
		camera.performClick();
		ShadowActivity.IntentForResult part = shadowOf(folders).getNextStartedActivityForResult();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, part.intent).setup().get();
		assertEquals("Camera(2)", ((TextView) album.findViewById(R.id.album_photo_name)).getText().toString());
		GridView photos = (GridView) album.findViewById(R.id.album_photo_grid);
		for (int i = 0; i < 2; i++) {
			photos.getAdapter().getView(i, null, photos).findViewById(R.id.toggle_button).performClick();
		}
		album.findViewById(R.id.finish).performClick();
		// The album's result is passed to the folder list, which then finishes.
		shadowOf(folders).receiveResult(part.intent, shadowOf(album).getResultCode(), null);
		assertTrue(folders.isFinishing());
		c.restart().start().resume();

		ListView list = (ListView) posted.findViewById(R.id.posted_listview);
		assertEquals(1 + 2, list.getAdapter().getCount());
		// Position 2 is the second picture, so the preview gets index 1 and the gallery shows
		// "2/2".
		list.performItemClick(null, 2, 2);
		Intent preview = sp.getNextStartedActivity();
		assertEquals(1, preview.getIntExtra("ID", -1));
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, preview).setup().get();
		assertEquals("2/2", ((TextView) gallery.findViewById(R.id.gallery_show)).getText().toString());
		// Deleting in the preview removes one item from Bimp.mList, leaving IMG_002.png.
		gallery.findViewById(R.id.gallery_del).performClick();
		assertEquals(1, Bimp.mList.size());
		assertTrue(Bimp.mList.get(0).getImagePath().endsWith("IMG_002.png"));

		// what is left is what gets uploaded
		c.pause().stop().restart().start().resume();
		((EditText) header(posted).findViewById(R.id.posted_view_title)).setText("链条清洗前后对比");
		// One picture is left, so splitting the message on "<img src=" gives 2 parts.
		cover(posted);
		posted.findViewById(R.id.posted_release).performClick();
		TestSupport.await("the topic to be published", posted::isFinishing);
		JSONObject topic = Backend.find(TestSupport.backend().list("forum", "topics"), "title", "链条清洗前后对比");
		assertEquals(2, topic.getString("message").split("<img src=").length);
	}

	@Test
	public void stopsWhenAPictureUploadIsRefusedAgain() {
		PostedActivity posted = Robolectric.buildActivity(PostedActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostedActivity.class).putExtra("fid", "12")).setup().get();
		// a picked picture that is no longer on the phone when the topic is sent (it decodes to null, as on a
		// device): the server refuses its empty upload
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Bimp.mList.add(new ImageItem("34", PhoneGallery.file("GONE_001.png").getAbsolutePath()));
		((EditText) header(posted).findViewById(R.id.posted_view_title)).setText("照片不见了");
		cover(posted);
		int before = TestSupport.backend().requests().size();
		posted.findViewById(R.id.posted_release).performClick();
		TestSupport.await("the failure", () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.settle();
		// settle lets pending work end before counting. The upload is tried 1 + 2 times, then the
		// release button is enabled again and no topic is stored.
		assertEquals(1 + 2, TestSupport.backend().requests().subList(before, TestSupport.backend().requests().size())
				.stream().filter(r -> r.contains("user/uploadimg")).count());
		assertTrue(posted.findViewById(R.id.posted_release).isEnabled());
		assertNull(Backend.find(TestSupport.backend().list("forum", "topics"), "title", "照片不见了"));
	}

	@Test
	public void photoGridLeavesNoReceiverWhenClosed() {
		ActivityController<ShowAllPhoto> c = Robolectric.buildActivity(ShowAllPhoto.class, new Intent(
				RuntimeEnvironment.getApplication(), ShowAllPhoto.class).putExtra("folderName", "Camera")).setup();
		Intent changed = new Intent("data.broadcast.action");
		// ShowAllPhoto must register a receiver for "data.broadcast.action" while alive and have
		// none left after destroy.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(changed));
		c.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(changed));
	}

	/** Picks a cover: the system picker, then its crop. */
	private static void cover(PostedActivity posted) {
		ShadowActivity sp = shadowOf(posted);
		header(posted).findViewById(R.id.posted_view_cover).performClick();
		ShadowActivity.IntentForResult pick = sp.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		sp.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		ShadowActivity.IntentForResult crop = sp.getNextStartedActivityForResult();
		sp.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(360, 180, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Row 0 of the poster's list holds the title, body, cover and board fields.
	 */
	private static View header(PostedActivity posted) {
		ListView list = (ListView) posted.findViewById(R.id.posted_listview);
		return list.getAdapter().getView(0, null, list);
	}
}
