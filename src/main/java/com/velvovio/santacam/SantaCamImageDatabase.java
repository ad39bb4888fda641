/*
 * Keeps a SQLite record of which photos have been scanned for faces and where those faces lie, and
 * lists recent photos with their thumbnails. A photo is identified by its path together with its
 * current file size and modification time, so an edited file no longer matches its old row. Each
 * face is stored in the faces table under the id of its paths row, so one photo can own many face
 * rows. Readers get that id through getPathCursor and then query faces by it.
 */
package com.velvovio.santacam;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.Vector;

/**
 * Each query method opens the database itself and closes what it opened before returning, except
 * getFacesCursor, whose cursor the caller must close.
 */
public class SantaCamImageDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "santacam.db";
	private static final String DB_TABLE_PATHS = "paths";
	private static final String DB_TABLE_FACES = "faces";
	
	private static final int DB_VERSION = 1;
	private Context mContext;
	
	/**
	 * A full image path paired with the path to show in a list; thumbnail equals full when no
	 * thumbnail file exists.
	 */
	public class PathPair {
		String thumbnail;
		String full;
	}

	public SantaCamImageDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Time holds the file's lastModified milliseconds and filesize its length, written as
		// numbers by saveDetector.
		String create_paths_table = "CREATE TABLE " + DB_TABLE_PATHS + " (id INTEGER PRIMARY KEY, path TEXT, filesize TEXT, time TEXT);";
		db.execSQL(create_paths_table);
		
		// The id column here refers to the paths table's id, not a key of its own, so several rows
		// may share one id.
		String create_face_table = "CREATE TABLE " + DB_TABLE_FACES + " (id INTEGER, x REAL, y REAL, distance REAL);";
		db.execSQL(create_face_table);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	public void dumpPaths() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor =
			db.query(DB_TABLE_PATHS, null, null, null, null, null, "time DESC");

		if (cursor != null && cursor.moveToFirst()) {
			while(cursor.isAfterLast() == false) {
				Log.d("SantaCam", cursor.getString(0) + ", " + cursor.getString(1) + ", " + cursor.getString(2) + ", " + cursor.getString(3));
				cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
		db.close();
	}

	
	/**
	 * Lists up to 100 entries by descending time, dropping rows whose file no longer exists, so
	 * the result can be shorter than 100.
	 */
	public Vector<PathPair> thumbnails() {
		Vector<PathPair> thumbs = new Vector<PathPair>();
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor =
			db.query(DB_TABLE_PATHS, null, null, null, null, null, "time DESC LIMIT 100");

		if (cursor != null && cursor.moveToFirst()) {
			while(cursor.isAfterLast() == false) {
				String imagepath = cursor.getString(1);
				if (imagepath != null) {
					File f = new File(imagepath);
					if (f.exists()) {
						// A thumbnail is looked up by the photo's bare file name in a fixed
						// folder, so two photos with the same name in different folders share one
						// thumbnail.
						File thumb = new File(FileUtility.getExternalPath("/SantaCam/.thumbnails/") + f.getName());
						 
						PathPair entry = new PathPair();
						entry.full = f.getAbsolutePath();
						entry.thumbnail = (thumb.exists() ? thumb.getAbsolutePath() : entry.full);
						thumbs.add(entry);
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} else {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		
		return thumbs;
	}
	
	/**
	 * Returns null when the path is null, no paths row matches the file's current size and time,
	 * or that row has no faces.
	 */
	public Detector loadDetector(String imagepath) {
		Detector retVal = null;

		if (imagepath != null) {
			Cursor cursor = this.getFacesCursor(imagepath);
		
			if (cursor != null && cursor.moveToFirst()) {
				retVal = new Detector();
				
				while(cursor.isAfterLast() == false) {
					// Columns 1 to 3 are x, y and distance; column 0 is the shared paths id.
					retVal.add(cursor.getFloat(1), cursor.getFloat(2), cursor.getFloat(3));
					cursor.moveToNext();
				}
				cursor.close();
				
				if (retVal.eyesD.size() == 0)
					retVal = null;
			} else if (cursor != null)
				cursor.close();
		}
				
		return retVal;
	}
	
	/**
	 * Two steps: find the paths row id for the file as it is now, then select every face row
	 * carrying that id.
	 */
	private Cursor getFacesCursor(String imagepath) {
		Cursor cursor = null;

		try {
			Cursor pathCursor = this.getPathCursor(imagepath);
			
			if (pathCursor != null && pathCursor.moveToFirst()) {
				int rowid = pathCursor.getInt(0);
				pathCursor.close();

				SQLiteDatabase db = this.getReadableDatabase();
				
				cursor =
					db.query(DB_TABLE_FACES, null, "id=" + rowid, null, null, null, null);
			} else if (pathCursor != null)
				pathCursor.close();
				
		} catch(Exception e) {
			System.out.println("getFacesCursor: " + e.toString());
		}
		
		return cursor;
	}
		
	/**
	 * True only if a row matches path, size and modification time; a missing file or any query
	 * error gives false.
	 */
	public boolean hasPath(String imagepath) {
		boolean bFound = false;
		
		try {
			File f = new File(imagepath);
			
			String where = "path=? AND " +
					"filesize=" + f.length() + " AND " +
					"time=" + f.lastModified();

			SQLiteDatabase db = this.getReadableDatabase();			
			Cursor cursor =
				db.query(DB_TABLE_PATHS, null, where, new String[] { imagepath }, null, null, null);
			
			if (cursor != null && cursor.moveToFirst())
				bFound = true;

			cursor.close();
			db.close();
		} catch(Exception e) {
			System.out.println("getPathCursor: " + e.toString());
		}
		
		return bFound;		
	}
	
	/**
	 * Logs the file's time and size, then matches on all three values, so it can find a row only
	 * while the file is unchanged.
	 */
	private Cursor getPathCursor(String imagepath) {
		Cursor cursor = null;
		
		try {
			File f = new File(imagepath);
			
			System.out.println(imagepath + ": LM: " + f.lastModified() + "L:" + f.length());
			
			String where = "path=? AND " +
					"filesize=" + f.length() + " AND " +
					"time=" + f.lastModified();

			SQLiteDatabase db = this.getReadableDatabase();			
			cursor =
				db.query(DB_TABLE_PATHS, null, where, new String[] { imagepath }, null, null, null);
		} catch(Exception e) {
			System.out.println("getPathCursor: " + e.toString());
		}
		
		return cursor;		
	}
	
	/**
	 * The paths row is written even when the detector found no faces, so hasPath later reports the
	 * photo as scanned.
	 */
	public void saveDetector(String imagepath, Detector detector) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			File f = new File(imagepath);
			String sql = "INSERT INTO " + DB_TABLE_PATHS + " VALUES(null,?," + f.length() + "," + f.lastModified() + ");";
			db.execSQL(sql, new Object[] { imagepath });
			
			// The new row's id is not returned by execSQL, so it is read back by querying for the
			// same path, size and time.
			Cursor cursor = this.getPathCursor(imagepath);
			
			if (cursor != null && cursor.moveToFirst()) {
				int rowid = cursor.getInt(0);
				
				// eyesX, eyesY and eyesD are read as parallel lists, one index per face.
				for(int n=0;n<detector.eyesD.size();n++) { 
					sql = "INSERT INTO " + DB_TABLE_FACES + " VALUES(" +
							rowid + "," +
							detector.eyesX.get(n) + "," +
							detector.eyesY.get(n) + "," +
							detector.eyesD.get(n) + ");";
					db.execSQL(sql);
				}
				
				cursor.close();
				db.close();
			} else {
				db.close();
			}

			
		} catch(Exception e) {
			System.out.println(e.toString());
		}
	}
}
