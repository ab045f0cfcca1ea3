package solberel.xml;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One object is one XML element. A subclass keeps its content in the element
 * itself (text and attributes) or in private fields: a List field named
 * <code>fooMetaData</code> holds the child nodes of class
 * <code>FooMetaData</code> of the subclass's own package, and every other
 * field (String, int) is an attribute under the field's name. The element of
 * class <code>FooMetaData</code> is named <code>foo</code>. A list with no
 * children is null.
 */
public abstract class XMLMetaData {

    /**
     * Stripped from class names to make element names, and appended to element names to find
     * classes. Only classes ending in it map both ways.
     */
    private static final String SUFFIX = "MetaData";

    private XMLMetaData parent;
    private Element element;
    private File metaDataSource;

    /** A root node, or a child node that an import fills. */
    public XMLMetaData() {
    }

    /** A new node that joins the parent: its element and its list. */
    public XMLMetaData(XMLMetaData parent) {
        // The new element goes last among the parent's children, and the node goes last in its
        // list, so document order and list order agree.
        this.parent = parent;
        Element parentElement = parent.getElement();
        element = parentElement.getOwnerDocument().createElement(elementName(getClass()));
        parentElement.appendChild(element);
        // The parent must declare a list field named after this class; otherwise
        // IllegalArgumentException is thrown.
        List list = parent.childList(getClass(), true);
        list.add(this);
    }

    public void setMetaDataSource(File source) {
        this.metaDataSource = source;
    }

    public File getMetaDataSource() {
        return metaDataSource;
    }

    /** Reads this node and its children from the file. */
    public void importXML(File source) throws MetaDataException {
        try {
            Document document = DocumentBuilderFactory.newInstance()
                .newDocumentBuilder().parse(source);
            // Replaces any element this node had. Fields keep their current values wherever the
            // file has no attribute.
            element = document.getDocumentElement();
            read();
        } catch (MetaDataException ex) {
            // Passed on as is; only other failures get the file name added.
            throw ex;
        } catch (Exception ex) {
            throw new MetaDataException(source + ": " + ex.getMessage(), ex);
        }
    }

    /** Writes the whole tree to the root's source file. */
    public void exportDocument() throws MetaDataException {
        // The file belongs to the root; a child's own source is not used here.
        XMLMetaData root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        File file = root.getMetaDataSource();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The document is written as it stands, so field changes appear only after sync.
            transformer.transform(new DOMSource(root.getElement().getOwnerDocument()),
                                  new StreamResult(file));
        } catch (Exception ex) {
            throw new MetaDataException(file + ": " + ex.getMessage(), ex);
        }
    }

    /** Writes the value fields into the element. */
    public void sync() {
        Field[] fields = valueFields();
        try {
            for (int i = 0; i < fields.length; i++) {
                Object value = fields[i].get(this);
                // A null field removes the attribute, so it reads back as unset rather than as
                // "null". An int field is always written, 0 included.
                if (value == null) {
                    getElement().removeAttribute(fields[i].getName());
                } else {
                    getElement().setAttribute(fields[i].getName(), value.toString());
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /** Leaves the parent: its element and its list. */
    public void remove() {
        // A root has nothing to leave. Since parent is cleared at the end, a second call does
        // nothing.
        if (parent == null) {
            return;
        }
        getElement().getParentNode().removeChild(getElement());
        List list = parent.childList(getClass(), false);
        if (list != null) {
            list.remove(this);
            // An emptied list goes back to null, keeping the rule that a list with no children is
            // null.
            if (list.isEmpty()) {
                parent.setChildList(getClass(), null);
            }
        }
        parent = null;
    }

    public String getText() {
        return getElement().getTextContent();
    }

    public void setText(String text) {
        getElement().setTextContent(text);
    }

    /** Returns null when the element has no such attribute. */
    public String getAttribute(String name) {
        // DOM returns "" for a missing attribute, so presence is tested first to tell absent from
        // empty.
        return getElement().hasAttribute(name) ? getElement().getAttribute(name) : null;
    }

    public void setAttribute(String name, String value) {
        if (value == null) {
            getElement().removeAttribute(name);
        } else {
            getElement().setAttribute(name, value);
        }
    }

    /** The element, made with a new document for a root that has none yet. */
    private Element getElement() {
        // Made on first use for a root built with the no-argument constructor. Nodes made by the
        // parent constructor or by read already have one.
        if (element == null) {
            try {
                Document document = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().newDocument();
                element = document.createElement(elementName(getClass()));
                document.appendChild(element);
            } catch (Exception ex) {
                throw new IllegalStateException(ex.getMessage());
            }
        }
        return element;
    }

    /** Fills the fields and the child lists from the element. */
    private void read() throws Exception {
        Field[] fields = valueFields();
        for (int i = 0; i < fields.length; i++) {
            // An absent attribute leaves the field's current value.
            String value = getAttribute(fields[i].getName());
            if (value != null) {
                if (fields[i].getType() == int.class) {
                    // A non-numeric value throws NumberFormatException, which importXML wraps with
                    // the file name.
                    fields[i].setInt(this, Integer.parseInt(value));
                } else {
                    fields[i].set(this, value);
                }
            }
        }
        String packageName = getClass().getPackage().getName();
        NodeList nodes = element.getChildNodes();
        // Counts elements at any depth. Any element below marks a container, whose text nodes are
        // only layout; a leaf keeps its text.
        boolean container = element.getElementsByTagName("*").getLength() > 0;
        // Goes backwards because the list is live and shrinks on each removal; going forwards
        // would skip the node after each removed one.
        for (int i = nodes.getLength() - 1; i >= 0; i--) {
            // the layout between child elements is written anew on export
            if (container && nodes.item(i).getNodeType() == Node.TEXT_NODE) {
                element.removeChild(nodes.item(i));
            }
        }
        // The live list now holds only the remaining nodes.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String name = node.getNodeName();
            // Element "foo" maps to class FooMetaData of this class's package. An unknown name
            // throws ClassNotFoundException.
            Class childClass = Class.forName(packageName + "."
                + Character.toUpperCase(name.charAt(0)) + name.substring(1) + SUFFIX);
            // Needs an accessible no-argument constructor. The parent constructor is not used
            // because the element already exists.
            XMLMetaData child = (XMLMetaData)childClass.newInstance();
            // Parent and element are set before read, so the child fills itself from this element.
            child.parent = this;
            child.element = (Element)node;
            // Added in document order, so the list keeps the file's order.
            childList(childClass, true).add(child);
            child.read();
        }
    }

    private List childList(Class childClass, boolean create) {
        try {
            Field field = listField(childClass);
            List list = (List)field.get(this);
            if (list == null && create) {
                list = new ArrayList();
                field.set(this, list);
            }
            return list;
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex.getMessage());
        }
    }

    private void setChildList(Class childClass, List list) {
        try {
            listField(childClass).set(this, list);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex.getMessage());
        }
    }

    private Field listField(Class childClass) {
        // The simple class name with a lower-case first letter: FooMetaData gives the field
        // fooMetaData. The suffix stays here.
        String name = childClass.getName().substring(childClass.getName().lastIndexOf('.') + 1);
        name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
        try {
            // Looks only at fields declared on the subclass itself; an inherited list field is not
            // found.
            Field field = getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException ex) {
            throw new IllegalArgumentException(getClass().getName() + " holds no " + name);
        }
    }

    /** The String and int fields of the subclass. */
    private Field[] valueFields() {
        List result = new ArrayList();
        // Declared fields only, so fields of a superclass never become attributes.
        Field[] fields = getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Class type = fields[i].getType();
            // Static fields and List fields are left out; lists hold children, not attributes.
            if (!Modifier.isStatic(fields[i].getModifiers())
                && (type == String.class || type == int.class)) {
                fields[i].setAccessible(true);
                result.add(fields[i]);
            }
        }
        return (Field[])result.toArray(new Field[0]);
    }

    private static String elementName(Class metaDataClass) {
        String name = metaDataClass.getName().substring(metaDataClass.getName().lastIndexOf('.') + 1);
        // Without the suffix, the whole simple name is used: RootMetaData gives "root", and Server
        // gives "server".
        if (name.endsWith(SUFFIX)) {
            name = name.substring(0, name.length() - SUFFIX.length());
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
