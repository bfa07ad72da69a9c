package fi.ralvino.mortimer.util;

import android.text.TextWatcher;

/**
 * Minor modification to the TextWatcher interface
 * Mainly to allow us to find out when the input is finished
 */
public interface KBInputListener extends TextWatcher {
	/**
	 * The text input for the Android keyboard is completed
	 * @param wasActionButtonPressed true if the action button was pressed
	 */
	void onTextCompleted(boolean wasActionButtonPressed);
}
