/*
 * Connects the spinner, form, loading container and id field of VerificationActivity to layout
 * views, and routes the search and scan buttons to its searchPrcID and scanCode methods.
 */
package com.weldevan.prconlineverification.verification;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevan.prconlineverification.R;

public class VerificationActivity$$ViewBinder<T extends VerificationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * All six ids must exist in the layout, because findRequiredView fails with an error naming the
   * missing field or method.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spin_professions, "field 'mSpinProfessions'");
    target.mSpinProfessions = finder.castView(view, R.id.spin_professions, "field 'mSpinProfessions'");
    view = finder.findRequiredView(source, R.id.verification_form, "field 'mVerificationForm'");
    target.mVerificationForm = finder.castView(view, R.id.verification_form, "field 'mVerificationForm'");
    view = finder.findRequiredView(source, R.id.verification_loading_container, "field 'mLoadingContainer'");
    target.mLoadingContainer = finder.castView(view, R.id.verification_loading_container, "field 'mLoadingContainer'");
    view = finder.findRequiredView(source, R.id.input_prc_id, "field 'mPrcId'");
    target.mPrcId = finder.castView(view, R.id.input_prc_id, "field 'mPrcId'");
    view = finder.findRequiredView(source, R.id.btn_search_prc_id, "method 'searchPrcID'");
    // The debouncing listener ignores a click that arrives right after another, so a double tap
    // triggers searchPrcID once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.searchPrcID();
      }
    });
    // The scan button is wired the same way, with its own debounced listener.
    view = finder.findRequiredView(source, R.id.btn_scan, "method 'scanCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.scanCode();
      }
    });
  }

  /**
   * Only the four view fields are cleared; the click listeners set in bind stay on the buttons.
   */
  @Override public void unbind(T target) {
    target.mSpinProfessions = null;
    target.mVerificationForm = null;
    target.mLoadingContainer = null;
    target.mPrcId = null;
  }
}
