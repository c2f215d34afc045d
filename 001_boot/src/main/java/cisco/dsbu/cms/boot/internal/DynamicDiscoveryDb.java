package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.external.DynamicDiscovery;
import cisco.dsbu.cms.boot.external.DynamicDiscoveryListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Dynamic discovery database
 */
public class DynamicDiscoveryDb implements DynamicDiscovery
{
	/**
	 * Map from interface names to implementations
	 */
	private Map implementationMap = new HashMap();


	/**
	 * Map from interface names to listeners
	 */
	private Map listenerMap = new HashMap();


	/**
	 * Add an implementation
	 * @param interface_name interface name
	 * @param impl_name implementation name
	 */
	synchronized void addDiscovered(String interface_name, String impl_name)
	{
		List impls = (List) implementationMap.get(interface_name);
		if (impls == null) {
			impls = new ArrayList();
			implementationMap.put(interface_name, impls);
		}

		if (! impls.contains(impl_name)) {
			impls.add(impl_name);
			// Only the newly added name is passed to listeners; the index is the last position in
			// the list.
			notify(interface_name, impls, impls.size()-1);
		}
	}


	/**
	 * Remove an existing implementation
	 * @param interface_name name of the interface implemented
	 * @param impl_name name of the implementation
	 */
	synchronized void removeDiscovered(String interface_name, String impl_name)
	{
		List impls = (List) implementationMap.get(interface_name);
		if (impls == null) {
			return;
		}

		// Listeners are not told about the removal.
		impls.remove(impl_name);
	}


	/**
	 * Notify listeners about new discoveries provided by the specified list
	 * @param interface_name interface implemented if any
	 * @param impls list of implementations
	 * @param start index defining the first new implementation
	 */
	private synchronized void notify(String interface_name, List impls, int start)
	{
		List listeners = (List) listenerMap.get(interface_name);
		if (listeners == null) {
			return;
		}

		// The view is backed by the live list, so a listener that keeps it may see later changes
		// to that list.
		List val = Collections.unmodifiableList(impls.subList(start, impls.size()));
		for (Object o : listeners) {
			DynamicDiscoveryListener listener = (DynamicDiscoveryListener) o;
			listener.discovered(interface_name, val);
		}
	}


	/**
	 * Notify a listener about all previously discovered implementations implementing the specified superclass
	 * @param listener listener to notify
	 * @param interface_name name of interface/superclass of interest
	 */
	private synchronized void notify(DynamicDiscoveryListener listener, String interface_name)
	{
		List impls = (List) implementationMap.get(interface_name);
		if (impls == null) {
			return;
		}

		listener.discovered(interface_name, Collections.unmodifiableList(impls));
	}


	/*
	 * Methods of the DynamicDiscovery interface
	 */


	/**
	 * Add class discovery listener for the specified superclass
	 * @param superclass name of interface/superclass of interest
	 * @param listener listener
	 */
	public synchronized void addListener(DynamicDiscoveryListener listener, String superclass)
	{
		// A null listener or superclass is ignored without any error.
		if (superclass != null && listener != null) {
			List listeners = (List) listenerMap.get(superclass);
			if (listeners == null) {
				listeners = new LinkedList();
				listenerMap.put(superclass, listeners);
			}
			// A duplicate registration is ignored and gets no second replay of the existing
			// implementations.
			if (! listeners.contains(listener)) {
				listeners.add(listener);
				// A new listener is immediately sent every implementation discovered so far, if
				// there are any.
				notify(listener, superclass);
			}
		}
	}


	/**
	 * Remove a listener
	 * @param listener listener
	 * @param superclass name of interface/superclass of interest
	 */
	public synchronized void removeListener(DynamicDiscoveryListener listener, String superclass)
	{
		if (superclass != null && listener != null) {
			List listeners = (List) listenerMap.get(superclass);
			if (listeners != null) {
				listeners.remove(listener);
			}
		}
	}
}
