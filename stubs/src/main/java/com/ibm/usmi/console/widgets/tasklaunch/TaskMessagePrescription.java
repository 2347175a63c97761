// Stand-in for the console's TaskMessagePrescription: the task, and its parameters, that a message
// offers to launch so that the user can mend what the message reports.
package com.ibm.usmi.console.widgets.tasklaunch;

import java.util.List;

public class TaskMessagePrescription
{
    private final String taskId;
    private final List parameters;

    public TaskMessagePrescription(String taskId, List parameters)
    {
        this.taskId = taskId;
        this.parameters = parameters;
    }

    public String getTaskId()
    {
        return taskId;
    }

    public List getParameters()
    {
        return parameters;
    }
}
