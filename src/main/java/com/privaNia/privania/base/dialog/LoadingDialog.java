/*
 * AlertDialog with its own layout, message and optional spinner. Setters only store values because
 * the views exist only after onCreate, which inflates the layout and then applies them; a message
 * or visibility set after the dialog is created is not shown. setIndeterminateProgress writes to
 * the bar directly once it exists and otherwise saves the flag for onCreate.
 */
package com.privaNia.privania.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.telvara.R;

public class LoadingDialog extends AlertDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    private boolean indeterminate;
    private boolean progressVisible;
    private CharSequence message;
    private ProgressBar progressBar;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_progress_dialog);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        messageView = (TextView) findViewById(com.imagezoom.R.id.message);
        updateViews();
        setIndeterminateProgress(indeterminate);
    }

    private void updateViews() {
        messageView.setText(message);
        // Null or empty text hides the message view; nothing here sets it visible again.
        if (message == null || "".equals(message)) {
            messageView.setVisibility(View.GONE);
        }
        progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
    }

    public void setIndeterminateProgress(boolean indeterminateProgress) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminateProgress);
        } else {
            indeterminate = indeterminateProgress;
        }
    }
}
