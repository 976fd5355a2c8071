/*
 * Reads GIF rows from the app's SQLite database and writes favourite flags back, with each call
 * opening its own Databasehelper. getCategoryData maps a category ID to a SELECT on tblGIFs. It
 * then turns each returned row into an Image_Details that also carries a drawable resource ID
 * derived from its file name. SetFavouriteImage passes its column lists to
 * Databasehelper.UpdateTable.
 */
package com.zensatra.dbmanager;

import android.content.Context;
import android.database.Cursor;

import com.zensatra.utils.Databasehelper;
import com.zensatra.utils.Image_Details;
import com.zensatra.utils.ZensaTra_Const;

import java.io.IOException;
import java.util.ArrayList;

public class DBhandler {

	/**
	 * An IOException is turned into an Error, so a failure here escapes ordinary catch (Exception)
	 * blocks.
	 */
	public void createAppDB(Context Context, String DatabaseName, int DatabaseVersion)
	{
		
				    Databasehelper AppDB = new Databasehelper(Context,DatabaseName,DatabaseVersion);
					try {
						AppDB.createDatabase();
					} catch (IOException e) {
						throw new Error("Unable to create database");
					}

	}

	// Doubles single quotes so a value can be placed inside an SQL string literal
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns null when the query yields no rows or fails, because the list is created only once
	 * the cursor has a first row; an exception while reading rows returns the rows gathered so
	 * far.
	 */
	public ArrayList<Image_Details> getCategoryData(Context _context,int SelectedItemIndex, String PunchLineKey[]){
		   String strQuery="Select * from tblGIFs";
		   Cursor c;
	       ArrayList<Image_Details> img_items = null;
	       
	       // IDs 101 to 105 match CategoryActivity's entries: favourites, the 15 most recent, with
	       // a punch line, without one, and new. IDs 108 and 109 take their filter from
	       // PunchLineKey.
	       switch (SelectedItemIndex)
	       {
	       case 101:
	    	   strQuery="Select * from tblGIFs where Is_Favourite = '1'";
	    	   break;
	       case 102:
	    	   strQuery="select * from  tblGIFs where Is_Recent = '1' order by recent_datetime desc limit 15";
	    	   break;
	       case 103:
	    	   strQuery="Select * from tblGIFs where hasPunchLine = 1 order by Filename";
	    	   break;
	       case 104:
	    	   strQuery="Select * from tblGIFs where hasPunchLine = 0 order by Filename";
	    	   break;
	       case 105:
	    	   strQuery="Select * from tblGIFs where Image_Category = 'NEW' order by Filename";
	    	   break;
	       case 108:
               // An empty key array or a first key of "all" keeps the unfiltered query, which
               // returns every row. Otherwise each key matches either column and keys are joined
               // by OR; for example, ["cat","dog"] tests punchLine and keywords against cat, OR
               // both against dog.
               if (PunchLineKey!=null && PunchLineKey.length!=0 && !PunchLineKey[0].equals("all"))
               {
	    	   String PunchLineQry="";
	    	   PunchLineQry="Select * from tblGIFs where";
	    	   boolean flag=true;
	    	   for(int i = 0; i < PunchLineKey.length; i++)
	    	   {
	    		   String key=escapeSql(PunchLineKey[i]);
	    		   if(flag)
	    		   flag=false;
	    		   else
	    		    PunchLineQry+=" OR ";
	  		    PunchLineQry+=" punchLine LIKE '%%"+key+"%%' "+" OR keywords LIKE '%%"+key+"%%'";
	  	   }
	    	
	    	   PunchLineQry+=" order by Filename";
	    	   strQuery=PunchLineQry;
               }
               break;
	       case 109:
	    	   if(PunchLineKey!= null && PunchLineKey.length!=0)
    		   strQuery="Select * from tblGIFs where category = '"+escapeSql(PunchLineKey[0])+"'"+" order by Filename" ;
	    	   break;
	       default:
	    	   // Any other ID leaves no query string for getQueryData.
	    	   strQuery=null;
	    	   break;
	       }

		   try
		   {
			   Databasehelper AppDB = new Databasehelper(_context,ZensaTra_Const.DBName,ZensaTra_Const.DBVersion);
			   AppDB.openDatabase();
			   c = AppDB.getQueryData(strQuery);
		   
		   if (c.moveToFirst()) {
			   img_items = new ArrayList<Image_Details>();
		       do {
				   Image_Details str_itm_det = new Image_Details();

				    str_itm_det.setImage_ID(c.getInt(c.getColumnIndex("ID")));
				    str_itm_det.setImage_Name(c.getString(c.getColumnIndex("Filename")));
				    // Maps a file name to a drawable name; for example, " Happy-Dog " becomes
				    // wphappy_dog. getIdentifier gives 0 when no such drawable exists.
				    String picName=("wp"+str_itm_det.getImage_Name().trim().toLowerCase()).replace("-", "_");
					int resId = _context.getResources().getIdentifier(_context.getPackageName()+":drawable/"+picName,null,null);
					str_itm_det.setResourceId(resId);
				    str_itm_det.setImage_Type(c.getString(c.getColumnIndex("Image_Category")));
				    str_itm_det.setIs_Favourite(c.getInt(c.getColumnIndex("Is_Favourite")));
				    str_itm_det.setIs_Recent(c.getInt(c.getColumnIndex("Is_Recent")));

				    img_items.add(str_itm_det);
		         
		       } while (c.moveToNext());
		   }
		   c.close();
		   AppDB.closeDataBase();

		   }
		   catch(Exception ex)
		   {
			   ex.printStackTrace();
		   }
	       return img_items;
}
	public long SetFavouriteImage(Context ctxt,String tableName,ArrayList<String> columnNames,ArrayList<String> columnValues)
	{
		
		// The first column names the row's key (ID) and the rest the columns to set, so a list
		// without a column to set writes nothing and returns 0.
		if (columnNames!=null && columnNames.size()>1)
		{//Method is used to update Favourite flag of selected Image
		try
		{
			Databasehelper AppDB = new Databasehelper(ctxt,ZensaTra_Const.DBName,ZensaTra_Const.DBVersion);
			// Any exception is printed and the method falls through to return 0.
			return AppDB.UpdateTable(tableName, columnNames,columnValues);		  
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		}
		return 0;

	}
}
