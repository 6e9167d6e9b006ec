/*
 * Holds a value on exactly one of two sides, with a flag recording which; the static factories
 * build each side and the getters refuse the side that is not set.
 */
package app.storage;

public final class Either<T, U>
{

    private boolean leftFlag;
    private T leftValue;
    private U rightValue;

    /**
     * Rejects a non-null value on the unused side, so a null on the used side is still allowed,
     * e.g. left(null).
     */
    private Either(final boolean flag, final T leftValue, final U rightValue)
    {
        /* sanity check */
        if((flag && (rightValue != null)) || (!flag && (leftValue != null)))
        {
            // invalid state
            throw new IllegalArgumentException();
        }

        this.leftFlag = flag;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
    }

    public final boolean getLeftFlag()
    {
        // True for a value built by left, false for one built by right.
        return this.leftFlag;
    }

    /** @return left value */
    public final T getLeftValue()
    {
        if(!this.leftFlag)
        {
            throw new IllegalStateException("Either is not Left");
        }
        return this.leftValue;
    }

    /** @return right value */
    public final U getRightValue()
    {
        if(this.leftFlag)
        {
            throw new IllegalStateException("Either is not Right");
        }
        return this.rightValue;
    }

    public static <T, U> Either<T, U> left(final T leftValue)
    {
        return new Either<T, U>(true, leftValue, null);
    }

    public static <T, U> Either<T, U> right(final U rightValue)
    {
        return new Either<T, U>(false, null, rightValue);
    }

}
