/*
 * Sets an ImageView's picture to one of four background drawables, chosen by the constant
 * DateUtils.getStation returns for the current date.
 */
package sw.tytdroid.shared;

import android.widget.ImageView;

import sw.tytdroid.R;

public class BackgroundUtil {
	public static void setBackgroundActivity(ImageView img) {
		switch (DateUtils.getStation()) {
		case DateUtils.PRIMAVERA:
			img.setImageResource(R.drawable.back_spring);
			break;
		case DateUtils.VERANO:
			img.setImageResource(R.drawable.back_summer);
			break;
		case DateUtils.OTONO:
			img.setImageResource(R.drawable.back_autumn);
			break;
		case DateUtils.INVIERNO:
			img.setImageResource(R.drawable.back_winter);
			break;
		// getStation returns only the four constants above, so this branch is never taken and
		// would leave the image as it was.
		default:
			break;
		}
	}
}
