/*
 * Binds the five buttons of the dialog_advanced_simple layout to typed fields under a LinearLayout
 * root. Both inflate overloads create the view tree and hand its root to bind. bind resolves each
 * ID in turn and either returns a complete holder or throws for the first ID it could not find.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class DialogAdvancedSimpleBinding implements ViewBinding {
    /**
     * Exposed through getRoot; bind casts the supplied root to LinearLayout, so the layout must
     * use that root class.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button backupButton;

    @NonNull
    public final Button closeAdvancedButton;

    @NonNull
    public final Button fileManagementButton;

    @NonNull
    public final Button helpButton;

    @NonNull
    public final Button securityButton;

    /**
     * Private so that every instance carries the five checked, non-null buttons bind found.
     */
    private DialogAdvancedSimpleBinding(@NonNull LinearLayout rootView, @NonNull Button backupButton,
                                        @NonNull Button closeAdvancedButton,
                                        @NonNull Button fileManagementButton,
                                        @NonNull Button helpButton, @NonNull Button securityButton) {
        this.rootView = rootView;
        this.backupButton = backupButton;
        this.closeAdvancedButton = closeAdvancedButton;
        this.fileManagementButton = fileManagementButton;
        this.helpButton = helpButton;
        this.securityButton = securityButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAdvancedSimpleBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent, leaving the root detached for the caller
        // to attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAdvancedSimpleBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so the returned view is the layout
        // root; when attachToParent is true, the non-null parent receives it through addView.
        View root = inflater.inflate(R.layout.dialog_advanced_simple, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAdvancedSimpleBinding bind(@NonNull View rootView) {
        int id;
        // The first null lookup leaves this block. For instance, with backupButton,
        // closeAdvancedButton and fileManagementButton present but helpButton absent, id holds
        // R.id.helpButton, securityButton is never looked up, and the exception names helpButton.
        missingId: {
            id = R.id.backupButton;
            Button backupButton = ViewBindings.findChildViewById(rootView, id);
            if (backupButton == null) {
                break missingId;
            }

            id = R.id.closeAdvancedButton;
            Button closeAdvancedButton = ViewBindings.findChildViewById(rootView, id);
            if (closeAdvancedButton == null) {
                break missingId;
            }

            id = R.id.fileManagementButton;
            Button fileManagementButton = ViewBindings.findChildViewById(rootView, id);
            if (fileManagementButton == null) {
                break missingId;
            }

            id = R.id.helpButton;
            Button helpButton = ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) {
                break missingId;
            }

            id = R.id.securityButton;
            Button securityButton = ViewBindings.findChildViewById(rootView, id);
            if (securityButton == null) {
                break missingId;
            }

            // Only reached once all five lookups returned a view; the cast runs after them.
            return new DialogAdvancedSimpleBinding((LinearLayout) rootView, backupButton,
                    closeAdvancedButton, fileManagementButton, helpButton, securityButton);
        }
        // id still holds the ID whose lookup failed, and its resource name makes the message point
        // at the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
