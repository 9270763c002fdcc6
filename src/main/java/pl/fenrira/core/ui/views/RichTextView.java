/*
 * EditText that tells the keyboard it accepts GIF, PNG and JPEG content and passes committed
 * content to an optional listener. onCreateInputConnection declares the MIME types and wraps the
 * connection so that each commit goes through handleContent. handleContent may request read
 * permission, checks the content type and forwards the content.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.os.BuildCompat;

import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

public class RichTextView extends AppCompatEditText {
    private static final String[] supportedMimeTypes = {
            "image/gif",
            "image/png",
            "image/jpeg"
    };

    public interface CommitListener {
        /**
         * Receives the same content, flags and options the keyboard committed, and only for a
         * supported type.
         */
        public abstract void onCommit (InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
    }

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private CommitListener commitListener;
    private boolean handleContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        int flag = flags;
        // Flag bit 1 asks for a permission request on the committed content
        if (BuildCompat.isAtLeastNMR1() && (flag & 1) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                // A failed permission request rejects the content.
                return false;
            }
        }

        int n = supportedMimeTypes.length;
        for (int i = 0; i < n; ++i) {
            // The first supported type accepts the content, and it counts as handled even with no
            // listener set.
            if (!inputContentInfo.getDescription().hasMimeType(supportedMimeTypes[i])) continue;
            if (commitListener != null) {
                commitListener.onCommit(inputContentInfo, flags, opts);
            }
            return true;
        }
        // No supported type means false, telling the keyboard the content was not taken.
        return false;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        EditorInfo info = editorInfo;
        InputConnection ic = super.onCreateInputConnection(info);
        // Without a base connection there is nothing to wrap, so no content types are declared.
        if (ic == null) {
            return null;
        }

        EditorInfoCompat.setContentMimeTypes(editorInfo, supportedMimeTypes);

        return InputConnectionCompat.createWrapper(ic, info, (InputContentInfoCompat inputContentInfo, int flags, Bundle opts) -> {
            return handleContent(inputContentInfo, flags, opts);
        });
    }

    public void setOnRichTextViewCommitListener(CommitListener listener) {
        this.commitListener = listener;
    }
}
