package solberel.jmc.management.tags;

import java.util.ArrayList;
import java.util.List;

/**
 * An object-specifying tag that takes parameters from nested param
 * elements (ParamTag). The list stays null while no parameter is given.
 */
public abstract class ParameterizedObjectSpecifyingTag extends ObjectSpecifyingTag
{
    /** The Parameters given by the nested param elements, in their order */
    protected List parameters;

    /** Called by a nested param element */
    public void addParameter(Parameter parameter)
    {
        // Made only on the first parameter. An element without param children leaves the list
        // null, so callers test for null, not emptiness.
        if (parameters == null)
        {
            parameters = new ArrayList();
        }
        parameters.add(parameter);
    }

    public void clearParameters()
    {
        // Set back to null, not emptied, to match the state before the first parameter.
        parameters = null;
    }

    /** A named, typed value handed on by a param element */
    public static class Parameter
    {
        private String name;
        private Object value;
        private String type;

        public Parameter(String name, Object value, String type)
        {
            this.name = name;
            this.value = value;
            this.type = type;
        }

        public String getName()
        {
            return name;
        }

        public Object getValue()
        {
            return value;
        }

        /** The class name of the parameter in a method signature */
        public String getType()
        {
            return type;
        }
    }
}
