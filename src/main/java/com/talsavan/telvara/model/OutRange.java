/*
 * Models a container area that holds a list of child areas and can say whether a given area
 * overlaps any child. The test does not add the area to the list.
 */
package com.talsavan.telvara.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 外层容器范围（有子child范围）
 * </pre>
 *
 */
public class OutRange extends Range {

    /**
     * Created by the constructor; getChildRange returns this live list itself.
     */
    private List<Range> childRange;

    private int innerRangeWidth;

    private int innerRangeHeight;

    public OutRange() {
        super();
        childRange = new ArrayList<Range>();
    }

    public void addChildRange(Range r) {
        childRange.add(r);
    }

    public List getChildRange() {
        return this.childRange;
    }

    public int getInnerRangeWidth() {
        return innerRangeWidth;
    }

    public void setInnerRangeWidth(int innerRangeWidth) {
        this.innerRangeWidth = innerRangeWidth;
    }

    public int getInnerRangeHeight() {
        return innerRangeHeight;
    }

    public void setInnerRangeHeight(int innerRangeHeight) {
        this.innerRangeHeight = innerRangeHeight;
    }

    /**
     * 是否与已有的子范围重叠
     */
    public boolean isRangeCover(Range innerRange) {

        // Touching edges count as overlap. Example: with a child at x=10, width=20 and an inner
        // area at x=0, width=10, the tests 0 < 0 and 0 > 30 are both false, so the x test finds
        // overlap. An empty list returns false.
        for (Range crInner : childRange) {
            if (innerRange.getX() < crInner.getX() - innerRange.getWidth()) {
                continue;
            }
            if (innerRange.getX() > crInner.getX() + crInner.getWidth()) {
                continue;
            }
            if (innerRange.getY() < crInner.getY() - innerRange.getHeight()) {
                continue;
            }
            if (innerRange.getY() > crInner.getY() + crInner.getHeight()) {
                continue;
            }
            return true;
        }
        return false;
    }

}
