/*
 * Contract for any image source able to produce a bitmap from a context.
 */
package sw.tytdroid.smartImage;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
    public Bitmap getBitmap(Context context);
}
