// Stand-in for the console's RelationshipFilter. With a target filter it holds for a resource that has
// the relationship to a resource that the target filter matches; with a source filter, for a resource
// that a resource matched by the source filter has the relationship to.
package com.ibm.sysmgmt.resource.collection;

import java.util.List;

public class RelationshipFilter
{
    private final String relationship;
    private ResourceFilter source;
    private ResourceFilter target;

    public RelationshipFilter(String relationship)
    {
        this.relationship = relationship;
    }

    public void setSourceResourceFilter(ResourceFilter filter)
    {
        source = filter;
    }

    public void setTargetResourceFilter(ResourceFilter filter)
    {
        target = filter;
    }

    boolean holds(ResourceInstance r, List<ResourceInstance> all)
    {
        boolean holds = true;
        if (target != null)
        {
            holds = r.getRelated(relationship).stream().anyMatch(t -> target.matches(t, all));
        }
        if (source != null)
        {
            holds &= all.stream().anyMatch(s -> s.getRelated(relationship).contains(r) && source.matches(s, all));
        }
        return holds;
    }
}
