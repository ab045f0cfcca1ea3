/*
 * Names one server of a cluster and keeps that name as the element's text, which both accessors
 * read and write directly.
 */
package solberel.jmc.metadata;

import solberel.xml.XMLMetaData;

public class ServerMetaData extends XMLMetaData {

    public ServerMetaData() {
    }

    public ServerMetaData(XMLMetaData parent, String name) {
        super(parent);
        setText(name);
        sync();
    }

    public String getName() {
        return getText();
    }

    public void setName(String name) {
        setText(name);
    }

}

/* eof */
