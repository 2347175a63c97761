// Stand-in for the console's Copyright annotation, which every class of the plug-in carries.
package com.ibm.sysmgmt.utils;

public @interface Copyright
{
    String[] value();
}
