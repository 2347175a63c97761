// Stand-in for the console's resources: one class is a ResourceInstance, a manageable element and a
// manageable component. It holds its type, its properties (its OID and GUID among them, as "OID" and
// "Guid") and the resources it has each relationship to.
package com.ibm.sysmgmt.resource.collection;

import com.ibm.usmi.services.manageablecomponent.IManageableComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ResourceInstance implements IManageableComponent
{
    private final String type;
    private final Map<String, Property> properties = new HashMap<>();
    private final Map<String, List<ResourceInstance>> related = new HashMap<>();

    public ResourceInstance(String type)
    {
        this.type = type;
    }

    public void setProperty(String name, String value)
    {
        properties.put(name, new Property(name, value, 1));
    }

    public void addRelated(String relationship, ResourceInstance target)
    {
        related.computeIfAbsent(relationship, r -> new ArrayList<>()).add(target);
    }

    public List<ResourceInstance> getRelated(String relationship)
    {
        return related.getOrDefault(relationship, List.of());
    }

    public Property getProperty(String name)
    {
        return properties.get(name);
    }

    public Property getProperty(String name, Locale locale)
    {
        return getProperty(name);
    }

    public String getGUID()
    {
        return getProperty("Guid").getValue();
    }

    public long getObjectID()
    {
        return Long.parseLong(getProperty("OID").getValue());
    }

    public long getResourceId()
    {
        return getObjectID();
    }

    public String getResourceType()
    {
        return type;
    }
}
