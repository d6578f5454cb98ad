/*
 * A test ContentProvider registered under MediaStore's authority. Every query gets the same three
 * photos, two in "Camera" and one in "Screenshots". Each query first rewrites the PNG files from
 * Backend.png() into the app's files directory, so the returned paths point at files that exist.
 * install registers the provider and has AlbumHelper scan again. PostedTest calls it before each
 * test.
 */
package com.tellevel.jdl.forum;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tellevel.jdl.album.AlbumHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.Backend;

/** The phone's photos for the album picker: PNG files in two folders, served as MediaStore rows. */
public class PhoneGallery extends ContentProvider {

	/**
	 * Each entry holds the row id, the folder name and the file name in the files directory.
	 */
	static final String[][] PHOTOS = { { "31", "Camera", "IMG_001.png" }, { "32", "Camera", "IMG_002.png" },
			{ "33", "Screenshots", "SHOT_001.png" } };

	/** Writes the files, serves them as the "media" provider and rescans the album. */
	public static void install() throws Exception {
		// Registers this class for MediaStore.AUTHORITY, so the album's queries reach query below.
		Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
		AlbumHelper.getHelper().init(RuntimeEnvironment.getApplication());
		AlbumHelper.getHelper().getImagesBucketList(true);
	}

	static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Rows carry exactly the requested columns; selection, arguments and order are ignored.
		MatrixCursor c = new MatrixCursor(projection);
		for (String[] p : PHOTOS) {
			File f = file(p[2]);
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(Backend.png());
			} catch (Exception e) {
				// A failed write is turned into an unchecked exception, ending the query.
				throw new IllegalStateException(e);
			}
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String col = projection[i];
				// BUCKET_ID is the folder name's hashCode, so both Camera photos share one folder
				// id. Any column not matched here gets the file's absolute path.
				row[i] = col.equals(MediaStore.Images.Media._ID) ? p[0]
						: col.equals(MediaStore.Images.Media.BUCKET_ID) ? p[1].hashCode()
						: col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? p[1] : f.getAbsolutePath();
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
