/*
 * Binds menu_bookmarks, a FrameLayout root holding 27 views: containers and rows, a path label, a
 * RecyclerView, and paired controls. Each ImageView control has a Bottom twin, and each Button has
 * a Side twin. The inflate overloads inflate the layout and pass its root to bind, which looks up
 * all 27 ids one after another and builds the binding only when every one is found. The first
 * absent id stops the lookups and is reported by resource name in a NullPointerException, so both
 * members of every pair must exist in the layout.
 */
package com.almefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almefen.R;

/**
 * View binding for menu_bookmarks.xml.
 */
public final class MenuBookmarksBinding implements ViewBinding {
    /**
     * The root is a FrameLayout with no alias field; bookmarksRootContainer is a separate view
     * found beneath it.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * The container fields are typed LinearLayout, so views carrying these ids must be
     * LinearLayouts or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final LinearLayout bookmarksBottomIconsRow;

    @NonNull
    public final LinearLayout bookmarksMainContent;

    /**
     * The only TextView bound in this layout; any text it shows is set by callers.
     */
    @NonNull
    public final TextView bookmarksPathLabel;

    @NonNull
    public final LinearLayout bookmarksQuickActionsRow;

    /**
     * The one list view bound here. This class does not set an adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView bookmarksRecycler;

    /**
     * Although named as a root, it is a child of the FrameLayout root and is found by lookup like
     * any other child.
     */
    @NonNull
    public final LinearLayout bookmarksRootContainer;

    @NonNull
    public final LinearLayout bookmarksSideControlsPanel;

    @NonNull
    public final ImageView bookmarksViewToggleButton;

    @NonNull
    public final ImageView bookmarksViewToggleButtonBottom;

    @NonNull
    public final ImageView createBookmarkButton;

    @NonNull
    public final ImageView createBookmarkButtonBottom;

    @NonNull
    public final ImageView createFolderButton;

    @NonNull
    public final ImageView createFolderButtonBottom;

    @NonNull
    public final ImageView createTabButton;

    @NonNull
    public final ImageView createTabButtonBottom;

    @NonNull
    public final ImageView navRootButton;

    @NonNull
    public final ImageView navRootButtonBottom;

    @NonNull
    public final ImageView showTreeButton;

    @NonNull
    public final ImageView showTreeButtonBottom;

    /**
     * Button controls pair a plain id with a Side id, one pair each for fragments, history, news
     * and notes. All eight are required.
     */
    @NonNull
    public final Button viewFragmentsButton;

    @NonNull
    public final Button viewFragmentsButtonSide;

    @NonNull
    public final Button viewHistoryButton;

    @NonNull
    public final Button viewHistoryButtonSide;

    @NonNull
    public final Button viewNewsButton;

    @NonNull
    public final Button viewNewsButtonSide;

    @NonNull
    public final Button viewNotesButton;

    @NonNull
    public final Button viewNotesButtonSide;

    /**
     * Private; bind is the only caller and passes views in the order the fields are declared. Many
     * parameters share a type, so a reordered argument list would swap views without any compile
     * error.
     */
    private MenuBookmarksBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout bookmarksBottomIconsRow,
            @NonNull LinearLayout bookmarksMainContent, @NonNull TextView bookmarksPathLabel,
            @NonNull LinearLayout bookmarksQuickActionsRow,
            @NonNull RecyclerView bookmarksRecycler, @NonNull LinearLayout bookmarksRootContainer,
            @NonNull LinearLayout bookmarksSideControlsPanel,
            @NonNull ImageView bookmarksViewToggleButton,
            @NonNull ImageView bookmarksViewToggleButtonBottom,
            @NonNull ImageView createBookmarkButton,
            @NonNull ImageView createBookmarkButtonBottom,
            @NonNull ImageView createFolderButton, @NonNull ImageView createFolderButtonBottom,
            @NonNull ImageView createTabButton, @NonNull ImageView createTabButtonBottom,
            @NonNull ImageView navRootButton, @NonNull ImageView navRootButtonBottom,
            @NonNull ImageView showTreeButton, @NonNull ImageView showTreeButtonBottom,
            @NonNull Button viewFragmentsButton, @NonNull Button viewFragmentsButtonSide,
            @NonNull Button viewHistoryButton, @NonNull Button viewHistoryButtonSide,
            @NonNull Button viewNewsButton, @NonNull Button viewNewsButtonSide,
            @NonNull Button viewNotesButton, @NonNull Button viewNotesButtonSide) {
        this.rootView = rootView;
        this.bookmarksBottomIconsRow = bookmarksBottomIconsRow;
        this.bookmarksMainContent = bookmarksMainContent;
        this.bookmarksPathLabel = bookmarksPathLabel;
        this.bookmarksQuickActionsRow = bookmarksQuickActionsRow;
        this.bookmarksRecycler = bookmarksRecycler;
        this.bookmarksRootContainer = bookmarksRootContainer;
        this.bookmarksSideControlsPanel = bookmarksSideControlsPanel;
        this.bookmarksViewToggleButton = bookmarksViewToggleButton;
        this.bookmarksViewToggleButtonBottom = bookmarksViewToggleButtonBottom;
        this.createBookmarkButton = createBookmarkButton;
        this.createBookmarkButtonBottom = createBookmarkButtonBottom;
        this.createFolderButton = createFolderButton;
        this.createFolderButtonBottom = createFolderButtonBottom;
        this.createTabButton = createTabButton;
        this.createTabButtonBottom = createTabButtonBottom;
        this.navRootButton = navRootButton;
        this.navRootButtonBottom = navRootButtonBottom;
        this.showTreeButton = showTreeButton;
        this.showTreeButtonBottom = showTreeButtonBottom;
        this.viewFragmentsButton = viewFragmentsButton;
        this.viewFragmentsButtonSide = viewFragmentsButtonSide;
        this.viewHistoryButton = viewHistoryButton;
        this.viewHistoryButtonSide = viewHistoryButtonSide;
        this.viewNewsButton = viewNewsButton;
        this.viewNewsButtonSide = viewNewsButtonSide;
        this.viewNotesButton = viewNotesButton;
        this.viewNotesButtonSide = viewNotesButtonSide;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuBookmarksBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuBookmarksBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the FrameLayout itself for bind.
        // Attaching is left to addView below, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.menu_bookmarks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuBookmarksBinding bind(@NonNull View rootView) {
        int id;
        // The 27 lookups share one exit. id is set before each one, so after a break it names the
        // failure. For example, a missing createFolderButton is the twelfth lookup: it is
        // reported, and the fifteen lookups after it are skipped.
        missingId: {
            id = R.id.bookmarksBottomIconsRow;
            LinearLayout bookmarksBottomIconsRow = ViewBindings.findChildViewById(rootView, id);
            if (bookmarksBottomIconsRow == null) {
                break missingId;
            }

            id = R.id.bookmarksMainContent;
            LinearLayout bookmarksMainContent = ViewBindings.findChildViewById(rootView, id);
            if (bookmarksMainContent == null) {
                break missingId;
            }

            id = R.id.bookmarksPathLabel;
            TextView bookmarksPathLabel = ViewBindings.findChildViewById(rootView, id);
            if (bookmarksPathLabel == null) {
                break missingId;
            }

            id = R.id.bookmarksQuickActionsRow;
            LinearLayout bookmarksQuickActionsRow = ViewBindings.findChildViewById(rootView, id);
            if (bookmarksQuickActionsRow == null) {
                break missingId;
            }

            id = R.id.bookmarksRecycler;
            // If the view with this id is not a RecyclerView, the assignment throws
            // ClassCastException instead of taking the missing-view path.
            RecyclerView bookmarksRecycler = ViewBindings.findChildViewById(rootView, id);
            if (bookmarksRecycler == null) {
                break missingId;
            }

            // Found by searching below the root, because the root itself is the FrameLayout and
            // not this container.
            id = R.id.bookmarksRootContainer;
            LinearLayout bookmarksRootContainer = ViewBindings.findChildViewById(rootView, id);
            if (bookmarksRootContainer == null) {
                break missingId;
            }

            id = R.id.bookmarksSideControlsPanel;
            LinearLayout bookmarksSideControlsPanel = ViewBindings.findChildViewById(rootView, id);
            if (bookmarksSideControlsPanel == null) {
                break missingId;
            }

            // From here on, each pair is looked up back to back, plain id first. If both are
            // missing, only the plain id appears in the message.
            id = R.id.bookmarksViewToggleButton;
            ImageView bookmarksViewToggleButton = ViewBindings.findChildViewById(rootView, id);
            if (bookmarksViewToggleButton == null) {
                break missingId;
            }

            // The Bottom twin is checked separately, so a layout with only the plain toggle still
            // fails here.
            id = R.id.bookmarksViewToggleButtonBottom;
            ImageView bookmarksViewToggleButtonBottom = ViewBindings.findChildViewById(rootView, id);
            if (bookmarksViewToggleButtonBottom == null) {
                break missingId;
            }

            id = R.id.createBookmarkButton;
            ImageView createBookmarkButton = ViewBindings.findChildViewById(rootView, id);
            if (createBookmarkButton == null) {
                break missingId;
            }

            id = R.id.createBookmarkButtonBottom;
            ImageView createBookmarkButtonBottom = ViewBindings.findChildViewById(rootView, id);
            if (createBookmarkButtonBottom == null) {
                break missingId;
            }

            id = R.id.createFolderButton;
            ImageView createFolderButton = ViewBindings.findChildViewById(rootView, id);
            if (createFolderButton == null) {
                break missingId;
            }

            id = R.id.createFolderButtonBottom;
            ImageView createFolderButtonBottom = ViewBindings.findChildViewById(rootView, id);
            if (createFolderButtonBottom == null) {
                break missingId;
            }

            id = R.id.createTabButton;
            ImageView createTabButton = ViewBindings.findChildViewById(rootView, id);
            if (createTabButton == null) {
                break missingId;
            }

            id = R.id.createTabButtonBottom;
            ImageView createTabButtonBottom = ViewBindings.findChildViewById(rootView, id);
            if (createTabButtonBottom == null) {
                break missingId;
            }

            id = R.id.navRootButton;
            ImageView navRootButton = ViewBindings.findChildViewById(rootView, id);
            if (navRootButton == null) {
                break missingId;
            }

            id = R.id.navRootButtonBottom;
            ImageView navRootButtonBottom = ViewBindings.findChildViewById(rootView, id);
            if (navRootButtonBottom == null) {
                break missingId;
            }

            id = R.id.showTreeButton;
            ImageView showTreeButton = ViewBindings.findChildViewById(rootView, id);
            if (showTreeButton == null) {
                break missingId;
            }

            id = R.id.showTreeButtonBottom;
            ImageView showTreeButtonBottom = ViewBindings.findChildViewById(rootView, id);
            if (showTreeButtonBottom == null) {
                break missingId;
            }

            // The Button pairs follow the same pattern, plain id before its Side twin, for
            // fragments, history, news and notes in that order.
            id = R.id.viewFragmentsButton;
            Button viewFragmentsButton = ViewBindings.findChildViewById(rootView, id);
            if (viewFragmentsButton == null) {
                break missingId;
            }

            id = R.id.viewFragmentsButtonSide;
            Button viewFragmentsButtonSide = ViewBindings.findChildViewById(rootView, id);
            if (viewFragmentsButtonSide == null) {
                break missingId;
            }

            id = R.id.viewHistoryButton;
            Button viewHistoryButton = ViewBindings.findChildViewById(rootView, id);
            if (viewHistoryButton == null) {
                break missingId;
            }

            id = R.id.viewHistoryButtonSide;
            Button viewHistoryButtonSide = ViewBindings.findChildViewById(rootView, id);
            if (viewHistoryButtonSide == null) {
                break missingId;
            }

            id = R.id.viewNewsButton;
            Button viewNewsButton = ViewBindings.findChildViewById(rootView, id);
            if (viewNewsButton == null) {
                break missingId;
            }

            id = R.id.viewNewsButtonSide;
            Button viewNewsButtonSide = ViewBindings.findChildViewById(rootView, id);
            if (viewNewsButtonSide == null) {
                break missingId;
            }

            id = R.id.viewNotesButton;
            Button viewNotesButton = ViewBindings.findChildViewById(rootView, id);
            if (viewNotesButton == null) {
                break missingId;
            }

            // Last lookup. Passing it means every one of the 27 views was found non-null.
            id = R.id.viewNotesButtonSide;
            Button viewNotesButtonSide = ViewBindings.findChildViewById(rootView, id);
            if (viewNotesButtonSide == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only here, after all lookups. Argument order must
            // match the constructor's parameter order exactly.
            return new MenuBookmarksBinding((FrameLayout) rootView, bookmarksBottomIconsRow,
                    bookmarksMainContent, bookmarksPathLabel, bookmarksQuickActionsRow,
                    bookmarksRecycler, bookmarksRootContainer, bookmarksSideControlsPanel,
                    bookmarksViewToggleButton, bookmarksViewToggleButtonBottom, createBookmarkButton,
                    createBookmarkButtonBottom, createFolderButton, createFolderButtonBottom,
                    createTabButton, createTabButtonBottom, navRootButton, navRootButtonBottom,
                    showTreeButton, showTreeButtonBottom, viewFragmentsButton,
                    viewFragmentsButtonSide, viewHistoryButton, viewHistoryButtonSide,
                    viewNewsButton, viewNewsButtonSide, viewNotesButton, viewNotesButtonSide);
        }
        // Runs only after a break. getResourceName turns id into a readable name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
