/*
 * Draws each key's text label on top of the standard keyboard rendering, in white 40-pixel text
 * using the wacky.ttf asset font.
 */
package com.zensatra.customeviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import java.util.List;

public class StickkeyboardView extends KeyboardView {
       
	Context mContext;
	public StickkeyboardView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mContext=context;
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setPreviewEnabled(true);
		Typeface typeFace=Typeface.createFromAsset(mContext.getAssets(), "wacky.ttf");
		 List<Keyboard.Key> keys = getKeyboard().getKeys();
	        // Check key list
	        for(Keyboard.Key key: keys) 
	        {
	            // Keys without text get only the standard rendering.
	            if (key != null && key.text != null) 
	            {
	                Paint paint = new Paint();
	                
	                paint.setTextAlign(Paint.Align.CENTER);
	              
	                paint.setTextSize(40);
	                
	                paint.setColor(Color.WHITE);
	                paint.setTypeface(typeFace);

	               // With centre alignment, the label is centred horizontally on a point 10 pixels
	               // in from the key's right edge, with its baseline 10 pixels above the key's
	               // bottom.
	               canvas.drawText(""+key.text, key.x+key.width-10, key.y+key.height-10, paint); 
	            }
	        }
	}
	
	}
