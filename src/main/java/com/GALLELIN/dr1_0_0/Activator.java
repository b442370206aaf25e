/*
 * Declares the module's activator, adding nothing to the behavior inherited from ModuleActivator.
 */
package com.GALLELIN.dr1_0_0;

import com.amx.duet.devicesdk.base.ModuleActivator;

public class Activator 
	extends ModuleActivator
{    
}
