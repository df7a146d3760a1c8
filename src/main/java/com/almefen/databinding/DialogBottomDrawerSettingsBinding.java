/*
 * Wraps the inflated dialog_bottom_drawer_settings layout, whose root is a ScrollView, and gives
 * typed, non-null references to its thirteen controls: three spinners, a text field, a switch and
 * eight buttons. Callers either inflate the layout with one of the two inflate methods or pass an
 * existing view to bind. Both routes end in bind, which finds every control by ID before it builds
 * the object. All fields are final, so the references stay fixed for the life of the binding.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class DialogBottomDrawerSettingsBinding implements ViewBinding {
  /**
   * Private, so outside code reaches the root only through getRoot, which returns it as a
   * ScrollView rather than a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Spinner bottomDrawerActionGroupSpinner;

  @NonNull
  public final EditText bottomDrawerActionSearchInput;

  @NonNull
  public final Button bottomDrawerCloseButton;

  @NonNull
  public final Spinner bottomDrawerDisplayModeSpinner;

  @NonNull
  public final Switch bottomDrawerEnabledSwitch;

  @NonNull
  public final Button bottomDrawerRecordSeatButton;

  @NonNull
  public final Button bottomDrawerSaveButton;

  @NonNull
  public final Button bottomDrawerSeat1Button;

  @NonNull
  public final Button bottomDrawerSeat2Button;

  @NonNull
  public final Button bottomDrawerSeat3Button;

  @NonNull
  public final Button bottomDrawerSeat4Button;

  @NonNull
  public final Button bottomDrawerSeat5Button;

  @NonNull
  public final Spinner bottomDrawerSizeSpinner;

  /**
   * Private, so bind is the only place that creates an instance. It stores each reference as given
   * and checks nothing, because bind has already rejected any null lookup.
   */
  private DialogBottomDrawerSettingsBinding(@NonNull ScrollView rootView,
      @NonNull Spinner bottomDrawerActionGroupSpinner,
      @NonNull EditText bottomDrawerActionSearchInput, @NonNull Button bottomDrawerCloseButton,
      @NonNull Spinner bottomDrawerDisplayModeSpinner, @NonNull Switch bottomDrawerEnabledSwitch,
      @NonNull Button bottomDrawerRecordSeatButton, @NonNull Button bottomDrawerSaveButton,
      @NonNull Button bottomDrawerSeat1Button, @NonNull Button bottomDrawerSeat2Button,
      @NonNull Button bottomDrawerSeat3Button, @NonNull Button bottomDrawerSeat4Button,
      @NonNull Button bottomDrawerSeat5Button, @NonNull Spinner bottomDrawerSizeSpinner) {
    this.rootView = rootView;
    this.bottomDrawerActionGroupSpinner = bottomDrawerActionGroupSpinner;
    this.bottomDrawerActionSearchInput = bottomDrawerActionSearchInput;
    this.bottomDrawerCloseButton = bottomDrawerCloseButton;
    this.bottomDrawerDisplayModeSpinner = bottomDrawerDisplayModeSpinner;
    this.bottomDrawerEnabledSwitch = bottomDrawerEnabledSwitch;
    this.bottomDrawerRecordSeatButton = bottomDrawerRecordSeatButton;
    this.bottomDrawerSaveButton = bottomDrawerSaveButton;
    this.bottomDrawerSeat1Button = bottomDrawerSeat1Button;
    this.bottomDrawerSeat2Button = bottomDrawerSeat2Button;
    this.bottomDrawerSeat3Button = bottomDrawerSeat3Button;
    this.bottomDrawerSeat4Button = bottomDrawerSeat4Button;
    this.bottomDrawerSeat5Button = bottomDrawerSeat5Button;
    this.bottomDrawerSizeSpinner = bottomDrawerSizeSpinner;
  }

  /**
   * Returns the same root on every call: the view that inflate created, or the one passed to bind.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). The root stays detached and gets no layout params from
   * a parent, so the caller must add it to a window or view.
   */
  @NonNull
  public static DialogBottomDrawerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so parent only supplies layout params. Attaching,
   * when asked for, is done by hand below.
   */
  @NonNull
  public static DialogBottomDrawerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bottom_drawer_settings, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a control is missing the exception comes with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Checks the controls in field order, from the action group spinner to the size spinner. The
   * first one not found ends the search, so the message names only that ID even when several are
   * missing.
   */
  @NonNull
  public static DialogBottomDrawerSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the exception below, with its ID.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the ID that failed.
      id = R.id.bottomDrawerActionGroupSpinner;
      Spinner bottomDrawerActionGroupSpinner = ViewBindings.findChildViewById(rootView, id);
      if (bottomDrawerActionGroupSpinner == null) {
        break missingId;
      }

      id = R.id.bottomDrawerActionSearchInput;
      EditText bottomDrawerActionSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (bottomDrawerActionSearchInput == null) {
        break missingId;
      }

      id = R.id.bottomDrawerCloseButton;
      Button bottomDrawerCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomDrawerCloseButton == null) {
        break missingId;
      }

      id = R.id.bottomDrawerDisplayModeSpinner;
      Spinner bottomDrawerDisplayModeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (bottomDrawerDisplayModeSpinner == null) {
        break missingId;
      }

      id = R.id.bottomDrawerEnabledSwitch;
      Switch bottomDrawerEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bottomDrawerEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.bottomDrawerRecordSeatButton;
      Button bottomDrawerRecordSeatButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomDrawerRecordSeatButton == null) {
        break missingId;
      }

      id = R.id.bottomDrawerSaveButton;
      Button bottomDrawerSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomDrawerSaveButton == null) {
        break missingId;
      }

      // The seat buttons are checked from one to five; if seat 3 and seat 4 are both absent, the
      // error names seat 3.
      id = R.id.bottomDrawerSeat1Button;
      Button bottomDrawerSeat1Button = ViewBindings.findChildViewById(rootView, id);
      if (bottomDrawerSeat1Button == null) {
        break missingId;
      }

      id = R.id.bottomDrawerSeat2Button;
      Button bottomDrawerSeat2Button = ViewBindings.findChildViewById(rootView, id);
      if (bottomDrawerSeat2Button == null) {
        break missingId;
      }

      id = R.id.bottomDrawerSeat3Button;
      Button bottomDrawerSeat3Button = ViewBindings.findChildViewById(rootView, id);
      if (bottomDrawerSeat3Button == null) {
        break missingId;
      }

      id = R.id.bottomDrawerSeat4Button;
      Button bottomDrawerSeat4Button = ViewBindings.findChildViewById(rootView, id);
      if (bottomDrawerSeat4Button == null) {
        break missingId;
      }

      id = R.id.bottomDrawerSeat5Button;
      Button bottomDrawerSeat5Button = ViewBindings.findChildViewById(rootView, id);
      if (bottomDrawerSeat5Button == null) {
        break missingId;
      }

      id = R.id.bottomDrawerSizeSpinner;
      Spinner bottomDrawerSizeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (bottomDrawerSizeSpinner == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast expects the root to be a
      // ScrollView; any other root type throws ClassCastException here.
      return new DialogBottomDrawerSettingsBinding((ScrollView) rootView,
          bottomDrawerActionGroupSpinner, bottomDrawerActionSearchInput, bottomDrawerCloseButton,
          bottomDrawerDisplayModeSpinner, bottomDrawerEnabledSwitch, bottomDrawerRecordSeatButton,
          bottomDrawerSaveButton, bottomDrawerSeat1Button, bottomDrawerSeat2Button,
          bottomDrawerSeat3Button, bottomDrawerSeat4Button, bottomDrawerSeat5Button,
          bottomDrawerSizeSpinner);
    }
    // getResourceName turns the ID into its package:type/entry name, so the message ends in
    // something like id/bottomDrawerSizeSpinner rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches it, so it reaches whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
