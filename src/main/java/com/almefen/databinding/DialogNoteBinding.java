/*
 * Binds the views of the note dialog layout to typed fields. inflate builds the tree from the
 * layout resource and hands the root to bind. bind checks that each required child exists, throws
 * naming the first missing id, and otherwise returns final references to all of them. The root
 * itself is also exposed as noteDialogRoot.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class DialogNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelNoteButton;

  @NonNull
  public final Button focusModeButton;

  /**
   * The same object as the private root returned by getRoot; bind fills it by casting the root
   * rather than searching the children.
   */
  @NonNull
  public final LinearLayout noteDialogRoot;

  @NonNull
  public final EditText noteInput;

  @NonNull
  public final Button saveNoteButton;

  @NonNull
  public final Button selectCategoryButton;

  private DialogNoteBinding(@NonNull LinearLayout rootView, @NonNull Button cancelNoteButton,
      @NonNull Button focusModeButton, @NonNull LinearLayout noteDialogRoot,
      @NonNull EditText noteInput, @NonNull Button saveNoteButton,
      @NonNull Button selectCategoryButton) {
    this.rootView = rootView;
    this.cancelNoteButton = cancelNoteButton;
    this.focusModeButton = focusModeButton;
    this.noteDialogRoot = noteDialogRoot;
    this.noteInput = noteInput;
    this.saveNoteButton = saveNoteButton;
    this.selectCategoryButton = selectCategoryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind always receives the layout's own root; the parent is
    // needed only when attachToParent is true, for the later addView call.
    View root = inflater.inflate(R.layout.dialog_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoteBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out to the error code with id still naming the view that was missing;
    // lookups run in a fixed order, so only the first absence is reported.
    missingId: {
      id = R.id.cancelNoteButton;
      Button cancelNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelNoteButton == null) {
        break missingId;
      }

      id = R.id.focusModeButton;
      Button focusModeButton = ViewBindings.findChildViewById(rootView, id);
      if (focusModeButton == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here; since id is not updated
      // for this step, it is never named in the missing-view message.
      LinearLayout noteDialogRoot = (LinearLayout) rootView;

      id = R.id.noteInput;
      EditText noteInput = ViewBindings.findChildViewById(rootView, id);
      if (noteInput == null) {
        break missingId;
      }

      id = R.id.saveNoteButton;
      Button saveNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (saveNoteButton == null) {
        break missingId;
      }

      id = R.id.selectCategoryButton;
      Button selectCategoryButton = ViewBindings.findChildViewById(rootView, id);
      if (selectCategoryButton == null) {
        break missingId;
      }

      return new DialogNoteBinding((LinearLayout) rootView, cancelNoteButton, focusModeButton,
          noteDialogRoot, noteInput, saveNoteButton, selectCategoryButton);
    }
    // Reached only through a break; resolves the id to its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
