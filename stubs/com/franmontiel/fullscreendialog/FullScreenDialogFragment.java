// Stand-in for the full-screen dialog library, which no registry here serves: only what the app calls.
package com.franmontiel.fullscreendialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * A dialog that fills the screen: a header with a close control and the title, and below it the
 * content fragment made from the class and arguments given to the Builder.
 */
public class FullScreenDialogFragment extends DialogFragment implements FullScreenDialogController {

    private static final String TITLE = "title";
    private static final String CONTENT_CLASS = "contentClass";
    private static final String CONTENT_ARGUMENTS = "contentArguments";

    private OnDiscardListener onDiscardListener;
    private final int contentId = View.generateViewId();

    public interface OnConfirmListener {
        void onConfirm(Bundle result);
    }

    public interface OnDiscardListener {
        void onDiscard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> {
            if (!getContent().onDiscardClick(this)) {
                discard();
            }
        });
        TextView title = new TextView(context);
        title.setText(requireArguments().getString(TITLE));
        title.setTextSize(20);
        title.setPadding(32, 0, 0, 0);
        header.addView(close);
        header.addView(title);
        root.addView(header);

        FrameLayout contentFrame = new FrameLayout(context);
        contentFrame.setId(contentId);
        root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Fragment content = getChildFragmentManager().getFragmentFactory().instantiate(
                context.getClassLoader(), requireArguments().getString(CONTENT_CLASS));
        content.setArguments(requireArguments().getBundle(CONTENT_ARGUMENTS));
        getChildFragmentManager().beginTransaction().replace(contentId, content).commitNow();
        ((FullScreenDialogContent) content).onDialogCreated(this);
        return root;
    }

    private FullScreenDialogContent getContent() {
        return (FullScreenDialogContent) getChildFragmentManager().findFragmentById(contentId);
    }

    @Override
    public void discard() {
        dismiss();
        if (onDiscardListener != null) {
            onDiscardListener.onDiscard();
        }
    }

    public static class Builder {

        private final Bundle arguments = new Bundle();
        private OnDiscardListener onDiscardListener;

        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            arguments.putString(TITLE, title);
            return this;
        }

        /** The app passes an empty label and no listener: this dialog has no confirm control. */
        public Builder setConfirmButton(String text) {
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            // The listener is dropped, so no confirm result ever reaches the caller, unlike the
            // library, which keeps it and calls it with the result Bundle when the content
            // confirms.
            return this;
        }

        public Builder setOnDiscardListener(OnDiscardListener listener) {
            onDiscardListener = listener;
            return this;
        }

        public Builder setContent(Class<? extends Fragment> contentClass, Bundle contentArguments) {
            arguments.putString(CONTENT_CLASS, contentClass.getName());
            arguments.putBundle(CONTENT_ARGUMENTS, contentArguments);
            return this;
        }

        public FullScreenDialogFragment build() {
            FullScreenDialogFragment dialog = new FullScreenDialogFragment();
            dialog.setArguments(arguments);
            dialog.onDiscardListener = onDiscardListener;
            return dialog;
        }
    }
}
