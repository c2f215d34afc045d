package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.util.StyledLog;

import java.util.Iterator;

import javax.swing.JApplet;

// Display errors that totally prevent startup, for example when none of
// the discovered version files could be parsed or was compatible.

class StartupError
{

  /**
   * With NO_ERROR, show prints only the title and the per-file details.
   */
  static final int NO_ERROR = 0;
  
  // Error codes.
  
  static final int PARSE_ERROR = 1; // error during parse - no compatible
                                    // file
  static final int MAJ_VER_ERROR = 2; // incompatible major version
  static final int JRE_VER_ERROR = 3; // incompatible JRE version

  private int error;
  private JApplet applet;
  private ComponentDb compDb;
  
  // The UI pane (which happens to be a log console) in which to report
  // the errors.
  
  private StyledLog errorPane;

  StartupError(int error,JApplet applet,ComponentDb compDb)
  {
    this.error = error;
    this.applet = applet;
    this.compDb = compDb;
  }

  void show()
  {
    // The pane must exist before anything is appended to it.
    addErrorPane();
    if( error == PARSE_ERROR )
      showParseError();
    else if( error == MAJ_VER_ERROR )
      showMajVerError();
    else if( error == JRE_VER_ERROR )
      showJreVerError();

    showDetails();
  }

  // Create the error pane and add it to the applet's content pane

  private void addErrorPane()
  {
    // Create the pane, add it to the applet's content pane and print the
    // title.
      
    errorPane = new StyledLog();
    applet.getContentPane().add( errorPane.getUi() );
    errorPane.setBold(true);
    errorPane.append("Error\n");
    errorPane.setBold(false);
  }
  
  // Report parse error to the error pane.
  
  private void showParseError()
  {
    errorPane.append( "None of the version files parsed correctly." );
  }

  // Report major-version error to the error pane.
  
  private void showMajVerError()
  {
    errorPane.append( "None of the version files were major-version-compatible." );
  }

  // Report JRE-version error to the error pane.
  
  private void showJreVerError()
  {
    errorPane.append( "None of the version files were JRE-version-compatible." );
  }

  // Report under the message why each version file read was refused, and
  // for the JRE error the lowest JRE that a version file needs.

  private void showDetails()
  {
    for( Iterator i=compDb.getVersionFiles().iterator(); i.hasNext(); ) {
      VersionFile verFile = (VersionFile) i.next();
      errorPane.append( "\n" + verFile + ": " );
      // The check order decides the reason shown: a file that parsed and matched the major version
      // is always reported with its JRE requirement.
      if( verFile.getParseException() != null )
        errorPane.append( "parse error: " + verFile.getParseException().getMessage() );
      else if( verFile.getMajorVersion() != BootstrapApplet.MAJOR_VERSION )
        errorPane.append( "major version " + verFile.getMajorVersion() +
                          ", supported " + BootstrapApplet.MAJOR_VERSION );
      else
        errorPane.append( "minimum JRE " + verFile.getJreVersion() +
                          ", running " + ComponentDb.getCurrentJre() );
    }
    // The lowest needed JRE is reported only for the JRE error.
    if( error == JRE_VER_ERROR )
      errorPane.append( "\nThe lowest JRE that a version file needs is " + compDb.getMinJre() );
  }
  
}
