/*
 * Opens the keyboard in Robolectric, types into it and presses Enter as the game would, then
 * prints the keyboard's end state. The starting text and the typed text come from the system
 * properties "text" and "typed", each empty if unset.
 */
package fi.ralvino.mortimer.example;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import fi.ralvino.mortimer.util.AndroidKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Plays the Unity game's part: opens the keyboard, types as a soft keyboard does, presses Enter. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardExample
{
	@Test
	public void run() {
		// Sends Robolectric's log to the console, so each message that
		// UnityPlayer.UnitySendMessage logs for the game shows up in the output.
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		AndroidKeyboard.open(System.getProperty("text", ""));

		// The field is the focused view of the dialog Robolectric saw shown last, cast to
		// TextView.
		TextView field = (TextView) ShadowDialog.getLatestDialog().getCurrentFocus();
		// Committing through an input connection inserts the typed text as a soft keyboard would;
		// with "Hello" and " world" the game gets "Hello world".
		field.onCreateInputConnection(new EditorInfo()).commitText(System.getProperty("typed", ""), 1);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Both press and release are sent, because the keyboard reports Done only on release.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

		System.out.println("isDone: " + AndroidKeyboard.isDone());
		System.out.println("isCanceled: " + AndroidKeyboard.isCanceled());
		System.out.println("getText: " + AndroidKeyboard.getText());
	}
}
