/*
 * Holds one category's id, name, detail text, drawable resource id and its list of image entries,
 * built from values passed in, with plain getters and setters.
 */
package com.zensatra.utils;

import android.content.Context;

import java.util.ArrayList;

public class CategoryDetails {

	private int CategoryID;
	private int Category_Image;
	private String Category_Name;
	private String Category_Detail;
	private ArrayList<Image_Details> imgdatalist;
	
	
	public CategoryDetails(Context ctx, int catID, String catName, String catDetail, String catImageName)
	{
		this.CategoryID = catID;
		this.Category_Name = catName;
		this.Category_Detail = catDetail;
		// Looks up the drawable by name in this package. getIdentifier returns 0 when no drawable
		// of that name exists, so the stored image id is then 0.
		this.Category_Image = ctx.getResources().getIdentifier("drawable/"+catImageName, null,ctx.getPackageName());
		// Starts as an empty list until setImgdatalist replaces it.
		imgdatalist = new ArrayList<Image_Details>();
	}
	
	public int getCategoryID() {
		return CategoryID;
	}
	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
	}
	public String getCategory_Name() {
		return Category_Name;
	}
	public void setCategory_Name(String category_Name) {
		Category_Name = category_Name;
	}
	public int getCategory_Image() {
		return Category_Image;
	}
	public void setCategory_Image(int category_Image) {
		Category_Image = category_Image;
	}
	public String getCategory_Detail() {
		return Category_Detail;
	}
	public void setCategory_Detail(String category_Detail) {
		Category_Detail = category_Detail;
	}
	public ArrayList<Image_Details> getImgdatalist() {
		return imgdatalist;
	}

	public void setImgdatalist(ArrayList<Image_Details> imgdatalist) {
		this.imgdatalist = imgdatalist;
	}
}
