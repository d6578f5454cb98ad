/*
 * Loads the emoji table from assets once, into a text-to-drawable map and into fixed-size pages
 * for the picker. It then uses the map to render bracketed text as inline images. getFileText
 * fills both structures and swaps them in at the end. getExpressionString triggers that load if
 * the map is still empty, then scans the text. All callers share the one instance from getInstace,
 * so they see the same loaded tables.
 */
package com.tellevel.jdl.emoji;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.tellevel.jdl.R;

/**
 * 表情表与文字的转换。表情表在assets/emoji里，每行"图片名,[文字]"，如"ee_1,[微笑]"。
 * getFileText读入后按每页20个分页（每页末尾补空格子和一个删除键），放在emojiLists里；
 * getExpressionString把文字里的"[文字]"换成表情图片。
 */
public class FaceConversionUtil {

	/** 每页表情个数（不含删除键） */
	private static final int PAGE_SIZE = 20;
	/** 表情表在assets里的文件名 */
	private static final String EMOJI_FILE = "emoji";
	/** 表情图片在文字里的大小（dp） */
	private static final int FACE_SIZE_DP = 20;

	private static FaceConversionUtil mFaceConversionUtil;

	/** "[文字]" → 图片资源id */
	private volatile HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();
	/** 分页后的表情，每页PAGE_SIZE个加一个删除键 */
	public volatile List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/** 把文字里的"[文字]"换成表情图片 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		if (emojiMap.isEmpty()) {
			getFileText(context);
		}
		// Matches any bracket pair with no brackets inside it: in "a[x][y]" both "[x]" and "[y]"
		// match. Tokens that are not in the map stay plain text.
		Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(spannableString);
		while (matcher.find()) {
			Integer resId = emojiMap.get(matcher.group());
			if (resId != null) {
				spannableString.setSpan(new ImageSpan(faceDrawable(context, resId), ImageSpan.ALIGN_BOTTOM),
						matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/** 一个表情的文字，带上它的图片，用来加进输入框 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		SpannableString spannable = new SpannableString(spannableString);
		spannable.setSpan(new ImageSpan(faceDrawable(context, imgId), ImageSpan.ALIGN_BOTTOM),
				0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	private Drawable faceDrawable(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// Converts the dp size to pixels. At density 2.0, 20 dp gives 40 px, so each face is a 40
		// px square.
		int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}

	/** 读入表情表（只读一次）；可在后台线程调用 */
	public synchronized void getFileText(Context context) {
		// Being synchronized, together with this check, makes concurrent callers load the file
		// once. An empty result (file missing, or no resolvable names) leaves the map empty, so a
		// later call reads the file again.
		if (!emojiMap.isEmpty()) {
			return;
		}
		List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(EMOJI_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] text = line.trim().split(",");
				// Lines without exactly one comma are skipped. Names with no matching drawable,
				// where getIdentifier returns 0, are dropped too.
				if (text.length != 2) {
					continue;
				}
				int resId = context.getResources().getIdentifier(text[0], "drawable",
						context.getPackageName());
				if (resId != 0) {
					map.put(text[1], resId);
					emojis.add(new ChatEmoji(resId, text[1], text[0]));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		List<List<ChatEmoji>> pages = new ArrayList<List<ChatEmoji>>();
		// Example: 45 emojis give pages of 20, 20 and 5. The last page is padded with 15 blank
		// cells, so every page holds 21 entries with the delete key last.
		for (int start = 0; start < emojis.size(); start += PAGE_SIZE) {
			List<ChatEmoji> page = new ArrayList<ChatEmoji>(
					emojis.subList(start, Math.min(start + PAGE_SIZE, emojis.size())));
			// 不满一页的补空格子，删除键总在最后一格
			while (page.size() < PAGE_SIZE) {
				page.add(new ChatEmoji(0, "", ""));
			}
			page.add(new ChatEmoji(R.drawable.face_del_icon, "", "face_del_icon"));
			pages.add(page);
		}
		// Both fields are replaced only after the whole build, so a reader never sees a
		// half-filled map or list.
		emojiMap = map;
		emojiLists = pages;
	}
}
