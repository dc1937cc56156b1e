/*
 * Reads and writes the recent-cities, favorite-cities and images tables through a MySQLiteHelper.
 * open() must be called first, because every query goes through the database field set there. Each
 * insert first checks for an existing row, writes the new row, then reads it back by its generated
 * id to build the returned model. The list and set methods walk a full-table cursor and always
 * close it before returning.
 */
package sw.tytdroid.bbdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CitiesDataSource {

    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * The projection order fixes the cursor indexes read by cursorToImage: 0 is id, 1 is name, 2
     * is path.
     */
    private String[] allColumns_images = { MySQLiteHelper.COLUMN_ID,
            MySQLiteHelper.COLUMN_IMAGE_NAME, MySQLiteHelper.COLUMN_IMAGE_PATH};
    /**
     * The projection order, not the table's column order, fixes the indexes read by cursorToCity:
     * id, name, code, province name, province code.
     */
    private String[] allColumns = {MySQLiteHelper.COLUMN_ID,
            MySQLiteHelper.COLUMN_CITY_NAME, MySQLiteHelper.COLUMN_CITY_CODE,
            MySQLiteHelper.COLUMN_CITY_PROVINCENAME, MySQLiteHelper.COLUMN_CITY_PROVINCE_CODE};


    public CitiesDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    /**
     * Getting a writable database may create or upgrade the schema through MySQLiteHelper's
     * onCreate or onUpgrade.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closing the helper closes the database, so open() must be called again before the next
     * query.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Returns null when the code is already in the recent-cities table. Only the text before the
     * first comma is stored, so "Madrid, Spain" is saved as "Madrid".
     */
    public CitySQLModel insertLastCity(String cityName, String cityCode,
                                       String provinceName, String provinceCode) {
        CitySQLModel city = null;
        if (!existCity(cityCode)) {
            String[] citySplit = cityName.split(",");
            cityName = citySplit[0];
            ContentValues values = new ContentValues();
            values.put(MySQLiteHelper.COLUMN_CITY_NAME, cityName);
            values.put(MySQLiteHelper.COLUMN_CITY_CODE, cityCode);
            values.put(MySQLiteHelper.COLUMN_CITY_PROVINCENAME, provinceName);
            values.put(MySQLiteHelper.COLUMN_CITY_PROVINCE_CODE, provinceCode);
            // The returned row id is used right after to read the stored row back, so the model
            // carries the generated _id.
            long insertId = database.insert(MySQLiteHelper.TABLE_LAST_CITIES, null,
                    values);
            Cursor cursor = database.query(MySQLiteHelper.TABLE_LAST_CITIES,
                    allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null,
                    null, null, null);
            cursor.moveToFirst();
            city = cursorToCity(cursor);
            cursor.close();
        }
        return city;
    }

    public CitySQLModel insertFavoriteCity(String cityName, String cityCode,
                                           String provinceName, String provinceCode) {
        CitySQLModel city = null;
        if (!existFavoriteCity(cityCode)) {
            String[] citySplit = cityName.split(",");
            cityName = citySplit[0];
            ContentValues values = new ContentValues();
            values.put(MySQLiteHelper.COLUMN_CITY_NAME, cityName);
            values.put(MySQLiteHelper.COLUMN_CITY_CODE, cityCode);
            // Null province values become "" because every city column is declared not null.
            values.put(MySQLiteHelper.COLUMN_CITY_PROVINCENAME, provinceName == null ? "" : provinceName);
            values.put(MySQLiteHelper.COLUMN_CITY_PROVINCE_CODE, provinceCode == null ? "" : provinceCode);
            long insertId = database.insert(MySQLiteHelper.TABLE_FAVORITE_CITIES,
                    null, values);
            Cursor cursor = database.query(MySQLiteHelper.TABLE_FAVORITE_CITIES,
                    allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null,
                    null, null, null);
            cursor.moveToFirst();
            city = cursorToCity(cursor);
            cursor.close();
        }
        return city;
    }

    /**
     * Reads columns by position, so it only works with cursors built from allColumns.
     */
    private CitySQLModel cursorToCity(Cursor cursor) {
        return new CitySQLModel(cursor.getLong(0), cursor.getString(1),
                cursor.getString(2), cursor.getString(3), cursor.getString(4));
    }

    public List<CitySQLModel> getAllLastCities() {
        List<CitySQLModel> cities = new ArrayList<CitySQLModel>();
        Cursor cursor = database.query(MySQLiteHelper.TABLE_LAST_CITIES,
                allColumns, null, null, null, null, null);
        // On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CitySQLModel city = cursorToCity(cursor);
            cities.add(city);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return cities;
    }

    public List<CitySQLModel> getAllFavoritesCities() {
        List<CitySQLModel> cities = new ArrayList<CitySQLModel>();
        Cursor cursor = database.query(MySQLiteHelper.TABLE_FAVORITE_CITIES,
                allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CitySQLModel city = cursorToCity(cursor);
            cities.add(city);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return cities;
    }

    /**
     * A HashSet keeps each favorite code once, even if it was stored on several rows.
     */
    public Set<String> getAllFavoriteCodes() {
        Set<String> cities = new HashSet<String>();
        Cursor cursor = database.query(MySQLiteHelper.TABLE_FAVORITE_CITIES,
                allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CitySQLModel city = cursorToCity(cursor);
            cities.add(city.getCityCode());
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return cities;
    }

    /**
     * Cities in the same province give one entry. Favorites saved without a province give "".
     */
    public Set<String> getAllFavoriteProvinceCodes() {
        Set<String> cities = new HashSet<String>();
        Cursor cursor = database.query(MySQLiteHelper.TABLE_FAVORITE_CITIES,
                allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CitySQLModel city = cursorToCity(cursor);
            cities.add(city.getProvinceCode());
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return cities;
    }

    /**
     * Deletes every recent-cities row with this code.
     */
    public void deleteFromLastCities(String cityCode) {
        if (existCity(cityCode)) {
            database.delete(MySQLiteHelper.TABLE_LAST_CITIES,
                    MySQLiteHelper.COLUMN_CITY_CODE + " = ?", new String[]{String.valueOf(cityCode)});
        }
    }

    /**
     * Checks only the recent-cities table; existFavoriteCity checks the favorites table.
     */
    public boolean existCity(String cityCode) {
        Cursor cursor = database.query(MySQLiteHelper.TABLE_LAST_CITIES,
                allColumns, MySQLiteHelper.COLUMN_CITY_CODE + " = ?", new String[]{String.valueOf(cityCode)},
                null, null, null);
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean existFavoriteCity(String cityCode) {
        Cursor cursor = database.query(MySQLiteHelper.TABLE_FAVORITE_CITIES,
                allColumns, MySQLiteHelper.COLUMN_CITY_CODE + " = ?", new String[]{String.valueOf(cityCode)},
                null, null, null);
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes an int, writes it straight into the where clause as a literal, and skips the existence
     * check the other deletes use.
     */
    public void deleteFavoriteCity(int cityCode) {
        database.delete(MySQLiteHelper.TABLE_FAVORITE_CITIES,
                MySQLiteHelper.COLUMN_CITY_CODE + " = " + cityCode, null);
    }

    /**
     * Returns null without writing anything when an image with this name already exists.
     */
    public ImageCacheModel insertImage(String imageName, String imagePath) {
        ImageCacheModel image = null;
        if (!existImage(imageName)) {
            ContentValues values = new ContentValues();
            values.put(MySQLiteHelper.COLUMN_IMAGE_NAME, imageName);
            values.put(MySQLiteHelper.COLUMN_IMAGE_PATH, imagePath);
            long insertId = database.insert(MySQLiteHelper.TABLE_IMAGES,
                    null, values);
            Cursor cursor = database.query(MySQLiteHelper.TABLE_IMAGES,
                    allColumns_images, MySQLiteHelper.COLUMN_ID + " = " + insertId, null,
                    null, null, null);
            cursor.moveToFirst();
            image = cursorToImage(cursor);
            cursor.close();
        }
        return image;
    }

    private ImageCacheModel cursorToImage(Cursor cursor) {
        return new ImageCacheModel(cursor.getString(2), cursor.getString(1), cursor.getLong(0));
    }

    public Set<String> getAllImageNames() {
        Set<String> cities = new HashSet<String>();
        Cursor cursor = database.query(MySQLiteHelper.TABLE_IMAGES,
                allColumns_images, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ImageCacheModel image = cursorToImage(cursor);
            cities.add(image.getName());
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return cities;
    }

    /**
     * Removes every images row with this name.
     */
    public void deleteImage(String imageName) {
        database.delete(MySQLiteHelper.TABLE_IMAGES,
                MySQLiteHelper.COLUMN_IMAGE_NAME + " = ?", new String[]{String.valueOf(imageName)});
    }

    public boolean existImage(String imageName) {
        Cursor cursor = database.query(MySQLiteHelper.TABLE_IMAGES,
                allColumns_images, MySQLiteHelper.COLUMN_IMAGE_NAME + " = ?", new String[]{String.valueOf(imageName)},
                null, null, null);
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }
}
