/*
 * Holds a list of image entries and returns one by index; calling getImagedetail before
 * setListItems throws.
 */
package com.zensatra.utils;

import java.util.ArrayList;

public class Keyboard_Data {  
	
     private ArrayList<Image_Details> arrListItems;
     
     public Keyboard_Data()
     {
     }

     public void setListItems(ArrayList<Image_Details> stringList)
     {
    	 this.arrListItems = stringList;
     }

     public Image_Details getImagedetail(int i)  
     {  
          return this.arrListItems.get(i);  
     }  
 
  
}
