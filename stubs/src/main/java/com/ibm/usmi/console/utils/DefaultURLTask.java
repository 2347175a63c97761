// Stand-in for the console's DefaultURLTask, the base of every task that opens a web page.
package com.ibm.usmi.console.utils;

import com.ibm.sysmgmt.utils.TranslatedMessage;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.Map;

public abstract class DefaultURLTask implements ITask
{
    private Map contextMapAttribute;

    /** Launches the task as the console does: a message stops the launch, else the URL is opened. */
    public void execute(IUserInterfaceActivationContext context)
    {
        TranslatedMessage message = getMessage(context);
        if (message != null)
        {
            context.show(message);
        }
        else
        {
            context.open(getURL(context), getContextMap(context));
        }
    }

    /** The message that stops the launch, or null where the launch goes on. */
    public abstract TranslatedMessage getMessage(IUserInterfaceActivationContext context);

    protected abstract String getURL(IUserInterfaceActivationContext context);

    public Map getContextMap(IUserInterfaceActivationContext context)
    {
        return getContextMapAttribute();
    }

    public void setContextMapAttribute(Map contextMap)
    {
        contextMapAttribute = contextMap;
    }

    public Map getContextMapAttribute()
    {
        return contextMapAttribute;
    }
}
