/*
 * Home screen listing seven categories with IDs 101 to 107. Tapping one stores its ID in the
 * "MyPreferences" file under "catagory_id", resets shared browsing state in ZensaTra_Const and
 * opens the GIF grid, keyboard settings or the More screen. A banner ad loads only when the
 * "should_show_ads" preference is true. Otherwise mAdView stays null, which is why each lifecycle
 * method checks it.
 */
package com.zensatra.gifshare;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zensatra.adapters.CategoryAdapter;
import com.zensatra.utils.CategoryDetails;
import com.zensatra.utils.ZensaTra_Const;
import com.zensatra.utils.ViewAnimationListener;

import java.util.ArrayList;

public class CategoryActivity extends BaseActivity {
	ListView mCategoryListView;
	ArrayList<CategoryDetails> mCategoryItems;
	private AdView mAdView;
	private SharedPreferences mSharedPreferences;

	/**
	 * Stays 0 until the first onResume and is then 1, so the slide animation plays only when
	 * returning to this screen.
	 */
	int mDirection = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		// init mSharedPreferences
		mSharedPreferences = getSharedPreferences("MyPreferences",
				MODE_PRIVATE);

		// Do ads op;
		boolean shouldshowAds = mSharedPreferences.getBoolean(
				"should_show_ads", false);

		// A missing preference counts as false, so no ad is requested.
		if (shouldshowAds)
			initAds();

		InitUI();

	}

	public void InitUI() {
		mCategoryListView = (ListView) findViewById(R.id.categoryListView);
		// This screen shows no back or help button; INVISIBLE hides them but keeps their layout
		// space.
		btnBack.setVisibility(View.INVISIBLE);
		btnHelp.setVisibility(View.INVISIBLE);
		txtTitle.setText(R.string.app_name);

		CategoryListManage();

		mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// These static fields are shared with other screens, so they are reset here before
				// each navigation.
				ZensaTra_Const.state=null;
				ZensaTra_Const.loaditemindx = 0;

				Intent mCategoryGIFSelectionActivity = null;

				// check for preferences
				SharedPreferences.Editor mSharedEditor = mSharedPreferences
						.edit();

				// Do not allow any screen related operations, until next screen
				// is loaded
				mCategoryListView.setClickable(false);

				// Navigate to next activity based on item selected
				int nCategoryID = mCategoryItems.get(position).getCategoryID();

				String strCatergoryID = Integer.toString(nCategoryID);

				// IDs 101 to 105, 108 and 109 open the grid, 106 opens keyboard settings and 107
				// the More screen; for example, tapping More stores "107" and starts MoreActivity.
				if (nCategoryID > 105
						&& nCategoryID != 108
						&& nCategoryID != 109) {
					if (nCategoryID == 107) {
						mSharedEditor.putString("catagory_id",
								strCatergoryID);
						mCategoryGIFSelectionActivity = new Intent(
								CategoryActivity.this, MoreActivity.class);

					} else if (nCategoryID == 106) {
						mSharedEditor.putString("catagory_id",
								strCatergoryID);
						mCategoryGIFSelectionActivity = new Intent(
								CategoryActivity.this,
								KeyboardSettingActivity.class);

					}
				} else {
					ZensaTra_Const.loadgridonstart = 0;
					mSharedEditor.putString("catagory_id",
							strCatergoryID);
					mCategoryGIFSelectionActivity = new Intent(
							CategoryActivity.this, GIFImageGridActivity.class);

				}

				// commit writes synchronously, so the stored ID is saved before the next activity
				// starts.
				mSharedEditor.commit();
				startActivity(mCategoryGIFSelectionActivity);
			}
		});

	}

	/**
	 * Sends a default ad request; the banner is made visible from onAdLoaded, so it appears only
	 * after an ad arrives.
	 */
	public void initAds() {
		mAdView = (AdView) findViewById(R.id.adView_category);
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder()
		.build();

		mAdView.loadAd(adRequest);
		// Show the banner once an ad has loaded
		mAdView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				mAdView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mAdView != null)
			mAdView.resume();

		// Re-enables the taps that the item click disabled before leaving this screen.
		mCategoryListView.setClickable(true);

		// Check the direction and play animation..
		if (mDirection == 1)
			ViewAnimationListener.setRightSlideAnimation(this);
		else
			mDirection = 1;

		// Resets the shared selection fields each time this screen returns to the front.
		ZensaTra_Const.selectedimgpos = -1;
		ZensaTra_Const.SelectedimgID = 0;
	}

	@Override
	protected void onPause() {

		// The ad is paused before the activity pauses, and removed and destroyed in onDestroy
		// before super runs.
		if (mAdView != null)
			mAdView.pause();

		super.onPause();
	}

	@Override
	protected void onDestroy() {

		if (mAdView != null) {
			mAdView.removeAllViews();
			mAdView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Builds a new list on each call, so entries are never duplicated.
	 */
	public void CategoryListManage() {
		mCategoryItems = new ArrayList<CategoryDetails>();

		addcategories();

		CategoryAdapter catadaptr = new CategoryAdapter(this, mCategoryItems);
		mCategoryListView.setAdapter(catadaptr);

	}

	/**
	 * List order follows insertion order; each entry pairs an ID used by the click handler with
	 * title and description strings.
	 */
	public void addcategories() {
		// Add favourite item...
		CategoryDetails catdetail = new CategoryDetails(
				CategoryActivity.this, 101,
				getResources().getString(R.string.listitm_favorite),
				getResources().getString(R.string.listitm_favorites_text),
				"favorite");
		mCategoryItems.add(catdetail);

		// Add recent item...
		catdetail = new CategoryDetails(CategoryActivity.this,
				102, getResources()
						.getString(R.string.listitm_recents), getResources()
						.getString(R.string.listitm_recent_text), "recent");
		mCategoryItems.add(catdetail);

		// Add "with punchline" item....
		catdetail = new CategoryDetails(CategoryActivity.this,
				103, getResources()
						.getString(R.string.listitm_withpunch),
				getResources().getString(R.string.listitm_with_punch_text),
				"withpunch");
		mCategoryItems.add(catdetail);

		// Add "Without punch line" item....
		catdetail = new CategoryDetails(CategoryActivity.this,
				104, getResources()
						.getString(R.string.listitm_withoutpunch),
				getResources()
						.getString(R.string.listitm_without_punch_text),
				"withoutpunch");
		mCategoryItems.add(catdetail);

		// Add "New " item....
		catdetail = new CategoryDetails(CategoryActivity.this,
				105, getResources().getString(
						R.string.listitm_New), getResources().getString(
						R.string.listitm_New_text), "new1");
		mCategoryItems.add(catdetail);

		// Add "Keyboard " item....
		catdetail = new CategoryDetails(CategoryActivity.this,
				106, getResources()
						.getString(R.string.listitm_keyboard), getResources()
						.getString(R.string.listitm_keyboard_text),
						"keyboard_cat");
		mCategoryItems.add(catdetail);

		// Add "More " item....
		catdetail = new CategoryDetails(CategoryActivity.this,
				107, getResources()
						.getString(R.string.listitm_more), getResources()
						.getString(R.string.listitm_more_text), "more");
		mCategoryItems.add(catdetail);

	}

}
