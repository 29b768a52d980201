/*
 * Holds exactly one of two values, with isLeft telling which side is set. Instances come only from
 * the left and right factories. Each getter throws IllegalStateException when called on the wrong
 * side.
 */
package app.transit;

public final class Either<T, U> {
  private T leftValue;
  private U rightValue;
  private boolean isLeft;

  /**
   * The unused side must be null. The chosen side may itself be null, so left(null) is a valid
   * Left.
   */
  private Either(boolean isLeft, T left, U right) {
    if (isLeft) {
      if (right != null) {
        throw new IllegalArgumentException();
      }
    } else if (left != null) {
      throw new IllegalArgumentException();
    }
    this.isLeft = isLeft;
    leftValue = left;
    rightValue = right;
  }

  public static <T, U> Either<T, U> left(T value) { return new Either<T, U>(true, value, null); }

  public static <T, U> Either<T, U> right(U value) { return new Either<T, U>(false, null, value); }

  public boolean isLeft() { return isLeft; }

  public T getLeft() {
    if (!isLeft) {
      throw new IllegalStateException("Either is not Left");
    }
    return leftValue;
  }

  public U getRight() {
    if (isLeft) {
      throw new IllegalStateException("Either is not Right");
    }
    return rightValue;
  }
}
