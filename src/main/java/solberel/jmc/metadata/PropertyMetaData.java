/*
 * A name/value pair stored as an XML element, with the name in the "name" attribute and the value
 * as the element's text. The constructor sets both before calling sync.
 */
package solberel.jmc.metadata;

import solberel.xml.XMLMetaData;

public class PropertyMetaData extends XMLMetaData {

    private static final String NAME_ATTR = "name";

    public PropertyMetaData() {
        super();
    }

    public PropertyMetaData(XMLMetaData parent, String name, String value) {
        super(parent);
        setName(name);
        setValue(value);
        // sync runs only after both the name and the value are set.
        sync();
    }

    public String getName() {
        return getAttribute(NAME_ATTR);
    }

    public void setName(String name) {
        setAttribute(NAME_ATTR, name);
    }

    public String getValue() {
        return getText();
    }

    public void setValue(String value) {
        setText(value);
    }
}

/* eof */
