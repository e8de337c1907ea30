/*
 * Builds an alert dialog with a message and one button per map entry, then shows it at once.
 */
package nu.bi.coreapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import java.util.Map;

public final class DialogHelper {
    public static class DialogButton {
        final String text;
        final OnClickListener listener;

        public DialogButton(String text, OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    public static void showDialog(Context context, Map<Integer, DialogButton> buttons, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).create();
        for (Map.Entry<Integer, DialogButton> entry : buttons.entrySet()) {
            // Each key is passed as the button's which value, such as
            // DialogInterface.BUTTON_POSITIVE. An empty map gives a dialog with no buttons.
            dialog.setButton(entry.getKey(), entry.getValue().text, entry.getValue().listener);
        }
        dialog.show();
    }
}
