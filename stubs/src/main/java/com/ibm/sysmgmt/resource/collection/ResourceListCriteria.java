// Stand-in for the console's ResourceListCriteria: selects the resources of its type (any type where
// none is given) that one of its filters matches.
package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ResourceListCriteria
{
    private final String type;
    private final List<ResourceFilter> filters = new ArrayList<>();

    public ResourceListCriteria()
    {
        this(null);
    }

    public ResourceListCriteria(String type)
    {
        this.type = type;
    }

    public void setResourceFilters(ResourceFilter[] resourceFilters)
    {
        filters.clear();
        filters.addAll(Arrays.asList(resourceFilters));
    }

    public void addResourceFilter(ResourceFilter filter)
    {
        filters.add(filter);
    }

    public List<ResourceInstance> select(List<ResourceInstance> all)
    {
        return all.stream()
                .filter(r -> type == null || type.equals(r.getResourceType()))
                .filter(r -> filters.stream().anyMatch(f -> f.matches(r, all)))
                .collect(Collectors.toList());
    }
}
