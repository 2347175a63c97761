// Stand-in for the console's ResourceCollectionCriteria: the resources that any of its lists selects.
package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.List;

public class ResourceCollectionCriteria
{
    private final List<ResourceListCriteria> lists = new ArrayList<>();

    public void addResourceListCriteria(ResourceListCriteria criteria)
    {
        lists.add(criteria);
    }

    public List<ResourceInstance> select(List<ResourceInstance> all)
    {
        List<ResourceInstance> selected = new ArrayList<>();
        for (ResourceListCriteria criteria : lists)
        {
            for (ResourceInstance r : criteria.select(all))
            {
                if (!selected.contains(r))
                {
                    selected.add(r);
                }
            }
        }
        return selected;
    }
}
