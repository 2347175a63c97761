// Stand-in for the console's UsmiService: the credential service and the manageable element service,
// both drawing on the console stand-in's inventory.
package com.ibm.usmi.console.navigator.model.ext;

import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.usmi.server.security.cts.services.ICTS;

import java.util.List;

import standin.Inventory;

public class UsmiService
{
    public interface ManageableElementService
    {
        /** The resources that the criteria select. */
        List getByCriteria(ResourceCollectionCriteria criteria);
    }

    public static final ICTS ICTS = (targetService, type, mapping) -> Inventory.credentials.get(targetService);

    public static final ManageableElementService ManageableElement = criteria -> criteria.select(Inventory.resources);
}
