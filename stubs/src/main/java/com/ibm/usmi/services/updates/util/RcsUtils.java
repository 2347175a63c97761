// Stand-in for the resource collection utilities, drawing on the console stand-in's inventory.
package com.ibm.usmi.services.updates.util;

import com.ibm.sysmgmt.resource.collection.ResourceInstance;

import java.util.ArrayList;
import java.util.List;

import standin.Inventory;

/**
 * Collects from the inventory the resources related to those matching id and type whose type
 * equals targetType.
 */
public class RcsUtils implements IRcsUtilities
{
    public List<ResourceInstance> getResourceInstanceList(long id, String type, String relationship, String targetType)
    {
        List<ResourceInstance> list = new ArrayList<>();
        for (ResourceInstance r : Inventory.resources)
        {
            if (r.getResourceId() == id && r.getResourceType().equals(type))
            {
                for (ResourceInstance target : r.getRelated(relationship))
                {
                    if (target.getResourceType().equals(targetType))
                    {
                        list.add(target);
                    }
                }
            }
        }
        return list;
    }
}
