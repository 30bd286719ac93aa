// Stand-in for the full-screen dialog library, which no registry here serves: only what the app calls.
package com.franmontiel.fullscreendialog;

/**
 * A fragment shown inside a FullScreenDialogFragment.
 */
public interface FullScreenDialogContent {

    /** Called once the dialog has made the content, with the controller that closes it. */
    void onDialogCreated(FullScreenDialogController dialogController);

    /** Returns true when the content handled the confirm itself. */
    boolean onConfirmClick(FullScreenDialogController dialogController);

    /** Called by the close control; returns true when the content handled the discard itself. */
    boolean onDiscardClick(FullScreenDialogController dialogController);
}
