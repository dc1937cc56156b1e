/*
 * Reads and writes the images table through its own MySQLiteHelper, and open() must be called
 * before any query. existImage returns the stored row for a name, or null when there is none.
 * insertImage uses that null as its duplicate test, so each name is stored only once.
 */
package sw.tytdroid.bbdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class ImagesDataSource {

	  // Database fields
	  private SQLiteDatabase database;
	  private MySQLiteHelper dbHelper;
	  private String[] allColumns = { MySQLiteHelper.COLUMN_ID,
			  MySQLiteHelper.COLUMN_IMAGE_NAME, MySQLiteHelper.COLUMN_IMAGE_PATH};
	  

	  public ImagesDataSource(Context context) {
	    dbHelper = new MySQLiteHelper(context);
	  }

	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() {
	    dbHelper.close();
	  }


	  public ImageCacheModel insertImage(String imageName,
			  	String imagePath) {
		ImageCacheModel image = null;
	    if (existImage(imageName) == null){
		    ContentValues values = new ContentValues();
		    values.put(MySQLiteHelper.COLUMN_IMAGE_NAME, imageName);
		    values.put(MySQLiteHelper.COLUMN_IMAGE_PATH, imagePath);
		    long insertId = database.insert(MySQLiteHelper.TABLE_IMAGES,
		        null, values);
		    // Reads back the row just written by its generated id, so the returned model includes
		    // that id.
		    Cursor cursor = database.query(MySQLiteHelper.TABLE_IMAGES,
		        allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null,
		        null, null, null);
		    cursor.moveToFirst();
		    image = cursorToImage(cursor);
		    cursor.close();
	    }
	    return image;
	  }
	  
	  private ImageCacheModel cursorToImage(Cursor cursor) {
		// Indexes follow allColumns: 0 is id, 1 is image name, 2 is image path.
		return new ImageCacheModel(cursor.getString(1), cursor.getString(2), cursor.getLong(0));
	  }
	  
	  public ImageCacheModel existImage(String imageName)  {
		  Cursor cursor = database.query(MySQLiteHelper.TABLE_IMAGES,
			        allColumns, MySQLiteHelper.COLUMN_IMAGE_NAME + " = ?", new String[]{String.valueOf(imageName)},
			        null, null, null);
		  // When there are several rows with the same name, only the first row is returned.
		  if (cursor.getCount() > 0){
			  cursor.moveToFirst();
			  ImageCacheModel image = cursorToImage(cursor);
			  cursor.close();
			  return image;
		  }else{
			  cursor.close();
			  return null;
		  }
	  }

}
