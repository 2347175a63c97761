// Stand-in for the console's ResourceFilter. It matches a resource of its type whose properties satisfy
// its filter string and whose relationship clauses all hold; the two-argument form instead names one
// resource by its GUID. A filter string is made of terms such as Key==Value, Key = 'Value' and
// Key>=Number, joined by && and || and grouped with parentheses; where both sides are numbers they
// compare as numbers, else as text. A term whose property the resource lacks is false.
package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceFilter
{
    private static final Pattern TOKEN = Pattern.compile("\\s*(\\(|\\)|&&|\\|\\||>=|==|=|'[^']*'|[\\w.]+)\\s*");

    private final String type;
    private String guid;
    private String filterString;
    private final List<RelationshipFilterClause> clauses = new ArrayList<>();

    public ResourceFilter(String type)
    {
        this.type = type;
    }

    /** The second argument, null at every caller, is not read. */
    public ResourceFilter(String type, Object unused, String filterString)
    {
        this(type);
        this.filterString = filterString;
    }

    public ResourceFilter(String guid, String type)
    {
        this(type);
        this.guid = guid;
    }

    public void setFilterString(String filterString)
    {
        this.filterString = filterString;
    }

    public void addRelationshipFilterClause(RelationshipFilterClause clause)
    {
        clauses.add(clause);
    }

    boolean matches(ResourceInstance r, List<ResourceInstance> all)
    {
        boolean named = guid != null ? guid.equals(r.getGUID()) : type.equals(r.getResourceType());
        return named
                && (filterString == null || new Evaluation(filterString, r).result())
                && clauses.stream().allMatch(c -> c.holds(r, all));
    }

    /** One reading of a filter string against one resource. */
    private static class Evaluation
    {
        private final List<String> tokens = new ArrayList<>();
        private final ResourceInstance resource;
        private int next = 0;

        Evaluation(String filterString, ResourceInstance resource)
        {
            this.resource = resource;
            Matcher m = TOKEN.matcher(filterString);
            for (int at = 0; at < filterString.length(); at = m.end())
            {
                if (!m.find(at) || m.start() != at)
                {
                    throw new IllegalArgumentException("malformed filter at " + at + ": " + filterString);
                }
                tokens.add(m.group(1));
            }
        }

        boolean result()
        {
            boolean value = or();
            if (next != tokens.size())
            {
                throw new IllegalArgumentException("unexpected '" + tokens.get(next) + "' in filter " + tokens);
            }
            return value;
        }

        private boolean or()
        {
            boolean value = and();
            while (accept("||"))
            {
                value |= and();
            }
            return value;
        }

        private boolean and()
        {
            boolean value = term();
            while (accept("&&"))
            {
                value &= term();
            }
            return value;
        }

        private boolean term()
        {
            if (accept("("))
            {
                boolean value = or();
                expect(")");
                return value;
            }
            String key = take();
            String op = take();
            String expected = take().replaceAll("^'|'$", "");
            if (!op.equals("=") && !op.equals("==") && !op.equals(">="))
            {
                throw new IllegalArgumentException("no comparison in filter after " + key + ": " + op);
            }
            Property property = resource.getProperty(key);
            if (property == null)
            {
                return false;
            }
            int c = compare(property.getValue(), expected);
            return op.equals(">=") ? c >= 0 : c == 0;
        }

        private static int compare(String actual, String expected)
        {
            try
            {
                return Double.compare(Double.parseDouble(actual), Double.parseDouble(expected));
            }
            catch (NumberFormatException notNumbers)
            {
                return actual.compareTo(expected);
            }
        }

        private boolean accept(String token)
        {
            if (next < tokens.size() && tokens.get(next).equals(token))
            {
                next++;
                return true;
            }
            return false;
        }

        private void expect(String token)
        {
            if (!accept(token))
            {
                throw new IllegalArgumentException("missing '" + token + "' in filter " + tokens);
            }
        }

        private String take()
        {
            if (next == tokens.size())
            {
                throw new IllegalArgumentException("filter ends too soon: " + tokens);
            }
            return tokens.get(next++);
        }
    }
}
