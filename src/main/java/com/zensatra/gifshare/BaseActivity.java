/*
 * Base activity that replaces the action bar with a custom layout holding back, help and title
 * views, and handles both buttons' clicks itself. Subclasses reach these views through its public
 * fields once super.onCreate has run, and may set their own listeners.
 */
package com.zensatra.gifshare;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseActivity extends Activity implements View.OnClickListener {

	ActionBar mActionBar;
	public TextView txtTitle;
	public RelativeLayout mActionbarContainer;
	public Button btnHelp;
	public Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
		}

		// initialize the base activity for common views
		initBaseActivityUI();

	}

	/**
	 * Expects getActionBar to have returned a bar, because the custom view is set on mActionBar
	 * without a check; the buttons are looked up inside that custom view.
	 */
	public void initBaseActivityUI() {

		mActionBar.setCustomView(R.layout.actionbar_layout);
		mActionbarContainer = (RelativeLayout) this
				.findViewById(R.id.actionbar_container);
		btnBack = (Button) mActionbarContainer.findViewById(R.id.btn_back);
		btnHelp = (Button) mActionbarContainer.findViewById(R.id.btn_help);
		txtTitle = (TextView) mActionbarContainer
				.findViewById(R.id.txt_title);

		btnBack.setOnClickListener(this);
		btnHelp.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	public void onClick(View v) {

		switch (v.getId()) {
		// Back opens PurchaseActivity as a new screen rather than finishing this one.
		case R.id.btn_back:

			// handle back button click

			Intent back = new Intent(BaseActivity.this,
					PurchaseActivity.class);
			startActivity(back);
			
			break;
		case R.id.btn_help:
			// handle help button click
			Intent helpactivity = new Intent(BaseActivity.this,HelpActivity.class);
			startActivity(helpactivity);
			
			break;
		}

	}

}
