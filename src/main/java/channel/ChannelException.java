package channel;

/**
 * Unchecked wrapper carrying only a cause.
 */
public class ChannelException extends RuntimeException {
  /**
   * @param cause the cause
   */
  public ChannelException(Throwable cause) {
    super(cause);
  }
}
