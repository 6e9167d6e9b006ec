package de.allavan.uptrade.android.core;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host JVM's SAX parsers, namespace aware as Android's are (the SVG line icons need it).
 * Chosen with the system property javax.xml.parsers.SAXParserFactory in the test setup.
 */
public final class NamespaceAwareSaxParserFactory extends SAXParserFactory {

    private final SAXParserFactory parsers = SAXParserFactory.newDefaultInstance();

    public NamespaceAwareSaxParserFactory() {
        parsers.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return parsers.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        parsers.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return parsers.getFeature(name);
    }
}
