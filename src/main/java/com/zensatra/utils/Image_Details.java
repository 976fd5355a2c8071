/*
 * Plain data holder for one image entry: id, resource id, name, type, and click, favourite and
 * recent markers, each with a getter and setter.
 */
package com.zensatra.utils;

public class Image_Details {
	
	int Image_ID;
	int resourceId;
	int IS_Click;
	
	public int getIS_Click() {
		return IS_Click;
	}

	public void setIS_Click(int iS_Click) {
		IS_Click = iS_Click;
	}

	String Image_Name;
	String Image_Type;
	int Is_Favourite;
	int Is_Recent;
	
	
	/**
	 * Marks an unloaded entry: id, favourite and recent are -1 and the strings are empty, while
	 * resourceId and IS_Click stay 0.
	 */
	public Image_Details(){
		this.Image_ID = -1;
		this.Image_Name="";
		this.Image_Type="";
		this.Is_Favourite=-1;
		this.Is_Recent=-1;
	}
	
	/**
	 * Builds an entry from just a name, with id 101, type "1", and favourite and recent cleared to
	 * 0.
	 */
	public Image_Details(String str){
		this.Image_ID = 101;
		this.Image_Name=str;
		this.Image_Type="1";
		this.Is_Favourite=0;
		this.Is_Recent=0;
	}


	public int getImage_ID() {
		return Image_ID;
	}


	public void setImage_ID(int image_ID) {
		Image_ID = image_ID;
	}


	public String getImage_Name() {
		return Image_Name;
	}


	public void setImage_Name(String image_Name) {
		Image_Name = image_Name;
	}


	public String getImage_Type() {
		return Image_Type;
	}


	public void setImage_Type(String image_Type) {
		Image_Type = image_Type;
	}


	public int getIs_Favourite() {
		return Is_Favourite;
	}


	public void setIs_Favourite(int is_Favourite) {
		Is_Favourite = is_Favourite;
	}


	public int getIs_Recent() {
		return Is_Recent;
	}


	public void setIs_Recent(int is_Recent) {
		Is_Recent = is_Recent;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
}
