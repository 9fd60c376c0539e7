/*
 * Builds an in-memory tree from an XML stream with Android's pull parser, then answers lookups by
 * element or attribute name. parse walks the events once with a stack of open elements: each start
 * tag becomes a Node attached to the element on top, and each end tag closes it, keeping collected
 * text only for elements without children. The lookups scan direct children in document order and
 * fall back to empty values, so callers can chain them without null checks.
 */
package com.belravel.common.android.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of an XML document: its name, attributes, trimmed text and child elements. Lookups
 * never return null: an absent child is an empty Node, and an absent attribute or text is "".
 */
public class Node
{
    private String name = "";
    private String text = "";
    private final Map<String, String> attributes = new HashMap<>();
    private final List<Node> children = new ArrayList<>();

    public Node()
    {
    }

    /**
     * Reads a whole document and returns its root element.
     */
    public static Node parse(InputStream in) throws XmlPullParserException, IOException
    {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);

        // Elements whose end tag has not been read yet; the top one is the parent of the next
        // start tag.
        Deque<Node> open = new ArrayDeque<>();
        Node root = null;
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                Node node = new Node();
                node.name = parser.getName();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                // The first start tag, seen while nothing is open, becomes the root.
                if (open.isEmpty()) {
                    root = node;
                } else {
                    open.peek().children.add(node);
                }
                open.push(node);
                // Clearing here drops any text between a parent's start tag and its first child.
                text.setLength(0);
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                Node node = open.pop();
                // Mixed content is dropped: for <a>hi<b/></a>, the start of b clears "hi", so b
                // gets "" and a, having a child, keeps its default "".
                if (node.children.isEmpty()) {
                    node.text = text.toString().trim();
                }
                // Cleared so text read after a closed child does not start with that child's text.
                text.setLength(0);
            }
        }
        // A document that ends before any start tag leaves root null.
        if (root == null) {
            throw new XmlPullParserException("No root element");
        }
        return root;
    }

    public String getName()
    {
        return name;
    }

    public String getText()
    {
        return text;
    }

    public List<Node> getChildren()
    {
        return children;
    }

    /**
     * Returns the first match in document order, or a fresh empty Node when none matches, so
     * getTextForChild on an absent child gives "".
     */
    public Node getChildWithName(String childName)
    {
        for (Node child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return new Node();
    }

    public List<Node> getChildrenWithName(String childName)
    {
        List<Node> found = new ArrayList<>();
        for (Node child : children) {
            if (child.name.equals(childName)) {
                found.add(child);
            }
        }
        return found;
    }

    public boolean hasChildWithName(String childName)
    {
        for (Node child : children) {
            if (child.name.equals(childName)) {
                return true;
            }
        }
        return false;
    }

    public String getAttributeWithName(String attributeName)
    {
        String value = attributes.get(attributeName);
        return value == null ? "" : value;
    }

    /**
     * True only for the value "true" (any case).
     */
    public boolean getBooleanAttributeWithName(String attributeName)
    {
        // Reads the map directly: an absent attribute is null, which parseBoolean turns into
        // false.
        return Boolean.parseBoolean(attributes.get(attributeName));
    }

    /**
     * 0 when the attribute is absent or not a whole number.
     */
    public int getIntAttributeWithName(String attributeName)
    {
        try {
            // Trimmed, so " 42 " reads as 42; "4.5", "" or a value beyond int range throw and give
            // 0.
            return Integer.parseInt(getAttributeWithName(attributeName).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getTextForChild(String childName)
    {
        return getChildWithName(childName).text;
    }
}
