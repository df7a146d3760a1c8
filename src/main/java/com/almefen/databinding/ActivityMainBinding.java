/*
 * Binds the views of the activity_main layout resource to typed fields, so callers reach the URL
 * bar, web view, bottom drawer controls and buttons without repeated lookups. Both inflate
 * overloads end in bind. bind looks up each required child by resource ID, stops at the first one
 * that is absent, and otherwise builds an immutable holder whose layout root comes back from
 * getRoot. Callers either inflate a fresh hierarchy here or pass an already inflated one straight
 * to bind.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, whose return type narrows the interface's
     * View to FrameLayout; bind casts the view it receives to this type.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Every public field is final and set once by the constructor, which bind reaches only after
     * each lookup returned non-null, so none of these fields is ever null.
     */
    @NonNull
    public final Button analysisButton;

    @NonNull
    public final ImageButton bottomDrawerButtonCenter;

    @NonNull
    public final ImageButton bottomDrawerButtonExtra;

    @NonNull
    public final ImageButton bottomDrawerButtonLeft;

    @NonNull
    public final ImageButton bottomDrawerButtonRight;

    @NonNull
    public final FrameLayout bottomDrawerContainer;

    @NonNull
    public final View bottomDrawerHandle;

    @NonNull
    public final ImageView forwardButton;

    @NonNull
    public final Button goButton;

    @NonNull
    public final ImageView quickBookmarkButton;

    @NonNull
    public final LinearLayout urlBar;

    @NonNull
    public final EditText urlInput;

    @NonNull
    public final WebView webView;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull Button analysisButton,
                                @NonNull ImageButton bottomDrawerButtonCenter,
                                @NonNull ImageButton bottomDrawerButtonExtra,
                                @NonNull ImageButton bottomDrawerButtonLeft,
                                @NonNull ImageButton bottomDrawerButtonRight,
                                @NonNull FrameLayout bottomDrawerContainer,
                                @NonNull View bottomDrawerHandle, @NonNull ImageView forwardButton,
                                @NonNull Button goButton, @NonNull ImageView quickBookmarkButton,
                                @NonNull LinearLayout urlBar, @NonNull EditText urlInput,
                                @NonNull WebView webView) {
        this.rootView = rootView;
        this.analysisButton = analysisButton;
        this.bottomDrawerButtonCenter = bottomDrawerButtonCenter;
        this.bottomDrawerButtonExtra = bottomDrawerButtonExtra;
        this.bottomDrawerButtonLeft = bottomDrawerButtonLeft;
        this.bottomDrawerButtonRight = bottomDrawerButtonRight;
        this.bottomDrawerContainer = bottomDrawerContainer;
        this.bottomDrawerHandle = bottomDrawerHandle;
        this.forwardButton = forwardButton;
        this.goButton = goButton;
        this.quickBookmarkButton = quickBookmarkButton;
        this.urlBar = urlBar;
        this.urlInput = urlInput;
        this.webView = webView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached; the caller must attach getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so LayoutInflater can build layout params suited to the
        // parent's type. Attaching happens separately below, so the view returned here is always
        // the layout root and never the parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // With attachToParent true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the ID of the
        // lookup that failed, which the error message names.
        int id;
        // The lookups run in field order. The first one that returns null breaks out of this block
        // and skips every later lookup and the constructor, so only one missing view is reported
        // even when several are absent.
        missingId: {
            id = R.id.analysisButton;
            // findChildViewById searches the descendants of rootView for this ID. The result is
            // assigned to the declared widget type, so a view with the right ID but an
            // incompatible class fails with a ClassCastException rather than through the
            // missing-view path.
            Button analysisButton = ViewBindings.findChildViewById(rootView, id);
            if (analysisButton == null) {
                break missingId;
            }

            id = R.id.bottomDrawerButtonCenter;
            ImageButton bottomDrawerButtonCenter = ViewBindings.findChildViewById(rootView, id);
            if (bottomDrawerButtonCenter == null) {
                break missingId;
            }

            id = R.id.bottomDrawerButtonExtra;
            ImageButton bottomDrawerButtonExtra = ViewBindings.findChildViewById(rootView, id);
            if (bottomDrawerButtonExtra == null) {
                break missingId;
            }

            id = R.id.bottomDrawerButtonLeft;
            ImageButton bottomDrawerButtonLeft = ViewBindings.findChildViewById(rootView, id);
            if (bottomDrawerButtonLeft == null) {
                break missingId;
            }

            id = R.id.bottomDrawerButtonRight;
            ImageButton bottomDrawerButtonRight = ViewBindings.findChildViewById(rootView, id);
            if (bottomDrawerButtonRight == null) {
                break missingId;
            }

            id = R.id.bottomDrawerContainer;
            FrameLayout bottomDrawerContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomDrawerContainer == null) {
                break missingId;
            }

            id = R.id.bottomDrawerHandle;
            // Typed as plain View, so a view of any class with this ID is accepted.
            View bottomDrawerHandle = ViewBindings.findChildViewById(rootView, id);
            if (bottomDrawerHandle == null) {
                break missingId;
            }

            id = R.id.forwardButton;
            ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
            if (forwardButton == null) {
                break missingId;
            }

            id = R.id.goButton;
            Button goButton = ViewBindings.findChildViewById(rootView, id);
            if (goButton == null) {
                break missingId;
            }

            id = R.id.quickBookmarkButton;
            ImageView quickBookmarkButton = ViewBindings.findChildViewById(rootView, id);
            if (quickBookmarkButton == null) {
                break missingId;
            }

            id = R.id.urlBar;
            LinearLayout urlBar = ViewBindings.findChildViewById(rootView, id);
            if (urlBar == null) {
                break missingId;
            }

            id = R.id.urlInput;
            EditText urlInput = ViewBindings.findChildViewById(rootView, id);
            if (urlInput == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The cast assumes the layout root is a FrameLayout. Any other root class throws
            // ClassCastException here, after all thirteen children were found.
            return new ActivityMainBinding((FrameLayout) rootView, analysisButton,
                    bottomDrawerButtonCenter, bottomDrawerButtonExtra, bottomDrawerButtonLeft,
                    bottomDrawerButtonRight, bottomDrawerContainer, bottomDrawerHandle,
                    forwardButton, goButton, quickBookmarkButton, urlBar, urlInput, webView);
        }
        // Reached only through a break. getResourceName turns the numeric ID into its
        // package:type/entry name so the message tells which view is missing. The local String may
        // share the label's name because Java keeps labels and variables in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        // bind returns no partial result, so a caller that wants to tolerate a missing view has to
        // catch this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
