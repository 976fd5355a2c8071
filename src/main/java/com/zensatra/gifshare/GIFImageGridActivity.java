/*
 * Shows a grid of GIF images for the category held in preferences and shares the selected image
 * through messaging, WhatsApp, Messenger or a general chooser, or opens a search screen. The grid
 * is queried from DBhandler on a worker thread in loadimages and bound on the UI thread in
 * addGridData. Before any share, writeImage copies the GIF from assets into the app's external
 * pictures folder and waits for the copy. Then a share method marks the image recent and, when ads
 * are on, sets a flag so onResume shows an interstitial. State is shared through static
 * ZensaTra_Const fields: the selection glbImgDetails, the saved grid state, and the first-load
 * flag.
 */
package com.zensatra.gifshare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Telephony;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zensatra.adapters.CustomImageGrid;
import com.zensatra.dbmanager.DBhandler;
import com.zensatra.utils.AppConfig;
import com.zensatra.utils.Image_Details;
import com.zensatra.utils.ZensaTra_Const;
import com.zensatra.utils.ViewAnimationListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Registered as the animation listener of leftanim and rightanim, so their ends reach
 * onAnimationEnd, and as the click listener of the five toolbar icons bound in InitUI.
 */
public class GIFImageGridActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener {
    TextView tvnocontent, txtinstr1, txtinsrt2;
    ImageView imgmms, imgmail, imgmsnger, imgshare_allmedia, imgsearch;
    GridView gridimagesVW;
    CustomImageGrid adapter;
    ArrayList<Image_Details> imagelists;
    Animation leftanim, rightanim;
    String mCategoryID;
    /**
     * oncreate stays 0 until the first onResume sets it to 1, so the flip animation runs only on
     * later resumes; onAnimationEnd checks longClick together with the category.
     */
    int oncreate = 0, longClick = 0;
    private Animation animSlideUp;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Set by each share path when ads are enabled, then read and cleared by onResume, so at most
     * one interstitial load follows each share.
     */
    private boolean isFullScreenAds = false;
    /**
     * Null means no usable external folder; onClick and copyFileAssets test it before building any
     * file path.
     */
    private File mediaStorageDir;
    /**
     * Passed to getCategoryData as the keyword filter; null means no filter. search() resets it,
     * and onActivityResult fills it from the search result.
     */
    private String[] mKeywords = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        // Clears any earlier selection, so onClick refuses the share buttons until an image is
        // selected again.
        ZensaTra_Const.glbImgDetails = null;

        // checks flag to ads enabling
        SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        // A missing key reads as false, so ads stay off unless the preference was written as true.
        boolean mShouldShowAds = preferences.getBoolean("should_show_ads", false);
        if (mShouldShowAds) {
            // init banner ads
            initAds();
        }
        mCategoryID = AppConfig.getCategoryPreferences(getApplicationContext());
        InitUI();
        // Both slide-out animations below report their end to onAnimationEnd through this
        // activity.
        ViewAnimationListener.setLeftSlideAnimation(this);
        leftanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_out_left);
        leftanim.setAnimationListener(this);
        rightanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_out_right);
        rightanim.setAnimationListener(this);
    }

    /**
     * Resolves the storage folder before binding the views, because onClick decides from
     * mediaStorageDir alone whether any share may run.
     */
    public void InitUI() {

        /*
         * Get the directory for the app's private pictures directory.
         */
        mediaStorageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if (mediaStorageDir == null) {
            // Failed to get an external storage directory. display a toast letting the user know
            new AppConfig().showToast(this, "This app needs external storage to run.");
        } else { // check for directory existence
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    // Print an error message if the directory can't be created
                    new AppConfig().showToast(this, "Cannot create external media directory.");
                    // Reset to null when the folder cannot be made, so later code treats this the
                    // same as having no storage.
                    mediaStorageDir = null;
                }
            }
        }

        tvnocontent = (TextView) findViewById(R.id.txtnocontent);
        gridimagesVW = (GridView) findViewById(R.id.gridimages);
        txtinstr1 = (TextView) findViewById(R.id.txtviw_insrtruct1);
        txtinsrt2 = (TextView) findViewById(R.id.txtviw_insrtruct2);

        imgmms = (ImageView) findViewById(R.id.imgvwmms);
        imgmail = (ImageView) findViewById(R.id.imgvwmail);
        imgmsnger = (ImageView) findViewById(R.id.imgvwmessnger);
        imgshare_allmedia = (ImageView) findViewById(R.id.imgviewallmedia);
        imgsearch = (ImageView) findViewById(R.id.imgvwsearch);
        imgmms.setOnClickListener(this);
        imgmail.setOnClickListener(this);
        imgmsnger.setOnClickListener(this);
        imgshare_allmedia.setOnClickListener(this);
        imgsearch.setOnClickListener(this);
    }

    /**
     * initialize ads
     */
    public void initAds() {
        // Runs only when the ads flag was true in onCreate; otherwise mAdView stays null, which is
        // why onPause, onResume and onDestroy check it for null.
        mAdView = (AdView) findViewById(R.id.adView);
        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {

            // Keeps the banner hidden until an ad has loaded, then shows it and slides the parent
            // layout up with animSlideUp.
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                LinearLayout layout = (LinearLayout) findViewById(R.id.linear_layout_parent);
                layout.startAnimation(animSlideUp);

                super.onAdLoaded();
            }

        });

        // initialization of ads
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is only created and configured here; it is loaded in fullScreenAds,
        // which therefore needs initAds to have run first.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
    }

    /*
     * show fullscreen ads
     */
    public void fullScreenAds() {
        // Each call builds a fresh request, and the listener set below shows the ad as soon as it
        // has loaded.
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
    }

    /**
     * Writes three parallel lists, matched by index, to tblGIFs through SetFavouriteImage: the
     * selected image's ID, Is_Recent as 1, and the current time in milliseconds. For example, ID
     * 42 gives values "42", "1" and the timestamp. The in-memory selection is flagged recent only
     * when the call returns 1. It dereferences glbImgDetails, so a selection must exist.
     */
    public void setIsRecent() {
        Calendar cal = Calendar.getInstance();
        ArrayList<String> column = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        column.add("ID");
        column.add("Is_Recent");
        column.add("recent_datetime");

        values.add("" + ZensaTra_Const.glbImgDetails.getImage_ID());
        values.add("" + 1);
        values.add("" + cal.getTimeInMillis());
        long ins = -1;
        DBhandler db_hdl = new DBhandler();
        ins = db_hdl.SetFavouriteImage(GIFImageGridActivity.this, "tblGIFs", column, values);
        if (ins == 1) {
            ZensaTra_Const.glbImgDetails.setIs_Recent(1);
        }
    }

    /**
     * image_name is the asset path, while the output name comes from the selection's untrimmed
     * image name plus ".gif". Any IOException, such as a missing asset, is only logged, so no file
     * is created for that name.
     */
    private void copyFileAssets(String image_name) {
        AssetManager assetManager = getAssets();

        try {
            if (mediaStorageDir == null) {
                return;
            }
            try (InputStream in = assetManager.open(image_name)) {

                // This path must match the one onClick builds for the share calls, or the share
                // would point to a different file.
                File outFile = new File(mediaStorageDir.getAbsolutePath(), ZensaTra_Const.glbImgDetails.getImage_Name() + ".gif");
                // An existing file with this name is reused and never overwritten, so a file is
                // copied from assets only once per image name. The copy is written to a ".part"
                // file and renamed only when complete, so a failed copy never stands under the name.
                if (!outFile.exists()) {
                    File partFile = new File(outFile.getPath() + ".part");
                    try (OutputStream out = new FileOutputStream(partFile)) {
                        copyFile(in, out);
                    }
                    partFile.renameTo(outFile);
                }
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: ", e);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count actually read so
     * the last partial chunk is not padded. Both streams are closed by the caller's
     * try-with-resources.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Shared error dialog used by the share methods' catch blocks; the title is always "Interface
     * Error", and only the message varies.
     */
    public void showAlertDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GIFImageGridActivity.this);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle("Interface Error");
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setNegativeButton("Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Marks the image recent before sending, whether or not the send succeeds. On KitKat and later
     * it sends a content URI from the "com.zensatra.provider" FileProvider, aimed at the default
     * SMS app. On older versions it prefers com.android.mms, and otherwise uses whichever app
     * handles "smsto:" through sendMMS. Any exception, such as no matching activity, shows the
     * messaging dialog.
     */
    private void sendSMSNew(File imageFile) {
        setIsRecent();
        // checks flag to ads enabling
        SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        boolean mShouldShowAds = preferences.getBoolean("should_show_ads", false);
        if (mShouldShowAds) {
            isFullScreenAds = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // getUriForFile throws IllegalArgumentException when the file is not under a path
                // the provider is configured to share; the catch below turns that into the dialog.
                Uri uri = FileProvider.getUriForFile(GIFImageGridActivity.this, "com.zensatra.provider", imageFile);
                String myPackageName = Telephony.Sms.getDefaultSmsPackage(this);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/gif");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra("sms_body", "");
                // target the default SMS app when there is one
                if (myPackageName != null) {
                    intent.setPackage(myPackageName);
                }
                startActivity(intent);
            } catch (Exception ex) {
                showAlertDialog("Messaging service not available on this device.");
            }
        } else {
            try {
                if (ZensaTra_Const.glbImgDetails != null) {
                    if (isPackageExisted("com.android.mms")) {
                        sendMMS("com.android.mms", imageFile);
                    } else {
                        Intent i = new Intent(Intent.ACTION_SENDTO);
                        i.setData(Uri.parse("smsto:"));
                        if (i.resolveActivity(getPackageManager()) != null) {
                            // When no app handles "smsto:", resolveActivity returns null and
                            // nothing is sent, with no message to the user.
                            sendMMS(i.resolveActivity(getPackageManager()).getPackageName(), imageFile);
                        }
                    }
                } else {
                    new AppConfig().showToast(getApplicationContext(), "Please select image to share");
                }

            } catch (Exception ex) {
                showAlertDialog("Messaging service not available on this device.");
            }
        }
    }

    /**
     * Scans every installed application and compares package names exactly; it returns true at the
     * first match.
     */
    public boolean isPackageExisted(String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;

        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    public void sendMMS(String mAppName, final File imageFile) {
        Intent tempSMSIntent = new Intent(Intent.ACTION_SEND);
        tempSMSIntent.setPackage(mAppName);
        tempSMSIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        tempSMSIntent.putExtra("sms_body", "");

        tempSMSIntent.setType("image/gif");
        tempSMSIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        // checks flag to ads enabling
        SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        boolean mShouldShowAds = preferences.getBoolean("should_show_ads", false);
        if (mShouldShowAds) {
            isFullScreenAds = true;
        }
        startActivity(Intent.createChooser(tempSMSIntent, ""));
    }

    /**
     * Does nothing when no image is selected; onClick has already checked that before calling. The
     * first setType("text/plain") is replaced by "image/gif" before the intent starts, so
     * image/gif is the type actually sent.
     */
    public void shareWhatsApp(File imageFile) {
        try {
            if (ZensaTra_Const.glbImgDetails != null) {

                setIsRecent(); // sets image as Recent

                // checks flag to ads enabling
                SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
                boolean mShouldShowAds = preferences.getBoolean("should_show_ads", false);
                if (mShouldShowAds) {
                    isFullScreenAds = true;
                }

                Uri uri = FileProvider.getUriForFile(GIFImageGridActivity.this, "com.zensatra.provider", imageFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // Restricting to the WhatsApp package makes startActivity throw when it is not
                // installed, which leads to the WhatsApp dialog below.
                shareIntent.setPackage("com.whatsapp");
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

                shareIntent.setType("image/gif");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(shareIntent);

            }
        } catch (Exception ex) {
            showAlertDialog("WhatsApp not available on this device.");
        }
    }

    /**
     * Finds email apps first through ACTION_SEND with a mailto URI, and falls back to
     * ACTION_SEND_MULTIPLE with type message/rfc822 when none match. With exactly one app it sends
     * directly; otherwise it uses an app marked default. With no default it lists the app labels
     * in a dialog, and the chosen one is passed to sendEmailUsingSelectedEmailApp. Errors are only
     * logged.
     */
    public void sendEmail(final Context p_context, final String p_subject, final String p_body, final File p_attachments) {
        try {
            // Prepare the list of apps that can handle "send email" intent so that we can
            // present a list of apps for user to choose from.
            final PackageManager pm = p_context.getPackageManager();
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The address only shapes the query; the intent sent later sets EXTRA_EMAIL to an
            // empty string and never carries it.
            emailIntent.setData(Uri.parse("mailto:some@emaildomain.com")); // Use a non-existent non-null email to find an app
            List<ResolveInfo> foundActivities = pm.queryIntentActivities(emailIntent, 0);

            // If no apps found, use an even more general intent.
            if ((foundActivities == null) || (foundActivities.size() == 0)) {
                final Intent genericIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                genericIntent.setType("message/rfc822");
                foundActivities = pm.queryIntentActivities(genericIntent, 0);
            }
            final List<ResolveInfo> emailActivitiesForDialog = foundActivities;

            // Determine whether to show our own chooser or fire a default intent directly.
            if (emailActivitiesForDialog != null) {
                // If there's only one app, send the email using that app. Otherwise use
                // the default app if there is one, or let the user pick from a list.
                ResolveInfo resolveInfoToUse = null;
                if (emailActivitiesForDialog.size() == 1) {
                    resolveInfoToUse = emailActivitiesForDialog.get(0);

                } else {
                    resolveInfoToUse = null;
                    // If there are multiple email apps available, we look if any of these apps
                    // is the default app so that a random app from the list isn't chosen.
                    for (final ResolveInfo resolveInfo : emailActivitiesForDialog) {
                        // The loop does not break, so if several apps are marked default, the last
                        // one in the list is used.
                        if (resolveInfo.isDefault) {
                            resolveInfoToUse = resolveInfo;
                        }
                    }
                }

                if (resolveInfoToUse != null) {
                    sendEmailUsingSelectedEmailApp(p_context, p_subject, p_body, p_attachments, resolveInfoToUse);

                } else {
                    // Throw a dialog with app chooser.
                    final String[] appNames = new String[emailActivitiesForDialog.size()];
                    for (int i = 0; i < emailActivitiesForDialog.size(); i++) {
                        final ResolveInfo resolveInfo = emailActivitiesForDialog.get(i);
                        final String appLabel = resolveInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
                        appNames[i] = appLabel;
                    }

                    final AlertDialog.Builder builder = new AlertDialog.Builder(p_context);
                    builder.setTitle("Select Email Account to share");
                    builder.setItems(appNames, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int item) {
                            sendEmailUsingSelectedEmailApp(p_context, p_subject, p_body, p_attachments, emailActivitiesForDialog.get(item));
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }

            } else {
                // Just fire the intent and let android figure out what to do.
                sendEmailUsingSelectedEmailApp(p_context, p_subject, p_body, p_attachments, null);
            }
        } catch (Exception e1) {
            Log.e("", "Can't send email", e1);
        }
    }

    /**
     * Uses ACTION_SEND_MULTIPLE, so the single attachment is wrapped in an ArrayList of
     * FileProvider URIs. A null subject or body becomes an empty string. With a ResolveInfo the
     * intent names that exact activity; with null it goes through a chooser titled "Select Email
     * app". Both paths set the ads flag before starting.
     */
    protected void sendEmailUsingSelectedEmailApp(final Context p_context, final String p_subject, final String p_body, final File p_attachments, final ResolveInfo p_resolveInforToUse) {
        try {
            final Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, "");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, (p_subject == null) ? "" : p_subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, (p_body == null) ? "" : p_body);

            final ArrayList<Uri> emailAttachments = new ArrayList<Uri>();

            emailAttachments.add(FileProvider.getUriForFile(GIFImageGridActivity.this, "com.zensatra.provider", p_attachments));

            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, emailAttachments);

            if (p_resolveInforToUse != null) {
                Log.d("", "Sending email using " + p_resolveInforToUse);
                sendIntent.setComponent(new ComponentName(p_resolveInforToUse.activityInfo.packageName,
                        p_resolveInforToUse.activityInfo.name));
                // checks flag to ads enabling
                SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
                boolean mShouldShowAds = preferences.getBoolean("should_show_ads", false);
                if (mShouldShowAds) {
                    isFullScreenAds = true;
                }
                p_context.startActivity(sendIntent);
            } else {
                // checks flag to ads enabling
                SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
                boolean mShouldShowAds = preferences.getBoolean("should_show_ads", false);
                if (mShouldShowAds) {
                    isFullScreenAds = true;
                }
                p_context.startActivity(Intent.createChooser(sendIntent, "Select Email app"));
            }
        } catch (Exception e1) {
            Log.e("", "Error sending email", e1);
        }
    }

    public void shareOnFBMessenger(File imageFile) {
        try {
            if (ZensaTra_Const.glbImgDetails != null) {
                setIsRecent(); // sets image as Recent

                Intent i = new Intent(android.content.Intent.ACTION_SEND);

                i.setPackage("com.facebook.orca");
                i.putExtra("sms_body", "");
                i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                i.setType("image/gif");
                // checks flag to ads enabling
                SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
                boolean mShouldShowAds = preferences.getBoolean("should_show_ads", false);
                if (mShouldShowAds) {
                    isFullScreenAds = true;
                }
                startActivity(i);
            } else {
                new AppConfig().showToast(getApplicationContext(), "Please select image to share");
            }
        } catch (Exception ex) {
            showAlertDialog("Facebook Messenger service not available on this device.");
            ex.printStackTrace();
        }
    }

    /**
     * Offers every app that handles image/gif through a chooser titled "Send", attaching the
     * FileProvider URI of the copied file.
     */
    public void shareOnAllMedia(File imageFile) {
        try {
            if (ZensaTra_Const.glbImgDetails != null) {
                setIsRecent(); // sets image as Recent
                // checks flag to ads enabling
                SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
                boolean mShouldShowAds = preferences.getBoolean("should_show_ads", false);
                if (mShouldShowAds) {
                    isFullScreenAds = true;
                }

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GIFImageGridActivity.this, "com.zensatra.provider", imageFile));
                share.setType("image/gif");
                startActivity(Intent.createChooser(share, "Send"));
            } else {
                new AppConfig().showToast(getApplicationContext(), "Please select image to share");
            }
        } catch (Exception ex) {
            showAlertDialog("Messaging service not available on this device.");
        }
    }

    /**
     * Builds one explicit ACTION_SEND intent for each image/gif handler whose package name does
     * not contain "sticktextingnew". Each intent carries the same FileProvider URI, and read
     * access to it is granted to that package directly. The result is empty when no app handles
     * the type.
     */
    public List<Intent> getFilteredIntents(File outputFile) {
        List<Intent> intentList = new ArrayList<Intent>();
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setType("image/gif");
        final PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(i, 0);
        if (!resInfo.isEmpty()) {
            System.out.println("Have package");
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (!packageName.contains("sticktextingnew")) {

                    Intent share = new Intent();

                    share.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("image/gif");
                    Uri uri = FileProvider.getUriForFile(GIFImageGridActivity.this, "com.zensatra.provider", outputFile);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setPackage(packageName);
                    getApplicationContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentList.add(share);
                }
            }
            if (!intentList.isEmpty()) {
            }
        }
        return intentList;

    }

    /**
     * Must run on the UI thread, and loadimages posts it there. A non-empty list gets a new
     * adapter and the grid position saved in ZensaTra_Const.state by onPause. An empty or null
     * list still gets an adapter over an empty list, so old items are cleared, and the no-content
     * text is shown below the top bar.
     */
    public void addGridData() {
        try {
            if (imagelists != null && imagelists.size() > 0) {
                adapter = new CustomImageGrid(GIFImageGridActivity.this, imagelists, txtinstr1, mCategoryID);
                gridimagesVW.setAdapter(adapter);
                if (ZensaTra_Const.state != null) {
                    Log.d("==", "trying to restore listview state..");
                    gridimagesVW.onRestoreInstanceState(ZensaTra_Const.state);
                }
                tvnocontent.setVisibility(View.GONE);

            } else {
                if (imagelists == null) {
                    imagelists = new ArrayList<Image_Details>();
                }
                adapter = new CustomImageGrid(GIFImageGridActivity.this, imagelists, txtinstr1, mCategoryID);
                gridimagesVW.setAdapter(adapter);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // getDimension returns pixels as a float, and the cast drops the fraction; for
                // example, 56.7 becomes a 56-pixel top margin.
                lp.setMargins(0, (int) this.getResources().getDimension(R.dimen.activity_imagegrid_screen_topbar_height), 0, 0);
                tvnocontent.setLayoutParams(lp);
                tvnocontent.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int m_itemClickedId = v.getId();
        // The storage check comes first, so without a folder every button, search included, only
        // shows the storage toast.
        if (mediaStorageDir == null) {
            // Failed to get an external storage directory. display a toast letting the user know
            new AppConfig().showToast(GIFImageGridActivity.this, "This app needs external storage to run.");
        } else {
            // Search needs no selection; every other button needs glbImgDetails to be set.
            if (ZensaTra_Const.glbImgDetails != null || m_itemClickedId == R.id.imgvwsearch) {
                switch (m_itemClickedId) {
                    case R.id.imgvwmms:
                        // writeImage blocks until the asset copy finishes, so the file passed to
                        // the share method already exists when the share starts, unless the copy
                        // failed.
                        writeImage();
                        sendSMSNew(new File(mediaStorageDir.getAbsolutePath(), ZensaTra_Const.glbImgDetails.getImage_Name() + ".gif"));
                        break;

                    case R.id.imgvwmail:
                        writeImage();
                        // The imgvwmail button shares through WhatsApp.
                        shareWhatsApp(new File(mediaStorageDir.getAbsolutePath(), ZensaTra_Const.glbImgDetails.getImage_Name() + ".gif"));
                        break;
                    case R.id.imgvwmessnger:
                        writeImage();
                        shareOnFBMessenger(new File(mediaStorageDir.getAbsolutePath(), ZensaTra_Const.glbImgDetails.getImage_Name() + ".gif"));
                        break;
                    case R.id.imgviewallmedia:
                        writeImage();
                        shareOnAllMedia(new File(mediaStorageDir.getAbsolutePath(), ZensaTra_Const.glbImgDetails.getImage_Name() + ".gif"));
                        break;
                    case R.id.imgvwsearch:
                        search();
                }
            } else {
                // The search button never reaches this branch, because the condition above admits
                // it even without a selection.
                switch (m_itemClickedId) {
                    case R.id.imgvwmms:
                    case R.id.imgvwmail:
                    case R.id.imgvwmessnger:
                    case R.id.imgviewallmedia:
                        new AppConfig().showToast(GIFImageGridActivity.this, "Please select image to share");
                        break;
                }
            }
        }
    }

    /**
     * Keywords are cleared before the search screen opens; request code 1 is the value
     * onActivityResult checks.
     */
    public void search() {
        mKeywords = null;
        Intent intent = new Intent(this, SearchActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled search or a null data intent leaves the grid unchanged and mKeywords null.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                mCategoryID = data.getStringExtra("categoryID");

                String keywords = data.getStringExtra("result");
                // Normalizes the search text into lowercase words split on single spaces. For
                // example, "Cat,,Dog ,  Fun" becomes "Cat Dog    Fun" after the comma step, then
                // "Cat Dog Fun" after trimming and collapsing spaces, and finally the array
                // ["cat", "dog", "fun"].
                keywords = keywords.replaceAll(",+", " ");
                keywords = keywords.trim().replaceAll(" +", " ");
                keywords = keywords.toLowerCase();

                mKeywords = keywords.split(" ");

                SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Stores the returned category under "catagory_id" before reloading; loadimages
                // reads the mCategoryID field set just above.
                editor.putString("catagory_id", mCategoryID);
                editor.apply();

                loadimages();
            }
        }
    }

    /**
     * Runs ImageWriter on the thread pool and blocks the calling thread on get() until the copy
     * ends. For an image named " Dance ", the asset read is "images/Dance.gif", but the file
     * written is " Dance .gif" in mediaStorageDir. Interruption or an execution failure is only
     * logged.
     */
    private void writeImage() {
        ImageWriter imageWriter = new ImageWriter();
        // The asset path is built from the trimmed image name under "images/", while the output
        // file uses the untrimmed name. The share that follows sends the file, so this waits for
        // the copy to finish.
        try {
            imageWriter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "images/" + ZensaTra_Const.glbImgDetails.getImage_Name().trim() + ".gif").get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e("tag", "Failed to copy asset file: ", e);
        }
    }

    @Override
    protected void onPause() {

        // checks flag to ads enabling
        SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        boolean mShouldShowAds = preferences.getBoolean("should_show_ads", false);
        if (mShouldShowAds) {
            if (mAdView != null) {
                mAdView.pause();
            }
        }
        super.onPause();
        // Saves the grid's scroll state to the static field, so the next addGridData can restore
        // the position even in a new instance of this activity.
        ZensaTra_Const.state = gridimagesVW.onSaveInstanceState();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // checks flag to ads enabling
        SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        boolean mShouldShowAds = preferences.getBoolean("should_show_ads", false);
        if (mShouldShowAds) {
            if (mAdView != null) {
                mAdView.resume();
            }
        }
        try {
            // The first resume right after creation only sets the flag; every later resume plays
            // the flip animation.
            if (oncreate == 1) {
                ViewAnimationListener.setFlipSlideAnimation(GIFImageGridActivity.this);
            } else {
                oncreate = 1;
            }
            mCategoryID = AppConfig.getCategoryPreferences(getApplicationContext());
            // Each known category sets its own title; only favourites ("101") shows the second
            // instruction. Search results "108" and "109" share one title, and any other value
            // leaves the title as it was.
            switch (mCategoryID) {
                case "101":
                    txtTitle.setText(getResources().getString(R.string.listitm_favorite));
                    txtinsrt2.setVisibility(View.VISIBLE);
                    break;

                case "102":
                    txtTitle.setText(getResources().getString(R.string.listitm_recents));
                    txtinsrt2.setVisibility(View.GONE);
                    break;

                case "103":
                    txtTitle.setText(getResources().getString(R.string.listitm_withpunch));
                    txtinsrt2.setVisibility(View.GONE);
                    break;

                case "104":
                    txtTitle.setText(getResources().getString(R.string.listitm_withoutpunch));
                    txtinsrt2.setVisibility(View.GONE);
                    break;

                case "105":
                    txtTitle.setText(getResources().getString(R.string.listitm_New));
                    txtinsrt2.setVisibility(View.GONE);
                    break;

                case "108":
                case "109":
                    txtTitle.setText(getResources().getString(R.string.listitm_search_results));
                    txtinsrt2.setVisibility(View.GONE);
                    break;
            }
        } catch (NullPointerException ex) {
            Log.d("GIFImageGridActivity", ex.toString());
        }
        // The static flag is set to 1 before loading, so later resumes do not reload the grid
        // until something resets it to 0.
        if (ZensaTra_Const.loadgridonstart == 0) {
            ZensaTra_Const.loadgridonstart = 1;
            loadimages();
        }

        // checks flag to show fullscreen ads.
        SharedPreferences preferencesAds = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        boolean mShouldShowAds1 = preferencesAds.getBoolean("should_show_ads", false);
        if (mShouldShowAds1) {
            // Consumes the flag set by a share, so returning from a shared app triggers one
            // interstitial load, and the flag is cleared so the next resume does not repeat it.
            if (isFullScreenAds) {
                fullScreenAds();
                isFullScreenAds = false;
            }
        }
    }

    @Override
    protected void onDestroy() {

        // checks ads flag.
        SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        boolean mShouldShowAds = preferences.getBoolean("should_show_ads", false);

        // The banner is destroyed only when the ads flag is true, matching onCreate, where initAds
        // runs only under that flag.
        if (mShouldShowAds) {
            isFullScreenAds = false;
            if (mAdView != null) {
                mAdView.removeAllViews();
                mAdView.destroy();
            }
        }
        super.onDestroy();
    }

    /**
     * Runs on the worker thread started by loadimages. It parses mCategoryID as an integer
     * category and passes mKeywords, possibly null, as the filter. It stores the result in
     * imagelists and returns it.
     */
    public ArrayList<Image_Details> getGridData() {
        DBhandler db_hdl = new DBhandler();
        imagelists = db_hdl.getCategoryData(GIFImageGridActivity.this, Integer.parseInt(mCategoryID), mKeywords);

        return imagelists;
    }

    /**
     * Called when leftanim or rightanim ends. The instruction text is swapped to
     * copy_instruction_text2 and slid in from the left, unless longClick is 1 and the category is
     * favourites.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // the instruction text is not replaced after a long click in the favorites category
        if (longClick != 1 || !mCategoryID.equals("101")) {
            txtinstr1.setVisibility(View.INVISIBLE);
            txtinstr1.setText(getResources().getString(R.string.copy_instruction_text2));
            txtinstr1.setVisibility(View.VISIBLE);

            Animation anim_slide_in_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_left);
            txtinstr1.startAnimation(anim_slide_in_left);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Shows a modal spinner that cannot be cancelled, queries the database on a new thread, then
     * posts back to build the grid and close the spinner. Because the Handler is created here, it
     * posts to the thread that called loadimages; callers in this file run it from onResume and
     * onActivityResult.
     */
    public void loadimages() {

        final Handler handler = new Handler();
        final ProgressDialog dialog = new ProgressDialog(GIFImageGridActivity.this);
        dialog.setCancelable(false);
        dialog.setMessage("Loading... please wait");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // imagelists is assigned on the worker thread, and addGridData reads it only after
                // the post, so the list is complete before binding.
                imagelists = getGridData();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addGridData();
                        dialog.dismiss();
                    }
                });
            }
        }).start();

    }

    /**
     * Wraps copyFileAssets so writeImage can run the copy on an executor thread and wait for it.
     * The result is always null, and onPostExecute adds nothing beyond the superclass call.
     */
    private class ImageWriter extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            copyFileAssets(params[0]);
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
