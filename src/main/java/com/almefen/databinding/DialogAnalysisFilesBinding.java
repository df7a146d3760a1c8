/*
 * Binds the dialog_analysis_files layout, a list of analysis files with close, create and merge
 * buttons, to typed fields. inflate builds the hierarchy and forwards its root to bind. bind
 * resolves the four child IDs in order and returns a full holder only when all are present;
 * otherwise it throws with the missing view's resource name.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class DialogAnalysisFilesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The binding only holds this reference and sets no adapter or layout manager, so the caller
     * has to configure the list before it shows anything.
     */
    @NonNull
    public final RecyclerView analysisFilesRecyclerView;

    @NonNull
    public final Button closeFilesButton;

    @NonNull
    public final Button createFileButton;

    @NonNull
    public final Button mergeFilesButton;

    private DialogAnalysisFilesBinding(@NonNull LinearLayout rootView,
                                       @NonNull RecyclerView analysisFilesRecyclerView,
                                       @NonNull Button closeFilesButton,
                                       @NonNull Button createFileButton,
                                       @NonNull Button mergeFilesButton) {
        this.rootView = rootView;
        this.analysisFilesRecyclerView = analysisFilesRecyclerView;
        this.closeFilesButton = closeFilesButton;
        this.createFileButton = createFileButton;
        this.mergeFilesButton = mergeFilesButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAnalysisFilesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAnalysisFilesBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // The parent, if given, only shapes the root's layout params, because the inflater is told
        // not to attach; attaching happens only through the explicit addView, which requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_analysis_files, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAnalysisFilesBinding bind(@NonNull View rootView) {
        int id;
        // A null from any lookup breaks here, leaving id at the failed ID. If the recycler view
        // itself is missing, none of the three buttons is looked up.
        missingId: {
            id = R.id.analysisFilesRecyclerView;
            // The RecyclerView is resolved first, so it is the one reported when several of the
            // four views are absent.
            RecyclerView analysisFilesRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (analysisFilesRecyclerView == null) {
                break missingId;
            }

            id = R.id.closeFilesButton;
            Button closeFilesButton = ViewBindings.findChildViewById(rootView, id);
            if (closeFilesButton == null) {
                break missingId;
            }

            id = R.id.createFileButton;
            Button createFileButton = ViewBindings.findChildViewById(rootView, id);
            if (createFileButton == null) {
                break missingId;
            }

            id = R.id.mergeFilesButton;
            Button mergeFilesButton = ViewBindings.findChildViewById(rootView, id);
            if (mergeFilesButton == null) {
                break missingId;
            }

            // Runs only after all four lookups succeeded; a root that is not a LinearLayout fails
            // this cast with ClassCastException.
            return new DialogAnalysisFilesBinding((LinearLayout) rootView, analysisFilesRecyclerView,
                    closeFilesButton, createFileButton, mergeFilesButton);
        }
        // getResourceName maps the failing ID to its resource entry name, so the exception message
        // identifies which of the four views is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
