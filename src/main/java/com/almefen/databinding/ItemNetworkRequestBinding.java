/*
 * Binds the six text views of R.layout.item_network_request to public fields for callers to fill
 * in. inflate creates the view and calls bind. bind can also be called on a view from that layout
 * that is already inflated. bind checks the children in a fixed order, from requestDomainText
 * through requestUrlText, and throws on the first one that is absent. A returned instance
 * therefore holds six non-null TextViews and the LinearLayout root.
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

public final class ItemNetworkRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView requestDomainText;

  @NonNull
  public final TextView requestMethodText;

  @NonNull
  public final TextView requestRiskText;

  @NonNull
  public final TextView requestTimeText;

  @NonNull
  public final TextView requestTrackingText;

  @NonNull
  public final TextView requestUrlText;

  /**
   * Private: bind is the only caller and calls it only after all six lookups succeed.
   */
  private ItemNetworkRequestBinding(@NonNull LinearLayout rootView,
      @NonNull TextView requestDomainText, @NonNull TextView requestMethodText,
      @NonNull TextView requestRiskText, @NonNull TextView requestTimeText,
      @NonNull TextView requestTrackingText, @NonNull TextView requestUrlText) {
    this.rootView = rootView;
    this.requestDomainText = requestDomainText;
    this.requestMethodText = requestMethodText;
    this.requestRiskText = requestRiskText;
    this.requestTimeText = requestTimeText;
    this.requestTrackingText = requestTrackingText;
    this.requestUrlText = requestUrlText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNetworkRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root's layout_ attributes produce no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNetworkRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; the addView below does that only on request, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_network_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNetworkRequestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block, so the return is skipped and id still names the
    // failed view.
    missingId: {
      id = R.id.requestDomainText;
      // findChildViewById looks among the descendants of rootView and returns null when the id is
      // absent.
      TextView requestDomainText = ViewBindings.findChildViewById(rootView, id);
      if (requestDomainText == null) {
        break missingId;
      }

      id = R.id.requestMethodText;
      TextView requestMethodText = ViewBindings.findChildViewById(rootView, id);
      if (requestMethodText == null) {
        break missingId;
      }

      id = R.id.requestRiskText;
      TextView requestRiskText = ViewBindings.findChildViewById(rootView, id);
      if (requestRiskText == null) {
        break missingId;
      }

      id = R.id.requestTimeText;
      TextView requestTimeText = ViewBindings.findChildViewById(rootView, id);
      if (requestTimeText == null) {
        break missingId;
      }

      id = R.id.requestTrackingText;
      TextView requestTrackingText = ViewBindings.findChildViewById(rootView, id);
      if (requestTrackingText == null) {
        break missingId;
      }

      id = R.id.requestUrlText;
      TextView requestUrlText = ViewBindings.findChildViewById(rootView, id);
      if (requestUrlText == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout, or ClassCastException is thrown.
      return new ItemNetworkRequestBinding((LinearLayout) rootView, requestDomainText,
          requestMethodText, requestRiskText, requestTimeText, requestTrackingText, requestUrlText);
    }
    // Example: if requestTimeText is missing, the first three lookups succeed and id stays
    // R.id.requestTimeText. The message carries its full resource name, and tracking and URL are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
