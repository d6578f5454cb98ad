/*
 * Fills the create-club form as user 1005 and submits it again and again, fixing only the field
 * that the last toast named each time. The order of the refuses() calls therefore follows the
 * order in which the form checks its fields. The request count shows that none of these refusals
 * reached the back end. After that, a name that is already taken is refused by the back end and
 * the form is sent again. The stored application is then checked field by field, along with its
 * three uploaded picture links.
 */
package com.tellevel.jdl.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.ClubSheetActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Applying to create a club: the form's checks (ID number, pictures, licence, address), a refused name and the submission. */
@RunWith(RobolectricTestRunner.class)
public class ClubSheetTest {

	/**
	 * Set once the activity is built, and used by type, refuses and pick.
	 */
	private ClubSheetActivity a;

	@Test
	public void checksFormThenSubmitsWithPictures() {
		TestSupport.backend();
		TestSupport.login("1005");
		a = Robolectric.buildActivity(ClubSheetActivity.class).setup().get();
		type(R.id.club_sheet_creatname, "王小明");
		// A 17-digit card number is given first so that the first refusal is the ID check; an
		// 18-digit number follows.
		type(R.id.club_sheet_card, "11010119900101123");
		type(R.id.club_sheet_name, "京西越野会");
		type(R.id.club_sheet_number, "25");
		type(R.id.club_sheet_address, "北京市门头沟区");
		type(R.id.club_sheet_telephone, "13811112222");
		// The requests are counted after filling the form, so any request made by the checks below
		// would change the count.
		int requests = TestSupport.backend().requests().size();

		refuses("身份证号不正确");
		type(R.id.club_sheet_card, "110101199001011234");
		refuses("俱乐部标识不能为空");
		pick(R.id.club_sheet_marking);
		type(R.id.club_sheet_property, "越野");
		// Choosing yes reveals the relative_yes_no section, and the licence then becomes the next
		// required field.
		a.findViewById(R.id.yes).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.relative_yes_no).getVisibility());
		refuses("营业执照不能为空");
		pick(R.id.club_sheet_licence);
		a.findViewById(R.id.you).performClick();
		refuses("详细地址不能为空");
		type(R.id.club_sheet_det_address, "门头沟区妙峰山镇1号");
		refuses("手持身份证照片不能为空");
		pick(R.id.club_sheet_cardimg);
		refuses("俱乐部简介不能为空");
		type(R.id.club_sheet_abstracts, "京西林道越野爱好者");
		// Every refusal so far was decided on the device, since no request was sent.
		assertEquals(requests, TestSupport.backend().requests().size());

		// a name taken is refused, and the form can be sent again
		type(R.id.club_sheet_name, "越野俱乐部");
		a.findViewById(R.id.club_sheet_refer).performClick();
		// The taken name is refused by the back end, so the toast comes asynchronously and is
		// awaited.
		TestSupport.await("the refusal", () -> "俱乐部名称已存在".equals(ShadowToast.getTextOfLatestToast()));
		// The submit button is enabled again after the refusal, so the same form can be resent.
		assertTrue(a.findViewById(R.id.club_sheet_refer).isEnabled());
		type(R.id.club_sheet_name, "京西越野会");
		a.findViewById(R.id.club_sheet_refer).performClick();
		TestSupport.await("the application", a::isFinishing);
		assertEquals("申请成功，请等待管理员审核", ShadowToast.getTextOfLatestToast());
		JSONObject app = Clubs.row("clubs", "applications", "name", "京西越野会");
		assertEquals("110101199001011234", app.getString("card"));
		assertEquals("1005", app.getString("user_id"));
		assertEquals("1", app.getString("official"));
		assertEquals("门头沟区妙峰山镇1号", app.getString("det_address"));
		// Each of the three pictures must have been uploaded and stored as a link under the upload
		// path.
		for (String p : new String[] { "avatar", "licence", "cardimg" }) {
			assertTrue(p, app.getString(p).startsWith("http://img.upload.example/upload/"));
		}
	}

	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The toast is asserted without a wait because these form checks run synchronously in the
	 * click.
	 */
	private void refuses(String toast) {
		a.findViewById(R.id.club_sheet_refer).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** A picture from the gallery, then its crop. */
	private void pick(int id) {
		ShadowActivity s = shadowOf(a);
		a.findViewById(id).performClick();
		ShadowActivity.IntentForResult pick = s.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		ShadowActivity.IntentForResult crop = s.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		s.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	}
}
