/*
 * Help screen that shows the raw helptext resource as a justified HTML paragraph in a WebView. It
 * restyles the inherited header and relabels the back button Done, which closes the screen.
 */
package com.zensatra.gifshare;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.zensatra.utils.ViewAnimationListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HelpActivity extends BaseActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		initHelpUI();
		
		String text="<html><body><p align=\"justify\">";
		String TextGot = readTxt();
		
		String infText=text+TextGot; 
		infText=infText+"</p></body></html>";
		
		mWebView.loadData(infText, "text/html", "utf-8");
		
		// Greys the button text while pressed and restores black on release; returning false lets
		// the click listener still run.
		btnBack.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
				btnBack.setTextColor(Color.parseColor("#000000"));
				}
				else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnBack.setTextColor(Color.parseColor("#D3D3D3"));
				}
				return false;
			}
		});
	}
	/**
	 * Copies the resource byte by byte; toString decodes with the platform default charset, and an
	 * IOException yields whatever was read before it.
	 */
	private String readTxt() {

		String inputText=null;
		InputStream inputStream = getResources().openRawResource(R.raw.helptext);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i;
		try {
			i = inputStream.read();
			while (i != -1)
			{
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		inputText =  byteArrayOutputStream.toString();
		return inputText;
	}
	
	public void initHelpUI()
	{

		// Must run after setContentView, because the WebView comes from this screen's layout.
		mWebView=(WebView)findViewById(R.id.webView1);
		
		btnBack.setText(R.string.Done);
		// Replaces BaseActivity's listener, so Back here finishes instead of opening
		// PurchaseActivity.
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
		
		mActionbarContainer.setBackgroundColor(Color.parseColor("#f8f8f8"));
		btnBack.setTextColor(Color.parseColor("#000000"));
		btnHelp.setVisibility(View.INVISIBLE);
		
		txtTitle.setText(R.string.Help);
		txtTitle.setTextColor(Color.parseColor("#000000"));
		ViewAnimationListener.setFlipSlideAnimation(this);

	}

}
