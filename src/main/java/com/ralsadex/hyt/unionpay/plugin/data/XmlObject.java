package com.ralsadex.hyt.unionpay.plugin.data;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Converts the plugin's messages between XML and objects. Each String field of a subclass is one
 * element of the message, named as the field; the root element is named as the class.
 */
public abstract class XmlObject {

    /** Fills the String fields of target from the elements of the same name in xml; returns target. */
    public Object convertXmlStringToObject(String xml, Object target) {
        Map<String, String> values = parse(xml);
        try {
            for (Field field : fields(target.getClass())) {
                // Elements without a matching field are ignored, and fields without an element
                // keep their values.
                if (values.containsKey(field.getName())) {
                    field.set(target, values.get(field.getName()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return target;
    }

    /** The XML message holding every non-null String field of source. */
    public String convertObjectToXmlString(Object source) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        try {
            for (Field field : fields(source.getClass())) {
                // Subclass fields come first, then superclass ones, each in getDeclaredFields
                // order, which Java does not promise to keep.
                values.put(field.getName(), (String) field.get(source));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return toXml(source.getClass().getSimpleName(), values);
    }

    /** The text of each element that holds text, by element name. */
    public static Map<String, String> parse(String xml) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();
                } else if (event == XmlPullParser.TEXT && name != null) {
                    // Text directly after a start tag is recorded, so for <a>\n<b>x</b></a> the
                    // element a gets "\n"; a repeated name keeps the last text.
                    values.put(name, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    // Reset so text between a closing tag and the next opening tag is not
                    // recorded.
                    name = null;
                }
            }
        } catch (Exception e) {
            // Any parse problem, including null input, becomes IllegalArgumentException, which
            // ConfigManager.load catches.
            throw new IllegalArgumentException("not a plugin message: " + e.getMessage(), e);
        }
        return values;
    }

    /** One root element holding an element for each non-null value. */
    public static String toXml(String root, Map<String, String> values) {
        try {
            StringWriter out = new StringWriter();
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out);
            serializer.startDocument("UTF-8", null);
            serializer.startTag(null, root);
            for (Map.Entry<String, String> value : values.entrySet()) {
                if (value.getValue() != null) {
                    // text() escapes &, < and >, so values need no escaping beforehand.
                    serializer.startTag(null, value.getKey()).text(value.getValue()).endTag(null, value.getKey());
                }
            }
            serializer.endTag(null, root);
            serializer.endDocument();
            return out.toString();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static java.util.List<Field> fields(Class<?> type) {
        java.util.List<Field> fields = new java.util.ArrayList<Field>();
        // Stops at XmlObject; a class outside this hierarchy is walked up to Object.
        for (; type != XmlObject.class && type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Only instance String fields count; other field types and synthetic fields are
                // skipped without notice.
                if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    // Lets private fields be read and written.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
