/*
 * Binds the dialog_file_management layout, a LinearLayout root with a RecyclerView of files and
 * buttons to close, create, merge and refresh. Both inflate overloads end in bind. bind finds each
 * child by ID in field order, then either returns a binding with all five references set or
 * throws, naming the first ID it did not find.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class DialogFileManagementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeFileManagementButton;

  @NonNull
  public final Button createFileButton;

  /**
   * Only the RecyclerView itself is bound; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView filesRecyclerView;

  @NonNull
  public final Button mergeFilesButton;

  @NonNull
  public final Button refreshButton;

  /**
   * Private, so bind, after its null checks, is the only route to an instance.
   */
  private DialogFileManagementBinding(@NonNull LinearLayout rootView,
      @NonNull Button closeFileManagementButton, @NonNull Button createFileButton,
      @NonNull RecyclerView filesRecyclerView, @NonNull Button mergeFilesButton,
      @NonNull Button refreshButton) {
    this.rootView = rootView;
    this.closeFileManagementButton = closeFileManagementButton;
    this.createFileButton = createFileButton;
    this.filesRecyclerView = filesRecyclerView;
    this.mergeFilesButton = mergeFilesButton;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFileManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false), so the root is left without a parent or parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFileManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while telling the inflater not to attach gives the root parent-based layout
    // params and leaves adding it to the next step.
    View root = inflater.inflate(R.layout.dialog_file_management, parent, false);
    // The attach comes before bind, so if bind throws, the root has already been added to parent.
    // A null parent with attachToParent true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks close, create, recycler, merge, refresh in that order. A layout that lacks only
   * refreshButton passes four lookups and fails on the fifth.
   */
  @NonNull
  public static DialogFileManagementBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the exception below, with its ID.
    int id;
    missingId: {
      id = R.id.closeFileManagementButton;
      Button closeFileManagementButton = ViewBindings.findChildViewById(rootView, id);
      if (closeFileManagementButton == null) {
        break missingId;
      }

      id = R.id.createFileButton;
      Button createFileButton = ViewBindings.findChildViewById(rootView, id);
      if (createFileButton == null) {
        break missingId;
      }

      id = R.id.filesRecyclerView;
      RecyclerView filesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filesRecyclerView == null) {
        break missingId;
      }

      id = R.id.mergeFilesButton;
      Button mergeFilesButton = ViewBindings.findChildViewById(rootView, id);
      if (mergeFilesButton == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root and throws ClassCastException for any other type.
      return new DialogFileManagementBinding((LinearLayout) rootView, closeFileManagementButton,
          createFileButton, filesRecyclerView, mergeFilesButton, refreshButton);
    }
    // The ID is turned into its resource name so the message names the view rather than showing a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
