/*
 * Callback that receives an ObservableScrollView with its new and previous scroll coordinates.
 */
package sw.tytdroid.shared;

public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView,
	        int x, int y, int oldx, int oldy);
}
