/*
 * Binds the dialog_merge_progress layout, a LinearLayout root holding a ProgressBar and a status
 * TextView. Both inflate overloads hand off to bind, which finds the two children by ID and builds
 * the binding only when both exist; otherwise it throws, naming the missing ID.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class DialogMergeProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Stored exactly as found; this class sets neither a range nor a progress value on the bar.
   */
  @NonNull
  public final ProgressBar mergeProgressBar;

  @NonNull
  public final TextView mergeStatusText;

  private DialogMergeProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar mergeProgressBar, @NonNull TextView mergeStatusText) {
    this.rootView = rootView;
    this.mergeProgressBar = mergeProgressBar;
    this.mergeStatusText = mergeStatusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMergeProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, so no parent layout params and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMergeProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The root is added to parent below only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_merge_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The progress bar is checked before the status text, so a layout that lacks both fails with
   * mergeProgressBar in the message.
   */
  @NonNull
  public static DialogMergeProgressBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the exception below, with its ID.
    int id;
    missingId: {
      id = R.id.mergeProgressBar;
      ProgressBar mergeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mergeProgressBar == null) {
        break missingId;
      }

      id = R.id.mergeStatusText;
      TextView mergeStatusText = ViewBindings.findChildViewById(rootView, id);
      if (mergeStatusText == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root; any other root type throws ClassCastException.
      return new DialogMergeProgressBinding((LinearLayout) rootView, mergeProgressBar,
          mergeStatusText);
    }
    // If inflate attached the root before bind failed, it stays in parent after this throws.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
