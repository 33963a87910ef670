/*
 * Background thread that shuts down the shared HTTP client's connection manager, clears the global
 * reference when one exists, then finishes the initial activity.
 */
package cn.alrovan.pppayment;

import cn.alrovan.pppayment.global.GlobalConstants;

class InitialExitThread extends Thread
{
  final InitialAct activity;

  InitialExitThread(InitialAct activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    if (GlobalConstants.httpClient != null)
    {
      GlobalConstants.httpClient.getConnectionManager().shutdown();
      GlobalConstants.httpClient = null;
    }
    this.activity.finish();
  }
}
