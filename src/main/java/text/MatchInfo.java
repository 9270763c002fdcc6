package text;

import java.util.List;

/**
 * A single regex match with its value and groups.
 */
public interface MatchInfo  {
  /**
   * Returns the matched value.
   */
  public String getValue();

  /**
   * Returns all groups in this match.
   */
  public List groups();
}
