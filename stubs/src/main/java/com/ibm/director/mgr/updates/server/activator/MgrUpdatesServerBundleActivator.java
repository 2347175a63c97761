// Stand-in for the update manager's bundle activator, whose caching service answers resource queries
// from the console stand-in's inventory.
package com.ibm.director.mgr.updates.server.activator;

import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;

import standin.Inventory;

public class MgrUpdatesServerBundleActivator
{
    public interface CachingService
    {
        ResourceInstance[] getResources(ResourceListCriteria criteria);
    }

    private static final MgrUpdatesServerBundleActivator DEFAULT = new MgrUpdatesServerBundleActivator();

    public static MgrUpdatesServerBundleActivator getDefault()
    {
        return DEFAULT;
    }

    public CachingService getCachingService()
    {
        return criteria -> criteria.select(Inventory.resources).toArray(new ResourceInstance[0]);
    }
}
