/*
 * Binds item_tab: a ConstraintLayout root with two ImageButtons and an ImageView beneath it.
 * inflate creates the tree and calls bind. bind looks up the three children in order, takes the
 * root itself as tabRoot, and throws naming the first child id that is absent.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

/**
 * View binding for item_tab.xml.
 */
public final class ItemTabBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton tabClose;

    @NonNull
    public final ImageButton tabComment;

    @NonNull
    public final ImageView tabFavicon;

    /**
     * Same object as rootView; both come from casting the root passed to bind.
     */
    @NonNull
    public final ConstraintLayout tabRoot;

    private ItemTabBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton tabClose,
            @NonNull ImageButton tabComment, @NonNull ImageView tabFavicon,
            @NonNull ConstraintLayout tabRoot) {
        this.rootView = rootView;
        this.tabClose = tabClose;
        this.tabComment = tabComment;
        this.tabFavicon = tabFavicon;
        this.tabRoot = tabRoot;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTabBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the tab view is detached and gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches here. addView below does that only when asked, and then
        // parent must be non-null.
        View root = inflater.inflate(R.layout.item_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTabBinding bind(@NonNull View rootView) {
        int id;
        // id is updated ahead of each lookup, so if tabComment is missing, the exception names
        // tabComment and tabFavicon is never searched.
        missingId: {
            id = R.id.tabClose;
            ImageButton tabClose = ViewBindings.findChildViewById(rootView, id);
            if (tabClose == null) {
                break missingId;
            }

            id = R.id.tabComment;
            ImageButton tabComment = ViewBindings.findChildViewById(rootView, id);
            if (tabComment == null) {
                break missingId;
            }

            id = R.id.tabFavicon;
            ImageView tabFavicon = ViewBindings.findChildViewById(rootView, id);
            if (tabFavicon == null) {
                break missingId;
            }

            // Taken from rootView rather than searched for, since findChildViewById only looks
            // among the root's descendants. This cast runs after the child checks, so a missing
            // child is reported before a wrongly typed root.
            ConstraintLayout tabRoot = (ConstraintLayout) rootView;

            return new ItemTabBinding((ConstraintLayout) rootView, tabClose, tabComment, tabFavicon,
                    tabRoot);
        }
        // Only reached through break, with id holding the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
