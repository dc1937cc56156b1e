/*
 * Flags that adapters read to tell section headers and ad slots apart from content rows.
 */
package sw.tytdroid.adapters;

/**
 * List item.
 */

public interface Item {

	boolean isSection();

	boolean isAd();
	
	boolean isBottom();
	
	boolean isTop();
	
	boolean isRight1();
	
	boolean isRight2();

}
