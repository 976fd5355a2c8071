/*
 * Runs a six-page setup guide made of a ViewPager of screenshots, one instruction line and a row
 * of round indicator buttons built in code. onCreate binds the views and the adapter, then
 * setPhoto builds the indicators and the page listener. A swipe, a Prev/Next tap or an indicator
 * tap each end in setPageIndicators, which sets the instruction text, a background color chosen by
 * the caller, the pager's current item and the white/gray indicator fills. The static
 * viewpgrpositin carries the current page between these paths.
 */
package com.zensatra.gifshare;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zensatra.adapters.ImageAdapter;

public class KeyboardSettingActivity extends BaseActivity implements View.OnClickListener {

	TextView btnprev, btnnxt;
	LinearLayout footer;
	ViewPager mViewPager;
	ImageAdapter mCustomPagerAdapter;
	static int viewpagerposition;
	/**
	 * color1 is used for even page indexes and colr2 for odd ones by the page listener and the
	 * indicator taps, so page 3 gets colr2.
	 */
	String color1 = "#75adff", colr2 = "#ff5959";
	/**
	 * The current page index, shared by every instance: setPhoto starts it at the page it shows
	 * when the screen opens, and onPageSelected keeps it in step with swipes.
	 */
	static int click, viewpgrpositin;

	TextView txtinstr;
	RelativeLayout mainrl;
	/**
	 * images and instructions are parallel: page i shows images[i] and instructions[i], so both
	 * arrays must keep the same length (six).
	 */
	int[] images = { R.drawable.s1, R.drawable.s2,
			R.drawable.s3, R.drawable.s4, R.drawable.s5,
			R.drawable.s6 };

	/**
	 * In the fifth entry a Spanned is joined to a String, which calls its toString, so only the
	 * link's text is kept and the anchor markup is lost.
	 */
	String[] instructions = {
			"- Go to Setting on menu.",
			"- Select Language and Input menu from setting",
			"- Check Stick Texting in Language and input method.",
			"- You must allow access for third-party keyboards to work.\u00a0 We do NOT collect any private or sensitive data.\nPlease see our privacy policy at\u00a0"
					+ fromHtml("<A href = \"www.gifapp.example\">www.gifapp.example</A>"),
			"- Set Stick Texting as the default input method.",
			"1. Select Stick Texting Category (with punchline or without punchline).\u00a0\n2. Preview animation by tapping on image.\u00a0\n3. Click on Share button to paste into application." };

	/**
	 * Html.fromHtml(String) is deprecated from API 24, where the flags overload is used instead,
	 * in legacy mode.
	 */
	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String html) {
		Spanned result;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		}

		else {
			result = Html.fromHtml(html);
		}

		return result;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyboard_setting_layout);
		mCustomPagerAdapter = new ImageAdapter(this, images);
		txtinstr = (TextView) findViewById(R.id.textViewinstructions);
		btnprev = (TextView) findViewById(R.id.butpre);
		btnnxt = (TextView) findViewById(R.id.butnxt);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		footer = (LinearLayout) findViewById(R.id.footer);
		mainrl = (RelativeLayout) findViewById(R.id.mainrl);

		btnprev.setOnClickListener(this);
		btnnxt.setOnClickListener(this);

		mViewPager.setAdapter(mCustomPagerAdapter);
		txtTitle.setText("Keyboard");
		// setPhoto must run after every findViewById above, because it uses footer, mViewPager,
		// txtinstr and mainrl.
		setPhoto();
	}

	@Override
	public void onClick(View view) {

		super.onClick(view);
		switch (view.getId()) {

		case R.id.butnxt:

			// Next stops at images.length - 1 (index 5 for six images) and Prev at 0, so the index
			// passed on never leaves the instructions array's range.
			if (viewpgrpositin < images.length - 1) {
				viewpgrpositin++;
				if (viewpagerposition % 2 == 0)
					setPageIndicators(viewpgrpositin, color1);
				else
					setPageIndicators(viewpgrpositin, colr2);

			}
			break;

		case R.id.butpre:

			if (viewpgrpositin > 0) {
				viewpgrpositin--;
				if (viewpagerposition % 2 == 0)
					setPageIndicators(viewpgrpositin, color1);
				else
					setPageIndicators(viewpgrpositin, colr2);

			}
			break;

		}

	}

	public void setPhoto() {

		// Emptying the footer first means a repeated call rebuilds the row instead of appending a
		// second set of buttons.
		footer.removeAllViews();
		viewpgrpositin = 0;
		for (int i = 0; i < images.length; i++) {

			LinearLayout.LayoutParams layoutParams;

			final Button pageIndicator = new Button(this);
			// Each button's id is its page index, which its click listener reads back; the third
			// button has id 2, which is even, so it picks color1.
			pageIndicator.setId(i);
			pageIndicator.setBackgroundResource(R.drawable.rounded_cell);
			// getDimension returns pixels as a float, and the int cast drops the fraction.
			layoutParams = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(
							R.dimen.page_indicator_width_height),
					(int) getResources().getDimension(
							R.dimen.page_indicator_width_height));
			layoutParams.setMargins(
					(int) getResources().getDimension(
							R.dimen.page_indicator_margin),
					(int) getResources().getDimension(
							R.dimen.page_indicator_margin),
					(int) getResources().getDimension(
							R.dimen.page_indicator_margin),
					(int) getResources().getDimension(
							R.dimen.page_indicator_margin));
			pageIndicator.setLayoutParams(layoutParams);
			pageIndicator.setGravity(Gravity.CENTER_HORIZONTAL);

			footer.addView(pageIndicator);

			// This runs on every pass while buttons are still being added; after the loop the
			// first button is white, the rest gray, and page 0 is shown with color1.
			setPageIndicators(0, color1);

			pageIndicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int hold;
					hold = pageIndicator.getId();
					if (hold % 2 == 0)
						setPageIndicators(hold, color1);
					else
						setPageIndicators(hold, colr2);

				}
			});

		}

		// Dropping earlier listeners keeps a repeated setPhoto call from stacking a second
		// listener that would run setPageIndicators twice per swipe.
		mViewPager.clearOnPageChangeListeners();
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeping the shared index in step lets Prev/Next continue from the page reached
				// by swiping.
				viewpgrpositin = position;
				if (position % 2 == 0)
					setPageIndicators(position, color1);
				else
					setPageIndicators(position, colr2);

			}
		});

	}

	public void setPageIndicators(int index, String color) {

		// index must lie in 0..5, or this throws ArrayIndexOutOfBoundsException.
		txtinstr.setText("" + instructions[index]);

		for (int i = 0; i < footer.getChildCount(); i++) {

			Button button = (Button) footer.getChildAt(i);
			// mutate gives this button a drawable of its own; buttons loaded from the same
			// resource otherwise share state, so one setColor would recolor them all. The cast
			// requires rounded_cell to inflate to a GradientDrawable.
			GradientDrawable bgShape = (GradientDrawable) button.getBackground().mutate();

			if (i == index) {

				mainrl.setBackgroundColor(Color.parseColor(color));
				// Moving to a different page fires onPageSelected, which calls back here with the
				// same index.
				mViewPager.setCurrentItem(i);
				bgShape.setColor(Color.WHITE);

			} else {
				bgShape.setColor(Color.GRAY);
			}

		}

	}

}
