/*
 * Shows a borderless dialog that cannot be cancelled, built from optional title, message and
 * avatar arguments, with a fixed decision icon in the header. Clicks from its three buttons arrive
 * in onClick. Close dismisses the dialog directly. Positive and negative are handed to the
 * ActionListener together with the dialog, so the listener decides whether to dismiss. Cancel and
 * dismiss events are passed on to their listeners only when those are non-null.
 */
package pl.fenrira.core.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import pl.fenrira.core.R;
import pl.fenrira.core.loaders.ImageLoader;

public class DecisionErrorDialog extends DialogFragment implements View.OnClickListener {

  /**
   * The action listener is set through setActionListener. No setters are declared for the dismiss
   * and cancel listeners, so they stay null and their callbacks are skipped.
   */
  private DecisionErrorDialog.DecisionErrorListeners.ActionListener actionListener;
  private DecisionErrorDialog.DecisionErrorListeners.DismissListener dismissListener;
  private DecisionErrorDialog.DecisionErrorListeners.CancelListener cancelListener;

  public void setActionListener(DecisionErrorDialog.DecisionErrorListeners.ActionListener actionListener) {
    this.actionListener = actionListener;
  }

  /**
   * Dispatches on the view id. The fragment is its own listener for all three views, which
   * onViewCreated registers.
   */
  @Override
  public void onClick(View v) {
    final int id = v.getId();
    // Dismisses only while getFragmentManager returns non-null, that is while the fragment is
    // attached.
    if (id == R.id.headerClose) {
      if (getFragmentManager() != null) {
        dismiss();
      }
    } else if (id == R.id.btnPositive) {
      // Positive and negative do not dismiss here, so the dialog stays open unless the listener
      // closes it through the instance it receives.
      if (actionListener != null) {
        actionListener.onPositive(this);
      }
    } else if (id == R.id.btnNegative) {
      if (actionListener != null) {
        actionListener.onNegative(this);
      }
    }

  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Neither back presses nor touches outside the window close the dialog, so it is left through
    // its buttons or a dismiss call.
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Clears the decor view's background so only the inflated layout is drawn, if the window
    // exists.
    if (dialog.getWindow() != null) {
      dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.decision_err_dialog, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Reading the arguments, filling the texts and registering the click listeners all happen only
    // when arguments were set.
    if (getArguments() != null) {
      final String title = getArguments().getString("title", null);
      final int messageResId = getArguments().getInt("messageResId", 0);
      final String message = getArguments().getString("message", null);
      final String avatar = getArguments().getString("avatar", null);

      // The avatar URL is optional, but headerImage1 is brought to front either way, so it is
      // drawn above its siblings.
      if (avatar != null) {
        ImageLoader.getInstance().loadUrl(avatar, (ImageView) view.findViewById(R.id.headerImage1));
      }
      view.findViewById(R.id.headerImage1).bringToFront();

      // A literal message wins over messageResId, and 0 means no resource. With neither, the
      // summary view is hidden. For example, message null and messageResId 0 hides it.
      if (message != null) {
        ((TextView) view.findViewById(R.id.textSummary)).setText(message);
      } else if (messageResId != 0) {
        ((TextView) view.findViewById(R.id.textSummary)).setText(messageResId);
      } else {
        view.findViewById(R.id.textSummary).setVisibility(View.GONE);
      }

      // The title has no resource-id form here. A null title hides the view.
      if (title != null) {
        ((TextView) view.findViewById(R.id.textTitle)).setText(title);
      } else {
        view.findViewById(R.id.textTitle).setVisibility(View.GONE);
      }

      ((ImageView) view.findViewById(R.id.headerSubImage)).setImageResource(R.drawable.ic_cs_what_decision);
      view.findViewById(R.id.headerSubImage).bringToFront();

      view.findViewById(R.id.headerClose).setOnClickListener(this);
      view.findViewById(R.id.btnPositive).setOnClickListener(this);
      view.findViewById(R.id.btnNegative).setOnClickListener(this);
    }
  }

  /**
   * Calls super first so the base class finishes its own cancel handling before the listener sees
   * the event.
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    if (cancelListener != null) {
      cancelListener.onCancelled(dialog);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    if (dismissListener != null) {
      dismissListener.onDismissed(dialog);
    }
  }

  /**
   * Holds the three callback interfaces. ActionListener gets this dialog type, the other two get
   * the plain DialogInterface.
   */
  public static class DecisionErrorListeners {
    public interface ActionListener {
      void onPositive(DecisionErrorDialog dialog);
      void onNegative(DecisionErrorDialog dialog);
    }

    public interface CancelListener {
      void onCancelled(DialogInterface dialog);
    }

    public interface DismissListener {
      void onDismissed(DialogInterface dialog);
    }
  }
}
