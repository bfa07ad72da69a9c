/*
 * Exposes a hidden soft-keyboard text input to Unity through synchronized static calls that
 * forward to one shared instance. Opening and closing are posted to the UI thread, where a
 * KBDialog is built, shown or dismissed. Callers then poll whether input is visible, done or
 * canceled and read or set its text, while each edit and the final result are also pushed to Unity
 * as messages.
 */
package fi.ralvino.mortimer.util;

import android.app.Activity;
import android.text.Editable;

import com.unity3d.player.UnityPlayer;

public class AndroidKeyboard implements KBInputListener
{
	static final String				logTag	= "AndroidKeyboard";
	/**
	 * Single instance that every static entry point delegates to.
	 */
	private static final AndroidKeyboard	instance = new AndroidKeyboard();
	/**
	 * Written on the UI thread and read from the calling thread, hence volatile; null before the
	 * first open and after a close.
	 */
	private volatile KBDialog		inputDialog = null;
	/**
	 * Reset on each open so an earlier result does not carry into the next input; set from the
	 * dialog's completion callback.
	 */
	private volatile boolean		wasActionButtonPressed = false;

	private AndroidKeyboard() { }
	
	/**************************
	 * Public static functions, must be synchronized
	 **************************/
	
	public static synchronized void open(String text) {
		instance.doOpen(text);
	}

	public static synchronized void close() {
		instance.doClose();
	}

	public static synchronized boolean isDone() {
		return instance.doIsDone();
	}

	public static synchronized boolean isCanceled() {
		return instance.doIsCanceled();
	}
	
	public static synchronized boolean isVisible() {
		return instance.doIsVisible();
	}

	public static synchronized String getText() {
		return instance.doGetText();
	}
	
	public static synchronized void setText(String text) {
		instance.doSetText(text);
	}

    private Activity getActivity() {
		return UnityPlayer.currentActivity;
    }

	/**************************
	 * Dispatched instance methods
	 **************************/
	
	private void doOpen(final String text) {
		// Checked again on the UI thread below, since two opens posted before either dialog shows
		// would both pass this check.
		if (doIsVisible()) return;
		wasActionButtonPressed = false;
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (doIsVisible()) return;
				
				inputDialog = new KBDialog(text, getActivity(), AndroidKeyboard.this);
				inputDialog.show();
			}
		});
	}

	private void doClose() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (inputDialog == null) return;
				// Dismissed before the field is cleared because dismissing an uncompleted dialog
				// reports a cancel, and that callback reads the text through inputDialog.
				inputDialog.dismiss();
				inputDialog = null;
			}
		});
	}

	private boolean doIsVisible() {
		return (inputDialog != null && inputDialog.isShowing());
	}

	public boolean doIsDone() {
		// Example: hidden dialog, flag false gives done and canceled; flag true gives done but not
		// canceled.
		return (!doIsVisible() || wasActionButtonPressed);
	}

	public boolean doIsCanceled() {
		return (doIsDone() && !wasActionButtonPressed);
	}
	
	public String doGetText() {
		return inputDialog.GetText();
	}
	
	public void doSetText(String text) {
		inputDialog.SetText(text);
	}

    public void afterTextChanged(Editable s) {}

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit is forwarded to Unity, not only the final text.
        UnityPlayer.UnitySendMessage("AndroidHideKeyboard", "TextChange", s.toString());
    }

	@Override
	public void onTextCompleted(boolean wasActionButtonPressed) {
		// Stored before messaging so a poll after the message sees the matching done or canceled
		// state.
		this.wasActionButtonPressed = wasActionButtonPressed;
		if(wasActionButtonPressed) {
			UnityPlayer.UnitySendMessage("AndroidHideKeyboard", "Done", doGetText());
		} else {
			UnityPlayer.UnitySendMessage("AndroidHideKeyboard", "Cancel", doGetText());
		}
	}
}
