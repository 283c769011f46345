/*
 * Hides or shows the soft keyboard through the InputMethodManager system service, returning
 * quietly whenever the activity, view, edit text or service is missing. The hide(Activity)
 * overload finds the focused view by itself and also clears its focus. The other overloads work on
 * a view the caller passes in.
 */
package com.jalvenor.melchemistry.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hide(Activity activity) {
        if (activity == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (inputMethodManager == null) {
            return;
        }

        Window window = activity.getWindow();

        if (window == null) {
            return;
        }

        // Try the window's current focus first, then search the decor view tree, because hiding
        // needs the window token of some view in that window.
        View focusedView = window.getCurrentFocus();
        if (focusedView == null) {
            focusedView = window.getDecorView().findFocus();
        }

        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            // Clearing focus keeps the focused view from re-opening the keyboard; the
            // hide(Context, View) overload leaves focus unchanged.
            focusedView.clearFocus();
        }
    }

    public static void hide(Context context, View view) {
        if (view == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (inputMethodManager == null) {
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void show(Context context, final EditText editText) {
        if (editText == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (inputMethodManager == null) {
            return;
        }

        // Posting runs the focus request and showSoftInput later on the view's thread instead of
        // right away, after the work already queued there.
        editText.post(() -> {
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);
        });
    }

}
