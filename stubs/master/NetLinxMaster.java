/*
 * Stand-in for the AMX NetLinx master (its Duet firmware), which can't be had here.
 * It starts Apache Felix with the com.amx.duet.* packages exported from the system bundle,
 * installs and starts the module bundle, then hands each line read from standard input
 * to the registered device as a NetLinx command, and exits when input ends.
 * The module's settings are Java system properties (-DIP_Address=...).
 */
package master;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.devicesdk.DigitalMediaServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class NetLinxMaster
{
	private static final String DUET_PACKAGES = "com.amx.duet.core.master.netlinx,com.amx.duet.da,"
		+ "com.amx.duet.devicesdk,com.amx.duet.devicesdk.base,com.amx.duet.util";

	/**
	 *	Starts the framework and the module bundle found at the given jar or folder,
	 *	and returns the device that the module registered.
	 */
	public static DigitalMediaServer start(File module) throws Exception
	{
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, DUET_PACKAGES);
		config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Felix felix = new Felix(config);
		felix.start();

		BundleContext context = felix.getBundleContext();
		context.installBundle("reference:" + module.getAbsoluteFile().toURI()).start();
		return (DigitalMediaServer) context.getService(context.getServiceReference(DigitalMediaServer.class.getName()));
	}

	public static void main(String[] args) throws Exception
	{
		DigitalMediaServer device = start(new File(args.length > 0 ? args[0] : "target/classes"));
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null; line = input.readLine())
		{
			device.handleCommandEvent(new Event(), line);
		}
		System.exit(0);
	}
}
