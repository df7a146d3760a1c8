/*
 * Binds the dialog_history_list layout, a LinearLayout root with a ListView and a bulk-delete
 * button. inflate builds the tree and passes it to bind, which finds the two children by ID and
 * builds the binding only when both are present.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class DialogHistoryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button historyBulkDeleteButton;

  /**
   * This binding sets no adapter on the list; it only holds the reference.
   */
  @NonNull
  public final ListView historyListView;

  private DialogHistoryListBinding(@NonNull LinearLayout rootView,
      @NonNull Button historyBulkDeleteButton, @NonNull ListView historyListView) {
    this.rootView = rootView;
    this.historyBulkDeleteButton = historyBulkDeleteButton;
    this.historyListView = historyListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is left detached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_history_list, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The button is looked up before the list, so if both are absent the message names
   * historyBulkDeleteButton.
   */
  @NonNull
  public static DialogHistoryListBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the exception below, with its ID.
    int id;
    missingId: {
      id = R.id.historyBulkDeleteButton;
      Button historyBulkDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (historyBulkDeleteButton == null) {
        break missingId;
      }

      id = R.id.historyListView;
      ListView historyListView = ViewBindings.findChildViewById(rootView, id);
      if (historyListView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogHistoryListBinding((LinearLayout) rootView, historyBulkDeleteButton,
          historyListView);
    }
    // The resource name of the failed ID goes into the message in place of the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
