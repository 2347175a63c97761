// Stand-in for the console's RelationshipFilterClause: a UNION holds where one of its relationship
// filters holds, an INTERSECTION where all of them hold.
package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.List;

public class RelationshipFilterClause
{
    public static final int UNION = 0;
    public static final int INTERSECTION = 1;

    private final int kind;
    private final List<RelationshipFilter> filters = new ArrayList<>();

    public RelationshipFilterClause(int kind)
    {
        this.kind = kind;
    }

    public void addRelationshipFilter(RelationshipFilter filter)
    {
        filters.add(filter);
    }

    boolean holds(ResourceInstance r, List<ResourceInstance> all)
    {
        return kind == UNION
                ? filters.stream().anyMatch(f -> f.holds(r, all))
                : filters.stream().allMatch(f -> f.holds(r, all));
    }
}
