package com.android.tataufo.rss;

import java.io.InputStream;
import java.util.List;

/**
 * Reads the blog's RSS feed into its articles.
 */
public interface BlogItemParser {
	List<BlogItem> parse(InputStream in) throws Exception;
}
