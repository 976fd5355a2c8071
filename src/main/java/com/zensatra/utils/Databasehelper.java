/*
 * Installs a prebuilt SQLite file from the app assets into the app's database directory and gives
 * raw query and update access to it. createDatabase reads the version stored in the existing file
 * and, when it differs from the build's DATABASE_VERSION, deletes the file and copies the
 * same-named asset in its place. The database name and path are static, so the most recently
 * constructed helper sets them for every instance.
 */
package com.zensatra.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zensatra.gifshare.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Databasehelper extends SQLiteOpenHelper {

    private static String dbName;
    private static String dbPath;
    private final Context myContext;
    private SQLiteDatabase myDataBase;


    public Databasehelper(Context context, String dbname,final int dbVersion) {
        super(context, dbname, null, dbVersion);
        this.myContext = context;
        dbName = dbname;
        dbPath = myContext.getDatabasePath(dbName).getPath();
    }

    public void createDatabase() throws IOException {
        // getDbVersion gives -1 when the file is missing and 0 when it has no version table;
        // either value leads to a copy unless DATABASE_VERSION equals it.
        int ver = getDbVersion(myContext);
        // replace the database from assets unless it already has the expected version
        if(BuildConfig.DATABASE_VERSION != ver) {
            if(checkDataBase()) {
                db_delete();
                checkDataBase();
            }
            try {
                // Makes SQLiteOpenHelper create the database file at dbPath. The file is closed
                // before copyDataBase overwrites it with the asset bytes.
                this.getReadableDatabase();
                this.close();
                copyDataBase();
            }
            catch (IOException e) {
                throw new Error("Error copying database");
            }
        }


    }

    private int getDbVersion(Context context)
    {
        int ver = -1 ;
        Cursor c;
        Databasehelper dbHelper = null;

        try {
            if(checkDataBase()){	//db exists?
                // This second helper uses the shared constant name, which also resets the static
                // dbName and dbPath.
                dbHelper = new Databasehelper(context,ZensaTra_Const.DBName, ZensaTra_Const.DBVersion);
                dbHelper.openDatabase();

                //check version table exists or not
                String qry = "SELECT COUNT(*) AS count FROM sqlite_master WHERE type = 'table' AND name = 'tblVersion'";
                c = dbHelper.getQueryData(qry);
                if(c.moveToFirst()) {
                    // Example: if tblVersion holds version 3, ver becomes 3; if the table is
                    // absent, ver is 0; if the table exists but is empty, ver stays -1.
                    if( c.getInt(c.getColumnIndex("count"))>0 ) {

                        // check db version from version table
                        qry = "SELECT version FROM tblVersion";
                        c.close();
                        c = dbHelper.getQueryData(qry);
                        if(c.moveToFirst()) {
                            ver = c.getInt(c.getColumnIndex("version"));
                        }

                    } else {
                        ver=0; //version table doesnot exists
                    }
                }
                c.close();
            }

        } catch(Exception e)
        {
            e.printStackTrace();
        }

        try {
            if(dbHelper!=null) {
                dbHelper.closeDataBase();
            }

        } catch(Exception e)
        {
            e.printStackTrace();
        }

        return  ver;
    }

    private boolean checkDataBase(){
        boolean dbExist = false;
        try{
            // Check if file Exists
            File f = new File(dbPath);
            if(f.exists()) {
                dbExist = true;
            } else {
                dbExist = false;
            }

        }catch(SQLiteException e){

        }

        return dbExist;
    }

    private void copyDataBase() throws IOException {

        OutputStream myOutput = new FileOutputStream(dbPath);

        // The asset must carry exactly the database name, e.g. dbF1.sqlite, and it is copied in 1
        // KB chunks until read returns no more bytes.
        InputStream myInput = myContext.getAssets().open(dbName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }
        myInput.close();

        myOutput.flush();
        myOutput.close();

    }

    private void db_delete()
    {
        File file = new File(dbPath);
        if(file.exists()) {
            file.delete();
            System.out.println("delete database file.");
        }
    }

    public void openDatabase() throws SQLException {
        myDataBase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * Returns null instead of throwing when the query fails or openDatabase has not been called,
     * so callers must check the cursor.
     */
    public Cursor getQueryData(String query){
        Cursor cursor = null;
        try {
            cursor = myDataBase.rawQuery(query, null);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }
    /**
     * Index 0 of fields and vals is the key column and value for the WHERE clause; indexes 1
     * onward are written as strings. Returns the rows changed, or 0 on any error; e.g. fields [id,
     * name] with vals [5, x] sets name to x where id is 5.
     */
    public long UpdateTable(String tbl_Name,ArrayList<String> fields,ArrayList<String> vals) {
        long count = 0;
        try {
            openDatabase();
            ContentValues cv = new ContentValues();
            for(int i=1;i<fields.size();i++) {
                cv.put(fields.get(i), ""+vals.get(i));
            }
            count = myDataBase.update(tbl_Name,cv, fields.get(0)+" = ?",new String[]{""+vals.get(0)});
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            closeDataBase();
        }
        return count;
    }
    /**
     * Closes the directly opened database, then any database held by SQLiteOpenHelper.
     */
    public synchronized void closeDataBase() throws SQLException {
        if(myDataBase != null){
            myDataBase.close();
        }
        super.close();
    }
}
