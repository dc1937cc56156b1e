package sw.tytdroid.smartImage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Source of a bitmap, resolved against the given context.
 */
public abstract interface SmartImage {
    public abstract Bitmap getBitmap(Context context);
}
