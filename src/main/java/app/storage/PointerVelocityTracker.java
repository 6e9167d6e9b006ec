/*
 * Estimates pointer velocity from the last four timed positions, which are kept in a ring buffer.
 * Callers add samples, call computeVelocity, and then read the two getters. reset clears the
 * sample count and the stored velocity.
 */
package app.storage;

public final class PointerVelocityTracker
{
	private static final int NUM_PAST = 4;

	private float[] samplesX = new float[NUM_PAST];
	private float[] samplesY = new float[NUM_PAST];
	private long[] timestamps = new long[NUM_PAST];
	private float velocityX = 0.0F;
	private float velocityY = 0.0F;
	/**
	 * Points at the newest sample. addSample advances it before writing, so the first sample lands
	 * in slot 1.
	 */
	private int writeIndex = 0;
	private int count = 0;

	public final void addSample(float x, float y, long timestamp)
	{
		if (this.count < NUM_PAST) {
			this.count++;
		}

		this.writeIndex = ((this.writeIndex + 1) % NUM_PAST);
		this.samplesX[this.writeIndex] = x;
		this.samplesY[this.writeIndex] = y;
		this.timestamps[this.writeIndex] = timestamp;
	}

	public final void reset()
	{
		this.count = 0;
		this.velocityX = 0.0F;
		this.velocityY = 0.0F;
	}

	private int oldestIndex()
	{
		// With writeIndex 1 and count 4, this gives (1 - 4 + 1 + 4) % 4 = 2, the slot after the
		// newest.
		return (this.writeIndex - this.count + 1 + NUM_PAST) % NUM_PAST;
	}

	public final void computeVelocity()
	{
		final float duration = 200;

		if (this.count > 1) {
			final long[] timestamps = this.timestamps;
			final float[] samplesX = this.samplesX;
			final float[] samplesY = this.samplesY;

			final long endTime = timestamps[this.writeIndex];
			// Samples older than 200 time units before the newest are dropped. With samples at
			// 100, 250, 350 and 500, minTime is 300, so two are removed and count becomes 2.
			final long minTime = endTime - (long)duration;

			// Remove points in the oldest part of interval.
			for (int oldest = oldestIndex(); timestamps[oldest] < minTime && this.count > 0; )
			{
				oldest++;
				oldest %= NUM_PAST;
				this.count--;
			}

			// Compute velocity as a running average relative to the oldest sample.
			float prevAvgVelX = 0.0F;
			float prevAvgVelY = 0.0F;
			float velX = 0.0F;
			float velY = 0.0F;
			int baseIndex = oldestIndex();
			int currIndex = baseIndex;
			final int numSamples = this.count;
			final long baseTime = timestamps[currIndex];
			final float baseX = samplesX[currIndex];
			final float baseY = samplesY[currIndex];

			// Samples with the same time as the base are skipped. For x values 0, 10 and 30 at
			// times 0, 50 and 100, this gives 200 and then 300, averaged to 250 per thousand time
			// units, which is per second for millisecond timestamps.
			for (int samp = 0; samp < numSamples - 1; samp++) {
				currIndex = (currIndex + 1) % NUM_PAST;
				final long elapsed = timestamps[currIndex] - baseTime;

				if (elapsed > 0) {
					final float distX = samplesX[currIndex] - baseX;
					final float distY = samplesY[currIndex] - baseY;

					velX = (distX / elapsed * 1000F);
					velY = (distY / elapsed * 1000F);

					// A zero average is treated as unset, so the next value replaces it instead of
					// being halved.
					if (prevAvgVelX == 0.0F) {
						prevAvgVelX = velX;
					} else {
						prevAvgVelX = (prevAvgVelX + velX) * 0.5F;
					}

					if (prevAvgVelY == 0.0F) {
						prevAvgVelY = velY;
					} else {
						prevAvgVelY = ((prevAvgVelY + velY) * 0.5F);
					}
				}
			}

			// Clamping turns an infinite result into the largest finite float of the same sign.
			velX = prevAvgVelX < 0.0F ? Math.max(prevAvgVelX, -Float.MAX_VALUE)
					: Math.min(prevAvgVelX, Float.MAX_VALUE);

			velY = prevAvgVelY < 0.0F ? Math.max(prevAvgVelY, -Float.MAX_VALUE)
					: Math.min(prevAvgVelY, Float.MAX_VALUE);

			this.velocityX = velX;
			this.velocityY = velY;
		} else {
			this.velocityX = 0.0F;
			this.velocityY = 0.0F;
		}
	}

	public final float getVelocityX()
	{
		return this.velocityX;
	}

	public final float getVelocityY()
	{
		return this.velocityY;
	}
}
