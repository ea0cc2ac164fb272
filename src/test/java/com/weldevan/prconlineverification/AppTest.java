/*
 * Runs the app under Robolectric, starting from its launcher activity, with a local HTTP server
 * that setUp starts on the stub.port port and tearDown stops. The tests drive the verification
 * form by profession and number, by scanned QR code, and through the person screen. The helpers
 * share mActivity: click idles the main looper, nextStarted polls until a screen starts or a toast
 * shows, and scan feeds the scanner a synthetic camera frame.
 */
package com.weldevan.prconlineverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import stubs.VerifyApiStub;

/**
 * Drives the app from its launcher activity against the verification API stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private HttpServer mStub;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        // Integer.getInteger gives null when stub.port is unset, and unboxing that null into
        // start's int parameter throws NullPointerException. The property must therefore be passed
        // to the test JVM.
        mStub = VerifyApiStub.start(Integer.getInteger("stub.port"));
        Context context = RuntimeEnvironment.getApplication();
        // The class comes from the launcher intent, so the test runs whatever the manifest marks
        // as the entry screen. setup() then drives it through create, start and resume.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        mActivity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @After
    public void tearDown() {
        mStub.stop(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times. Each pass advances the paused main looper by 100 ms, so delayed
        // UI work runs, and sleeps 20 ms of real time so network threads can finish. On timeout it
        // simply returns, so callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Clicks, then idles so that the click listener's debounce ends as on a device. */
    private void click(int id) {
        mActivity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started, or null once a toast shows instead. */
    private Intent nextStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the array keeps the one found
        // on the pass that sees it for the return below.
        waitFor(() -> (started[0] = shadowOf(mActivity).getNextStartedActivity()) != null
                || ShadowToast.getLatestToast() != null);
        // On both paths the form must be visible again and the loading container gone once the
        // request has ended.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.verification_form).getVisibility());
        assertEquals(View.GONE,
                mActivity.findViewById(R.id.verification_loading_container).getVisibility());
        return started[0];
    }

    /**
     * Returns the started intent, or null when the app answers with a toast instead; position 0 is
     * the placeholder entry.
     */
    private Intent search(int profession, String number) throws InterruptedException {
        ((Spinner) mActivity.findViewById(R.id.spin_professions)).setSelection(profession);
        ((EditText) mActivity.findViewById(R.id.input_prc_id)).setText(number);
        click(R.id.btn_search_prc_id);
        return nextStarted();
    }

    private static String lastName(Intent intent) {
        // The User travels as a Serializable extra under EXTRA_USER, which is why User implements
        // Serializable.
        return ((User) intent.getSerializableExtra(UserInfoActivity.EXTRA_USER)).getLastName();
    }

    @Test
    public void launcherListsPlaceholderThenProfessions() {
        Spinner spinner = mActivity.findViewById(R.id.spin_professions);
        assertEquals(6, spinner.getCount());
        assertEquals("Please Select Profession", spinner.getItemAtPosition(0).toString());
        assertEquals("Certified Public Accountant", spinner.getItemAtPosition(1).toString());
    }

    // Search

    @Test
    public void searchOnRecordOpensPersonScreen() throws Exception {
        // Code 12 joined to the typed number gives 120001234, on record at the stand-in.
        Intent intent = search(1, "0001234");
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Santos", lastName(intent));
    }

    @Test
    public void searchNotOnRecordOpensInvalidScreenWithApiMessage() throws Exception {
        Intent intent = search(2, "9999999");
        // Builds the invalid screen from the started intent itself. This checks that the API's
        // message text reaches the view.
        TextView message = Robolectric.buildActivity(InvalidActivity.class, intent).setup().get()
                .findViewById(R.id.invalid_message);
        assertEquals("License number 219999999 is not on record.", message.getText().toString());
    }

    @Test
    public void searchErrorBodyOfOtherShapeOpensInvalidScreenWithDefaultMessage() throws Exception {
        // A 502 whose body is a JSON array can't be parsed by Gson into the Error object, so the
        // app has no API message and falls back to msg_id_not_valid.
        mStub.removeContext("/api/v1/verify/");
        mStub.createContext("/api/v1/verify/", exchange -> {
            exchange.sendResponseHeaders(502, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        Intent intent = search(1, "0001234");
        assertEquals(mActivity.getString(R.string.msg_id_not_valid),
                intent.getStringExtra(InvalidActivity.EXTRA_MESSAGE));
    }

    @Test
    public void searchWithoutProfessionShowsToastAndSendsNothing() throws Exception {
        // Position 0 is the placeholder, so nextStarted gets null once the msg_no_prc_id toast
        // shows.
        assertNull(search(0, "0001234"));
        assertEquals(mActivity.getString(R.string.msg_no_prc_id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchWithApiUnreachableShowsToast() throws Exception {
        // With the server stopped the connection fails, and the app shows a toast instead of the
        // invalid screen.
        mStub.stop(0);
        assertNull(search(1, "0001234"));
        assertEquals(mActivity.getString(R.string.msg_request_failed),
                ShadowToast.getTextOfLatestToast());
    }

    // Person screen

    private Activity showPerson(int profession, String number) throws Exception {
        // Waits until loading_pic is gone, which means the photo load has ended in success or
        // failure.
        Activity person = Robolectric.buildActivity(UserInfoActivity.class,
                search(profession, number)).setup().get();
        waitFor(() -> person.findViewById(R.id.loading_pic).getVisibility() == View.GONE);
        assertEquals(View.GONE, person.findViewById(R.id.loading_pic).getVisibility());
        return person;
    }

    private static int imageRes(Activity activity, int id) {
        // getCreatedFromResId gives the resource id a drawable was made from, or -1 for one from
        // elsewhere, such as a downloaded bitmap. The photo check of -1 below means the downloaded
        // picture replaced default_thumb.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void verifiedPersonShowsNameProfessionStatusAndPhoto() throws Exception {
        Activity person = showPerson(1, "0001234");
        assertEquals("Santos, ", ((TextView) person.findViewById(R.id.user_info_lastname)).getText());
        assertEquals("Maria", ((TextView) person.findViewById(R.id.user_info_firstname)).getText());
        assertEquals("Certified Public Accountant",
                ((TextView) person.findViewById(R.id.user_info_prof)).getText());
        assertEquals(R.drawable.status_verified, imageRes(person, R.id.user_info_status));
        assertEquals(-1, imageRes(person, R.id.user_info_photo));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void expiredPersonWithoutPhotoKeepsLayoutStatusAndSaysNoImage() throws Exception {
        Activity person = showPerson(2, "0004567");
        assertEquals(R.drawable.status_not_verified, imageRes(person, R.id.user_info_status));
        assertEquals(person.getString(R.string.msg_no_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPhotoShowsDefaultThumbAndToast() throws Exception {
        Activity person = showPerson(3, "0007890");
        // An unloadable photo keeps default_thumb and shows msg_image_load_failed, which differs
        // from the msg_no_image toast for a person without a photo.
        assertEquals(R.drawable.default_thumb, imageRes(person, R.id.user_info_photo));
        assertEquals(person.getString(R.string.msg_image_load_failed),
                ShadowToast.getTextOfLatestToast());
    }

    // Scan

    /** Clicks Scan, runs the scanner activity that it started, and hands its result back. */
    private void scan(String code) throws Exception {
        click(R.id.btn_scan);
        assertEquals(View.VISIBLE,
                mActivity.findViewById(R.id.verification_loading_container).getVisibility());
        Intent request = shadowOf(mActivity).getNextStartedActivity();
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class, request).setup().get();
        if (code == null) {
            // Backing out finishes the scanner without setResult, so it reports RESULT_CANCELED
            // with null data.
            scanner.onBackPressed();
        } else {
            ZXingScannerView view = (ZXingScannerView) ((ViewGroup)
                    scanner.findViewById(android.R.id.content)).getChildAt(0);
            // mCamera stays null until the view has opened the camera after startCamera, so the
            // test waits for it before reading the preview size.
            waitFor(() -> ReflectionHelpers.getField(view, "mCamera") != null);
            Camera camera = ReflectionHelpers.getField(view, "mCamera");
            Camera.Size size = camera.getParameters().getPreviewSize();
            // An NV21 frame: white luma with the QR code dark in its centre, neutral chroma.
            int w = size.width;
            // The code is drawn at half the shorter side and centred. For example, a 640x480
            // preview gives a 240-pixel square that starts at row 120, column 200.
            int side = Math.min(w, size.height) / 2;
            byte[] frame = new byte[w * size.height * 3 / 2];
            Arrays.fill(frame, 0, w * size.height, (byte) 0xFF);
            Arrays.fill(frame, w * size.height, frame.length, (byte) 0x80);
            BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
            int start = (size.height - side) / 2 * w + (w - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Set modules become luma 0, which is black. Clear modules keep the white
                    // filled in above, and that white includes the quiet zone the decoder needs.
                    frame[start + y * w + x] = qr.get(x, y) ? 0 : frame[start + y * w + x];
                }
            }
            // Passing the frame to onPreviewFrame directly makes the view decode it as a camera
            // frame. handleResult then sets the result and finishes the scanner.
            view.onPreviewFrame(frame, camera);
            waitFor(scanner::isFinishing);
        }
        shadowOf(mActivity).receiveResult(request, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
    }

    @Test
    public void scannedCodeOnRecordOpensPersonScreen() throws Exception {
        // This is the full number that search(1, "0001234") sends, so the same person is expected.
        scan("120001234");
        assertEquals("Santos", lastName(nextStarted()));
    }

    @Test
    public void cancelledScanRestoresForm() throws Exception {
        scan(null);
        // Null means no screen started; nextStarted still checks that the form is back and the
        // loading container is gone.
        assertNull(nextStarted());
    }
}
