/*
 * Adapts a list of Image_Details to a grid where each cell shows a still .png thumbnail from
 * assets, or the animated .gif when that item's IS_Click flag is 1. A tap selects one item through
 * setClick, and a long press writes the favourite flag to the database through DBhandler. When
 * CategoryID is "101", a long press clears the flag and removes the item from the list. Thumbnails
 * are decoded off the main thread by BitmapWorkerTask into an LruCache that PreloadBitmapTask
 * starts filling at construction. An AsyncDrawable placeholder ties each ImageView to its pending
 * task so a stale load can be cancelled. Selection is also published through static ZensaTra_Const
 * fields, and the instruction TextView is animated whenever the selection changes.
 */
package com.zensatra.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.zensatra.dbmanager.DBhandler;
import com.zensatra.gifshare.R;
import com.zensatra.utils.Image_Details;
import com.zensatra.utils.ZensaTra_Const;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CustomImageGrid extends BaseAdapter implements Animation.AnimationListener {
    /**
     * Compared with "101" on a long press: if it matches, the favourite is cleared and the item
     * removed; otherwise the item is marked favourite.
     */
    private String CategoryID;
    private Animation leftanim;
    private ArrayList<Image_Details> imagelists;
    private Context mContext;
    /**
     * Cache keys are full asset paths that include the ".png" suffix, such as "images/cat.png",
     * and sizes are counted in bytes.
     */
    private LruCache<String, Bitmap> mCache;
    private TextView txtinstr1;

    private static class ViewHolder {
        GifImageView animatedGifView;
        ImageView imagecategory;
        ImageView imagefev;
    }

    /**
     * Holds the ImageView only through a WeakReference, so a pending decode does not keep a
     * discarded view alive.
     */
    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        AssetManager mAssetManager;
        String mFilePath;
        WeakReference<ImageView> mImageViewReference;

        BitmapWorkerTask(AssetManager mAssetManager, String filePath, ImageView imageView) {
            this.mAssetManager = mAssetManager;
            this.mFilePath = filePath;
            this.mImageViewReference = new WeakReference<>(imageView);
        }

        /**
         * If the asset cannot be opened, the IOException is ignored and null is returned;
         * onPostExecute then does nothing.
         */
        protected Bitmap doInBackground(Void... params) {
            Bitmap mybitmap = null;
            InputStream bitmapStream = null;
            try {
                bitmapStream = this.mAssetManager.open(this.mFilePath);
                mybitmap = BitmapFactory.decodeStream(bitmapStream);
            } catch (IOException e) {
            }
            if (bitmapStream != null) {
                try {
                    bitmapStream.close();
                } catch (IOException e2) {
                    System.out.println("Exception thrown  :" + e2);
                }
            }
            return mybitmap;
        }

        /**
         * A task cancelled by needToLoadBitmap has onCancelled called by AsyncTask instead of this
         * method, so it never paints over a view that has been rebound. The bitmap is cached only
         * if the view is still alive.
         */
        protected void onPostExecute(Bitmap bitmap) {
            if (this.mImageViewReference != null && bitmap != null) {
                ImageView imageView = this.mImageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                    CustomImageGrid.this.addBitmapToCache(this.mFilePath, bitmap);
                }
            }
        }
    }

    /**
     * Serves as the placeholder drawable while a decode runs. It carries no bitmap, and
     * getBitmapWorkerTask uses it to find the task from the view's current drawable.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        AsyncDrawable(Resources res, BitmapWorkerTask bitmapWorkerTask) {
            super(res, (Bitmap) null);
            this.bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
        }

        BitmapWorkerTask getBitmapWorkerTask() {
            return this.bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Decodes every item's .png into the cache in list order. The first IOException ends the whole
     * loop, as does the list shrinking under it when a favourite is removed meanwhile.
     */
    private class PreloadBitmapTask extends AsyncTask<Void, Void, Void> {
        AssetManager mAssetManager = null;

        PreloadBitmapTask(AssetManager assetManager) {
            this.mAssetManager = assetManager;
        }

        protected Void doInBackground(Void... params) {
            InputStream bitmapStream = null;
            try {
                for (int i = 0; i < CustomImageGrid.this.imagelists.size(); i++) {
                    String filePath = "images/" + CustomImageGrid.this.imagelists.get(i).getImage_Name().trim() + ".png";
                    bitmapStream = this.mAssetManager.open(filePath);
                    // Each item's stream is closed once decoded.
                    CustomImageGrid.this.addBitmapToCache(filePath, BitmapFactory.decodeStream(bitmapStream));
                    bitmapStream.close();
                }
            } catch (IOException | IndexOutOfBoundsException e) {
                // When open fails partway through the list, the variable still points at the
                // previous item's stream, which was already closed inside the loop. Clearing it
                // stops the check below from closing that stream again.
                bitmapStream = null;
            }
            if (bitmapStream != null) {
                try {
                    bitmapStream.close();
                } catch (IOException e2) {
                    System.out.println("Exception thrown  :" + e2);
                }
            }
            return null;
        }
    }

    public CustomImageGrid(Context context, ArrayList<Image_Details> arrlist, TextView tviw, String categoryid) {
        this.mContext = context;
        this.imagelists = arrlist;
        this.txtinstr1 = tviw;
        this.CategoryID = categoryid;
        // This adapter listens only to leftanim; the slide-in animations loaded elsewhere have no
        // listener, so onAnimationEnd cannot set off a chain of animations.
        this.leftanim = AnimationUtils.loadAnimation(this.mContext, R.anim.anim_slide_out_left);
        this.leftanim.setAnimationListener(this);
        // The budget is one eighth of the maximum heap. For example, a 256 MB heap gives
        // 33,554,432 bytes, and a 200x200 ARGB_8888 bitmap counts as 160,000 of them.
        this.mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        // The preload reads imagelists as it stands when it runs, so the list must already be
        // filled when the adapter is constructed.
        new PreloadBitmapTask(this.mContext.getAssets()).execute();
    }

    public int getCount() {
        return this.imagelists.size();
    }

    /**
     * No item or id is exposed through the adapter; the listeners read imagelists directly by
     * position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_grid_item, parent, false);
            holder = new ViewHolder();
            holder.imagecategory = (ImageView) convertView.findViewById(R.id.itemimgvw);
            holder.imagefev = (ImageView) convertView.findViewById(R.id.itemfev);
            holder.animatedGifView = (GifImageView) convertView.findViewById(R.id.animatedGifView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listeners are registered again on every bind, so a recycled cell always acts on the
        // position it currently shows. keylist and valuelist pair up by index: ID first, then
        // Is_Favourite.
        holder.imagecategory.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                ArrayList<String> keylist = new ArrayList<>();
                ArrayList<String> valuelist = new ArrayList<>();
                keylist.add("ID");
                keylist.add("Is_Favourite");
                valuelist.add("" + CustomImageGrid.this.imagelists.get(position).getImage_ID());
                // setClick(-1) runs before remove(position), while the indexes still line up, and
                // clears every IS_Click flag. The list and selection change only when
                // SetFavouriteImage returns 1.
                if (CustomImageGrid.this.CategoryID.equals("101")) {
                    valuelist.add("0");
                    if (new DBhandler().SetFavouriteImage(CustomImageGrid.this.mContext, "tblGIFs", keylist, valuelist) == 1) {
                        CustomImageGrid.this.imagelists.get(position).setIs_Favourite(0);
                        CustomImageGrid.this.setClick(-1);
                        CustomImageGrid.this.imagelists.remove(position);
                        CustomImageGrid.this.txtinstr1.setVisibility(View.INVISIBLE);
                        CustomImageGrid.this.txtinstr1.setText(CustomImageGrid.this.mContext.getResources().getString(R.string.copy_instruction_text1));
                        CustomImageGrid.this.txtinstr1.setVisibility(View.VISIBLE);
                        CustomImageGrid.this.txtinstr1.startAnimation(AnimationUtils.loadAnimation(CustomImageGrid.this.mContext, R.anim.anim_slide_in_right));
                    }
                } else {
                    // The slide-out starts before the database write, so the instruction text
                    // changes even if the write does not return 1.
                    CustomImageGrid.this.txtinstr1.startAnimation(CustomImageGrid.this.leftanim);
                    valuelist.add("1");
                    if (new DBhandler().SetFavouriteImage(CustomImageGrid.this.mContext, "tblGIFs", keylist, valuelist) == 1) {
                        CustomImageGrid.this.imagelists.get(position).setIs_Favourite(1);
                        ZensaTra_Const.glbImgDetails = CustomImageGrid.this.imagelists.get(position);
                        CustomImageGrid.this.setClick(position);
                    }
                }
                // This runs on every long press, even a failed one, and rebinds all visible cells
                // so the GIF, thumbnail and favourite marker reflect the new flags.
                CustomImageGrid.this.notifyDataSetChanged();
                return true;
            }
        });
        holder.imagecategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                // A tap needs no database write: it publishes the item and its position globally
                // and makes this the only item with IS_Click 1.
                ZensaTra_Const.glbImgDetails = CustomImageGrid.this.imagelists.get(position);
                CustomImageGrid.this.txtinstr1.startAnimation(CustomImageGrid.this.leftanim);
                CustomImageGrid.this.setClick(position);
                ZensaTra_Const.gridprevposition = position;
                ZensaTra_Const.selectedimgpos = position;
                CustomImageGrid.this.notifyDataSetChanged();
            }
        });
        // Behaves like the thumbnail's long press. The order of setClick and the glbImgDetails
        // assignment differs, but that order does not change the result.
        holder.animatedGifView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                ArrayList<String> keylist = new ArrayList<>();
                ArrayList<String> valuelist = new ArrayList<>();
                keylist.add("ID");
                keylist.add("Is_Favourite");
                valuelist.add("" + CustomImageGrid.this.imagelists.get(position).getImage_ID());
                if (CustomImageGrid.this.CategoryID.equals("101")) {
                    valuelist.add("0");
                    if (new DBhandler().SetFavouriteImage(CustomImageGrid.this.mContext, "tblGIFs", keylist, valuelist) == 1) {
                        CustomImageGrid.this.imagelists.get(position).setIs_Favourite(0);
                        CustomImageGrid.this.setClick(-1);
                        CustomImageGrid.this.imagelists.remove(position);
                        CustomImageGrid.this.txtinstr1.setVisibility(View.INVISIBLE);
                        CustomImageGrid.this.txtinstr1.setText(CustomImageGrid.this.mContext.getResources().getString(R.string.copy_instruction_text1));
                        CustomImageGrid.this.txtinstr1.setVisibility(View.VISIBLE);
                        CustomImageGrid.this.txtinstr1.startAnimation(AnimationUtils.loadAnimation(CustomImageGrid.this.mContext, R.anim.anim_slide_in_right));
                    }
                } else {
                    CustomImageGrid.this.txtinstr1.startAnimation(CustomImageGrid.this.leftanim);
                    valuelist.add("1");
                    if (new DBhandler().SetFavouriteImage(CustomImageGrid.this.mContext, "tblGIFs", keylist, valuelist) == 1) {
                        CustomImageGrid.this.imagelists.get(position).setIs_Favourite(1);
                        CustomImageGrid.this.setClick(position);
                        ZensaTra_Const.glbImgDetails = CustomImageGrid.this.imagelists.get(position);
                    }
                }
                CustomImageGrid.this.notifyDataSetChanged();
                return true;
            }
        });
        if (this.imagelists.get(position).getIS_Click() == 1) {
            // The name is trimmed before the path is built, so a name of " cat " gives
            // "images/cat.gif". The GIF is decoded from assets again on each bind of the selected
            // cell.
            String filePath = "images/" + this.imagelists.get(position).getImage_Name().trim();
            try {
                // If the GIF asset cannot be opened, the stack trace is printed and the GIF view
                // is still shown with its previous drawable.
                holder.animatedGifView.setImageDrawable(new GifDrawable(this.mContext.getAssets(), filePath + ".gif"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            holder.animatedGifView.setVisibility(View.VISIBLE);
            holder.imagecategory.setVisibility(View.GONE);
        } else {
            try {
                // Clearing the drawable lets go of any GIF a recycled cell was playing before it
                // shows a still thumbnail.
                holder.animatedGifView.setImageDrawable(null);
            } catch(Resources.NotFoundException e){
                e.printStackTrace();
            }

             try{

                 holder.imagecategory.setVisibility(View.VISIBLE);
                holder.animatedGifView.setVisibility(View.GONE);
                String filePath = "images/" + this.imagelists.get(position).getImage_Name().trim()+".png";
                getBitmapFromAssets(this.mContext.getAssets(), filePath, holder.imagecategory);
            }
            finally {
                holder.imagecategory.setClickable(false);
            }
        }
        // The favourite marker follows the in-memory Is_Favourite flag, which the long-press
        // handlers update only after a successful database write.
        if (this.imagelists.get(position).getIs_Favourite() == 1) {
            holder.imagefev.setVisibility(View.VISIBLE);

        } else {
            holder.imagefev.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void onAnimationStart(Animation arg0) {
    }

    public void onAnimationRepeat(Animation arg0) {
    }

    /**
     * Runs when leftanim finishes: the text is swapped to the second instruction and slides in
     * from the left.
     */
    public void onAnimationEnd(Animation arg0) {
        this.txtinstr1.setVisibility(View.INVISIBLE);
        this.txtinstr1.setText(this.mContext.getResources().getString(R.string.copy_instruction_text2));
        this.txtinstr1.setVisibility(View.VISIBLE);
        this.txtinstr1.startAnimation(AnimationUtils.loadAnimation(this.mContext, R.anim.anim_slide_in_left));
    }

    /**
     * Returns false only when the view is already loading this same path. A pending task for a
     * different path is cancelled, and true is returned; a view with no pending task also gives
     * true.
     */
    private static boolean needToLoadBitmap(String filePath, ImageView imageView) {
        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            if (bitmapWorkerTask.mFilePath.equals(filePath)) {
                return false;
            }
            bitmapWorkerTask.cancel(true);
        }
        return true;
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * The first bitmap stored under a key is kept. When the preload and a BitmapWorkerTask both
     * decode the same file, the later result is not stored.
     */
    private void addBitmapToCache(String key, Bitmap bitmap) {
        if (this.mCache.get(key) == null) {
            this.mCache.put(key, bitmap);
        }
    }

    private Bitmap getBitmapFromCache(String key) {
        return this.mCache.get(key);
    }

    /**
     * On a cache hit, the bitmap is shown at once. On a miss, a placeholder that carries the new
     * task is set before the task starts, so a later bind of the same view can find the task and
     * cancel it.
     */
    private void getBitmapFromAssets(AssetManager assetmanager, String filepath, ImageView imageView) {
        Bitmap bitmap = getBitmapFromCache(filepath);
        if (bitmap != null) {
            // A load still pending on this view for another file is cancelled, so it cannot
            // later paint over the cached bitmap.
            needToLoadBitmap(filepath, imageView);
            imageView.setImageBitmap(bitmap);
        } else if (needToLoadBitmap(filepath, imageView)) {
            BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(assetmanager, filepath, imageView);
            imageView.setImageDrawable(new AsyncDrawable(this.mContext.getResources(), bitmapWorkerTask));
            bitmapWorkerTask.execute();
        }
    }

    /**
     * At most one item ends with IS_Click 1. An index of -1, or any index outside the list, clears
     * every flag and leaves SelectedimgID unchanged.
     */
    private void setClick(int selctedpos) {
        for (int j = 0; j < this.imagelists.size(); j++) {
            if (j == selctedpos) {
                ZensaTra_Const.SelectedimgID = this.imagelists.get(selctedpos).getImage_ID();
                this.imagelists.get(selctedpos).setIS_Click(1);
            } else {
                this.imagelists.get(j).setIS_Click(0);
            }
        }
    }
}
