package com.android.tataufo.listener;

/**
 * 应用内监听的标记接口: Application keeps its listeners by their AppListener type.
 */
public interface AppListener {
}
