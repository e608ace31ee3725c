/*
 * Holds a sticker's name and image address. Equality and hashing both use only the address, so two
 * items with different names but the same address count as one entry in a set or map.
 */
package com.privaNia.privania.app.model;

/**
 * 一个贴纸：名字和图片地址。地址相同即为同一个贴纸。
 */
public class StickerItem {
    private String name;
    private String url;

    public StickerItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StickerItem)) {
            return false;
        }
        String otherUrl = ((StickerItem) o).url;
        // Two null addresses are equal, and a null address never equals a non-null one; hashCode
        // gives 0 for null to match.
        return url == null ? otherUrl == null : url.equals(otherUrl);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
