/*
 * Combines two strings into a single CharSequence result.
 */
package pl.fenrira.core.ui.interfaces;

public interface TextJoiner {

  CharSequence join(String text1, String text2);
}
