// Stand-in for the console's ITask: what the console's navigator reads of a task.
package com.ibm.usmi.services.task;

import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;

import java.util.Locale;

public interface ITask
{
    String getTaskID();

    String getCategory();

    String getTitle(Locale locale);

    String getDescription(Locale locale);

    String getContextChooserDescription(Locale locale);

    /** The criteria that select the systems the task may be launched on. */
    ResourceListCriteria getTargetSpec();

    /** The task's display information: its own title. */
    default ITask getDisplayInfo()
    {
        return this;
    }
}
