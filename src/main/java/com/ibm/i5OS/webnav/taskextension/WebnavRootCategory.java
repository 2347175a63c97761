package com.ibm.i5OS.webnav.taskextension;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.task.DefaultTaskCategory;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Root task category whose label is taken from the nls.PageLayoutGlobal
 * resource bundle.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class WebnavRootCategory extends DefaultTaskCategory
{

    //Task category ID associated with this category
    public static final String ID = "i5OSManagementRootMenu";

    /**
     * Default constructor.
     */
    public WebnavRootCategory()
    {
        // The category is registered under ID; getParent returns null, so this category has no
        // parent category.
        super(ID);
    }

    /**
     * Get the localized label for the task category
     * @param locale the locale
     */
    public String getLabel(Locale locale)
    {
        // Unlike the task classes, no locale is stored here; each call loads the bundle for the
        // given locale.
        try
        {
            String taskTitle = "";
            ResourceBundle taskResources = ResourceBundle.getBundle("nls.PageLayoutGlobal", locale);
            // If the bundle or the navElementIM key is missing, the exception is caught and the
            // fixed English label is returned.
            taskTitle = taskResources.getString("webnav_pagelayout.navElementIM");
            return taskTitle;
        }
        catch (Exception exp)
        {
            System.out.println();
            System.out.println("WebnavUsersGroups:  getTitle.  Exception = " + exp  );
            System.out.println();
            return "i5/OS Management ...";
        }
    }

    /**
     * Get the ID of this categories parent
     *
     * @return null, as this category has no parent
     */
    public String getParent()
    {
        return null;
    }
}
