package sw.tytdroid.shared;

import android.content.Context;
import android.widget.Button;

/**
 * Styles buttons with the typefaces set through ViewHelper.uiInitTypeface.
 */
public class ButtonHelper extends ViewHelper {

	/**
	 * Applies the bold or regular typeface; text, text colour (a colour resource) and text size
	 * are applied only when not null.
	 */
	public static void uiBT(Context context, Button button, String text,
			Integer textColorId, boolean bold, Float textSize) {
		if (text != null)
			button.setText(text);
		if (textColorId != null)
			button.setTextColor(context.getResources().getColor(textColorId));
		// The typeface is set on every call, even when text, colour and size are all null.
		button.setTypeface(bold ? typeFaceBold : typeFace);
		if (textSize != null)
			button.setTextSize(textSize);
	}
}
