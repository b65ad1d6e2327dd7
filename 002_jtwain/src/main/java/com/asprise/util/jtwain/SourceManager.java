package com.asprise.util.jtwain;

import com.asprise.util.jtwain.lowlevel.Control;

/**
 * Main class for communicating with the TWAIN Source Manager. Singleton.
 * 
 * @see com.asprise.util.jtwain.Source
 */
public class SourceManager {
	
	/**
	 * Used only by the System.loadLibrary fallback in init.
	 */
	private static String libraryName = "AspriseJTwain";
    /**
     * Set only after a successful load; init returns at once while it is true, so the library is
     * loaded at most once.
     */
    private static boolean libraryLoaded = false;
    
    /**
     * Default path under the user's home. Change it through setLibraryPath before the first
     * instance() call.
     */
    private static String libraryPath = System.getProperty("user.home") + 
    	"\\JTwain\\AspriseJTwain.dll";
	/**
	 * SINGLETON
	 */
	private static SourceManager instance = null;
	/**
	 * SINGLETON
	 * @return The instance of this class.
	 * @exception JTwainException If JTwain library cannot be loaded or initialized.
	 */
	public static SourceManager instance() throws JTwainException {
		// The constructor loads the native library. If it throws, instance stays null and the next
		// call tries again.
		if(instance == null) {
			instance = new SourceManager();
		}
		return instance;
	}
	/**
	 * Creates the SourceManager.
	 * @exception JTwainException If the JTwain library cannot be loaded or initialized. 
	 * @exception LinkageError If the linkage to the JTwain library cannot be established.
	 * @exception SecurityException If the SourceManager cannot be created due to the security manager. 
	 */
	protected SourceManager() throws JTwainException {
		init();
	}
	
	/**
	 * Checks whether TWAIN is available on the system.
	 * 
	 * This implementation always returns true. Even if twain is available, the individual
	 * scanners may not support twain. This method does not check that.
	 * 
	 * @return True if TWAIN is available.
	 */
	public boolean isTwainAvailable(){
		return true;
	}
	
	/**
	 * Returns the version of JTwain DLL.
	 * @return Version of JTwain DLL.
	 */
	public native String getJTwainDLLVersion();
	
	/**
	 * Retrieves all the available TWAIN data sources.
	 * @return The available TWAIN data sources,
	 * or null if no available data source can be found.
	 */
	public native Source[] getAllSources();
	/**
	 * Retrieves the Default TWAIN data source (i.e. The source set as the 
	 * default in the TWAIN Dialog).
	 * @return The default TWAIN data source, or null if no default is provided.
	 */
	public native Source getDefaultSource();

	/**
	 * Opens the specified TWAIN Data Source.
	 * @param ds The TWAIN Data Source to be opened.
	 * @exception JTwainException If there was a problem opening the datasource.
	 */
	public void openSource(Source ds) throws JTwainException{
		Control.openDataSource(ds);
	}
	
	/**
	 * Returns the Source that is currently used by this manager.
	 * @return The Source that is currently used by this manager. Null if none.
	 */
	public Source getCurrentSource() {
		return Control.getCurrentSource();
	}
	
	/**
	 * Retrieves the TWAIN state of the current data source.
	 * @return State of the current TWAIN data source.
	 * @exception com.asprise.util.jtwain.JTwainException If there was an error in this process or 
	 * the source is not found. 
	 */
	public int getState() throws JTwainException{
		return Control.getState(null);
	}
	
	/**
	 * Closes the current source used by this manager. If no source is used, 
	 * nothing will be performed.
	 * @exception com.asprise.util.jtwain.JTwainException If an error occurs. 
	 */
	public void closeSource() throws JTwainException{
		Control.closeSource();
	}
	
	/**
	 * Closes the source manager currently used by this manager. If no source 
	 * manager is used, nothing will be performed. After closing the source 
	 * manager, nothing else can be done. The JTwain library is likely to crash 
	 * system, so make sure the closeSource is called before 
	 * closing this source manager.
	 */
	public static void closeSourceManager(){
		try{
			// Any Throwable is printed and swallowed, so callers never see an unload failure.
			Control.unloadSourceManager();
		}catch(Throwable ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Unloads the source manager currently used by this manager. If no source 
	 * manager is used, nothing will be performed. After closing the source manager, 
	 * nothing else can be done. The JTwain library is likely to crash system, so make 
	 * sure the closeSource is called before closing this source manager.
	 */
	public static void unloadSourceManager(){
		try{
			// Same call and handling as closeSourceManager.
			Control.unloadSourceManager();
		}catch(Throwable ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Provides a TWAIN Tools-like interface to choose the default TWAIN source.
	 * The tools may present different interfaces to the user for different
	 * platforms.
	 * @return The selected data source, or null if no source is selected by the user.
	 */
	public Source selectSourceUI(){
		// The cast picks the String overload; a bare null would match both selectSource methods
		// and not compile.
		return selectSource((String)null);
	}
	
	/**
	 * Utility method used to pass a source as the argument.
	 * @param ds The source to be selected.
	 * @return The selected data source, or null if no source is selected by the user.
	 */
	public Source selectSource(Source ds){
		if(ds != null){
			// A given source is reselected by its name; a null source shows the selection dialog
			// instead.
			return selectSource(ds.getSourceName());
		}else{
			return selectSource((String)null);
		}
	}
	
	/**
	 * Selects the twain source for this manager by passing the name of the source.
	 * If the name is null, a UI will be used.
	 * @param dsName You can either: <ul> 
	 *   <li>null, which will use a dialog to let the user select the source</li>
	 *   <li>the name of the driver. You can get the <b>AVAILABLES list</b> of 
	 *         Sources, then get the desired Source's Name that you want to specify.</li> </ul>
	 * @return The twain data source that's just selected. 
	 */
	public Source selectSourceByName(String dsName){
		return selectSource(dsName);
	}
	
	/**
	 * Native selection of a source by name; null shows the selection dialog.
	 */
	private native Source selectSource(String dsName);
	
	/**
	 * Sets the library path for the native library. 
	 * By default, it is <user home>\\JTwain\\AspriseJTwain.dll that will 
	 * be used.
	 * @param libraryPath The path of the dll library.
	 */
	public static void setLibraryPath(String libraryPath){
		// Has effect only before the library loads, since init then returns early. A null path
		// skips straight to the by-name load.
		SourceManager.libraryPath = libraryPath;
	}
	
	/**
	 * Gets the library path for the native library. 
	 * @return The path of the dll library.
	 */
	public static String getLibraryPath(){
		return libraryPath;
	}
	
	/**
	 * Loads the JTwain native library, first from the library path and,
	 * if that fails, by name from java.library.path.
	 * @exception UnsatisfiedLinkError if the library cannot be found.
	 */
	private static void init() 
	{
		if(libraryLoaded) {
			return;
		}
		
		// try the configured library path first
		if(libraryPath != null) {
			try {
				System.load(libraryPath);
				libraryLoaded = true;
				return;
			} catch (Throwable t) {
				// Catching Throwable also covers UnsatisfiedLinkError and SecurityException from
				// System.load, so the by-name load still runs.
				t.printStackTrace(); // print stack trace, then load by library name
			}
		}
		
		// fall back to java.library.path
		System.loadLibrary(libraryName);
		libraryLoaded = true;
	}
}
