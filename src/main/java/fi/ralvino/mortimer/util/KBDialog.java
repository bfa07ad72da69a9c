/*
 * Shows a nearly invisible EditText in a bottom, transparent, undimmed dialog so only the soft
 * keyboard appears, and reports its text and end to a KBInputListener. The listener watches each
 * text change until the dialog stops. An editor action reports completion as confirmed and the
 * back key as a cancel. Completion sets a flag, dismisses, then notifies the listener; a dismiss
 * without that flag reports a cancel itself, so a completed dialog is not reported again as
 * canceled.
 */
package fi.ralvino.mortimer.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class KBDialog extends Dialog
{
    private final KBInputListener listener;
    private final KBView view;
    /**
     * Set before the dismiss in onTextCompleted so that dismiss skips its own cancel report.
     */
    private boolean textCompleted = false;

	private class KBView extends EditText implements TextView.OnEditorActionListener
	{
		public KBView(Context context) {
			super(context);
			setOnEditorActionListener(this);
		}

		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			Log.d("KeyPre", "keyCode:" + keyCode + "\tKeyEvent:" + event);
			// The back key is caught before the keyboard handles it and ends input as a cancel;
			// returning true consumes it.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				onTextCompleted(false);
				return true;
			}
			return super.onKeyPreIme(keyCode, event);
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			Log.d("EditorAction", "TextView:" + v.getText().toString() + "\tKeyEvent:" + event);

			// Only the key release completes, so one press reports once rather than for both down
			// and up. The keyboard's action button sends no key event and completes at once.
			if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
				onTextCompleted(true);
			}
			
			// Every editor action is consumed, so the default handling never acts on it.
			return true;
		}
	}
	
    public KBDialog(String text, Context context, KBInputListener l) {
        super(context);

        // Dialog at the bottom of the screen
        super.getWindow().setGravity(Gravity.BOTTOM);
        // No title please
        super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // No dim please
        super.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Transparent background
        super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        this.listener = l;

        view = new KBView(context);
        view.setText(text);
        view.addTextChangedListener(listener);
        // Content is set after the no-title request, which Android requires to come before content
        // is added.
        super.setContentView(view);

        // Asks for the soft keyboard as soon as the dialog's window gets focus.
        super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // A one-pixel, transparent, cursorless view still takes focus but stays unseen, and the
        // IME flags keep the keyboard out of its full-screen editing mode.
        view.setHeight(1);
        view.setWidth(1);
        view.setAlpha(0.0F);
        view.setWillNotDraw(true);
        view.setCursorVisible(false);
        view.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested once the view is attached by showing, so typing goes into it.
        view.requestFocus();
    }

    @Override
    public void dismiss() {
        // Any dismissal not preceded by completion, such as a close from AndroidKeyboard, counts
        // as a cancel.
        if (!textCompleted) listener.onTextCompleted(false);
        super.dismiss();
    }

    public String GetText() {
        return view.getText().toString();
    }

    public void SetText(String text) {
        view.setText(text);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the watcher keeps text set after the dialog stops from reaching the listener.
        view.removeTextChangedListener(listener);
    }

    private void onTextCompleted(boolean wasActionButtonPressed) {
    	textCompleted = true;
		dismiss();
		// Notified after dismissing; AndroidKeyboard still holds this dialog then, so it can read
		// the final text.
		listener.onTextCompleted(wasActionButtonPressed);
    }
}
