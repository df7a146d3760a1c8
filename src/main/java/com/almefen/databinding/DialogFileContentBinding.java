/*
 * Binds the dialog_file_content layout, a LinearLayout root with a title, a content text and copy
 * and close buttons, to final typed fields. inflate builds the view tree and passes it to bind,
 * which finds all four children by ID before it calls the private constructor, so a binding never
 * holds a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class DialogFileContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeContentButton;

  @NonNull
  public final Button copyContentButton;

  @NonNull
  public final TextView fileContentText;

  @NonNull
  public final TextView fileContentTitle;

  /**
   * Only bind calls this, after every lookup has returned a view.
   */
  private DialogFileContentBinding(@NonNull LinearLayout rootView,
      @NonNull Button closeContentButton, @NonNull Button copyContentButton,
      @NonNull TextView fileContentText, @NonNull TextView fileContentTitle) {
    this.rootView = rootView;
    this.closeContentButton = closeContentButton;
    this.copyContentButton = copyContentButton;
    this.fileContentText = fileContentText;
    this.fileContentTitle = fileContentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFileContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root stays detached, with no layout params from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFileContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, and parent only supplies layout params. The attach
    // below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_file_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run close, copy, text, title. If copy and title are both absent, the message names
   * copyContentButton because it fails first.
   */
  @NonNull
  public static DialogFileContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the exception below, with its ID.
    int id;
    missingId: {
      id = R.id.closeContentButton;
      Button closeContentButton = ViewBindings.findChildViewById(rootView, id);
      if (closeContentButton == null) {
        break missingId;
      }

      id = R.id.copyContentButton;
      Button copyContentButton = ViewBindings.findChildViewById(rootView, id);
      if (copyContentButton == null) {
        break missingId;
      }

      id = R.id.fileContentText;
      TextView fileContentText = ViewBindings.findChildViewById(rootView, id);
      if (fileContentText == null) {
        break missingId;
      }

      id = R.id.fileContentTitle;
      TextView fileContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (fileContentTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a LinearLayout.
      return new DialogFileContentBinding((LinearLayout) rootView, closeContentButton,
          copyContentButton, fileContentText, fileContentTitle);
    }
    // The name comes from the ID that failed, not from the first ID that was checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
