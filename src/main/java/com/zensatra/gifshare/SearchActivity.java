package com.zensatra.gifshare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

public class SearchActivity extends BaseActivity {

	private EditText mKeywordEditField;
	private String mCategory;
	private Spinner mSpinner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);
		
		mSpinner = (Spinner)findViewById(R.id.spinner);
		populateSpinner();
		mSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		
		txtTitle.setText("Search");

		mKeywordEditField = (EditText)findViewById(R.id.keyword_edit_field);
}

protected void populateSpinner() {
	    // select an option from the spinner, then pass the name along in the result
	    // Create an ArrayAdapter using the string array and the app's spinner item layout
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
	            R.array.categories, R.layout.app_spinner_item);
	    // Specify the layout to use when the list of choices appears
	    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

	    // Apply the adapter to the spinner
	    mSpinner.setAdapter(adapter);
	}
	/**
	 * Takes a View, so it can be wired as an onClick handler from the layout. It sends the chosen
	 * category back to the caller and closes.
	 */
	public void searchByCategory(View view) {
		Intent returnIntent = new Intent();
		// Stays null until the spinner reports a selection.
		returnIntent.putExtra("result",mCategory);
		// "109" tells the caller the result is a category name; "108" means a keyword search.
		returnIntent.putExtra("categoryID","109"); // category ID (108 category is search bar)
		setResult(RESULT_OK,returnIntent);
		finish();
	}

	/**
	 * Sends the typed text, which may be empty, back as the search result and closes.
	 */
	public void searchByKeyword(View view) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result",mKeywordEditField.getText().toString());
		returnIntent.putExtra("categoryID","108"); // category ID of keyword search is 108
		setResult(RESULT_OK,returnIntent);
		finish();
	}

	/**
	 * Remembers the selected category's display text for searchByCategory.
	 */
	public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
	  
	  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		  
		mCategory = parent.getItemAtPosition(position).toString();
	  }

	  public void onNothingSelected(AdapterView<?> parent) {
	    // Do nothing.
	  }
	}
} //class
