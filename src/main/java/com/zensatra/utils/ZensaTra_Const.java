/*
 * Shared static state and constants: preference file and key names, purchase request codes, the
 * database version and current file name, and grid and selection positions, plus a dp-to-pixel
 * converter.
 */
package com.zensatra.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.util.DisplayMetrics;

public class ZensaTra_Const {
    public static Parcelable state;
    public static int loadgridonstart = 0;
    public static int gridfirstposition = 0;
    public static int gridprevposition = 0;
    public static int loaditemindx = 0;
    public static Image_Details glbImgDetails;
    public static int SelectedimgID = -1;
    public static int selectedimgpos = -1;
    public static final String PREFERENCES_NAME = "MyPreferences";
    public static final String CATEGORY_ID = "catagory_id";
    public static final String SHOULD_SHOW_ADS= "should_show_ads";
    public static int REMOVE_ADS_PURCHASE_ID = 2345;
    public static final String HAS_PURCHASED_AD_REMOVAL= "has_purchased_ad_removal";

    public static int GIF_PACK_1_PURCHASE_ID = 2346;
    public static int GIF_PACK_2_PURCHASE_ID = 2347;
    public static int GIF_PACK_ALL_PURCHASE_ID = 2348;
    public static final String IN_APP_PURCHASE_ID = "in_app_purchase_id";
    public static final int DBVersion = 1;
    /**
     * Changed at startup by SplashActivity to match the owned gif packs; dbF.sqlite is the default
     * when no pack is owned.
     */
    public static String DBName = "dbF.sqlite";

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density, so 10 dp at 480 dpi gives 10 × 3 = 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }


}
