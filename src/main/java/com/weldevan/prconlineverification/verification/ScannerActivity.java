/*
 * Shows a full-screen ZXing camera view. On the first decoded code it returns the code's text in a
 * result intent and finishes. The camera runs only between onResume and onPause, and the handler
 * is attached again on each resume before startCamera.
 */
package com.weldevan.prconlineverification.verification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans a license code with the camera and returns its text as
 * {@link VerificationActivity#RESULT_PRC_ID}.
 */
public class ScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is exclusive, so it is released on every pause, and onResume reopens it.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent data = new Intent();
        data.putExtra(VerificationActivity.RESULT_PRC_ID, result.getText());
        // Backing out never reaches this line, so in that case the caller gets RESULT_CANCELED
        // with no data.
        setResult(RESULT_OK, data);
        finish();
    }
}
