// Stand-in for the resource collection utilities.
package com.ibm.usmi.services.updates.util;

import com.ibm.sysmgmt.resource.collection.ResourceInstance;

import java.util.List;

public interface IRcsUtilities
{
    /** The resources of targetType that the resource with that id and type has the relationship to. */
    List<ResourceInstance> getResourceInstanceList(long id, String type, String relationship, String targetType);
}
