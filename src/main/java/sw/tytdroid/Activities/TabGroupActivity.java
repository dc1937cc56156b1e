package sw.tytdroid.Activities;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab content that hosts a stack of child screens: the top child's window is shown as this
 * activity's content, and finishing a child shows the one below it again.
 */
public class TabGroupActivity extends ActivityGroup {

	/**
	 * Ids of the started children, bottom first; the last id is the child whose window is on
	 * screen.
	 */
	private List<String> mIdList = new ArrayList<String>();

	public List<String> getmIdList() {
		return mIdList;
	}

	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// Only a child that got a window is pushed and shown; otherwise the list and the content
		// stay as they were.
		if (window != null) {
			mIdList.add(id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * Closes the top child and shows the previous one again; the first child is never closed.
	 */
	@Override
	public void finishFromChild(Activity child) {
		if (mIdList.size() > 1) {
			getLocalActivityManager().destroyActivity(
					mIdList.remove(mIdList.size() - 1), true);
			showChild(mIdList.get(mIdList.size() - 1));
		}
	}

	/**
	 * Needs at least one started child: with an empty list, get(0) throws.
	 */
	public void backToFirstScreen() {
		while (mIdList.size() > 1) {
			getLocalActivityManager().destroyActivity(
					mIdList.remove(mIdList.size() - 1), true);
		}
		showChild(mIdList.get(0));
	}

	/**
	 * Re-starts the child from its intent: with FLAG_ACTIVITY_CLEAR_TOP the manager re-creates it,
	 * so a screen that builds its content in onCreate shows fresh data.
	 */
	private void showChild(String id) {
		LocalActivityManager manager = getLocalActivityManager();
		// Restarts with the intent the child was last started with, so its extras stay the same.
		Intent intent = manager.getActivity(id).getIntent();
		Window window = manager.startActivity(id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		setContentView(window.getDecorView());
	}

	@Override
	public void onBackPressed() {
		// With a single child finishFromChild does nothing, so back never leaves the first screen
		// from here.
		finishFromChild(getCurrentActivity());
	}

	/**
	 * Takes the back key before the child screen does: a child's own back handling asks the
	 * system, which on newer platforms does not know embedded children and does nothing.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only key-up acts, so one press pops one screen; down and repeat events are still
			// consumed.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
