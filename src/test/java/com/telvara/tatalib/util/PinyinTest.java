/*
 * Plain JUnit test, no Android runtime needed. It checks the Chinese-to-pinyin conversion and the
 * order PinyinComparator gives to a contact list.
 */
package com.telvara.tatalib.util;

import static org.junit.Assert.assertEquals;

import com.telvara.tatalib.model.PinyinComparator;
import com.telvara.tatalib.model.SortModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinyinTest {

    @Test
    public void convertsChineseToPinyinAndSortsByIndexLetter() throws Exception {
        PinyinConverter converter = new PinyinConverter();
        // Each character's pinyin is upper-cased and joined with no separator.
        assertEquals("ZHANGSAN", converter.toPinyin("张三"));
        // Latin letters pass through in their own case; only the Chinese character is converted.
        assertEquals("abcZHONG", converter.toPinyin("abc中"));
        // A string of spaces yields the empty string.
        assertEquals("", converter.toPinyin("  "));
        // The formatted variant puts the separator between syllables and capitalises only each
        // syllable's first letter.
        assertEquals("Li Si", converter.toPinyinFormatted("李四", " ", PinyinConverter.CaseMode.FIRSTUPPER));

        List<SortModel> list = new ArrayList<>();
        list.add(model("zed", "#", "ZED"));
        list.add(model("王五", "W", converter.toPinyin("王五")));
        list.add(model("Abc", "#", "ABC"));
        list.add(model("李四", "L", converter.toPinyin("李四")));
        list.add(model("小助手", "@", converter.toPinyin("小助手")));
        // The expected order puts "@" first, then the letters L before W, then "#" last. Within
        // "#", pinyin ABC sorts before ZED, even though zed was added before Abc.
        Collections.sort(list, new PinyinComparator());

        assertEquals("小助手", list.get(0).getName());
        assertEquals("李四", list.get(1).getName());
        assertEquals("王五", list.get(2).getName());
        assertEquals("Abc", list.get(3).getName());
        assertEquals("zed", list.get(4).getName());
    }

    private static SortModel model(String name, String letters, String pinyin) {
        SortModel model = new SortModel();
        model.setName(name);
        model.setSortLetters(letters);
        model.setPinyin(pinyin);
        return model;
    }
}
