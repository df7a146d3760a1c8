/*
 * Holds the item_note layout's LinearLayout root and five TextViews found beneath it. inflate
 * produces the view tree and delegates to bind. bind looks each TextView up by id in a fixed order
 * and builds the binding only if all five are present; otherwise it throws, naming the first
 * missing id. All fields are final, so a binding always points at the one view tree it was built
 * from.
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

/**
 * View binding for item_note.xml.
 */
public final class ItemNoteBinding implements ViewBinding {
    /**
     * Exposed only through getRoot. Unlike the news card binding, no public field aliases the root
     * here.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView noteCategoryTextView;

    @NonNull
    public final TextView noteDateTextView;

    @NonNull
    public final TextView noteDomainTextView;

    @NonNull
    public final TextView noteIdTextView;

    @NonNull
    public final TextView noteTextPreview;

    /**
     * Reached only from bind, so every argument has already been checked non-null.
     */
    private ItemNoteBinding(@NonNull LinearLayout rootView,
            @NonNull TextView noteCategoryTextView, @NonNull TextView noteDateTextView,
            @NonNull TextView noteDomainTextView, @NonNull TextView noteIdTextView,
            @NonNull TextView noteTextPreview) {
        this.rootView = rootView;
        this.noteCategoryTextView = noteCategoryTextView;
        this.noteDateTextView = noteDateTextView;
        this.noteDomainTextView = noteDomainTextView;
        this.noteIdTextView = noteIdTextView;
        this.noteTextPreview = noteTextPreview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater) {
        // For callers with no parent: the view is inflated detached and without layout params
        // derived from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done by hand below rather than by the inflater, so bind receives the
        // item's own root instead of the parent. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.item_note, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNoteBinding bind(@NonNull View rootView) {
        int id;
        // Each step records id before its lookup so the throw after the block can report it.
        // Lookups stop at the first null: for example, a missing noteDomainTextView leaves
        // noteIdTextView and noteTextPreview unchecked.
        missingId: {
            id = R.id.noteCategoryTextView;
            TextView noteCategoryTextView = ViewBindings.findChildViewById(rootView, id);
            if (noteCategoryTextView == null) {
                break missingId;
            }

            id = R.id.noteDateTextView;
            TextView noteDateTextView = ViewBindings.findChildViewById(rootView, id);
            if (noteDateTextView == null) {
                break missingId;
            }

            id = R.id.noteDomainTextView;
            TextView noteDomainTextView = ViewBindings.findChildViewById(rootView, id);
            if (noteDomainTextView == null) {
                break missingId;
            }

            id = R.id.noteIdTextView;
            TextView noteIdTextView = ViewBindings.findChildViewById(rootView, id);
            if (noteIdTextView == null) {
                break missingId;
            }

            id = R.id.noteTextPreview;
            TextView noteTextPreview = ViewBindings.findChildViewById(rootView, id);
            if (noteTextPreview == null) {
                break missingId;
            }

            // The root is cast only after all lookups succeed. A root of another type therefore
            // fails here with ClassCastException rather than with the missing-view message.
            return new ItemNoteBinding((LinearLayout) rootView, noteCategoryTextView,
                    noteDateTextView, noteDomainTextView, noteIdTextView, noteTextPreview);
        }
        // getResourceName gives the package-qualified type and entry name of id, so the message
        // identifies the view more clearly than the raw integer would.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
