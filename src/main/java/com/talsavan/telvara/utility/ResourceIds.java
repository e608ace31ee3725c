/*
 * Two parallel color-id arrays; the same index picks the pink (0) or blue (1) primary and
 * secondary pair.
 */
package com.talsavan.telvara.utility;

import com.talsavan.telvara.R;

public class ResourceIds {
    public static final int[] primaryIds = new int[] { R.color.share_color_pink_primary,
            R.color.share_color_blue_primary };
    public static final int[] secondaryIds = new int[] { R.color.share_color_pink_secondary,
            R.color.share_color_blue_secondary };
}
