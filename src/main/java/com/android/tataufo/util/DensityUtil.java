package com.android.tataufo.util;

public class DensityUtil {
}
