package jrun.sql.management;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import solberel.kernel.AttributeService;

/**
 * Stand-in (stubs/): a data source of a running server; its attributes are
 * the properties it was created with (dbname, driver, url, ...). It opens no
 * connection.
 */
public class DataSourceService extends AttributeService {

    private Properties properties;

    public DataSourceService() {
        this(new Properties());
    }

    public DataSourceService(Properties properties) {
        this.properties = properties;
    }

    public String getName() {
        return "JRunDataSource-" + properties.getProperty("dbname");
    }

    protected String value(String attribute) {
        return properties.getProperty(attribute);
    }

    protected void store(String attribute, String value) {
        properties.setProperty(attribute, value);
    }

    protected List names() {
        return new ArrayList(properties.keySet());
    }
}
