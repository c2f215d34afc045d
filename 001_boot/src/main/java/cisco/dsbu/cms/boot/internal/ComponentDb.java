package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.ccl.ClassData;
import cisco.dsbu.cms.boot.internal.jobq.JobHandler;
import cisco.dsbu.cms.boot.internal.jobq.JobOwner;
import cisco.dsbu.cms.boot.internal.jobq.JobQueue;
import cisco.dsbu.cms.boot.internal.util.JreVersion;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Component database
 * <p>The component database maintains a map of all components (currently,
 *    class files), performs initial processing of package files, and
 *    integrates distributions to create the active component set.</p>
 */
class ComponentDb implements JobOwner
{
	/**
	 * Currently running JRE version
	 */
	private static final JreVersion CURR_JRE_VER = new JreVersion(System.getProperty("java.version"));


	/**
	 * Map from the class file name (with slashes) to component
	 */
	private Map compMap = new HashMap();


	/**
	 * Dynamic discovery database
	 */
	private DynamicDiscoveryDb dynDiscDb;


	/**
	 * List of version files
	 */
	private List versionFiles = new ArrayList(20);


	/**
	 * True when at least one version file was successfully read
	 */
	private boolean parsedFileSeen;


	/**
	 * True when at least one major version compatible version file is seen
	 */
	private boolean majorCompatibleFileSeen;


	/**
	 * True when at least one JRE compatible version file is seen
	 */
	private boolean jreCompatibleFileSeen;


	/**
	 * Minimum JRE version in validated version files
	 */
	private JreVersion minJre;


	/**
	 * Version reading and integration jobs
	 */
	private VersionIntegrator integrator;
	/**
	 * Reading and integration are separate queues, so integration work goes through verIntgQ after
	 * a file has been read.
	 */
	private JobQueue verReadQ = new JobQueue(this, 0);
	private JobQueue verIntgQ = new JobQueue(this, 1);


	/**
	 * Package loading jobs
	 */
	private JobQueue pkgLoadQ = new JobQueue(this, 0);


	ComponentDb(DynamicDiscoveryDb disc_db, VersionIntegrator integrator)
	{
		this.dynDiscDb = disc_db;
		this.integrator = integrator;
		integrator.setComponentDb(this);
	}


	/**
	 * Integrate version (distribution) file
	 * @param url URL of the version file
	 * @param in stream from where the version file is read
	 */
	void integrateFile(URL url, InputStream in)
	{
		VersionFile ver_file = new VersionFile(url, in);
		verReadQ.submit(ver_file, false);
	}


	/**
	 * Wait for all processing initiated so far to complete
	 */
	void waitForCompletion()
	{
		verReadQ.waitForCompletion();
		verIntgQ.waitForCompletion();
	}


	/**
	 * Add version file info
	 * @param ver_file version file
	 * @return true if all is well and compatible; false if there were parse errors or incompatibilities
	 */
	boolean addVersionFile(VersionFile ver_file)
	{
		// Every file is recorded, even one that failed to parse or is incompatible, before the
		// checks below.
		versionFiles.add(ver_file);
		if (ver_file.getParseException() != null) {
			return false;
		}
		parsedFileSeen = true;
		if (ver_file.getMajorVersion() != BootstrapApplet.MAJOR_VERSION) {
			return false;
		}
		majorCompatibleFileSeen = true;
		JreVersion jre_ver = ver_file.getJreVersion();
		// minJre takes the lowest JRE version among the major-compatible files, including files
		// that are too new for this JRE.
		if (minJre == null || jre_ver.compareTo(minJre) < 0) {
			minJre = jre_ver;
		}
		// The file is rejected when it needs a newer JRE than the one running.
		if (jre_ver.compareTo(CURR_JRE_VER) > 0) {
			return false;
		}
		jreCompatibleFileSeen = true;
		return true;
	}


	/**
	 * Check if there was a startup error
	 * @return 0: no error; 1: none of the version files could be parsed;
	 * 2: none of the version files were major version compatible;
	 * 3: none of the version files were JRE compatible
	 */
	int getStartupError()
	{
		// The checks run in order, so the code reports the first stage that no file passed.
		if (! parsedFileSeen) {
			return StartupError.PARSE_ERROR;
		}
		if (! majorCompatibleFileSeen) {
			return StartupError.MAJ_VER_ERROR;
		}
		if (! jreCompatibleFileSeen) {
			return StartupError.JRE_VER_ERROR;
		}
		return StartupError.NO_ERROR;
	}


	/**
	 * Return the version files read
	 * @return version files
	 */
	List getVersionFiles()
	{
		return versionFiles;
	}


	/**
	 * Return the lowest JRE version that a major version compatible version file asks for
	 * @return minimum JRE version; null if there was no such file
	 */
	JreVersion getMinJre()
	{
		return minJre;
	}


	/**
	 * Return the running JRE version
	 * @return running JRE version
	 */
	static JreVersion getCurrentJre()
	{
		return CURR_JRE_VER;
	}


	/**
	 * Return a list of the names of contributing distributions
	 * @return a list of the names of contributing distributions
	 */
	List getContribDists()
	{
		List<String> names = new ArrayList();
		for (Object o : versionFiles) {
			VersionFile ver_file = (VersionFile) o;
			if (! ver_file.isContributing()) {
				continue;
			}
			for (Object o2 : ver_file.getDistributions()) {
				Distribution dist = (Distribution) o2;
				if (dist.isContributing()) {
					names.add(dist.getName());
				}
			}
		}
		return names;
	}


	/**
	 * Integrate all components in the specified package (distribution)
	 * <p>This is used by a "naive" version integrator that trusts all
	 *    contributing distributions to contain non-overlapping sets
	 *    of components.</p>
	 * @param package_def package definition
	 */
	void integrateWithoutChecking(Package package_def)
	{
		for (Object o : package_def.getComponents()) {
			Component new_comp = (Component) o;
			String name = new_comp.getName();
			// The existing entry is overwritten without any version comparison, and the replaced
			// component keeps its latest flag.
			compMap.put(name, new_comp);
			replaceComponent(null, new_comp);
		}
	}


	/**
	 * Integrate all components in the specified package (distribution)
	 * <p>Unlike {@link #integrateWithoutChecking}, this method performs
	 *    duplicate checking for the component in question and only
	 *    replaces an existing component with a newer version.</p>
	 * @param package_def package definition
	 */
	void integrateWithChecking(Package package_def)
	{
		for (Object o : package_def.getComponents()) {
			Component new_comp = (Component) o;
			String name = new_comp.getName();
			Component old_comp = (Component) compMap.get(name);
			if (old_comp == null) {
				compMap.put(name, new_comp);
				replaceComponent(null, new_comp);
				continue;
			}
			// An equal or older version is dropped, so with duplicates the first one seen stays in
			// place.
			if (new_comp.isNewerThan(old_comp)) {
				compMap.put(name, new_comp);
				replaceComponent(old_comp, new_comp);
			}
		}
	}


	/**
	 * Replace old component with new component
	 * @param old_comp old component
	 * @param new_comp new component
	 */
	private void replaceComponent(Component old_comp, Component new_comp)
	{
		String old_msup = null;
		String new_msup = null;
		if (old_comp != null) {
			old_comp.setLatest(false);
			old_msup = old_comp.getMarkedSuper();
		}
		new_comp.setLatest(true);
		new_msup = new_comp.getMarkedSuper();
		if (old_msup != null) { // old component was registered for discovery
			// The marked super is unchanged, so the existing discovery registration stays as it
			// is.
			if (old_msup.equals(new_msup)) {
				return;
			}
			dynDiscDb.removeDiscovered(old_msup, old_comp.getClassName());
		}
		if (new_msup != null) { // new component is registered for discovery
			dynDiscDb.addDiscovered(new_msup, new_comp.getClassName());
		}
	}


	/**
	 * Get class data containing class contents and its verification status
	 * @param clasz class name
	 * @return class data; null if not found
	 */
	ClassData getClassData(String clasz)
	{
		// Example: "a.b.C" becomes "a/b/C.class", the key format used in compMap.
		String name = clasz.replace('.', '/') + ".class";
		Component comp = (Component) compMap.get(name);
		if (comp == null) {
			return null;
		}
		if (getContents(comp) == null) {
			return null;
		}
		return comp;
	}


	/**
	 * Get input stream to component
	 * @param resname resource name
	 * @return resource content
	 */
	InputStream getStream(String resname)
	{
		Component comp = (Component) compMap.get(resname);
		if (comp == null) {
			return null;
		}
		byte[] data = getContents(comp);
		if (data == null) {
			return null;
		}
		return new ByteArrayInputStream(data);
	}


	/**
	 * Check if the specified component is in the component database
	 * @return true if the component is found
	 */
	protected boolean contains(String resname)
	{
		return compMap.get(resname) != null;
	}


	/**
	 * Get component contents
	 * @param comp component
	 * @return contents; null if not found
	 */
	private byte[] getContents(Component comp)
	{
		// The monitor is held while the package load is submitted, so a notification from the
		// loader cannot arrive before the wait below starts.
		synchronized (comp) {
			if (comp.isContentsLoaded()) {
				return comp.getContents();
			}
			if (comp.isContentsNotFound()) {
				return null;
			}

			Package pckg = comp.getPackage();
			pkgLoadQ.submit(pckg, false);

			// The loop guards against spurious wakeups and interrupts. If a component that is not
			// the latest is never found, this loop does not end.
			for (;;) {
				try {
					comp.wait();
				} catch (InterruptedException exp) {
					// ignore
				}
				if (comp.isContentsLoaded() || comp.isContentsNotFound()) {
					break;
				}
			}

			return comp.getContents();
		}
	}


	/*
	 * JobOwner interface
	 */


	/**
	 * Create a job handler
	 * @param queue job queue from which this job comes
	 * @return job handler, specific to the queue
	 */
	public JobHandler createHandler(JobQueue queue)
	{
		JobHandler handler = null;
		if (queue == verReadQ) {
			// Each read handler passes its results on to the integration queue.
			handler = new VersionReadHandler(verIntgQ);
		} else if (queue == verIntgQ) {
			handler = new VersionIntgHandler(this, integrator);
		} else if (queue == pkgLoadQ) {
			handler = new PackageLoadHandler();
		}	
		return handler;
	}
}
