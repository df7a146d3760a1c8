/*
 * Binds the item_notes_category layout: a LinearLayout root holding one ImageView and two
 * TextViews. The inflate overloads build the view tree and pass its root to bind. bind finds the
 * three children by id in order and either returns a binding holding all of them or throws with
 * the first missing id's resource name.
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
 * View binding for item_notes_category.xml.
 */
public final class ItemNotesCategoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as ImageView. The lookup in bind assigns whatever view carries this id to that type,
     * so a view that is not an ImageView fails with ClassCastException rather than a missing-view
     * error.
     */
    @NonNull
    public final ImageView categoryMenuButton;

    @NonNull
    public final TextView categoryNameText;

    @NonNull
    public final TextView categoryNotesCountText;

    private ItemNotesCategoryBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView categoryMenuButton, @NonNull TextView categoryNameText,
            @NonNull TextView categoryNotesCountText) {
        this.rootView = rootView;
        this.categoryMenuButton = categoryMenuButton;
        this.categoryNameText = categoryNameText;
        this.categoryNotesCountText = categoryNotesCountText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNotesCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNotesCategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only informs layout params here. Attaching, when asked, is done through addView,
        // so the inflated root and not the parent reaches bind.
        View root = inflater.inflate(R.layout.item_notes_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNotesCategoryBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block gives every failed lookup one shared exit. Since id records the last
        // attempted lookup, a missing categoryNameText is reported even when
        // categoryNotesCountText is also missing.
        missingId: {
            id = R.id.categoryMenuButton;
            ImageView categoryMenuButton = ViewBindings.findChildViewById(rootView, id);
            if (categoryMenuButton == null) {
                break missingId;
            }

            id = R.id.categoryNameText;
            TextView categoryNameText = ViewBindings.findChildViewById(rootView, id);
            if (categoryNameText == null) {
                break missingId;
            }

            id = R.id.categoryNotesCountText;
            TextView categoryNotesCountText = ViewBindings.findChildViewById(rootView, id);
            if (categoryNotesCountText == null) {
                break missingId;
            }

            // Built only when all three lookups returned non-null, matching the @NonNull fields.
            return new ItemNotesCategoryBinding((LinearLayout) rootView, categoryMenuButton,
                    categoryNameText, categoryNotesCountText);
        }
        // Converts id, the lookup that failed, into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
