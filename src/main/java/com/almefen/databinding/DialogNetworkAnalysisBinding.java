/*
 * Binds the dialog_network_analysis layout, a LinearLayout root with a RecyclerView, two TextViews
 * for title and stats, and buttons for copy, file management and settings. inflate builds the tree
 * from the layout resource and hands it to bind. bind finds all six children by ID in field order
 * and builds the binding only after every lookup has succeeded. Fields are public and final, so
 * callers read the views straight from the binding, and getRoot returns the root itself.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class DialogNetworkAnalysisBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView analysisRecyclerView;

  /**
   * analysisStats and analysisTitle are both TextViews and differ only by ID. If the IDs were
   * swapped in the layout, the fields would swap too, with no error.
   */
  @NonNull
  public final TextView analysisStats;

  @NonNull
  public final TextView analysisTitle;

  @NonNull
  public final Button copyAnalysisButton;

  @NonNull
  public final Button manageFilesButton;

  @NonNull
  public final Button settingsButton;

  /**
   * Private and reached only from bind, so every argument has already passed a null check.
   */
  private DialogNetworkAnalysisBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView analysisRecyclerView, @NonNull TextView analysisStats,
      @NonNull TextView analysisTitle, @NonNull Button copyAnalysisButton,
      @NonNull Button manageFilesButton, @NonNull Button settingsButton) {
    this.rootView = rootView;
    this.analysisRecyclerView = analysisRecyclerView;
    this.analysisStats = analysisStats;
    this.analysisTitle = analysisTitle;
    this.copyAnalysisButton = copyAnalysisButton;
    this.manageFilesButton = manageFilesButton;
    this.settingsButton = settingsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNetworkAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is left detached, without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only gives the root layout params; false stops the inflater from
    // attaching it.
    View root = inflater.inflate(R.layout.dialog_network_analysis, parent, false);
    // The attach happens before bind, and it needs a non-null parent; a null one throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run recycler, stats, title, copy, manage, settings. A layout that lacks both
   * manageFilesButton and settingsButton fails on manageFilesButton after four successful lookups.
   */
  @NonNull
  public static DialogNetworkAnalysisBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the exception below, with its ID.
    int id;
    missingId: {
      id = R.id.analysisRecyclerView;
      RecyclerView analysisRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (analysisRecyclerView == null) {
        break missingId;
      }

      id = R.id.analysisStats;
      TextView analysisStats = ViewBindings.findChildViewById(rootView, id);
      if (analysisStats == null) {
        break missingId;
      }

      id = R.id.analysisTitle;
      TextView analysisTitle = ViewBindings.findChildViewById(rootView, id);
      if (analysisTitle == null) {
        break missingId;
      }

      id = R.id.copyAnalysisButton;
      Button copyAnalysisButton = ViewBindings.findChildViewById(rootView, id);
      if (copyAnalysisButton == null) {
        break missingId;
      }

      id = R.id.manageFilesButton;
      Button manageFilesButton = ViewBindings.findChildViewById(rootView, id);
      if (manageFilesButton == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      Button settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // Reached only when all six views were found. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new DialogNetworkAnalysisBinding((LinearLayout) rootView, analysisRecyclerView,
          analysisStats, analysisTitle, copyAnalysisButton, manageFilesButton, settingsButton);
    }
    // The ID is turned into its package:type/entry name, so the message reads as a view name
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches it, so it reaches the caller of bind or inflate, possibly after the
    // root was added to parent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
