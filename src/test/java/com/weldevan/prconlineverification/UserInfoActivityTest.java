package com.weldevan.prconlineverification;

import static com.weldevan.prconlineverification.VerificationActivityTest.launch;
import static com.weldevan.prconlineverification.VerificationActivityTest.search;
import static com.weldevan.prconlineverification.VerificationActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weldevan.prconlineverification.verification.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.VerifyApiStub;

/**
 * The person screen for people reached by search at the verification API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private HttpServer mStub;

    @Before
    public void startStub() throws Exception {
        mStub = VerifyApiStub.start(Integer.getInteger("stub.port"));
    }

    @After
    public void stopStub() {
        mStub.stop(0);
    }

    /** Searches and opens the person screen with the intent that the search sent. */
    private static Activity showPerson(int profession, String number) throws Exception {
        Activity activity = Robolectric.buildActivity(UserInfoActivity.class,
                search(launch(), profession, number)).setup().get();
        View loading = activity.findViewById(R.id.loading_pic);
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int imageRes(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void verifiedPersonShowsNameProfessionStatusAndPhoto() throws Exception {
        Activity activity = showPerson(1, "0001234");
        assertEquals("Santos, ", text(activity, R.id.user_info_lastname));
        assertEquals("Maria", text(activity, R.id.user_info_firstname));
        assertEquals("Certified Public Accountant", text(activity, R.id.user_info_prof));
        assertEquals(R.drawable.status_verified, imageRes(activity, R.id.user_info_status));
        assertEquals(-1, imageRes(activity, R.id.user_info_photo));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void expiredPersonWithoutPhotoKeepsLayoutStatusAndSaysNoImage() throws Exception {
        Activity activity = showPerson(2, "0004567");
        assertEquals(R.drawable.status_not_verified, imageRes(activity, R.id.user_info_status));
        assertEquals(activity.getString(R.string.msg_no_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPhotoShowsDefaultThumbAndToast() throws Exception {
        Activity activity = showPerson(3, "0007890");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(R.drawable.default_thumb, imageRes(activity, R.id.user_info_photo));
        assertEquals(activity.getString(R.string.msg_image_load_failed),
                ShadowToast.getTextOfLatestToast());
    }
}
