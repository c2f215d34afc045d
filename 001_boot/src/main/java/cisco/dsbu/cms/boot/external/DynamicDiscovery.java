package cisco.dsbu.cms.boot.external;

/**
 * Interface for dynamic discovery of classes implementing an interface/class
 * <p>Methods in this interface allow listeners to register interest
 *    in classes that implement a given interface or extend a given
 *    superclass (hereafter called "supertype").</p>
 */
public interface DynamicDiscovery
{
	/**
	 * Add a new listener for the specified supertype
	 * <p>If implementation(s) of the specified supertype had previously been
	 *    discovered, the listener's callback function is called immediately.
	 *    Whenever a new implementation is discovered, all of the listeners
	 *    for the implemented/extended interface/class are notified.</p>
	 * @param listener listener for finding out about class implementations
	 * @param superclass name of interface/class being implemented/extended
	 */
	public void addListener(DynamicDiscoveryListener listener, String superclass);


	/**
	 * Remove an existing listener
	 * @param listener listener for finding out about class implementations
	 * @param superclass name of interface/class being implemented/extended
	 */
	public void removeListener(DynamicDiscoveryListener listener, String superclass);
}
