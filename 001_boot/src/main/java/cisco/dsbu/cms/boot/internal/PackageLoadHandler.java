package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.jobq.JobHandler;

// Simply loads a requested package. Duplicate requests are immediately ig-
// nored by the package itself.

class PackageLoadHandler implements JobHandler
{
  /**
   * The job must be a Package; isLast is unused.
   */
  public void process(Object job,boolean isLast)
  {
    ((Package) job).load();
  }
}
