/*
 * Connects six view fields of UserInfoActivity to views in its layout by id, and clears them again
 * on unbind.
 */
package com.weldevan.prconlineverification.verification;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevan.prconlineverification.R;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id and cast to its field's type. findRequiredView fails with an
   * error naming the field when an id is missing, so the layout must contain all six ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_info_lastname, "field 'mUserLastName'");
    target.mUserLastName = finder.castView(view, R.id.user_info_lastname, "field 'mUserLastName'");
    view = finder.findRequiredView(source, R.id.user_info_firstname, "field 'mUserFirstName'");
    target.mUserFirstName = finder.castView(view, R.id.user_info_firstname, "field 'mUserFirstName'");
    view = finder.findRequiredView(source, R.id.user_info_prof, "field 'mProfession'");
    target.mProfession = finder.castView(view, R.id.user_info_prof, "field 'mProfession'");
    view = finder.findRequiredView(source, R.id.user_info_status, "field 'mUserStatus'");
    target.mUserStatus = finder.castView(view, R.id.user_info_status, "field 'mUserStatus'");
    view = finder.findRequiredView(source, R.id.user_info_photo, "field 'mUserPhoto'");
    target.mUserPhoto = finder.castView(view, R.id.user_info_photo, "field 'mUserPhoto'");
    view = finder.findRequiredView(source, R.id.loading_pic, "field 'mLoadingPic'");
    target.mLoadingPic = finder.castView(view, R.id.loading_pic, "field 'mLoadingPic'");
  }

  /**
   * Sets every bound field back to null, so the activity no longer holds the views once unbound.
   */
  @Override public void unbind(T target) {
    target.mUserLastName = null;
    target.mUserFirstName = null;
    target.mProfession = null;
    target.mUserStatus = null;
    target.mUserPhoto = null;
    target.mLoadingPic = null;
  }
}
