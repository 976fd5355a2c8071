// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose native decoder can't load in Robolectric's JVM.
// Shows the image the platform decoder gives (first frame); no animation.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        super(null, decode(assets, assetName));
    }

    private static Bitmap decode(AssetManager assets, String name) throws IOException {
        try (InputStream in = assets.open(name)) {
            // Any platform format passes; the library accepts only GIF.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("Cannot decode " + name);
            return bitmap;
        }
    }
}
