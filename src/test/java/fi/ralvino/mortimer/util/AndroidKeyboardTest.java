/*
 * Checks, in Robolectric, which messages the keyboard sends to the game and what its state getters
 * return. Each test starts from a keyboard opened with "Hello" and an emptied log, and tearDown
 * closes it. Messages are read back from the log tag "UnityPlayer", where
 * UnityPlayer.UnitySendMessage writes each one as "object.method: text".
 */
package fi.ralvino.mortimer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidKeyboardTest
{
	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		AndroidKeyboard.open("Hello");
		// Clearing after open keeps anything logged while opening out of sent(), so each test sees
		// only the messages it causes.
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		// Runs after every test, including tests that already ended the keyboard with Done or
		// Cancel.
		AndroidKeyboard.close();
	}

	private static Dialog dialog() {
		// The dialog Robolectric saw shown last; openShowsTheTextOnce uses it to check that no
		// second dialog appears.
		return ShadowDialog.getLatestDialog();
	}

	private static TextView field() {
		return (TextView) dialog().getCurrentFocus();
	}

	/**
	 * Returns the game messages in the order they were sent; tests compare its toString, such as
	 * "[AndroidHideKeyboard.Done: Hello]".
	 */
	private static List<String> sent() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) messages.add(item.msg);
		return messages;
	}

	private static void key(int action, int keyCode) {
		field().dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	@Test
	public void openShowsTheTextOnce() {
		Dialog first = dialog();
		assertTrue(first.isShowing());
		assertTrue(AndroidKeyboard.isVisible());
		assertFalse(AndroidKeyboard.isDone());
		assertEquals("Hello", AndroidKeyboard.getText());

		// A second open while the keyboard is shown changes nothing: the same dialog stays and the
		// text stays "Hello".
		AndroidKeyboard.open("Other");
		assertSame(first, dialog());
		assertEquals("Hello", AndroidKeyboard.getText());
	}

	@Test
	public void typingSendsTheWholeText() {
		// The message holds the whole field text, "Hello" plus " world", not just the typed part.
		field().onCreateInputConnection(new EditorInfo()).commitText(" world", 1);
		assertEquals("[AndroidHideKeyboard.TextChange: Hello world]", sent().toString());
	}

	@Test
	public void enterReleaseSendsDone() {
		// Pressing Enter alone sends nothing and leaves the keyboard open; Done comes on release,
		// which also hides the dialog.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		assertTrue(AndroidKeyboard.isVisible());
		assertTrue(sent().isEmpty());

		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
		assertEquals("[AndroidHideKeyboard.Done: Hello]", sent().toString());
		assertTrue(AndroidKeyboard.isDone());
		assertFalse(AndroidKeyboard.isCanceled());
		assertFalse(dialog().isShowing());
	}

	@Test
	public void actionButtonSendsDone() {
		field().onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("[AndroidHideKeyboard.Done: Hello]", sent().toString());
	}

	@Test
	public void backBeforeTheKeyboardCancels() {
		shadowOf(Looper.getMainLooper()).idle();
		// Back goes through the pre-IME dispatch path and yields Cancel carrying the current text.
		dialog().getWindow().getDecorView().dispatchKeyEventPreIme(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("[AndroidHideKeyboard.Cancel: Hello]", sent().toString());
		assertTrue(AndroidKeyboard.isCanceled());
	}

	@Test
	public void closeFromTheGameCancels() {
		Dialog open = dialog();
		AndroidKeyboard.close();
		assertFalse(open.isShowing());
		assertFalse(AndroidKeyboard.isVisible());
		assertEquals("[AndroidHideKeyboard.Cancel: Hello]", sent().toString());

		// A second close sends no further message, so the log still holds exactly one.
		AndroidKeyboard.close();
		assertEquals(1, sent().size());
	}

	@Test
	public void setTextReachesTheGameOnlyWhileOpen() {
		// While the keyboard is open, setText changes the text and sends a TextChange to the game.
		AndroidKeyboard.setText("Changed");
		assertEquals("Changed", AndroidKeyboard.getText());
		assertEquals("[AndroidHideKeyboard.TextChange: Changed]", sent().toString());

		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
		// Drops the Done message, so the empty check below covers only the later setText.
		ShadowLog.clear();
		AndroidKeyboard.setText("Later");
		assertTrue(sent().isEmpty());
	}
}
