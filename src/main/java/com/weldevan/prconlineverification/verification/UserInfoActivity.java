/*
 * Shows a verified user's details from a User passed in the launching intent. The names and
 * profession appear as text, and a verified icon appears unless the user is expired. On each
 * resume Picasso loads the user's photo, and the progress bar is hidden once loading ends.
 */
package com.weldevan.prconlineverification.verification;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.weldevan.prconlineverification.R;
import com.weldevan.prconlineverification.models.User;
import com.squareup.picasso.Picasso;

/**
 * User information view.
 * Receives a serializable {@link User} extra.
 */
public class UserInfoActivity extends AppCompatActivity {
    // Intent extra key
    public final static String EXTRA_USER = "extra_user";

    private User mUser;

    @Bind(R.id.user_info_lastname)
    TextView mUserLastName;
    @Bind(R.id.user_info_firstname)
    TextView mUserFirstName;
    @Bind(R.id.user_info_prof)
    TextView mProfession;
    @Bind(R.id.user_info_status)
    ImageView mUserStatus;
    @Bind(R.id.user_info_photo)
    ImageView mUserPhoto;
    @Bind(R.id.loading_pic)
    ProgressBar mLoadingPic;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Must follow setContentView, since binding looks the views up in the layout just set.
        ButterKnife.bind(this);
        // The launching intent must carry a User under EXTRA_USER, because the lines below
        // dereference it directly.
        mUser = (User) getIntent().getSerializableExtra(EXTRA_USER);

        // Set fields
        mUserLastName.setText(mUser.getLastName() + ", ");
        mUserFirstName.setText(mUser.getFirstName());
        mProfession.setText(mUser.getProfession());

        // Expired users get no image here, so the status view keeps whatever the layout gives it.
        if (!mUser.isExpired()) {
            mUserStatus.setImageResource(R.drawable.status_verified);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the photo is requested again after returning to this screen.
        // The default thumbnail shows while loading and replaces a failed image.
        if (mUser.getPhotoLink() != null) {
            Picasso.with(this)
                    .load(mUser.getPhotoLink())
                    .placeholder(R.drawable.default_thumb)
                    .error(R.drawable.default_thumb)
                    .into(mUserPhoto, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            mLoadingPic.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            mLoadingPic.setVisibility(View.GONE);
                            // getBaseContext is used because this, inside the callback, refers to
                            // the callback and not the activity.
                            Toast.makeText(getBaseContext(),
                                    R.string.msg_image_load_failed,
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        } else {
            mLoadingPic.setVisibility(View.GONE);
            Toast.makeText(this, R.string.msg_no_image, Toast.LENGTH_SHORT).show();
        }
    }
}
