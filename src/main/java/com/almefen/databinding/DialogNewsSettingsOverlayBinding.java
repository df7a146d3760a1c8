/*
 * Binds the views of the news settings overlay layout to typed fields so callers can reach them
 * without their own lookups. The inflate methods build the view tree from the layout resource,
 * optionally add it to a parent, and pass the root to bind. bind looks up every required child by
 * id in a fixed order. It either returns an object holding final references to all of them or
 * throws an exception naming the first id it could not find. The object keeps no state beyond
 * these references, all set once in the private constructor.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

/**
 * Instances come only from bind, because the constructor is private, so every public field is
 * guaranteed non-null once an instance exists.
 */
public final class DialogNewsSettingsOverlayBinding implements ViewBinding {
  /**
   * Top LinearLayout of the inflated tree, returned by getRoot; bind stores the same object in
   * newsSettingsRootRow, so the two fields always alias each other.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView newsSettingsCenterScroll;

  @NonNull
  public final Button newsSettingsConstructorButton;

  @NonNull
  public final LinearLayout newsSettingsHealthAccordion;

  @NonNull
  public final Button newsSettingsHealthButton;

  @NonNull
  public final Button newsSettingsHealthChannelsButton;

  @NonNull
  public final Button newsSettingsHealthLogButton;

  @NonNull
  public final Button newsSettingsHealthZaychikButton;

  @NonNull
  public final Button newsSettingsHelpButton;

  @NonNull
  public final Button newsSettingsLanguageButton;

  /**
   * Declared as plain View, so any widget class carrying this id in the layout satisfies the
   * lookup; only the id is checked.
   */
  @NonNull
  public final View newsSettingsLeftExitZone;

  @NonNull
  public final View newsSettingsRightExitZone;

  /**
   * Not searched for by id: bind casts the root itself into this field, so it is the object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout newsSettingsRootRow;

  @NonNull
  public final Button newsSettingsScreenModeButton;

  @NonNull
  public final Button newsSettingsSourcesButton;

  @NonNull
  public final TextView newsSettingsSubtitle;

  @NonNull
  public final Button newsSettingsThemeBlackButton;

  @NonNull
  public final LinearLayout newsSettingsThemeButtonsRow;

  @NonNull
  public final Button newsSettingsThemeDarkButton;

  @NonNull
  public final Button newsSettingsThemeLightButton;

  @NonNull
  public final TextView newsSettingsTitle;

  @NonNull
  public final LinearLayout newsSettingsViewModeAccordion;

  @NonNull
  public final Button newsSettingsViewModeButton;

  @NonNull
  public final Button newsSettingsViewModeTitleDescription;

  @NonNull
  public final Button newsSettingsViewModeTitleImage;

  @NonNull
  public final Button newsSettingsViewModeTitleImageDescription;

  @NonNull
  public final Button newsSettingsViewModeTitleOnly;

  /**
   * Only stores references and does no checks of its own; it relies on bind having already
   * rejected every null lookup.
   */
  private DialogNewsSettingsOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView newsSettingsCenterScroll,
      @NonNull Button newsSettingsConstructorButton,
      @NonNull LinearLayout newsSettingsHealthAccordion,
      @NonNull Button newsSettingsHealthButton,
      @NonNull Button newsSettingsHealthChannelsButton,
      @NonNull Button newsSettingsHealthLogButton,
      @NonNull Button newsSettingsHealthZaychikButton,
      @NonNull Button newsSettingsHelpButton,
      @NonNull Button newsSettingsLanguageButton,
      @NonNull View newsSettingsLeftExitZone,
      @NonNull View newsSettingsRightExitZone,
      @NonNull LinearLayout newsSettingsRootRow,
      @NonNull Button newsSettingsScreenModeButton,
      @NonNull Button newsSettingsSourcesButton,
      @NonNull TextView newsSettingsSubtitle,
      @NonNull Button newsSettingsThemeBlackButton,
      @NonNull LinearLayout newsSettingsThemeButtonsRow,
      @NonNull Button newsSettingsThemeDarkButton,
      @NonNull Button newsSettingsThemeLightButton,
      @NonNull TextView newsSettingsTitle,
      @NonNull LinearLayout newsSettingsViewModeAccordion,
      @NonNull Button newsSettingsViewModeButton,
      @NonNull Button newsSettingsViewModeTitleDescription,
      @NonNull Button newsSettingsViewModeTitleImage,
      @NonNull Button newsSettingsViewModeTitleImageDescription,
      @NonNull Button newsSettingsViewModeTitleOnly) {
    this.rootView = rootView;
    this.newsSettingsCenterScroll = newsSettingsCenterScroll;
    this.newsSettingsConstructorButton = newsSettingsConstructorButton;
    this.newsSettingsHealthAccordion = newsSettingsHealthAccordion;
    this.newsSettingsHealthButton = newsSettingsHealthButton;
    this.newsSettingsHealthChannelsButton = newsSettingsHealthChannelsButton;
    this.newsSettingsHealthLogButton = newsSettingsHealthLogButton;
    this.newsSettingsHealthZaychikButton = newsSettingsHealthZaychikButton;
    this.newsSettingsHelpButton = newsSettingsHelpButton;
    this.newsSettingsLanguageButton = newsSettingsLanguageButton;
    this.newsSettingsLeftExitZone = newsSettingsLeftExitZone;
    this.newsSettingsRightExitZone = newsSettingsRightExitZone;
    this.newsSettingsRootRow = newsSettingsRootRow;
    this.newsSettingsScreenModeButton = newsSettingsScreenModeButton;
    this.newsSettingsSourcesButton = newsSettingsSourcesButton;
    this.newsSettingsSubtitle = newsSettingsSubtitle;
    this.newsSettingsThemeBlackButton = newsSettingsThemeBlackButton;
    this.newsSettingsThemeButtonsRow = newsSettingsThemeButtonsRow;
    this.newsSettingsThemeDarkButton = newsSettingsThemeDarkButton;
    this.newsSettingsThemeLightButton = newsSettingsThemeLightButton;
    this.newsSettingsTitle = newsSettingsTitle;
    this.newsSettingsViewModeAccordion = newsSettingsViewModeAccordion;
    this.newsSettingsViewModeButton = newsSettingsViewModeButton;
    this.newsSettingsViewModeTitleDescription = newsSettingsViewModeTitleDescription;
    this.newsSettingsViewModeTitleImage = newsSettingsViewModeTitleImage;
    this.newsSettingsViewModeTitleImageDescription = newsSettingsViewModeTitleImageDescription;
    this.newsSettingsViewModeTitleOnly = newsSettingsViewModeTitleOnly;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use layout-specific
   * methods on the root without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attach; with a null parent the root gets no
   * layout params from a container until it is added somewhere.
   */
  @NonNull
  public static DialogNewsSettingsOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root afterwards when asked, so bind
   * receives the layout's own root rather than the parent; passing the parent still lets the
   * inflater build layout params that match it. When attachToParent is true the parent must be
   * non-null, since addView is called on it directly.
   */
  @NonNull
  public static DialogNewsSettingsOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_news_settings_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewsSettingsOverlayBinding bind(@NonNull View rootView) {
    // Set before each search, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labelled block to the error code after it; reaching
    // the return inside means every required view was found. Because the lookups run in a fixed
    // order, only the first absence is reported: if both the scroll view and the title were
    // missing, the message would name the scroll view.
    missingId: {
      id = R.id.newsSettingsCenterScroll;
      // Searches the root's descendants for the id and casts the result to the declared type, so a
      // view with this id but another class fails with ClassCastException instead of the
      // missing-view message.
      ScrollView newsSettingsCenterScroll = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsCenterScroll == null) {
        break missingId;
      }

      id = R.id.newsSettingsConstructorButton;
      Button newsSettingsConstructorButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsConstructorButton == null) {
        break missingId;
      }

      id = R.id.newsSettingsHealthAccordion;
      LinearLayout newsSettingsHealthAccordion = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsHealthAccordion == null) {
        break missingId;
      }

      id = R.id.newsSettingsHealthButton;
      Button newsSettingsHealthButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsHealthButton == null) {
        break missingId;
      }

      id = R.id.newsSettingsHealthChannelsButton;
      Button newsSettingsHealthChannelsButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsHealthChannelsButton == null) {
        break missingId;
      }

      id = R.id.newsSettingsHealthLogButton;
      Button newsSettingsHealthLogButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsHealthLogButton == null) {
        break missingId;
      }

      id = R.id.newsSettingsHealthZaychikButton;
      Button newsSettingsHealthZaychikButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsHealthZaychikButton == null) {
        break missingId;
      }

      id = R.id.newsSettingsHelpButton;
      Button newsSettingsHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsHelpButton == null) {
        break missingId;
      }

      id = R.id.newsSettingsLanguageButton;
      Button newsSettingsLanguageButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsLanguageButton == null) {
        break missingId;
      }

      id = R.id.newsSettingsLeftExitZone;
      View newsSettingsLeftExitZone = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsLeftExitZone == null) {
        break missingId;
      }

      id = R.id.newsSettingsRightExitZone;
      View newsSettingsRightExitZone = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsRightExitZone == null) {
        break missingId;
      }

      // The root itself serves as the root row; casting instead of searching means a root that is
      // not a LinearLayout throws ClassCastException here. Since id is not updated for this step,
      // this view can never be named in the missing-view message.
      LinearLayout newsSettingsRootRow = (LinearLayout) rootView;

      id = R.id.newsSettingsScreenModeButton;
      Button newsSettingsScreenModeButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsScreenModeButton == null) {
        break missingId;
      }

      id = R.id.newsSettingsSourcesButton;
      Button newsSettingsSourcesButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsSourcesButton == null) {
        break missingId;
      }

      id = R.id.newsSettingsSubtitle;
      TextView newsSettingsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsSubtitle == null) {
        break missingId;
      }

      id = R.id.newsSettingsThemeBlackButton;
      Button newsSettingsThemeBlackButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsThemeBlackButton == null) {
        break missingId;
      }

      id = R.id.newsSettingsThemeButtonsRow;
      LinearLayout newsSettingsThemeButtonsRow = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsThemeButtonsRow == null) {
        break missingId;
      }

      id = R.id.newsSettingsThemeDarkButton;
      Button newsSettingsThemeDarkButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsThemeDarkButton == null) {
        break missingId;
      }

      id = R.id.newsSettingsThemeLightButton;
      Button newsSettingsThemeLightButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsThemeLightButton == null) {
        break missingId;
      }

      id = R.id.newsSettingsTitle;
      TextView newsSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsTitle == null) {
        break missingId;
      }

      id = R.id.newsSettingsViewModeAccordion;
      LinearLayout newsSettingsViewModeAccordion = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsViewModeAccordion == null) {
        break missingId;
      }

      id = R.id.newsSettingsViewModeButton;
      Button newsSettingsViewModeButton = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsViewModeButton == null) {
        break missingId;
      }

      id = R.id.newsSettingsViewModeTitleDescription;
      Button newsSettingsViewModeTitleDescription = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsViewModeTitleDescription == null) {
        break missingId;
      }

      id = R.id.newsSettingsViewModeTitleImage;
      Button newsSettingsViewModeTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsViewModeTitleImage == null) {
        break missingId;
      }

      id = R.id.newsSettingsViewModeTitleImageDescription;
      Button newsSettingsViewModeTitleImageDescription = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsViewModeTitleImageDescription == null) {
        break missingId;
      }

      id = R.id.newsSettingsViewModeTitleOnly;
      Button newsSettingsViewModeTitleOnly = ViewBindings.findChildViewById(rootView, id);
      if (newsSettingsViewModeTitleOnly == null) {
        break missingId;
      }

      // Every lookup has succeeded here; the root is cast again for the private rootView field, so
      // getRoot and newsSettingsRootRow return the same LinearLayout.
      return new DialogNewsSettingsOverlayBinding((LinearLayout) rootView,
          newsSettingsCenterScroll, newsSettingsConstructorButton, newsSettingsHealthAccordion,
          newsSettingsHealthButton, newsSettingsHealthChannelsButton,
          newsSettingsHealthLogButton, newsSettingsHealthZaychikButton,
          newsSettingsHelpButton, newsSettingsLanguageButton, newsSettingsLeftExitZone,
          newsSettingsRightExitZone, newsSettingsRootRow, newsSettingsScreenModeButton,
          newsSettingsSourcesButton, newsSettingsSubtitle, newsSettingsThemeBlackButton,
          newsSettingsThemeButtonsRow, newsSettingsThemeDarkButton,
          newsSettingsThemeLightButton, newsSettingsTitle, newsSettingsViewModeAccordion,
          newsSettingsViewModeButton, newsSettingsViewModeTitleDescription,
          newsSettingsViewModeTitleImage, newsSettingsViewModeTitleImageDescription,
          newsSettingsViewModeTitleOnly);
    }
    // Reached only through a break; converts the numeric id into its full resource name (package,
    // type and entry) so the message identifies the layout element by name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning a binding with null fields, keeping the non-null guarantee on
    // every public field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
