package com.android.telvara.widget;

/**
 * Calculate the delta degrees with the input total degree and the number of children.
 * 根据当前启动的子Item的个数，决定展开度数
 */
public class DefaultDegreeProvider implements IDegreeProvider {

	@Override
	public float[] getDegrees(int count, float totalDegree) {
		float[] degrees;
		if (count < 1) {
			degrees = new float[0];
			return degrees;
		}
		
		// Under four items, gaps split count+1 slots and skip 0, e.g. 3 over 90 gives 22.5, 45,
		// 67.5. Otherwise the first item sits at 0.
		int size = count < 4 ? count+1 : count-1;
		degrees = new float[count];
		float gap = totalDegree / size;
		for (int i=0;i<count;i++) {
			degrees[i] = gap * (count < 4 ? i+1:i);
		}
		return degrees;
	}
}
