/*
 * Shows a menu of links: each tap handled in onClick opens an email draft, a web page or a video,
 * and all but the store link first play a slide-up animation. shareToGMail, openBrowser and
 * playonYouTube each build an implicit Intent and hand it to the system. playonYouTube falls back
 * to openBrowser when no app takes its video scheme. initUI binds the seven text views, hides the
 * help button and makes the back button close the screen.
 */
package com.zensatra.gifshare;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zensatra.utils.AppConfig;
import com.zensatra.utils.ViewAnimationListener;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	TextView txtcontctus, txtaboutus, txtmorestcktxting, txttellfrnd,
			txtvidlinksticktxting, txtvidlinkcolgser,
			txtvidlnkgifdwnldmngr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more2);
		initUI();
	}

	public void initUI() {
		txtcontctus = (TextView) findViewById(R.id.txtcontus);
		txtaboutus = (TextView) findViewById(R.id.txtaboutus);
		txtmorestcktxting = (TextView) findViewById(R.id.txtmorstictxting);
		txttellfrnd = (TextView) findViewById(R.id.txttellfrnd);
		txtvidlinksticktxting = (TextView) findViewById(R.id.txtvw_videolink_sticktxt);
		txtvidlinkcolgser = (TextView) findViewById(R.id.txtvw_videolink_colgseries);
		txtvidlnkgifdwnldmngr = (TextView) findViewById(R.id.txtvw_videolink_gifdownloadmanger);

		txtcontctus.setOnClickListener(this);
		txtaboutus.setOnClickListener(this);
		txtmorestcktxting.setOnClickListener(this);
		txttellfrnd.setOnClickListener(this);
		txtvidlinksticktxting.setOnClickListener(this);
		txtvidlinkcolgser.setOnClickListener(this);
		txtvidlnkgifdwnldmngr.setOnClickListener(this);

		// INVISIBLE hides the help button but keeps its space in the title bar layout.
		btnHelp.setVisibility(View.INVISIBLE);

		txtTitle.setText("More Stick Texting");
		ViewAnimationListener.setLeftSlideAnimation(MoreActivity.this);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MoreActivity.this.finish();
			}
		});
	}

	public void shareToGMail(String email, String subject, String message) {
		// ACTION_SENDTO with a mailto URI lets only email apps answer; the email argument becomes
		// the recipient, and an empty string leaves it blank.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
				Uri.fromParts("mailto", email, null));
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		// The chooser has no title; request code 1 goes through the override below, which only
		// passes it on.
		startActivityForResult(Intent.createChooser(emailIntent, null), 1);
	}

	public void openBrowser(String webURL) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(webURL));
		// No exception is caught here, so if no app can open the URL, startActivity throws
		// ActivityNotFoundException to the caller.
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		startActivity(browserIntent);
	}

	public void playonYouTube(String videoId) {
		try {
			// The video-scheme Intent resolves only when an app has registered that scheme;
			// otherwise startActivity throws and the catch below opens the same video id as a web
			// page.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("vnd.youtube://" + videoId));
			startActivity(intent);
		} catch (Exception e) {
			// Any exception, not only a missing app, leads to the toast and the browser fallback.
			AppConfig mAppConfig = new AppConfig();
			mAppConfig.showToast(this,
					"YouTube Player is not installed. Redirecting to browser");
			openBrowser("https://www.youtube.com/watch?v=" + videoId);
		}

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtcontus:
			ViewAnimationListener.setUpSlideAnimation(MoreActivity.this);
			// The device model from Build.MODEL is added as a signature line under blank lines
			// left for the user's text.
			shareToGMail("support@gifapp.example",
					"Stick Texting Android",
					"\n\n\nSent from my " + android.os.Build.MODEL);
			break;
		case R.id.txtmorstictxting:
			openBrowser("https://play.google.com/store");
			break;

		case R.id.txtaboutus:
			ViewAnimationListener.setUpSlideAnimation(MoreActivity.this);
			openBrowser("http://www.gifapp.example");
			break;

		case R.id.txtvw_videolink_sticktxt:
			ViewAnimationListener.setUpSlideAnimation(MoreActivity.this);
			playonYouTube("PD5Ln5obI5U");
			break;

		case R.id.txtvw_videolink_colgseries:
			ViewAnimationListener.setUpSlideAnimation(MoreActivity.this);
			playonYouTube("awj67qqax4o");
			break;

		case R.id.txtvw_videolink_gifdownloadmanger:
			ViewAnimationListener.setUpSlideAnimation(MoreActivity.this);
			playonYouTube("QR6fq5YMC_w");
			break;

		case R.id.txttellfrnd:
			ViewAnimationListener.setUpSlideAnimation(MoreActivity.this);
			// An empty recipient leaves the address for the user to fill in, so the message can go
			// to any friend.
			shareToGMail(
					"",
					"Stick Texting",
					"Check out this cool app that I found on the Google Play Store. It is called "
							+ "Stick Texting and has fully animated stick figure "
							+ "scenes for your e-mail and text messages.\n\n"
							+ "Check it out at the Google play store\n\n"
							+ "Or click www.gifapp.example to visit their site. \n\n"
							+ "Sent from my " + android.os.Build.MODEL);
			break;

		default:
			break;
		}
	}
}
