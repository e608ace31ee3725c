/*
 * Streams the feed through one anonymous SAX handler. The handler keeps the item being built and a
 * text buffer. Each start tag clears the buffer, character events fill it, and each end tag inside
 * an item stores the trimmed text in the matching field. Closing an item appends it to the shared
 * list, which is returned once parsing ends.
 */
package com.android.tataufo.rss;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * RSS 2.0 with SAX: each <item>'s title, link, description and pubDate, in feed order.
 */
public class SaxBlogParser implements BlogItemParser {

	@Override
	public List<BlogItem> parse(InputStream in) throws Exception {
		final List<BlogItem> items = new ArrayList<BlogItem>();
		try {
			// Matching below uses qName, the tag exactly as written. A prefixed tag such as a
			// namespaced title therefore sets nothing.
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
				// current is non-null only between an item's start and end tags, and it marks
				// whether text belongs to an article.
				private BlogItem current;
				private final StringBuilder text = new StringBuilder();

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					// The buffer is cleared at every start tag, so it holds only text after the
					// latest opening tag. For example, "<item>\n <title> Hi </title>" leaves "Hi"
					// after trimming.
					text.setLength(0);
					if ("item".equals(qName)) {
						current = new BlogItem();
					}
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					// SAX may deliver one element's text in several chunks, so chunks are appended
					// rather than assigned.
					text.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					// Channel-level title, link and description come before any item, and they are
					// skipped here because current is still null.
					if (current == null) {
						return;
					}
					String value = text.toString().trim();
					if ("item".equals(qName)) {
						items.add(current);
						// Clearing current after adding keeps tags between items from writing into
						// an article already stored.
						current = null;
					} else if ("title".equals(qName)) {
						current.setTitle(value);
					} else if ("link".equals(qName)) {
						current.setLink(value);
					} else if ("description".equals(qName)) {
						current.setDescription(value);
					} else if ("pubDate".equals(qName)) {
						current.setPubDate(value);
					}
				}
			});
		} finally {
			// The stream is closed even when SAX throws, and the exception still propagates to the
			// caller.
			in.close();
		}
		return items;
	}
}
