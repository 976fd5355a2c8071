/*
 * Binds a list of rows, each holding two image entries, into a horizontal RecyclerView, drawing
 * each entry from the app's assets under images/. An entry is shown as an animated GIF when it is
 * the selected one and as a still PNG otherwise. A tap stores the tapped entry in
 * ZensaTra_Const.glbImgDetails and moves the single IS_Click selection to it. A long press writes
 * the entry's Is_Favourite flag through DBhandler and, when that write returns 1, also selects it.
 * Still images use a byte-sized LruCache that a background task fills at construction, and cache
 * misses are decoded by per-view AsyncTasks tracked through a placeholder drawable. Every change
 * ends in notifyDataSetChanged, which rebinds all rows from the mutated model.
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
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatra.dbmanager.DBhandler;
import com.zensatra.gifshare.R;
import com.zensatra.utils.Keyboard_Data;
import com.zensatra.utils.ZensaTra_Const;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class KeyboardHorizontalRecyclerViewAdapter extends RecyclerView.Adapter<KeyboardHorizontalRecyclerViewAdapter.ViewHolder> implements Animation.AnimationListener {
    private Context mContext;
    /**
     * Keyed by the full asset path, such as images/name.png, so the preload task and the bind-time
     * lookups must build keys exactly the same way or every lookup misses.
     */
    private LruCache<String, Bitmap> mCache;
    /**
     * Stored without copying, so the handlers below mutate the caller's Keyboard_Data entries in
     * place; every row is read as having both getImagedetail(0) and getImagedetail(1).
     */
    private ArrayList<Keyboard_Data> keyboarddata;
    /**
     * Compared against "101" on every long press to choose whether Is_Favourite is written as 0 or
     * 1; a null value makes that equals call throw.
     */
    private String CategoryID;
    /**
     * mCache must exist before PreloadBitmapTask is started at the end, because that task writes
     * into the cache from a background thread.
     */
    public KeyboardHorizontalRecyclerViewAdapter(Context context, ArrayList<Keyboard_Data> keyboarddata,String CategoryID) {
        mContext = context;
        this.keyboarddata=keyboarddata;
        this.CategoryID=CategoryID;
        Animation animslideouttoleft = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_out_left);
        animslideouttoleft.setAnimationListener(this);
        Animation animslideouttoright = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_out_right);
        animslideouttoright.setAnimationListener(this);

        // maxMemory is the heap ceiling in bytes; for example, a 256 MB ceiling is 268435456
        // bytes, and dividing by 8 gives a cache budget of 33554432 bytes, about 32 MB of decoded
        // bitmaps.
        final int memClass = (int) Runtime.getRuntime().maxMemory();

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = memClass / 8;

        // When the summed byte counts pass the budget, LruCache evicts the least recently used
        // bitmaps until the total fits again.
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number
                // of items.
                return bitmap.getByteCount();
            }
        };
        // Started without waiting, so binds that run before it finishes simply miss the cache and
        // fall back to per-view loads through getBitmapFromAssets.
        new PreloadBitmapTask(context.getAssets()).execute();
    }

    /**
     * Inflates the two-slot item layout without attaching it, since RecyclerView attaches holders
     * itself; onBindViewHolder decides what each slot shows.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.keyboard_image_grid_item, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * All listeners are set again on every bind, so the captured position i always matches the row
     * the holder shows. Because every handler ends in notifyDataSetChanged, each change rebinds
     * all rows and refreshes those captured positions.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // Long press on slot 0's still image writes the favourite flag for that entry's ID. Names
        // and values are paired by position, so ID must stay first and Is_Favourite second in both
        // lists.
        viewHolder.imagecategory.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ArrayList<String> strColumnsName = new ArrayList<String>();
                ArrayList strColumnsValue = new ArrayList();
                strColumnsName.add("ID");
                strColumnsName.add("Is_Favourite");
                // Concatenating with an empty string turns the numeric ID into text, for example
                // 42 becomes "42", matching the string value written for Is_Favourite.
                strColumnsValue.add(keyboarddata.get(i).getImagedetail(0).getImage_ID() + "");
                if (CategoryID.equals("101")) {
                    strColumnsValue.add(0 + "");
                    DBhandler dbhndl= new DBhandler();
                    long result = dbhndl.SetFavouriteImage(mContext, "tblGIFs", strColumnsName, strColumnsValue);
                    // The model changes only when SetFavouriteImage returns 1; any other result
                    // leaves the flags and the selection untouched, though notifyDataSetChanged
                    // below still runs.
                    if (result == 1) {
                        keyboarddata.get(i).getImagedetail(0).setIs_Favourite(0);
                        // IS_Click is cleared on both slots of every row before the long-pressed
                        // entry is marked, so after this handler exactly one entry in the list is
                        // selected and drawn as a GIF.
                        for (int j = 0; j < keyboarddata.size(); j++) {
                            keyboarddata.get(j).getImagedetail(0).setIS_Click(0);
                            keyboarddata.get(j).getImagedetail(1).setIS_Click(0);
                        }
                        keyboarddata.get(i).getImagedetail(0).setIS_Click(1);
                    }
                } else {
                    strColumnsValue.add(1 + "");
                    DBhandler dbhndl= new DBhandler();
                    long result = dbhndl.SetFavouriteImage(mContext, "tblGIFs", strColumnsName, strColumnsValue);
                    if (result == 1) {
                        keyboarddata.get(i).getImagedetail(0).setIs_Favourite(1);
                        // Only in this non-101 branch does a long press also make the entry the
                        // global current image.
                        ZensaTra_Const.glbImgDetails = keyboarddata.get(i).getImagedetail(0);
                        for (int j = 0; j < keyboarddata.size(); j++) {
                            keyboarddata.get(j).getImagedetail(0).setIS_Click(0);
                            keyboarddata.get(j).getImagedetail(1).setIS_Click(0);
                        }
                        keyboarddata.get(i).getImagedetail(0).setIS_Click(1);
                    }


                }
                notifyDataSetChanged();

                return true;
            }
        });
        // A tap makes slot 0 both the global current image and the single selected entry; unlike a
        // long press, it writes nothing to the database.
        viewHolder.imagecategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZensaTra_Const.glbImgDetails = keyboarddata.get(i).getImagedetail(0);
                for (int j = 0; j < keyboarddata.size(); j++) {
                    keyboarddata.get(j).getImagedetail(0).setIS_Click(0);
                    keyboarddata.get(j).getImagedetail(1).setIS_Click(0);
                }

                keyboarddata.get(i).getImagedetail(0).setIS_Click(1);
                notifyDataSetChanged();


            }
        });
        // Same favourite write as on the still image, set on the GIF view because, once slot 0 is
        // selected, its still image is hidden and only the GIF can receive the long press.
        viewHolder.animatedGifView1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ArrayList<String> strColumnsName = new ArrayList<String>();
                ArrayList strColumnsValue = new ArrayList();
                strColumnsName.add("ID");
                strColumnsName.add("Is_Favourite");
                strColumnsValue.add(keyboarddata.get(i).getImagedetail(0).getImage_ID() + "");
                if (CategoryID.equals("101")) {
                    strColumnsValue.add(0 + "");
                    DBhandler dbhndl= new DBhandler();
                    long result = dbhndl.SetFavouriteImage(mContext, "tblGIFs", strColumnsName, strColumnsValue);
                    if (result == 1) {
                        keyboarddata.get(i).getImagedetail(0).setIs_Favourite(0);
                        for (int j = 0; j < keyboarddata.size(); j++) {
                            keyboarddata.get(j).getImagedetail(0).setIS_Click(0);
                            keyboarddata.get(j).getImagedetail(1).setIS_Click(0);
                        }
                        keyboarddata.get(i).getImagedetail(0).setIS_Click(1);
                    }
                } else {
                    strColumnsValue.add(1 + "");
                    DBhandler dbhndl= new DBhandler();
                    long result = dbhndl.SetFavouriteImage(mContext, "tblGIFs", strColumnsName, strColumnsValue);
                    if (result == 1) {
                        keyboarddata.get(i).getImagedetail(0).setIs_Favourite(1);
                        for (int j = 0; j < keyboarddata.size(); j++) {
                            keyboarddata.get(j).getImagedetail(0).setIS_Click(0);
                            keyboarddata.get(j).getImagedetail(1).setIS_Click(0);
                        }
                        keyboarddata.get(i).getImagedetail(0).setIS_Click(1);
                        ZensaTra_Const.glbImgDetails = keyboarddata.get(i).getImagedetail(0);
                    }


                }
                notifyDataSetChanged();

                return true;
            }
        });
        // Slot 1 counterpart of the still-image long press: it reads and updates
        // getImagedetail(1), while the selection loop still clears both slots of every row.
        viewHolder.imagecategory1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ArrayList<String> strColumnsName = new ArrayList<String>();
                ArrayList strColumnsValue = new ArrayList();
                strColumnsName.add("ID");
                strColumnsName.add("Is_Favourite");
                strColumnsValue.add(keyboarddata.get(i).getImagedetail(1).getImage_ID() + "");
                if (CategoryID.equals("101")) {
                    strColumnsValue.add(0 + "");
                    DBhandler dbhndl= new DBhandler();
                    long result = dbhndl.SetFavouriteImage(mContext, "tblGIFs", strColumnsName, strColumnsValue);
                    if (result == 1) {
                        keyboarddata.get(i).getImagedetail(1).setIs_Favourite(0);
                        for (int j = 0; j < keyboarddata.size(); j++) {
                            keyboarddata.get(j).getImagedetail(0).setIS_Click(0);
                            keyboarddata.get(j).getImagedetail(1).setIS_Click(0);
                        }
                        keyboarddata.get(i).getImagedetail(1).setIS_Click(1);
                    }
                } else {
                    strColumnsValue.add(1 + "");
                    DBhandler dbhndl= new DBhandler();
                    long result = dbhndl.SetFavouriteImage(mContext, "tblGIFs", strColumnsName, strColumnsValue);
                    if (result == 1) {
                        keyboarddata.get(i).getImagedetail(1).setIs_Favourite(1);
                        ZensaTra_Const.glbImgDetails = keyboarddata.get(i).getImagedetail(1);
                        for (int j = 0; j < keyboarddata.size(); j++) {
                            keyboarddata.get(j).getImagedetail(0).setIS_Click(0);
                            keyboarddata.get(j).getImagedetail(1).setIS_Click(0);
                        }
                        keyboarddata.get(i).getImagedetail(1).setIS_Click(1);


                    }


                }
                notifyDataSetChanged();

                return true;
            }
        });
        // An Image_ID of -1 marks the second slot as empty; its tap listener is then removed so a
        // recycled holder does not keep the handler of the row it showed before.
        if (keyboarddata.get(i).getImagedetail(1).getImage_ID() != -1) {
            viewHolder.imagecategory1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZensaTra_Const.glbImgDetails = keyboarddata.get(i).getImagedetail(1);
                    for (int j = 0; j < keyboarddata.size(); j++) {
                        keyboarddata.get(j).getImagedetail(0).setIS_Click(0);
                        keyboarddata.get(j).getImagedetail(1).setIS_Click(0);
                    }
                    keyboarddata.get(i).getImagedetail(1).setIS_Click(1);
                    notifyDataSetChanged();

                }
            });
        } else {
            viewHolder.imagecategory1.setOnClickListener(null);
        }
        // Slot 1 GIF counterpart of the long press, needed because slot 1's still view is hidden
        // while that entry is selected.
        viewHolder.animatedGifView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ArrayList<String> strColumnsName = new ArrayList<String>();
                ArrayList strColumnsValue = new ArrayList();
                strColumnsName.add("ID");
                strColumnsName.add("Is_Favourite");
                strColumnsValue.add(keyboarddata.get(i).getImagedetail(1).getImage_ID() + "");
                if (CategoryID.equals("101")) {
                    strColumnsValue.add(0 + "");
                    DBhandler dbhndl= new DBhandler();
                    long result = dbhndl.SetFavouriteImage(mContext, "tblGIFs", strColumnsName, strColumnsValue);
                    if (result == 1) {
                        keyboarddata.get(i).getImagedetail(1).setIs_Favourite(0);
                        for (int j = 0; j < keyboarddata.size(); j++) {
                            keyboarddata.get(j).getImagedetail(0).setIS_Click(0);
                            keyboarddata.get(j).getImagedetail(1).setIS_Click(0);
                        }
                        keyboarddata.get(i).getImagedetail(1).setIS_Click(1);
                    }
                } else {
                    strColumnsValue.add(1 + "");
                    DBhandler dbhndl= new DBhandler();
                    long result = dbhndl.SetFavouriteImage(mContext, "tblGIFs", strColumnsName, strColumnsValue);
                    if (result == 1) {
                        keyboarddata.get(i).getImagedetail(1).setIs_Favourite(1);
                        for (int j = 0; j < keyboarddata.size(); j++) {
                            keyboarddata.get(j).getImagedetail(0).setIS_Click(0);
                            keyboarddata.get(j).getImagedetail(1).setIS_Click(0);
                        }
                        keyboarddata.get(i).getImagedetail(1).setIS_Click(1);
                        ZensaTra_Const.glbImgDetails = keyboarddata.get(i).getImagedetail(1);
                    }

                }
                notifyDataSetChanged();
                return true;
            }
        });
        // For the selected entry, the GIF is decoded straight from assets on every bind, with no
        // cache; a name like "smile " becomes images/smile.gif. If opening fails, the exception is
        // only logged and the view keeps whatever drawable it had.
        if (keyboarddata.get(i).getImagedetail(0).getIS_Click() == 1) {
            String fildpath = "images/" + this.keyboarddata.get(i).getImagedetail(0).getImage_Name().trim();
            try {
                GifDrawable gifDrawableTar = new GifDrawable(mContext.getAssets(), fildpath + ".gif");

                viewHolder.animatedGifView1.setImageDrawable(gifDrawableTar);
            } catch (IOException e) {
                e.printStackTrace();
            }
            viewHolder.animatedGifView1.setVisibility(View.VISIBLE);
            viewHolder.imagecategory.setVisibility(View.GONE);
        } else {
            try {
                // Dropping the GIF drawable keeps a recycled holder from retaining the previous
                // row's animation while this view is hidden.
                viewHolder.animatedGifView1.setImageDrawable(null);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            try {
                viewHolder.imagecategory.setVisibility(View.VISIBLE);

                viewHolder.animatedGifView1.setVisibility(View.GONE);
                // Built as images/ plus the trimmed name plus .png, the same key PreloadBitmapTask
                // caches under; for example, "cat " gives images/cat.png.
                String fildpath = "images/" + this.keyboarddata.get(i).getImagedetail(0).getImage_Name().trim();
                fildpath = fildpath + ".png";
                getBitmapFromAssets(mContext.getAssets(), fildpath, viewHolder.imagecategory);
            } finally {
                viewHolder.imagecategory.setClickable(false);
            }
        }

        // The favourite marker follows Is_Favourite on every bind, so a long press that changes
        // the flag appears once notifyDataSetChanged rebinds the row.
        if (keyboarddata.get(i).getImagedetail(0).getIs_Favourite() == 1) {
            viewHolder.imagefev.setVisibility(View.VISIBLE);

        } else {
            viewHolder.imagefev.setVisibility(View.GONE);

        }
        // Slot 1, with its favourite marker, is drawn only when the second image exists; an empty
        // slot is cleared below.
        if (keyboarddata.get(i).getImagedetail(1).getImage_ID() != -1) {
            // Slot 1 follows the same GIF-or-still rule as slot 0. Here the GIF view is made
            // visible before decoding, so a failed decode leaves it shown with its previous
            // drawable.
            if (keyboarddata.get(i).getImagedetail(1).getIS_Click() == 1) {
                String fildpath = "images/" + this.keyboarddata.get(i).getImagedetail(1).getImage_Name().trim();
                viewHolder.animatedGifView2.setVisibility(View.VISIBLE);
                viewHolder.imagecategory1.setVisibility(View.GONE);
                try {
                    GifDrawable gifDrawableTar = new GifDrawable(mContext.getAssets(), fildpath + ".gif");

                    viewHolder.animatedGifView2.setImageDrawable(gifDrawableTar);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    viewHolder.imagecategory1.setVisibility(View.VISIBLE);
                    viewHolder.animatedGifView2.setVisibility(View.GONE);
                    String fildpath = "images/" + this.keyboarddata.get(i).getImagedetail(1).getImage_Name().trim();
                    fildpath = fildpath + ".png";
                    getBitmapFromAssets(mContext.getAssets(), fildpath, viewHolder.imagecategory1);
                } finally {
                    viewHolder.imagecategory1.setClickable(false);
                }
            }
            if (keyboarddata.get(i).getImagedetail(1).getIs_Favourite() == 1) {

                viewHolder.imagefev1.setVisibility(View.VISIBLE);

            } else {
                viewHolder.imagefev1.setVisibility(View.GONE);

            }
        } else {
            // For an empty second slot the static image is cleared, and the GIF view and the
            // marker are hidden, since a recycled holder may still show another row's.
            viewHolder.imagecategory1.setImageDrawable(null);
            viewHolder.animatedGifView2.setVisibility(View.GONE);
            viewHolder.imagefev1.setVisibility(View.GONE);
        }

    }

    /**
     * Each Keyboard_Data row is one RecyclerView item drawing two image slots, so N rows show at
     * most 2N images.
     */
    @Override
    public int getItemCount() {

        return this.keyboarddata.size();
    }

    /**
     * Looks up the six child views once per inflated item. The favourite markers start hidden, and
     * onBindViewHolder sets their visibility again on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imagecategory, imagecategory1, imagefev, imagefev1;
        GifImageView animatedGifView1, animatedGifView2;

        public ViewHolder(View view) {
            super(view);
            imagecategory = (ImageView) view.findViewById(R.id.itemimgvw1);
            imagefev = (ImageView) view.findViewById(R.id.itemfev1);
            animatedGifView1 = (GifImageView) view.findViewById(R.id.animatedGifView1);
            imagefev.setVisibility(View.GONE);
            imagecategory1 = (ImageView) view.findViewById(R.id.itemimgvw2);
            imagefev1 = (ImageView) view.findViewById(R.id.itemfev2);
            animatedGifView2 = (GifImageView) view.findViewById(R.id.animatedGifView2);
            imagefev1.setVisibility(View.GONE);
        }
    }

    /**
     * Empty placeholder put on an ImageView while its bitmap decodes. It holds the task only
     * weakly, so a later bind of the same view can find, compare and cancel that task without this
     * drawable keeping the task alive.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        AsyncDrawable(Resources res, BitmapWorkerTask bitmapWorkerTask) {
            super(res, (Bitmap) null);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        /**
         * Returns null once the task has been garbage-collected, which callers treat as no pending
         * load.
         */
        BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Shows the bitmap for filePath in imageView, either from the cache or by starting at most one
     * BitmapWorkerTask per view and path.
     */
    private void getBitmapFromAssets(AssetManager assetManager, String filePath, ImageView imageView) {
        Bitmap bitmap = getBitmapFromCache(filePath);
        if (bitmap != null) {
            // A load still pending on this view for another path is cancelled, so it cannot
            // later paint over the cached bitmap.
            needToLoadBitmap(filePath, imageView);
            imageView.setImageBitmap(bitmap);
        } else {
            // On a miss, a task already loading this same path into the view is left to finish.
            // Otherwise a new task starts, and its AsyncDrawable must be set on the view before
            // execute so that later binds can find it.
            if (needToLoadBitmap(filePath, imageView)) {
                BitmapWorkerTask task = new BitmapWorkerTask(assetManager, filePath, imageView);
                final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), task);
                imageView.setImageDrawable(asyncDrawable);
                task.execute();
            }
        }
    }

    /**
     * Decides from the view's current drawable whether a new load is needed. Once a task has
     * painted its bitmap, the placeholder is gone, so no task is found and true is returned.
     */
    private static boolean needToLoadBitmap(String fileName, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            if (!bitmapWorkerTask.mFilePath.equals(fileName)) {
                // Отмена текущей задачи - цели изменились.
                bitmapWorkerTask.cancel(true);
                // Возвращение true - загрузка требуется.
                return true;
            } else {
                // Та же самая задача уже есть - загрузка не требуется..
                return false;
            }
        }
        // Обработчик не найден; загрузка требуется.
        return true;
    }

    /**
     * Returns the task behind the view's placeholder, or null when the view is null, shows an
     * ordinary drawable, or its task has been collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Keeps the first bitmap stored under a key; a second decode of the same path, for example one
     * from the preload and one from a worker task, is dropped instead of replacing it.
     */
    private void addBitmapToCache(String key, Bitmap bitmap) {
        // Add to memory cache.
        if (mCache.get(key) == null) {
            mCache.put(key, bitmap);
        }
    }

    /**
     * A hit also marks the entry as most recently used, which delays its eviction.
     */
    private Bitmap getBitmapFromCache(String key) {
        return mCache.get(key);
    }

    /**
     * Decodes one asset PNG off the main thread for a single ImageView held weakly, so a view that
     * is discarded can still be collected while decoding runs.
     */
    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        String mFilePath = null;
        AssetManager mAssetManager = null;
        private final WeakReference<ImageView> mImageViewReference;

        BitmapWorkerTask(AssetManager assetManager, String fileName, ImageView imageView) {
            mAssetManager = assetManager;
            mFilePath = fileName;
            mImageViewReference = new WeakReference<ImageView>(imageView);
        }

        /**
         * If the asset cannot be opened the result stays null, and decodeStream also returns null
         * for data it cannot decode; in both cases nothing is painted or cached.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap result = null;
            InputStream in = null;
            try {
                in = mAssetManager.open(mFilePath);
                result = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
            }
            // The stream is closed after the try, so it is released whether or not decoding
            // produced a bitmap; it stays null only when opening failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    System.out.println("Exception thrown  :" + e);
                }
            }

            return result;

        }

        /**
         * AsyncTask skips onPostExecute for a task that needToLoadBitmap cancelled, so only the
         * latest load for a view paints it. A decoded bitmap is cached only while its view is
         * still alive.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (mImageViewReference != null && bitmap != null) {
                final ImageView imageView = mImageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                    addBitmapToCache(mFilePath, bitmap);
                }
            }

        }
    }

    /**
     * Walks every row and both of its slots in order, decoding images/<name>.png and caching the
     * result under that same path so that later binds find it.
     */
    private class PreloadBitmapTask extends AsyncTask<Void, Void, Void> {
        AssetManager mAssetManager = null;

        PreloadBitmapTask(AssetManager assetManager) {
            mAssetManager = assetManager;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String fileName = null;
            Bitmap bitmap = null;
            InputStream in = null;

            // One IOException, such as a missing asset, ends the whole walk; entries after the
            // failing one are not preloaded and load on demand when they are bound.
            try {
                for (int i = 0; i < keyboarddata.size(); i++) {
                    for (int j = 0; j < 2; j++) {
                        fileName = "images/" + keyboarddata.get(i).getImagedetail(j).getImage_Name().trim() ;
                        fileName = fileName + ".png";
                        in = mAssetManager.open(fileName);
                        bitmap = BitmapFactory.decodeStream(in);
                        addBitmapToCache(fileName, bitmap);
                        in.close();
                    }

                }

            } catch (IOException e) {
                in = null;
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    System.out.println("Exception thrown  :" + e);
                }
            }
            return null;
        }
    }

    /**
     * The AnimationListener callbacks are empty; the adapter runs no code when an animation
     * starts, ends or repeats.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
