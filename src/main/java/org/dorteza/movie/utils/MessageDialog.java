/*
 * Shows short messages as toasts. show uses the stock text toast. showSuccess and showError build
 * their own view, a white centred TextView on a rounded coloured background, and hand it to a new
 * Toast. Sizes are given in dp and turned into pixels with the display density.
 */
package org.dorteza.movie.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages shown as toasts, so any Context works, the application context included. show
 * is a plain toast; showSuccess and showError are green and red.
 */
public class MessageDialog {

    private static final int SUCCESS_COLOR = 0xFF2E7D32;
    private static final int ERROR_COLOR = 0xFFC62828;

    private final Context context;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showSuccess(String message) {
        showColored(message, SUCCESS_COLOR);
    }

    public void showError(String message) {
        showColored(message, ERROR_COLOR);
    }

    private void showColored(String message, int color) {
        float density = context.getResources().getDisplayMetrics().density;

        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // The radius is 8 dp in pixels, so a screen of density 2 gets 16 px.
        background.setCornerRadius(8 * density);

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        // The padding is 12 dp, truncated to whole pixels: density 1.5 gives 18 on every side.
        int padding = (int) (12 * density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackground(background);

        // Each call builds a new Toast, so messages shown quickly one after another each get their
        // own toast.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(text);
        toast.show();
    }
}
