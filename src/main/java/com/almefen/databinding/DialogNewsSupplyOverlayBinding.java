/*
 * Binds the views of the news feed overlay layout to typed fields. inflate builds the tree from
 * its layout resource, optionally adds it to a parent, and hands the root to bind. bind searches
 * for each required child by id in a fixed order and either returns an object holding final
 * references to all of them or throws naming the first missing id. No public field aliases the
 * root here; the root LinearLayout is reachable only through getRoot.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

/**
 * Created only by bind through the private constructor, so every public field is non-null on any
 * instance.
 */
public final class DialogNewsSupplyOverlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout newsCenterPanel;

  @NonNull
  public final Button newsFeedZoomModeToggleButton;

  /**
   * Declared as plain View, so only the id has to match; the element's widget class is not
   * checked.
   */
  @NonNull
  public final View newsLeftExitZone;

  @NonNull
  public final TextView newsOverlaySubtitle;

  @NonNull
  public final TextView newsOverlayTitle;

  @NonNull
  public final Button newsProfileButton;

  @NonNull
  public final RecyclerView newsRecycler;

  @NonNull
  public final View newsRightExitZone;

  @NonNull
  public final Button newsSettingsButton;

  @NonNull
  public final SwipeRefreshLayout newsSwipeRefresh;

  @NonNull
  public final Button newsTextMinusButton;

  @NonNull
  public final Button newsTextPlusButton;

  /**
   * Stores the references without checks; bind guarantees none of them is null.
   */
  private DialogNewsSupplyOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout newsCenterPanel, @NonNull Button newsFeedZoomModeToggleButton,
      @NonNull View newsLeftExitZone, @NonNull TextView newsOverlaySubtitle,
      @NonNull TextView newsOverlayTitle, @NonNull Button newsProfileButton,
      @NonNull RecyclerView newsRecycler, @NonNull View newsRightExitZone,
      @NonNull Button newsSettingsButton, @NonNull SwipeRefreshLayout newsSwipeRefresh,
      @NonNull Button newsTextMinusButton, @NonNull Button newsTextPlusButton) {
    this.rootView = rootView;
    this.newsCenterPanel = newsCenterPanel;
    this.newsFeedZoomModeToggleButton = newsFeedZoomModeToggleButton;
    this.newsLeftExitZone = newsLeftExitZone;
    this.newsOverlaySubtitle = newsOverlaySubtitle;
    this.newsOverlayTitle = newsOverlayTitle;
    this.newsProfileButton = newsProfileButton;
    this.newsRecycler = newsRecycler;
    this.newsRightExitZone = newsRightExitZone;
    this.newsSettingsButton = newsSettingsButton;
    this.newsSwipeRefresh = newsSwipeRefresh;
    this.newsTextMinusButton = newsTextMinusButton;
    this.newsTextPlusButton = newsTextPlusButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewsSupplyOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes get no container-specific layout
    // params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewsSupplyOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that bind receives the layout's own root, not the
    // parent; attaching is done by hand afterwards and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_news_supply_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewsSupplyOverlayBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so a break leaves it holding the id that was missing; the
    // first absent view in this order is the one reported.
    missingId: {
      id = R.id.newsCenterPanel;
      LinearLayout newsCenterPanel = ViewBindings.findChildViewById(rootView, id);
      if (newsCenterPanel == null) {
        break missingId;
      }

      id = R.id.newsFeedZoomModeToggleButton;
      Button newsFeedZoomModeToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (newsFeedZoomModeToggleButton == null) {
        break missingId;
      }

      id = R.id.newsLeftExitZone;
      View newsLeftExitZone = ViewBindings.findChildViewById(rootView, id);
      if (newsLeftExitZone == null) {
        break missingId;
      }

      id = R.id.newsOverlaySubtitle;
      TextView newsOverlaySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (newsOverlaySubtitle == null) {
        break missingId;
      }

      id = R.id.newsOverlayTitle;
      TextView newsOverlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsOverlayTitle == null) {
        break missingId;
      }

      id = R.id.newsProfileButton;
      Button newsProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (newsProfileButton == null) {
        break missingId;
      }

      id = R.id.newsRecycler;
      // The lookup's result is cast to RecyclerView, so a different widget with this id fails with
      // ClassCastException rather than the missing-view message.
      RecyclerView newsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (newsRecycler == null) {
        break missingId;
      }

      id = R.id.newsRightExitZone;
      View newsRightExitZone = ViewBindings.findChildViewById(rootView, id);
      if (newsRightExitZone == null) {
        break missingId;
      }

      id = R.id.newsSettingsButton;
      Button newsSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsButton == null) {
        break missingId;
      }

      id = R.id.newsSwipeRefresh;
      SwipeRefreshLayout newsSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (newsSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.newsTextMinusButton;
      Button newsTextMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (newsTextMinusButton == null) {
        break missingId;
      }

      id = R.id.newsTextPlusButton;
      Button newsTextPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (newsTextPlusButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only at this point, so a root of another type fails here
      // after all the child lookups have succeeded.
      return new DialogNewsSupplyOverlayBinding((LinearLayout) rootView, newsCenterPanel,
          newsFeedZoomModeToggleButton, newsLeftExitZone, newsOverlaySubtitle, newsOverlayTitle,
          newsProfileButton, newsRecycler, newsRightExitZone, newsSettingsButton, newsSwipeRefresh,
          newsTextMinusButton, newsTextPlusButton);
    }
    // Turns the numeric id into its full resource name, so the exception names the layout element
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
