/*
 * Thin regex helpers. findMatch searches from a start index and wraps a hit in a RegexMatch,
 * returning null when there is no match.
 */
package text;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public abstract class RegexUtils {

  public static final MatchInfo findMatch(Matcher matcher, int start, CharSequence input) {
    return findMatchAt(matcher, start, input);
  }

  public static final IntRange matchRange(MatchResult matchResult, int group) {
    return matchRangeOf(matchResult, group);
  }

  private static final MatchInfo findMatchAt(Matcher receiver, int index, CharSequence input) {
    if (!receiver.find(index))
      return null;

    return new RegexMatch(receiver, input);
  }

  /**
   * The range excludes its end: a group spanning indexes 2 to 5 gives 2..4, and a group that did
   * not take part gives -1 until -1, which is empty.
   */
  private static final IntRange matchRangeOf(MatchResult receiver, int group) {
    return RangesKt.until(receiver.start(group), receiver.end(group));
  }
}
