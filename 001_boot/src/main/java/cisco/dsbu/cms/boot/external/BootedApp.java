package cisco.dsbu.cms.boot.external;

/**
 * Application interface implemented by the receiving application
 * <p>Applications that are booted through the boot loader are expected
 *    to implement this interface.  In addition, the constructor for the
 *    implementation class is expected to require no parameters.</p>
 */
public interface BootedApp
{
	/**
	 * Set boot application
	 * <p>The boot loader creates a boot app object and passes it to the receiving
	 *    application through this interface.  Through this object the receiving
	 *    application can obtain the codebase, applet parameters, applet context
	 *    and the names of the contributing distributions.</p>
	 * @param boot_app boot application
	 */
	public void setBootApp(BootApp boot_app);


	/**
	 * Receiving application's initialization hook
	 * <p>This hook corresponds to {@link java.applet.Applet#init}.</p>
	 */
	public void init();


	/**
	 * Receiving application's start hook
	 * <p>This hook corresponds to {@link java.applet.Applet#start}.</p>
	 */
	public void start();


	/**
	 * Receiving application's stop hook
	 * <p>This hook corresponds to {@link java.applet.Applet#stop}.</p>
	 */
	public void stop();


	/**
	 * Receiving application's destroy hook
	 * <p>This hook corresponds to {@link java.applet.Applet#destroy}.</p>
	 */
	public void destroy();
}
