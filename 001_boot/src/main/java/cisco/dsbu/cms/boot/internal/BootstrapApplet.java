package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.external.BootApp;
import cisco.dsbu.cms.boot.external.BootedApp;
import cisco.dsbu.cms.boot.external.DynamicDiscovery;
import cisco.dsbu.cms.boot.external.DynamicDiscoveryListener;

import java.net.URL;
import java.util.List;

import javax.swing.JApplet;

/**
 * Multi-monolithic application boot loader
 * <p>This class serves two objectives: 1) It gets embedded in a web page to
 *    start the boot process.  2) It implements the {@link BootApp} interface
 *    to pass essential information to the application being booted.</p>
 * <p>The class of the application being booted is taken from the
 *    "delegate" applet parameter.</p>
 */
public class BootstrapApplet extends JApplet implements BootApp, DynamicDiscovery
{
	private static final boolean DEBUG = true; // debugging helper


	/**
	 * Major version of client support
	 */
	static final int MAJOR_VERSION = 1;


	/**
	 * Component database
	 */
	private ComponentDb compDb;


	/**
	 * Dynamic discovery database
	 */
	private DynamicDiscoveryDb discDb;


	/**
	 * Application that's being booted
	 */
	private BootedApp mDelegate;


	/**
	 * Custom class loader
	 */
	private ClassLoader mClassLoader;


	/**
	 * Classes that need to be bypassed to the outside class loader
	 */
	private static Class[] mBootClasses = {
		BootApp.class,
		BootedApp.class,
		DynamicDiscovery.class,
		DynamicDiscoveryListener.class
	};


	/**
	 * Applet initialization hook
	 */
	public void init()
	{
		// Blocks until every version file found from the codebase has been read and integrated, so
		// the startup error check below sees the final state.
		discoverComponents();
		int startup_error = compDb.getStartupError();
		// A non-zero code means no usable version file was found; the delegate is never created,
		// so start, stop and destroy all do nothing.
		if (startup_error != StartupError.NO_ERROR) {
			new StartupError(startup_error, this, compDb).show();
			return;
		}

		// The boot interfaces are bypassed to the outside loader so the delegate and this applet
		// share one copy of each type; otherwise the cast to BootedApp would fail.
		mClassLoader = new ComponentClassLoader(mBootClasses, compDb);

		createDelegate();
		if (mDelegate == null) {
			return;
		}

		if (DEBUG) {
			System.out.println("Main class loader = " + getClass().getClassLoader());
			System.out.println("URL class loader = " + mDelegate.getClass().getClassLoader());
		}

		// The boot app must be set before init so the delegate can read the codebase and
		// parameters during its own init.
		mDelegate.setBootApp(this);
		mDelegate.init();
	}


	/**
	 * Applet start hook
	 */
	public void start()
	{
		if (mDelegate == null) {
			return;
		}
		mDelegate.start();
	}


	/**
	 * Applet stop hook
	 */
	public void stop()
	{
		if (mDelegate == null) {
			return;
		}
		mDelegate.stop();
	}


	/**
	 * Applet destroy hook
	 */
	public void destroy()
	{
		if (mDelegate == null) {
			return;
		}
		mDelegate.destroy();
	}


	/**
	 * Discover and process all components
	 */
	private void discoverComponents()
	{
		URL base_url = getCodeBase();
		System.out.println("Codebase: " + base_url);

		discDb = new DynamicDiscoveryDb();
		VersionIntegrator integrator = new HybridVersionIntegrator();
		compDb = new ComponentDb(discDb, integrator);
		FilesysDiscoverer fsd = new FilesysDiscoverer(base_url, compDb);
		fsd.submit(base_url);
		// Order matters: filesystem discovery submits version files to the component database, so
		// its queues are drained only after discovery has finished.
		fsd.waitForCompletion();
		compDb.waitForCompletion();
	}


	/**
	 * Create delegate
	 */
	private void createDelegate()
	{
		String delegate_name = getParameter("delegate");
		if (delegate_name == null) {
			System.out.println("Error: \"delegate\" parameter missing.");
			return;
		}

		Class clasz;
		try {
			clasz = mClassLoader.loadClass(delegate_name);
		} catch (ClassNotFoundException e) {
			System.out.println("Error: unable to find class " + delegate_name);
			e.printStackTrace();
			return;
		}

		try {
			// Needs a public no-argument constructor; any failure, including a failed cast, leaves
			// mDelegate null.
			mDelegate = (BootedApp) clasz.newInstance();
		} catch (Exception e) {
			System.out.println("Error: Unable to instantiate " + delegate_name);
			e.printStackTrace();
		}
	}


	/*
	 * Implementation of the BootApp interface
	 */


	/**
	 * Return the names of the contributing distributions
	 * @return names of the contributing distributions
	 */
	public List getDistributions()
	{
		return compDb.getContribDists();
	}


	/*
	 * Implementation of the DynamicDiscovery interface
	 */


	public void addListener(DynamicDiscoveryListener listener, String superclass)
	{
		discDb.addListener(listener, superclass);
	}


	public void removeListener(DynamicDiscoveryListener listener, String superclass)
	{
		discDb.removeListener(listener, superclass);
	}
}
