/*
 * Reads a city list XML with a pull parser into SortModel rows. Each "word" element sets the
 * current letter from its name attribute. Every following "item" element becomes a city whose name
 * is the item's text and whose sort letter is that current letter.
 */
package com.neusoft.core.ui.activity.common.location.xml;

import android.util.Xml;

import com.neusoft.core.entity.SortModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 城市列表xml解析类.
 */
public class PullCityParser {

    public PullCityParser() {
    }

    public List<SortModel> parse(InputStream is) throws Exception {
        List<SortModel> cities = null;
        SortModel city = null;
        // Holds the letter of the most recent "word" tag; items before any "word" tag get the
        // empty string.
        String character = "";
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        parser.setInput(is, "UTF-8");               //设置输入流 并指明编码方式

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    cities = new ArrayList<SortModel>();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("word")) {
                        character = parser.getAttributeValue(null, "name");
                    } else if (parser.getName().equals("item")) {
                        // 如果遇到开始标记为item，则创建SortModel对象
                        city = new SortModel();
                        // 获取item的下一个文本节点的值，因为item节点只有文本值
                        parser.next();
                        city.setName(parser.getText());
                        city.setSortLetters(character);
                        cities.add(city);
                    }
                    break;
            }
            eventType = parser.next();
        }

        // The list is created at the START_DOCUMENT event and keeps the document order; it is not
        // sorted again.
        return cities;
    }
}
