package cisco.dsbu.cms.boot.internal;

/**
 * Support for determining the name of the class contained in the specified class file
 */
class ClassFile
{
	/*
	 * Class file extension
	 */
	private static final String CLASS_FILE_EXT = ".class";


	/**
	 * Length of class file extension
	 */
	private static final int CLASS_FILE_EXT_LEN = CLASS_FILE_EXT.length();


	/**
	 * Check if the specified name represents a class file
	 * @param name file name
	 * @return true if the file is a class file
	 */
	static boolean isClassFile(String name)
	{
		return name.endsWith(CLASS_FILE_EXT);
	}


	/**
	 * Get class name from file name
	 * @param filename file name
	 * @return class name; null if not a class file
	 */
	static String getClassName(String filename)
	{
		if (! filename.endsWith(CLASS_FILE_EXT)) {
			return null;
		}
		// Example: "a/b/C.class" becomes "a/b/C" and then "a.b.C".
		filename = filename.substring(0, filename.length() - CLASS_FILE_EXT_LEN);
		return filename.replace('/', '.');
	}
}
