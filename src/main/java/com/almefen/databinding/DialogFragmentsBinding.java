/*
 * Binds the dialog_fragments layout: a LinearLayout root holding an ImageView, a nested
 * LinearLayout and a RecyclerView. Callers get a binding from inflate or bind. bind finds the
 * three children by ID and throws if any is absent, so each public field is set once a binding
 * exists.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class DialogFragmentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView browserIconButton;

  /**
   * A LinearLayout found as a child by its own ID. Views added to it later have no fields here.
   */
  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final RecyclerView fragmentsRecyclerView;

  private DialogFragmentsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView browserIconButton, @NonNull LinearLayout buttonContainer,
      @NonNull RecyclerView fragmentsRecyclerView) {
    this.rootView = rootView;
    this.browserIconButton = browserIconButton;
    this.buttonContainer = buttonContainer;
    this.fragmentsRecyclerView = fragmentsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is not attached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the attach is done below and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_fragments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The ImageView is checked first, then the container, then the list. The error names whichever
   * of these is found missing first.
   */
  @NonNull
  public static DialogFragmentsBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the exception below, with its ID.
    int id;
    missingId: {
      id = R.id.browserIconButton;
      ImageView browserIconButton = ViewBindings.findChildViewById(rootView, id);
      if (browserIconButton == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.fragmentsRecyclerView;
      RecyclerView fragmentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentsRecyclerView == null) {
        break missingId;
      }

      // The cast applies only to the root and throws ClassCastException if the root is not a
      // LinearLayout.
      return new DialogFragmentsBinding((LinearLayout) rootView, browserIconButton, buttonContainer,
          fragmentsRecyclerView);
    }
    // If bind was reached through inflate with attachToParent true, the root stays in parent after
    // this throws.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
