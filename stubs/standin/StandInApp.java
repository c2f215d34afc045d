package standin;

import cisco.dsbu.cms.boot.external.BootApp;
import cisco.dsbu.cms.boot.external.BootedApp;
import cisco.dsbu.cms.boot.external.DynamicDiscovery;
import cisco.dsbu.cms.boot.external.DynamicDiscoveryListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.swing.JLabel;

/**
 * Stand-in for the application that BootstrapApplet boots (its "delegate"), which is outside this
 * project: it reaches the boot loader only through the codebase's archives. Its label shows the
 * "title" parameter, its greeting.txt resource and the contributing distributions; it prints the
 * implementations of its own supertype that it is told of, and its start, stop and destroy.
 */
public class StandInApp implements BootedApp, DynamicDiscoveryListener
{
	private BootApp bootApp;


	public void setBootApp(BootApp boot_app)
	{
		bootApp = boot_app;
	}


	public void init()
	{
		String greeting;
		try (InputStream in = getClass().getResourceAsStream("greeting.txt")) {
			greeting = in == null ? "(no greeting.txt)" : new String(in.readAllBytes(), "UTF-8").trim();
		} catch (IOException e) {
			greeting = e.toString();
		}
		bootApp.getContentPane().add(new JLabel("<html>" + bootApp.getParameter("title") + "<br>" + greeting
			+ "<br>Distributions: " + bootApp.getDistributions() + "</html>"));
		((DynamicDiscovery) bootApp).addListener(this, Shape.class.getName());
	}


	public void discovered(String superclass, List implementations)
	{
		System.out.println("Discovered implementations of " + superclass + ": " + implementations);
	}


	public void start()
	{
		System.out.println("start");
	}


	public void stop()
	{
		System.out.println("stop");
	}


	public void destroy()
	{
		System.out.println("destroy");
	}
}
