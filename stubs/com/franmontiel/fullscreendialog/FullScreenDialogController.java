// Stand-in for the full-screen dialog library, which no registry here serves: only what the app calls.
package com.franmontiel.fullscreendialog;

/**
 * Handed to the dialog's content so that it can close the dialog.
 */
public interface FullScreenDialogController {

    /** Dismisses the dialog and calls its discard listener. */
    void discard();
}
