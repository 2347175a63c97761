// Stand-in for the console's IManageableElement: a resource that the console manages.
package com.ibm.usmi.services.manageableelement;

import com.ibm.sysmgmt.resource.collection.Property;

import java.util.Locale;

public interface IManageableElement
{
    /** The property of that name, or null where the resource lacks it. */
    Property getProperty(String name, Locale locale);

    String getGUID();

    long getObjectID();
}
