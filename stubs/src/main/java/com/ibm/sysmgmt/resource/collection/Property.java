// Stand-in for the console's resource Property: a named value of a resource, read as text.
package com.ibm.sysmgmt.resource.collection;

public class Property
{
    private final String name;
    private final Object value;

    public Property(String name, Object value, int type)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return String.valueOf(value);
    }

    public String getDisplayValue()
    {
        return getValue();
    }
}
