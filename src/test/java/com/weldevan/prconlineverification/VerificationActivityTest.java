package com.weldevan.prconlineverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.weldevan.prconlineverification.models.User;
import com.weldevan.prconlineverification.verification.ScannerActivity;
import com.weldevan.prconlineverification.verification.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import stubs.VerifyApiStub;

/**
 * Drives the app from its launcher activity against the verification API stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationActivityTest {

    private HttpServer mStub;

    @Before
    public void startStub() throws Exception {
        mStub = VerifyApiStub.start(Integer.getInteger("stub.port"));
    }

    @After
    public void stopStub() {
        if (mStub != null) {
            mStub.stop(0);
        }
    }

    /** Starts the activity that the manifest names as launcher. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Picks the profession at the given spinner position, types the number and searches. */
    static Intent search(Activity activity, int profession, String number) throws Exception {
        ((Spinner) activity.findViewById(R.id.spin_professions)).setSelection(profession);
        ((EditText) activity.findViewById(R.id.input_prc_id)).setText(number);
        click(activity, R.id.btn_search_prc_id);
        return nextStarted(activity);
    }

    /** Clicks, then lets the click listener's debounce end as the main looper would. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                || ShadowToast.getLatestToast() != null);
        return started[0];
    }

    static void assertFormRestored(Activity activity) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verification_form).getVisibility());
        assertEquals(View.GONE,
                activity.findViewById(R.id.verification_loading_container).getVisibility());
    }

    @Test
    public void launcherListsPlaceholderThenProfessions() throws Exception {
        Spinner spinner = launch().findViewById(R.id.spin_professions);
        assertEquals(6, spinner.getCount());
        assertEquals("Please Select Profession", spinner.getItemAtPosition(0).toString());
        assertEquals("Certified Public Accountant", spinner.getItemAtPosition(1).toString());
        assertEquals("Professional Teacher", spinner.getItemAtPosition(5).toString());
    }

    @Test
    public void searchOnRecordOpensPersonScreen() throws Exception {
        Activity activity = launch();
        // Code 12 joined to the typed number gives 120001234, on record at the stand-in.
        Intent intent = search(activity, 1, "0001234");
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        User user = (User) intent.getSerializableExtra(UserInfoActivity.EXTRA_USER);
        assertEquals("Santos", user.getLastName());
        assertEquals("Maria", user.getFirstName());
        assertFormRestored(activity);
    }

    @Test
    public void searchNotOnRecordOpensInvalidScreenWithApiMessage() throws Exception {
        Activity activity = launch();
        Intent intent = search(activity, 2, "9999999");
        assertEquals(InvalidActivity.class.getName(), intent.getComponent().getClassName());
        TextView message = Robolectric.buildActivity(InvalidActivity.class, intent).setup().get()
                .findViewById(R.id.invalid_message);
        assertEquals("License number 219999999 is not on record.", message.getText().toString());
        assertFormRestored(activity);
    }

    @Test
    public void searchWithoutProfessionShowsToastAndSendsNothing() throws Exception {
        Activity activity = launch();
        assertNull(search(activity, 0, "0001234"));
        assertEquals(activity.getString(R.string.msg_no_prc_id), ShadowToast.getTextOfLatestToast());
        assertFormRestored(activity);
    }

    @Test
    public void searchWithApiUnreachableShowsToastAndRestoresForm() throws Exception {
        mStub.stop(0);
        mStub = null;
        Activity activity = launch();
        assertNull(search(activity, 1, "0001234"));
        assertEquals(activity.getString(R.string.msg_request_failed),
                ShadowToast.getTextOfLatestToast());
        assertFormRestored(activity);
    }

    /** Clicks Scan and starts the scanner activity with the intent that the click sent. */
    private static Activity startScanner(Activity activity) throws Exception {
        click(activity, R.id.btn_scan);
        assertEquals(View.VISIBLE,
                activity.findViewById(R.id.verification_loading_container).getVisibility());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();
    }

    @Test
    public void scannedCodeOnRecordOpensPersonScreen() throws Exception {
        Activity activity = launch();
        Activity scanner = startScanner(activity);
        BarcodeScannerView view = (BarcodeScannerView) ((android.view.ViewGroup)
                scanner.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> ReflectionHelpers.getField(view, "mCamera") != null);
        Camera camera = ReflectionHelpers.getField(view, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame: white luma with the QR code drawn dark in its centre, neutral chroma.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 0xFF);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode("120001234", BarcodeFormat.QR_CODE, side, side);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        ((ZXingScannerView) view).onPreviewFrame(frame, camera);
        waitFor(scanner::isFinishing);

        shadowOf(activity).receiveResult(new Intent(scanner, ScannerActivity.class),
                shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent intent = nextStarted(activity);
        assertNotNull(intent);
        User user = (User) intent.getSerializableExtra(UserInfoActivity.EXTRA_USER);
        assertEquals("Santos", user.getLastName());
        assertFormRestored(activity);
    }

    @Test
    public void cancelledScanRestoresForm() throws Exception {
        Activity activity = launch();
        Activity scanner = startScanner(activity);
        scanner.onBackPressed();
        shadowOf(activity).receiveResult(new Intent(scanner, ScannerActivity.class),
                shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertFormRestored(activity);
    }
}
