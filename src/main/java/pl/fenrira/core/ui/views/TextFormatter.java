package pl.fenrira.core.ui.views;

/**
 * Turns a wh.i_2 value into displayable text.
 */
public interface TextFormatter {

    CharSequence format(wh.i_2 t);

}
