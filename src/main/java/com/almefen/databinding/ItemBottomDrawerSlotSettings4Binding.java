/*
 * Holds direct references to the controls of the fourth slot's settings layout, so callers can
 * read and set them without repeated id lookups. An instance comes from inflate, which inflates
 * R.layout.item_bottom_drawer_slot_settings_4 and passes the new view to bind, or from calling
 * bind on a view already inflated from that layout. bind resolves each required child by id and
 * either builds the object or throws, so every field of a returned instance is non-null. The
 * object keeps no state beyond these final references.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class ItemBottomDrawerSlotSettings4Binding implements ViewBinding {
  /**
   * Top-level view of the layout and the value getRoot returns; bind casts the view it is given to
   * LinearLayout, so the layout root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner slot4ActionSpinner;

  @NonNull
  public final Switch slot4EnabledSwitch;

  @NonNull
  public final Spinner slot4IconSpinner;

  @NonNull
  public final Spinner slot4LongActionSpinner;

  @NonNull
  public final TextView slot4LongHint;

  @NonNull
  public final Spinner slot4PathSpinner;

  @NonNull
  public final Spinner slot4PositionSpinner;

  @NonNull
  public final EditText slot4TitleInput;

  @NonNull
  public final EditText slot4WebUrlInput;

  /**
   * Private so that bind, after its null checks, is the only place instances are built.
   */
  private ItemBottomDrawerSlotSettings4Binding(@NonNull LinearLayout rootView,
      @NonNull Spinner slot4ActionSpinner, @NonNull Switch slot4EnabledSwitch,
      @NonNull Spinner slot4IconSpinner, @NonNull Spinner slot4LongActionSpinner,
      @NonNull TextView slot4LongHint, @NonNull Spinner slot4PathSpinner,
      @NonNull Spinner slot4PositionSpinner, @NonNull EditText slot4TitleInput,
      @NonNull EditText slot4WebUrlInput) {
    this.rootView = rootView;
    this.slot4ActionSpinner = slot4ActionSpinner;
    this.slot4EnabledSwitch = slot4EnabledSwitch;
    this.slot4IconSpinner = slot4IconSpinner;
    this.slot4LongActionSpinner = slot4LongActionSpinner;
    this.slot4LongHint = slot4LongHint;
    this.slot4PathSpinner = slot4PathSpinner;
    this.slot4PositionSpinner = slot4PositionSpinner;
    this.slot4TitleInput = slot4TitleInput;
    this.slot4WebUrlInput = slot4WebUrlInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomDrawerSlotSettings4Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to produce LayoutParams, and
    // the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomDrawerSlotSettings4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent lets it supply LayoutParams, but attaching always waits for the
    // next step, so a caller passing true for attachToParent must also pass a non-null parent.
    View root = inflater.inflate(R.layout.item_bottom_drawer_slot_settings_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomDrawerSlotSettings4Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block to the throw below with id still holding the
    // failed id; when all succeed, the return inside the block is reached instead.
    missingId: {
      id = R.id.slot4ActionSpinner;
      // findChildViewById searches the children of rootView, not rootView itself.
      Spinner slot4ActionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (slot4ActionSpinner == null) {
        break missingId;
      }

      id = R.id.slot4EnabledSwitch;
      Switch slot4EnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (slot4EnabledSwitch == null) {
        break missingId;
      }

      id = R.id.slot4IconSpinner;
      Spinner slot4IconSpinner = ViewBindings.findChildViewById(rootView, id);
      if (slot4IconSpinner == null) {
        break missingId;
      }

      id = R.id.slot4LongActionSpinner;
      Spinner slot4LongActionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (slot4LongActionSpinner == null) {
        break missingId;
      }

      id = R.id.slot4LongHint;
      TextView slot4LongHint = ViewBindings.findChildViewById(rootView, id);
      if (slot4LongHint == null) {
        break missingId;
      }

      id = R.id.slot4PathSpinner;
      Spinner slot4PathSpinner = ViewBindings.findChildViewById(rootView, id);
      if (slot4PathSpinner == null) {
        break missingId;
      }

      id = R.id.slot4PositionSpinner;
      Spinner slot4PositionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (slot4PositionSpinner == null) {
        break missingId;
      }

      id = R.id.slot4TitleInput;
      EditText slot4TitleInput = ViewBindings.findChildViewById(rootView, id);
      if (slot4TitleInput == null) {
        break missingId;
      }

      id = R.id.slot4WebUrlInput;
      EditText slot4WebUrlInput = ViewBindings.findChildViewById(rootView, id);
      if (slot4WebUrlInput == null) {
        break missingId;
      }

      // rootView must be a LinearLayout here, or the cast throws ClassCastException instead of the
      // missing-view error.
      return new ItemBottomDrawerSlotSettings4Binding((LinearLayout) rootView, slot4ActionSpinner,
          slot4EnabledSwitch, slot4IconSpinner, slot4LongActionSpinner, slot4LongHint,
          slot4PathSpinner, slot4PositionSpinner, slot4TitleInput, slot4WebUrlInput);
    }
    // Example: if slot4IconSpinner is absent, the action spinner and switch lookups succeed and id
    // stays R.id.slot4IconSpinner. The message then ends with that id's full resource name in
    // package:type/entry form. Controls after it are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
