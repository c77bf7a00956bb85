/*
 * Builds a dialog from plain views: a vertical layout with a title, a message and two buttons,
 * wrapped in an AlertDialog that the constructor creates once. The setters change those views
 * directly and return this for chaining, so they work before or after show.
 */
package com.zalbezo.frame;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and two buttons whose clicks go to the given listeners.
 */
public class MaterialDialog {
    private final AlertDialog mDialog;
    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mPositive;
    private final Button mNegative;

    public MaterialDialog(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(context);
        mMessage = new TextView(context);
        mNegative = new Button(context);
        mPositive = new Button(context);
        layout.addView(mTitle);
        layout.addView(mMessage);
        // Negative is added before positive, so in the vertical layout it sits above it.
        layout.addView(mNegative);
        layout.addView(mPositive);
        // Only the layout is set on the builder, so the AlertDialog's own title and buttons stay
        // empty.
        mDialog = new AlertDialog.Builder(context).setView(layout).create();
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MaterialDialog setTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    /**
     * The listener only receives the click. These are ordinary buttons, not AlertDialog buttons,
     * so the dialog stays open until the listener calls dismiss.
     */
    public MaterialDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        mPositive.setText(text);
        mPositive.setOnClickListener(listener);
        return this;
    }

    public MaterialDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        mNegative.setText(text);
        mNegative.setOnClickListener(listener);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
