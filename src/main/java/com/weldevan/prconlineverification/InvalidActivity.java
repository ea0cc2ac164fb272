/*
 * Shows the text passed under EXTRA_MESSAGE in the invalid_message view of activity_invalid. The
 * caller sets that extra on the intent that starts this screen.
 */
package com.weldevan.prconlineverification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Tells that a license number is not valid, with the message it is given.
 */
public class InvalidActivity extends AppCompatActivity {
    // Intent extra key
    public final static String EXTRA_MESSAGE =
            "com.weldevan.prconlineverification.InvalidActivity.EXTRA_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalid);
        TextView message = (TextView) findViewById(R.id.invalid_message);
        // A missing extra gives null, and TextView shows null as empty text instead of failing.
        message.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
    }
}
