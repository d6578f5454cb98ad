/*
 * Reads every image on external storage from the MediaStore and groups the images by bucket
 * (folder) id into ImageBucket objects. The shared instance needs init with a Context before the
 * first getImagesBucketList call, because the query uses the ContentResolver saved there. The
 * grouping is built once and reused until a caller passes refresh.
 */
package com.tellevel.jdl.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统媒体库读出手机里的图片，按文件夹分组。读过一次后留着，要求刷新时才重读。
 */
public class AlbumHelper {
	/**
	 * Created lazily on the first getHelper call and shared afterwards.
	 */
	private static AlbumHelper instance;
	private ContentResolver cr;
	/**
	 * A LinkedHashMap keeps the buckets in the order in which their first image came from the
	 * cursor.
	 */
	private Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// The resolver is taken from the application context, so the shared instance does not keep
		// an Activity.
		cr = context.getApplicationContext().getContentResolver();
	}

	/**
	 * 所有图片文件夹
	 * 
	 * @param refresh
	 *            true时重新读媒体库
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list is returned, so callers can reorder or remove entries without touching the
		// cached map; the ImageBucket objects themselves are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		// Clearing first makes a rebuild replace the old grouping instead of adding to its counts.
		bucketList.clear();
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				// The indexes follow the projection array: 0 is the id, 1 the bucket id, 2 the
				// bucket name and 3 the file path.
				String id = cur.getString(0);
				String bucketId = cur.getString(1);
				String bucketName = cur.getString(2);
				String path = cur.getString(3);
				ImageBucket bucket = bucketList.get(bucketId);
				// The first row with a new bucket id creates the bucket. For example, three rows
				// with the same bucket id give one bucket with count 3 and three ImageItems.
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.imageList = new ArrayList<ImageItem>();
					bucket.bucketName = bucketName;
					bucketList.put(bucketId, bucket);
				}
				bucket.count++;
				bucket.imageList.add(new ImageItem(id, path));
			}
			cur.close();
		}
		// This is set even when the cursor is null, so the query is not repeated until a refresh
		// is asked for.
		hasBuildImagesBucketList = true;
	}
}
