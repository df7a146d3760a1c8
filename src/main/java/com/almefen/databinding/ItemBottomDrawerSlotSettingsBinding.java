/*
 * Holds direct references to the controls of the first slot's settings layout,
 * R.layout.item_bottom_drawer_slot_settings. Callers either inflate the layout through inflate,
 * which then calls bind, or call bind on an existing view from that layout. bind looks up the nine
 * required children in a fixed order and throws on the first one it cannot find, so a returned
 * instance never carries a null field. The instance is immutable after construction.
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

public final class ItemBottomDrawerSlotSettingsBinding implements ViewBinding {
  /**
   * Top-level view of the layout and the value getRoot returns; bind requires it to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner slot1ActionSpinner;

  @NonNull
  public final Switch slot1EnabledSwitch;

  @NonNull
  public final Spinner slot1IconSpinner;

  @NonNull
  public final Spinner slot1LongActionSpinner;

  @NonNull
  public final TextView slot1LongHint;

  @NonNull
  public final Spinner slot1PathSpinner;

  @NonNull
  public final Spinner slot1PositionSpinner;

  @NonNull
  public final EditText slot1TitleInput;

  @NonNull
  public final EditText slot1WebUrlInput;

  /**
   * Only bind calls this, once every view has been found.
   */
  private ItemBottomDrawerSlotSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner slot1ActionSpinner, @NonNull Switch slot1EnabledSwitch,
      @NonNull Spinner slot1IconSpinner, @NonNull Spinner slot1LongActionSpinner,
      @NonNull TextView slot1LongHint, @NonNull Spinner slot1PathSpinner,
      @NonNull Spinner slot1PositionSpinner, @NonNull EditText slot1TitleInput,
      @NonNull EditText slot1WebUrlInput) {
    this.rootView = rootView;
    this.slot1ActionSpinner = slot1ActionSpinner;
    this.slot1EnabledSwitch = slot1EnabledSwitch;
    this.slot1IconSpinner = slot1IconSpinner;
    this.slot1LongActionSpinner = slot1LongActionSpinner;
    this.slot1LongHint = slot1LongHint;
    this.slot1PathSpinner = slot1PathSpinner;
    this.slot1PositionSpinner = slot1PositionSpinner;
    this.slot1TitleInput = slot1TitleInput;
    this.slot1WebUrlInput = slot1WebUrlInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomDrawerSlotSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout_ attributes are not turned
    // into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomDrawerSlotSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater; the view is added below only when requested,
    // which needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.item_bottom_drawer_slot_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomDrawerSlotSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: a break jumps past the return to the throw, and id then names the lookup that
    // failed.
    missingId: {
      id = R.id.slot1ActionSpinner;
      // findChildViewById looks only among the descendants of rootView.
      Spinner slot1ActionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (slot1ActionSpinner == null) {
        break missingId;
      }

      id = R.id.slot1EnabledSwitch;
      Switch slot1EnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (slot1EnabledSwitch == null) {
        break missingId;
      }

      id = R.id.slot1IconSpinner;
      Spinner slot1IconSpinner = ViewBindings.findChildViewById(rootView, id);
      if (slot1IconSpinner == null) {
        break missingId;
      }

      id = R.id.slot1LongActionSpinner;
      Spinner slot1LongActionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (slot1LongActionSpinner == null) {
        break missingId;
      }

      id = R.id.slot1LongHint;
      TextView slot1LongHint = ViewBindings.findChildViewById(rootView, id);
      if (slot1LongHint == null) {
        break missingId;
      }

      id = R.id.slot1PathSpinner;
      Spinner slot1PathSpinner = ViewBindings.findChildViewById(rootView, id);
      if (slot1PathSpinner == null) {
        break missingId;
      }

      id = R.id.slot1PositionSpinner;
      Spinner slot1PositionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (slot1PositionSpinner == null) {
        break missingId;
      }

      id = R.id.slot1TitleInput;
      EditText slot1TitleInput = ViewBindings.findChildViewById(rootView, id);
      if (slot1TitleInput == null) {
        break missingId;
      }

      id = R.id.slot1WebUrlInput;
      EditText slot1WebUrlInput = ViewBindings.findChildViewById(rootView, id);
      if (slot1WebUrlInput == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ItemBottomDrawerSlotSettingsBinding((LinearLayout) rootView, slot1ActionSpinner,
          slot1EnabledSwitch, slot1IconSpinner, slot1LongActionSpinner, slot1LongHint,
          slot1PathSpinner, slot1PositionSpinner, slot1TitleInput, slot1WebUrlInput);
    }
    // Example: if slot1PathSpinner is missing, the five earlier lookups succeed and id stays
    // R.id.slot1PathSpinner. getResourceName turns that id into its full package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
