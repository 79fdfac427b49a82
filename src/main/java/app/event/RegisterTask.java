/*
 * On run, logs a debug line through EventTracker, then registers the module and monitor point with
 * ServiceProxy.service together with the TaskInfo and TaskCallback; a RemoteException goes to
 * ServiceProxy.onRemoteException.
 */
package app.event;

import android.os.RemoteException;

import app.event.model.TaskCallback;
import app.event.model.TaskInfo;
import app.service.ServiceProxy;
import app.service.track.EventTracker;

public final class RegisterTask implements  Runnable{
	
	public final String module;
	public final String monitorPoint;
	public final TaskInfo taskInfo;
	public final TaskCallback callback;
	public RegisterTask(String module,String monitorPoint,final TaskInfo taskInfo, final TaskCallback callback){
		this.module = module;
		this.monitorPoint =  monitorPoint;
		this.taskInfo = taskInfo;
		this.callback = callback;
	}
	@Override
	public void run() {
		try {
			// The debug call takes a message followed by alternating label and value arguments,
			// here module and monitorPoint.
			EventTracker.debug("\u5916\u6ce8\u518c\u4efb\u52a1\u5f00\u59cb\u6267\u884c", "module",module,"monitorPoint",monitorPoint);
			ServiceProxy.service.register(module, monitorPoint,taskInfo,callback);
		} catch (RemoteException e) {
			ServiceProxy.onRemoteException(e);
		}
	}
		
		
	   
	
}
