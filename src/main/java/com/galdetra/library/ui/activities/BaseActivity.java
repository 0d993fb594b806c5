/*
 * Shows screens as fragments in one container. addFragment stacks a fragment on the container,
 * while updateFragment replaces its contents. Both go through commit, which adds the transaction
 * to the back stack and skips the state-loss check only when asked. Key presses go to the
 * container's current fragment if it implements OnKeyDownListener, and its answer is returned as
 * is.
 */
package com.galdetra.library.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.KeyEvent;

/**
 * Activity that shows its screens as fragments in getFragmentContainerId() and hands key presses
 * to the fragment that implements OnKeyDownListener.
 */
public abstract class BaseActivity extends Activity {

	protected abstract int getFragmentContainerId();

	/**
	 * Always uses commit() without allowing state loss, so it throws if called after the activity
	 * saved its state.
	 */
	public void addFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(getFragmentContainerId(), fragment);
		commit(transaction, addToBackStack, false);
	}

	public void updateFragment(Fragment fragment, boolean addToBackStack, boolean allowStateLoss) {
		updateFragment(getFragmentContainerId(), fragment, addToBackStack, allowStateLoss);
	}

	public void updateFragment(int containerId, Fragment fragment, boolean addToBackStack, boolean allowStateLoss) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment);
		commit(transaction, addToBackStack, allowStateLoss);
	}

	private void commit(FragmentTransaction transaction, boolean addToBackStack, boolean allowStateLoss) {
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		if (allowStateLoss) {
			transaction.commitAllowingStateLoss();
		} else {
			transaction.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the fragment most recently added to the container, so the top fragment gets the
		// keys.
		Fragment fragment = getFragmentManager().findFragmentById(getFragmentContainerId());
		if (fragment instanceof OnKeyDownListener) {
			return ((OnKeyDownListener) fragment).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Implementers decide themselves whether to consume a key, since the default handling is
	 * skipped for them.
	 */
	public interface OnKeyDownListener {
		boolean onKeyDown(int keyCode, KeyEvent event);
	}
}
