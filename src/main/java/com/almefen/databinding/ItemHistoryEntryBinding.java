/*
 * Binds the views of R.layout.item_history_entry to fields, including two plain View references,
 * the spacer and the margin line. inflate creates the layout and calls bind. bind resolves each
 * child by id and throws on the first missing one. The layout root is exposed twice, as rootView
 * through getRoot and as historyItemOuterRoot, and both refer to the same object.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class ItemHistoryEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so callers can change layout or visibility but get no text methods.
   */
  @NonNull
  public final View historyEntrySpacer;

  /**
   * Same object as rootView; bind assigns it from the root instead of looking it up.
   */
  @NonNull
  public final LinearLayout historyItemOuterRoot;

  /**
   * A LinearLayout inside the root, separate from historyItemOuterRoot.
   */
  @NonNull
  public final LinearLayout historyItemRoot;

  @NonNull
  public final TextView historyMetaText;

  @NonNull
  public final View historyNotebookMarginLine;

  @NonNull
  public final TextView historyTitleText;

  @NonNull
  public final TextView historyUrlText;

  private ItemHistoryEntryBinding(@NonNull LinearLayout rootView,
      @NonNull View historyEntrySpacer, @NonNull LinearLayout historyItemOuterRoot,
      @NonNull LinearLayout historyItemRoot, @NonNull TextView historyMetaText,
      @NonNull View historyNotebookMarginLine, @NonNull TextView historyTitleText,
      @NonNull TextView historyUrlText) {
    this.rootView = rootView;
    this.historyEntrySpacer = historyEntrySpacer;
    this.historyItemOuterRoot = historyItemOuterRoot;
    this.historyItemRoot = historyItemRoot;
    this.historyMetaText = historyMetaText;
    this.historyNotebookMarginLine = historyNotebookMarginLine;
    this.historyTitleText = historyTitleText;
    this.historyUrlText = historyUrlText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's layout_ attributes do not become LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only provides LayoutParams; with attachToParent true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.item_history_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks to the throw with id holding the failed id.
    missingId: {
      id = R.id.historyEntrySpacer;
      View historyEntrySpacer = ViewBindings.findChildViewById(rootView, id);
      if (historyEntrySpacer == null) {
        break missingId;
      }

      // findChildViewById searches only children of rootView, so the outer root cannot be found by
      // id; it is rootView itself, so it is cast directly and can never be the missing view.
      LinearLayout historyItemOuterRoot = (LinearLayout) rootView;

      id = R.id.historyItemRoot;
      LinearLayout historyItemRoot = ViewBindings.findChildViewById(rootView, id);
      if (historyItemRoot == null) {
        break missingId;
      }

      id = R.id.historyMetaText;
      TextView historyMetaText = ViewBindings.findChildViewById(rootView, id);
      if (historyMetaText == null) {
        break missingId;
      }

      id = R.id.historyNotebookMarginLine;
      View historyNotebookMarginLine = ViewBindings.findChildViewById(rootView, id);
      if (historyNotebookMarginLine == null) {
        break missingId;
      }

      id = R.id.historyTitleText;
      TextView historyTitleText = ViewBindings.findChildViewById(rootView, id);
      if (historyTitleText == null) {
        break missingId;
      }

      id = R.id.historyUrlText;
      TextView historyUrlText = ViewBindings.findChildViewById(rootView, id);
      if (historyUrlText == null) {
        break missingId;
      }

      // rootView is cast again here; a root that is not a LinearLayout already fails at the
      // earlier cast.
      return new ItemHistoryEntryBinding((LinearLayout) rootView, historyEntrySpacer,
          historyItemOuterRoot, historyItemRoot, historyMetaText, historyNotebookMarginLine,
          historyTitleText, historyUrlText);
    }
    // Example: if historyMetaText is missing, the spacer and historyItemRoot are found, id stays
    // R.id.historyMetaText, and getResourceName gives its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
