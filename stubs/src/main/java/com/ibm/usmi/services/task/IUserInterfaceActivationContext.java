// Stand-in for the console's activation context: one launch of a task on the targets that the user
// chose, and where the launch hands back the page to open or the message to show.
package com.ibm.usmi.services.task;

import com.ibm.sysmgmt.utils.TranslatedMessage;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.List;
import java.util.Map;

public interface IUserInterfaceActivationContext
{
    List getTargets();

    IManageableElement getTargetContext();

    ITask getTask();

    /** The console opens the URL with the context map. */
    void open(String url, Map contextMap);

    /** The console shows the message instead of launching. */
    void show(TranslatedMessage message);
}
