/*
 * Verifies a license id through UserVerifyService, either typed with a profession chosen in a
 * spinner or returned by ScannerActivity. The spinner lists a placeholder at index 0, followed by
 * the entries from the professions.json asset. Each verify hides the form behind a loading
 * container. mVerificationCallback then restores the form and opens UserInfoActivity on a 2xx
 * reply, or InvalidActivity with the server's message otherwise.
 */
package com.weldevan.prconlineverification.verification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonParseException;
import com.weldevan.prconlineverification.InvalidActivity;
import com.weldevan.prconlineverification.R;
import com.weldevan.prconlineverification.api.UserVerifyService;
import com.weldevan.prconlineverification.common.Constant;
import com.weldevan.prconlineverification.common.PrcFileUtil;
import com.weldevan.prconlineverification.models.Profession;
import com.weldevan.prconlineverification.responsemodels.Error;
import com.weldevan.prconlineverification.responsemodels.VerificationResult;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VerificationActivity extends AppCompatActivity {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Tags the scanner launch, so onActivityResult acts only on the scanner's reply.
     */
    private static final int REQUEST_CODE = 1;

    // Intent extras
    public static final String RESULT_PRC_ID = "result_prc_id";

    /**
     * Backs the spinner adapter; index 0 always holds the placeholder that loadProfessions adds
     * first.
     */
    private List<Profession> mProfessions;
    private ArrayAdapter<Profession> mProfAdapter;
    /**
     * Used by verifyPrcId to create the service and by the callback to decode error bodies, so
     * both share one Gson setup.
     */
    private Retrofit mClient;

    @Bind(R.id.spin_professions)
    Spinner mSpinProfessions;
    @Bind(R.id.verification_form)
    LinearLayout mVerificationForm;
    @Bind(R.id.verification_loading_container)
    RelativeLayout mLoadingContainer;
    @Bind(R.id.input_prc_id)
    EditText mPrcId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager
                .LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Load professions, add indicator profession
        // From file to prc_id spinner
        mProfessions = new ArrayList<>();
        // Filled before the adapter is built, so the spinner lists the placeholder followed by the
        // asset entries.
        loadProfessions();
        mProfAdapter = new ArrayAdapter<>(this,
                R.layout.list_item_profession, mProfessions);
        mSpinProfessions.setAdapter(mProfAdapter);

        // Build instance of Retrofit to be used for http call making
        mClient = new Retrofit.Builder()
                .baseUrl(Constant.API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK scan reply carries the full id in RESULT_PRC_ID, which is sent unchanged with no
        // profession code added. A cancelled scan or any other reply only restores the form that
        // scanCode hid.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            String licenseData = data.getStringExtra(RESULT_PRC_ID);
            Log.d(TAG, licenseData);
            verifyPrcId(licenseData);
        } else {
            // Scan was cancelled or did not succeed
            restoreToDefault();
        }
    }

    @OnClick(R.id.btn_search_prc_id)
    public void searchPrcID() {
        String prcId = mPrcId.getText().toString();
        // The profession is looked up before validation. Position 0 is the placeholder, so the
        // check below rejects both an unchosen profession and an empty id with the same toast.
        int selectedIndex = mSpinProfessions.getSelectedItemPosition();
        Profession profession = mProfAdapter.getItem(selectedIndex);
        String professionCode = profession.getProfessionCode();
        if (prcId.isEmpty() || selectedIndex <= 0) {
            Toast.makeText(this, R.string.msg_no_prc_id, Toast.LENGTH_SHORT).show();
        } else {
            // The request id is the profession code followed by the typed id, so code "AB" and
            // input "12345" send "AB12345".
            verifyPrcId(professionCode + prcId);
        }
    }

    /**
     * Load professions from file
     */
    private void loadProfessions() {
        // Add dummy
        Profession dummyProf = new Profession();
        dummyProf.setProfessionCode("-1");
        dummyProf.setDescription("Please Select Profession");

        mProfessions.add(dummyProf);
        // The asset is expected to hold an object whose professions array has entries with id,
        // board, type, prof_cd and description.
        String jsonProf = new PrcFileUtil().loadJsonFromAssets(this, "professions.json");
        try {
            JSONObject root = new JSONObject(jsonProf);
            JSONArray professions = root.getJSONArray("professions");
            for (int i = 0; i < professions.length(); i++) {
                JSONObject prof = professions.getJSONObject(i);
                Profession profession = new Profession();
                profession.setId(prof.getInt("id"));
                profession.setBoard(prof.getInt("board"));
                profession.setType(prof.getInt("type"));
                profession.setProfessionCode(prof.getString("prof_cd"));
                profession.setDescription(prof.getString("description"));
                mProfessions.add(profession);
            }
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
    }

    @OnClick(R.id.btn_scan)
    public void scanCode() {
        Intent scanIntent = new Intent(this, ScannerActivity.class);
        startActivityForResult(scanIntent, REQUEST_CODE);
        // The form is hidden before the scanner returns, and onActivityResult restores it when no
        // id comes back.
        mLoadingContainer.setVisibility(View.VISIBLE);
        mVerificationForm.setVisibility(View.GONE);
    }

    // Callback for verifyPrcId
    private retrofit2.Callback<VerificationResult> mVerificationCallback =
            new retrofit2.Callback<VerificationResult>() {

        // Retrofit delivers this on the main thread, which lets it start activities and change
        // views directly.
        @Override
        public void onResponse(Call<VerificationResult> call,
                               Response<VerificationResult> response) {
            if (response.isSuccessful()) {
                Log.d(TAG, "Request successful");
                VerificationResult result = response.body();
                Intent intent = new Intent(getBaseContext(), UserInfoActivity.class);
                // The result's data is the object that UserInfoActivity reads back as its User
                // extra.
                intent.putExtra(UserInfoActivity.EXTRA_USER, result.getData());
                startActivity(intent);
                // Restoring here means the form, not the loading container, shows when the user
                // comes back from UserInfoActivity.
                restoreToDefault();
            } else {
                // This default message stays if the error body cannot be decoded.
                String errorMsg = getString(R.string.msg_id_not_valid);
                try {
                    Converter<ResponseBody, Error> errConverter =
                            mClient.responseBodyConverter(Error.class, new Annotation[0]);
                    Error error = errConverter.convert(response.errorBody());
                    errorMsg = error.getMessage();
                } catch (IOException | JsonParseException e) {
                    Log.e(TAG, e.toString());
                } finally {
                    // Because this is in finally, the form is restored and InvalidActivity opens
                    // whether or not decoding succeeded.
                    restoreToDefault();
                    // Show activity notifying invalid id
                    Intent intent = new Intent(getBaseContext(), InvalidActivity.class);
                    intent.putExtra(InvalidActivity.EXTRA_MESSAGE, errorMsg);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFailure(Call<VerificationResult> call, Throwable t) {
            Toast.makeText(getBaseContext(), R.string.msg_request_failed,
                    Toast.LENGTH_SHORT)
                    .show();
            restoreToDefault();
        }
    };

    /**
     * Shows the loading state, hides the keyboard and sends the id asynchronously. The result
     * arrives later in mVerificationCallback, so nothing is returned here.
     */
    private void verifyPrcId(String id) {
        mLoadingContainer.setVisibility(View.VISIBLE);
        mVerificationForm.setVisibility(View.GONE);
        // Hide soft input
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPrcId.getWindowToken(), 0);
        // Make http call
        UserVerifyService userApi = mClient.create(UserVerifyService.class);
        Call<VerificationResult> call = userApi.verifyUser(id);
        call.enqueue(mVerificationCallback);
    }

    /**
     * Undoes the loading state set by verifyPrcId or scanCode: it puts the form back and closes
     * the keyboard.
     */
    private void restoreToDefault() {
        mLoadingContainer.setVisibility(View.GONE);
        mVerificationForm.setVisibility(View.VISIBLE);
        // Hide soft input
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPrcId.getWindowToken(), 0);
    }
}
