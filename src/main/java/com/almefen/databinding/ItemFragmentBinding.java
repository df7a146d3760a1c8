/*
 * Binds the four text views of R.layout.item_fragment to fields. The inflate overloads create the
 * layout and pass it to bind. bind can also be called on a view inflated elsewhere. It resolves
 * the children in order, fragmentDate first, and builds the object only when all four exist.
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

public final class ItemFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fragmentDate;

  @NonNull
  public final TextView fragmentDomain;

  @NonNull
  public final TextView fragmentPreview;

  @NonNull
  public final TextView fragmentTitle;

  private ItemFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView fragmentDate,
      @NonNull TextView fragmentDomain, @NonNull TextView fragmentPreview,
      @NonNull TextView fragmentTitle) {
    this.rootView = rootView;
    this.fragmentDate = fragmentDate;
    this.fragmentDomain = fragmentDomain;
    this.fragmentPreview = fragmentPreview;
    this.fragmentTitle = fragmentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root's layout_ attributes get no parent to produce
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens below, not inside the inflater, so passing true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.item_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this block skips the return and reaches the throw with id set to the first
    // missing view.
    missingId: {
      id = R.id.fragmentDate;
      TextView fragmentDate = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDate == null) {
        break missingId;
      }

      id = R.id.fragmentDomain;
      TextView fragmentDomain = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDomain == null) {
        break missingId;
      }

      id = R.id.fragmentPreview;
      TextView fragmentPreview = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPreview == null) {
        break missingId;
      }

      id = R.id.fragmentTitle;
      TextView fragmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ItemFragmentBinding((LinearLayout) rootView, fragmentDate, fragmentDomain,
          fragmentPreview, fragmentTitle);
    }
    // Example: if fragmentPreview is missing, date and domain are found, id stays
    // R.id.fragmentPreview, and the message names that resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
