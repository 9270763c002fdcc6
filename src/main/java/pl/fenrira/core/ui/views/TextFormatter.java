package pl.fenrira.core.ui.views;

import app.payment.model.LoginItem;

/**
 * Turns a LoginItem value into displayable text.
 */
public interface TextFormatter {

    CharSequence format(LoginItem t);

}
