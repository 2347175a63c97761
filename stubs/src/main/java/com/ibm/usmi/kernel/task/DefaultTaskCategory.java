// Stand-in for the console's DefaultTaskCategory: a category of the task navigator.
package com.ibm.usmi.kernel.task;

import java.util.Locale;

public abstract class DefaultTaskCategory
{
    private final String id;

    public DefaultTaskCategory(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public abstract String getLabel(Locale locale);
}
