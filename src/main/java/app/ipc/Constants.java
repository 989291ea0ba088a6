package app.ipc;

public final class Constants {
  static {
    // Touches the class loader when the class is initialised.
    Constants.class.getClassLoader();
  }

  /**
   * This is a compile-time constant, so reading it does not initialise the class or run the static
   * block.
   */
  public static final int version = 0;
}
