/*
 * Wraps the inflated item_news_supply_card view tree in an object whose final fields hold the root
 * and five views beneath it, so callers reach them without repeated lookups. Both inflate
 * overloads inflate the layout and hand the result to bind, and bind is the only path to the
 * private constructor. bind resolves each child id in a fixed order and builds the binding only
 * when all are found; otherwise it throws an exception naming the first absent id. The card root
 * is not searched for: it is the passed root itself, cast to LinearLayout.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

/**
 * View binding for item_news_supply_card.xml.
 */
public final class ItemNewsSupplyCardBinding implements ViewBinding {
    /**
     * Same object as newsCardRoot, since bind passes the cast root for both. getRoot returns it
     * typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout newsCardRoot;

    @NonNull
    public final TextView newsDescriptionText;

    @NonNull
    public final ImageView newsImage;

    @NonNull
    public final TextView newsSourceText;

    @NonNull
    public final TextView newsTimeText;

    @NonNull
    public final TextView newsTitleText;

    /**
     * Private, so instances come only from bind, after every child has been found non-null.
     */
    private ItemNewsSupplyCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout newsCardRoot,
            @NonNull TextView newsDescriptionText, @NonNull ImageView newsImage,
            @NonNull TextView newsSourceText, @NonNull TextView newsTimeText,
            @NonNull TextView newsTitleText) {
        this.rootView = rootView;
        this.newsCardRoot = newsCardRoot;
        this.newsDescriptionText = newsDescriptionText;
        this.newsImage = newsImage;
        this.newsSourceText = newsSourceText;
        this.newsTimeText = newsTimeText;
        this.newsTitleText = newsTitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewsSupplyCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root gets no layout params from a parent and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewsSupplyCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so the returned view is the layout's own root
        // and not the parent; parent still supplies layout params. A true attachToParent needs a
        // non-null parent for addView.
        View root = inflater.inflate(R.layout.item_news_supply_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewsSupplyCardBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so on break it holds the id that failed. For example, if
        // newsImage is absent, the block exits with id = R.id.newsImage, and newsSourceText onward
        // are never looked up.
        missingId: {
            // findChildViewById searches only below the root, so the card root is cast rather than
            // looked up. A root that is not a LinearLayout throws ClassCastException here, before
            // any child check.
            LinearLayout newsCardRoot = (LinearLayout) rootView;

            id = R.id.newsDescriptionText;
            TextView newsDescriptionText = ViewBindings.findChildViewById(rootView, id);
            if (newsDescriptionText == null) {
                break missingId;
            }

            id = R.id.newsImage;
            ImageView newsImage = ViewBindings.findChildViewById(rootView, id);
            if (newsImage == null) {
                break missingId;
            }

            id = R.id.newsSourceText;
            TextView newsSourceText = ViewBindings.findChildViewById(rootView, id);
            if (newsSourceText == null) {
                break missingId;
            }

            id = R.id.newsTimeText;
            TextView newsTimeText = ViewBindings.findChildViewById(rootView, id);
            if (newsTimeText == null) {
                break missingId;
            }

            id = R.id.newsTitleText;
            TextView newsTitleText = ViewBindings.findChildViewById(rootView, id);
            if (newsTitleText == null) {
                break missingId;
            }

            return new ItemNewsSupplyCardBinding((LinearLayout) rootView, newsCardRoot,
                    newsDescriptionText, newsImage, newsSourceText, newsTimeText, newsTitleText);
        }
        // Reached only by break; turns the failing numeric id into its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
