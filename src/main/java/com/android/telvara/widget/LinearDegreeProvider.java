/*
 * Spreads count angles evenly from 0 to totalDegree inclusive; a count below one gives an empty
 * array and a single item gets a fixed 45.
 */
package com.android.telvara.widget;

/**
 * Divide the total degree evenly for each action.
 * 每个子Item均分圆
 */
public class LinearDegreeProvider implements IDegreeProvider {

	@Override
	public float[] getDegrees(int count, float totalDegree) {
		float[] degrees;
		if (count < 1) {
			degrees = new float[0];
			return degrees;
		} else if (count == 1) {
			degrees = new float[] { 45 };
			return degrees;
		}
		degrees = new float[count];
		// Count 4 with 90 total gives a gap of 30, so 0, 30, 60, 90.
		float gap = totalDegree / (count - 1);
		for (int i=0;i < count;i++) {
			degrees[i] = gap*i;
		}
		return degrees;
	}
}
