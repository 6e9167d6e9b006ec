package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

public final class Vector3
{
	/**
	 * The components of the vector.
	 */
	float x, y, z;

	public Vector3()
	{
	}

	/**
	 * Create a vector from coordinates.
	 */
	public Vector3( float x, float y, float z )
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Return the normalized version of the vector.
	 */
	public final Vector3 normalized()
	{
		// A zero-length vector gives NaN components.
		final float length = this.length();
		Vector3 normalized = new Vector3();
		normalized.x = x / length;
		normalized.y = y / length;
		normalized.z = z / length;
		return normalized;
	}

	/**
	 * Return the angle to another vector.
	 */
	public final double angleTo( Vector3 vector )
	{
		final float length = this.length();
		final float vectorLength = vector.length();
		final float dotProduct = ( x * vector.x ) + ( y * vector.y ) + ( z * vector.z );
		final double radians = Math.acos( dotProduct / ( length * vectorLength ) );
		// Radians to degrees
		return radians * 57.295780181884766;
	}

	/**
	 * Returns the length of the vector.
	 */
	private float length()
	{
		return (float) Math.sqrt( ( x * x ) + ( y * y ) + ( z * z ) );
	}
}
