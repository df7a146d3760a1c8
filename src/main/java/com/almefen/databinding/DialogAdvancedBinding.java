/*
 * Binds the children of the dialog_advanced layout, a scrolling panel of fifteen buttons and one
 * switch, to typed fields. inflate creates the hierarchy and passes its root to bind, or a caller
 * passes an existing root to bind directly. bind resolves every ID in a fixed order and builds the
 * holder only if all of them were found; the first absent one aborts with an exception naming it.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class DialogAdvancedBinding implements ViewBinding {
    /**
     * Returned by getRoot as a ScrollView; bind casts the incoming root to this class, so a layout
     * with any other root type fails there.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * All sixteen child fields are final and non-null because bind passes a view to the
     * constructor only after checking it.
     */
    @NonNull
    public final Button analyticsButton;

    @NonNull
    public final Button backupButton;

    @NonNull
    public final Button changePasswordButton;

    @NonNull
    public final Button cleanupButton;

    @NonNull
    public final Button closeAdvancedButton;

    @NonNull
    public final Button downloadButton;

    /**
     * The only child that is not a Button; its lookup assigns to Switch, so a view of another
     * class under this ID throws ClassCastException in bind.
     */
    @NonNull
    public final Switch encryptionSwitch;

    @NonNull
    public final Button exportAllButton;

    @NonNull
    public final Button helpButton;

    @NonNull
    public final Button logsButton;

    @NonNull
    public final Button removePasswordButton;

    @NonNull
    public final Button repairButton;

    @NonNull
    public final Button restoreButton;

    @NonNull
    public final Button searchButton;

    @NonNull
    public final Button setPasswordButton;

    @NonNull
    public final Button statsButton;

    /**
     * Private, leaving bind as the single way to build an instance, which keeps the non-null
     * guarantee.
     */
    private DialogAdvancedBinding(@NonNull ScrollView rootView, @NonNull Button analyticsButton,
                                  @NonNull Button backupButton, @NonNull Button changePasswordButton,
                                  @NonNull Button cleanupButton, @NonNull Button closeAdvancedButton,
                                  @NonNull Button downloadButton, @NonNull Switch encryptionSwitch,
                                  @NonNull Button exportAllButton, @NonNull Button helpButton,
                                  @NonNull Button logsButton, @NonNull Button removePasswordButton,
                                  @NonNull Button repairButton, @NonNull Button restoreButton,
                                  @NonNull Button searchButton, @NonNull Button setPasswordButton,
                                  @NonNull Button statsButton) {
        this.rootView = rootView;
        this.analyticsButton = analyticsButton;
        this.backupButton = backupButton;
        this.changePasswordButton = changePasswordButton;
        this.cleanupButton = cleanupButton;
        this.closeAdvancedButton = closeAdvancedButton;
        this.downloadButton = downloadButton;
        this.encryptionSwitch = encryptionSwitch;
        this.exportAllButton = exportAllButton;
        this.helpButton = helpButton;
        this.logsButton = logsButton;
        this.removePasswordButton = removePasswordButton;
        this.repairButton = repairButton;
        this.restoreButton = restoreButton;
        this.searchButton = searchButton;
        this.setPasswordButton = setPasswordButton;
        this.statsButton = statsButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAdvancedBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching; the detached root must be added to a
        // window or container by the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAdvancedBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is deliberately passed as false here even when the caller asked for
        // attaching. The parent only supplies layout params, and the explicit addView below does
        // the attaching so the returned root is the dialog's own view.
        View root = inflater.inflate(R.layout.dialog_advanced, parent, false);
        // parent must be non-null whenever this flag is true; otherwise addView dereferences null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAdvancedBinding bind(@NonNull View rootView) {
        // Holds the ID currently being resolved, so it identifies the failing view after a break.
        int id;
        // Any lookup that comes back null jumps to the code after this block. For example, if
        // analyticsButton is found but backupButton is not, id equals R.id.backupButton at the
        // break, the message names backupButton, and the remaining fourteen lookups never run.
        missingId: {
            id = R.id.analyticsButton;
            // Searches only inside rootView's hierarchy, so a view with the same ID elsewhere on
            // screen is not picked up.
            Button analyticsButton = ViewBindings.findChildViewById(rootView, id);
            if (analyticsButton == null) {
                break missingId;
            }

            id = R.id.backupButton;
            Button backupButton = ViewBindings.findChildViewById(rootView, id);
            if (backupButton == null) {
                break missingId;
            }

            id = R.id.changePasswordButton;
            Button changePasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (changePasswordButton == null) {
                break missingId;
            }

            id = R.id.cleanupButton;
            Button cleanupButton = ViewBindings.findChildViewById(rootView, id);
            if (cleanupButton == null) {
                break missingId;
            }

            id = R.id.closeAdvancedButton;
            Button closeAdvancedButton = ViewBindings.findChildViewById(rootView, id);
            if (closeAdvancedButton == null) {
                break missingId;
            }

            id = R.id.downloadButton;
            Button downloadButton = ViewBindings.findChildViewById(rootView, id);
            if (downloadButton == null) {
                break missingId;
            }

            id = R.id.encryptionSwitch;
            Switch encryptionSwitch = ViewBindings.findChildViewById(rootView, id);
            if (encryptionSwitch == null) {
                break missingId;
            }

            id = R.id.exportAllButton;
            Button exportAllButton = ViewBindings.findChildViewById(rootView, id);
            if (exportAllButton == null) {
                break missingId;
            }

            id = R.id.helpButton;
            Button helpButton = ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) {
                break missingId;
            }

            id = R.id.logsButton;
            Button logsButton = ViewBindings.findChildViewById(rootView, id);
            if (logsButton == null) {
                break missingId;
            }

            id = R.id.removePasswordButton;
            Button removePasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (removePasswordButton == null) {
                break missingId;
            }

            id = R.id.repairButton;
            Button repairButton = ViewBindings.findChildViewById(rootView, id);
            if (repairButton == null) {
                break missingId;
            }

            id = R.id.restoreButton;
            Button restoreButton = ViewBindings.findChildViewById(rootView, id);
            if (restoreButton == null) {
                break missingId;
            }

            id = R.id.searchButton;
            Button searchButton = ViewBindings.findChildViewById(rootView, id);
            if (searchButton == null) {
                break missingId;
            }

            id = R.id.setPasswordButton;
            Button setPasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (setPasswordButton == null) {
                break missingId;
            }

            id = R.id.statsButton;
            Button statsButton = ViewBindings.findChildViewById(rootView, id);
            if (statsButton == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups succeeded; the root cast runs last, so a wrong
            // root class is detected only after every child was found.
            return new DialogAdvancedBinding((ScrollView) rootView, analyticsButton, backupButton,
                    changePasswordButton, cleanupButton, closeAdvancedButton, downloadButton,
                    encryptionSwitch, exportAllButton, helpButton, logsButton, removePasswordButton,
                    repairButton, restoreButton, searchButton, setPasswordButton, statsButton);
        }
        // Converts the failing numeric ID into its resource entry name for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException marks a required view as absent; no binding object exists in that
        // case.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
