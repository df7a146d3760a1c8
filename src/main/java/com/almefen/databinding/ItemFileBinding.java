/*
 * Binds the two text views of R.layout.item_file to fields. inflate creates the view and delegates
 * to bind, which finds both children by id and throws if either is absent. Every field of a
 * returned instance is therefore non-null.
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

public final class ItemFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fileInfoText;

  @NonNull
  public final TextView fileNameText;

  private ItemFileBinding(@NonNull LinearLayout rootView, @NonNull TextView fileInfoText,
      @NonNull TextView fileNameText) {
    this.rootView = rootView;
    this.fileInfoText = fileInfoText;
    this.fileNameText = fileNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent only supplies LayoutParams here; if attachToParent is true, parent must be non-null
    // because the view is added to it directly below.
    View root = inflater.inflate(R.layout.item_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On the first missing view, id keeps its value and control falls through to the throw;
    // fileNameText is not looked up if fileInfoText is missing.
    missingId: {
      id = R.id.fileInfoText;
      TextView fileInfoText = ViewBindings.findChildViewById(rootView, id);
      if (fileInfoText == null) {
        break missingId;
      }

      id = R.id.fileNameText;
      TextView fileNameText = ViewBindings.findChildViewById(rootView, id);
      if (fileNameText == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast.
      return new ItemFileBinding((LinearLayout) rootView, fileInfoText, fileNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
