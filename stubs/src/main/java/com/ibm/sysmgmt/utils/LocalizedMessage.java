// Stand-in for the console's LocalizedMessage: a translated message with a severity and, where the
// user can mend the cause, the task that mends it.
package com.ibm.sysmgmt.utils;

import com.ibm.usmi.console.widgets.tasklaunch.TaskMessagePrescription;

public class LocalizedMessage extends TranslatedMessage
{
    public TaskMessagePrescription m_prescription;

    public LocalizedMessage(String id, int severity, String text)
    {
        super(id, text);
    }
}
