// Stand-in for the console's IManageableComponent: a manageable element that is part of a system,
// such as one of its access points.
package com.ibm.usmi.services.manageablecomponent;

import com.ibm.usmi.services.manageableelement.IManageableElement;

public interface IManageableComponent extends IManageableElement
{
}
