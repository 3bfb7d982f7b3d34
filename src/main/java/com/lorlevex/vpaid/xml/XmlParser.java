package com.lorlevex.vpaid.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an XML document into model objects by reflection. On a model class, a field marked
 * {@link Attribute} takes the element's attribute (named by value(), else by the field), a field
 * marked {@link Text} takes the element's trimmed text (CDATA included), and any other field takes
 * the child element of the same name, case-insensitively (a {@code List} field named
 * {@code <element>List} collects every such child). String fields take the child's text; the
 * first child wins for a single field. Unknown elements and attributes are skipped.
 */
public class XmlParser {

    public static <T> T parse(String xml, Class<T> type) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        return type.cast(read(parser, type));
    }

    /**
     * Starts on the element's START_TAG and returns on its END_TAG.
     */
    private static Object read(XmlPullParser parser, Class<?> type) throws Exception {
        Object object = type == String.class ? null : type.newInstance();
        List<Field> fields = new ArrayList<>();
        if (object != null) {
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                Attribute attribute = field.getAnnotation(Attribute.class);
                if (attribute != null) {
                    String value = parser.getAttributeValue(null,
                            attribute.value().isEmpty() ? field.getName() : attribute.value());
                    if (value != null) {
                        field.set(object, field.getType() == int.class ? Integer.parseInt(value.trim()) : value);
                    }
                } else {
                    fields.add(field);
                }
            }
        }

        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new Exception("The XML document ends inside an element");
            }
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
                continue;
            }
            Field field = findChildField(fields, parser.getName());
            if (field == null) {
                read(parser, String.class);
            } else if (field.getType() == List.class) {
                Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                if (field.get(object) == null) {
                    field.set(object, new ArrayList<>());
                }
                ((List<Object>) field.get(object)).add(read(parser, itemType));
            } else if (field.get(object) == null) {
                field.set(object, read(parser, field.getType()));
            } else {
                read(parser, String.class);
            }
        }

        if (object == null) {
            return text.toString().trim();
        }
        for (Field field : fields) {
            if (field.isAnnotationPresent(Text.class)) {
                field.set(object, text.toString().trim());
            }
        }
        return object;
    }

    private static Field findChildField(List<Field> fields, String elementName) {
        for (Field field : fields) {
            if (!field.isAnnotationPresent(Text.class)
                    && (field.getName().equalsIgnoreCase(elementName)
                    || field.getName().equalsIgnoreCase(elementName + "List"))) {
                return field;
            }
        }
        return null;
    }
}
