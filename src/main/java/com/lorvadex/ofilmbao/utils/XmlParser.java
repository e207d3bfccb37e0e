/*
 * Reads a UTF-8 XML stream with a pull parser and turns the text of every string element into a
 * Place, splitting at the first comma into name and code. The stream is always closed in the
 * finally block, so callers must not reuse it, and the returned list is never null.
 */
package com.lorvadex.ofilmbao.utils;

import android.util.Xml;

import com.lorvadex.ofilmbao.model.Place;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析器
 */
public class XmlParser {
    public static List<Place> parsePlaces(InputStream inputStream) {
        List<Place> places = new ArrayList<>();
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("string".equals(pullParser.getName())) {
                            String provinceStr = pullParser.nextText();
                            Place province = new Place();
                            // With "Name,12" the name is "Name" and the code "12". Text without a
                            // comma gives an index of -1 and substring throws; the catch then ends
                            // parsing and the places read so far are returned.
                            int index = provinceStr.indexOf(',');
                            province.setName(provinceStr.substring(0, index));
                            province.setCode(provinceStr.substring(index + 1));
                            places.add(province);
                        }
                        break;
                }
                eventType = pullParser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return places;
    }
}
