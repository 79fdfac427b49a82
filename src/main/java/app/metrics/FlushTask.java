/*
 * Wraps a data map so that MapHandler.handle processes it on whichever thread runs the task.
 */
package app.metrics;

import app.monitor.core.handler.MapHandler;

import java.util.Map;

public class FlushTask implements Runnable {

  public final Map data;
  public final ReversePlayer reversePlayer;

  public FlushTask(ReversePlayer reversePlayer, Map data) {
    this.reversePlayer = reversePlayer;
    this.data = data;
  }

  @Override
  public void run() {
	  MapHandler.handle(data);
  }
}
